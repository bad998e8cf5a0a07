/*
 * Logs in, which opens MainActivity on the home page, and checks the banner, its dots and the
 * notice line. It then clicks each home tile through tile, which pairs a click with the screen
 * that must start next and returns that intent for extra checks. The customer service dialog is
 * checked for its number and its call button. A second test empties one stored value after login
 * and checks that four tiles then start nothing.
 */
package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.ActivityTradeCollect_;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.activity.MembershipPromotionActivity;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.NotificationListActivity_;
import com.elnolor.com.activity.SwipeActivity;
import com.elnolor.com.activity.UseHelpActivity;
import com.elnolor.com.activity.WebViewActivity;
import com.elnolor.com.newactivity.YkActivity;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.StorageCustomerInfo02Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home page (MainPageFragment in MainActivity) as the login opens it. */
public class HomePageTest extends AppTestSupport {

    private static Intent tile(MainActivity main, int tile, Class<?> screen) throws Exception {
        click(main, tile);
        return nextStarted(main, screen);
    }

    @Test
    public void homePageShowsTheBannerAndNoticeAndItsTilesAndServiceOpenTheirScreens() throws Exception {
        MainActivity main = open(login());
        // The banner's ViewPager is the first child of the viewPager container, not the container
        // itself.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(0);
        // the banner's images (190108) and the first notice (190103)
        waitFor(() -> pages.getAdapter().getCount() == 3 && pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && text(main, R.id.tv_mainTitleDesc).startsWith("6月20日凌晨0点至2点系统升级"));
        // Moving to page 1 must give the second dot, v_dot1, the focused drawable. shadowOf reads
        // which resource created its background.
        pages.setCurrentItem(1);
        assertEquals(R.drawable.dot_focused, shadowOf(main.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());

        // The first two tiles both pass type 0 to YkActivity and the third passes type 1. Only
        // this extra tells the three starts apart.
        assertEquals("0", tile(main, R.id.ll_wanmeihuankuan, YkActivity.class).getStringExtra("type"));
        assertEquals("0", tile(main, R.id.ll_dailizhuanqu, YkActivity.class).getStringExtra("type"));
        assertEquals("1", tile(main, R.id.ll_daiekuaijie, YkActivity.class).getStringExtra("type"));
        Intent banka = tile(main, R.id.ll_banka, WebViewActivity.class);
        assertEquals("信用卡办理", banka.getStringExtra("title"));
        assertEquals("http://merchant-proxy.example:6442/posp-proxy/zengzhi.html?merchantidNo=8800000001&version=AKWY",
                banka.getStringExtra("url"));
        Intent insurance = tile(main, R.id.iv_image, WebViewActivity.class);
        assertEquals("银行卡盗刷险", insurance.getStringExtra("title"));
        assertEquals(Constant.CAIZHANXIAN, insurance.getStringExtra("url"));
        tile(main, R.id.ll_woyaoshengji, MembershipPromotionActivity.class);
        tile(main, R.id.ll_jiaoyihuizong, ActivityTradeCollect_.class);
        tile(main, R.id.ll_shiyongbangzhu, UseHelpActivity.class);
        tile(main, R.id.ll_jinrishouyi, MyIncomeActivity.class);
        tile(main, R.id.ll_jinrixinzeng, SwipeActivity.class);
        tile(main, R.id.main_tongzhi, NotificationListActivity_.class);
        // The card doctor tile only shows a toast, so tile is not used here. The null next-started
        // activity shows that nothing was launched.
        click(main, R.id.ll_kayisheng);
        waitForToast("暂未开放");
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.main_kefu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", text(dialog.getWindow().getDecorView(), R.id.phoneNum));
        // On this dialog, bt_cancelPlan places the call. It must start ACTION_CALL with the digits
        // of the shown number and close the dialog.
        click(dialog.getWindow().getDecorView(), R.id.bt_cancelPlan);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutRealNameTheGatedTilesOpenNothing() throws Exception {
        MainActivity main = open(login());
        // Emptying infoImageUrl_10K after login is the only change from the first test. With that
        // value empty, each of these four tiles must start nothing.
        StorageCustomerInfo02Util.putInfo(main, "infoImageUrl_10K", "");
        for (int tile : new int[]{R.id.ll_wanmeihuankuan, R.id.ll_dailizhuanqu, R.id.ll_daiekuaijie, R.id.ll_jinrishouyi}) {
            click(main, tile);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
