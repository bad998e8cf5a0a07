package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.BackendServer;

/** The home page (MainPageFragment in MainActivity) as the login opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        HomeSupport.resetGlide();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bannerShowsTheServedImagesAndTurnsAndTheFirstNoticeIsShown() throws Exception {
        MainActivity main = HomeSupport.loginToMain();
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(0);
        TextView notice = (TextView) main.findViewById(R.id.tv_mainTitleDesc);
        AppTestSupport.idleMainUntil(() -> pages.getAdapter().getCount() == 3 && pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null, 10000);
        assertTrue(notice.getText().toString().startsWith("6月20日凌晨0点至2点系统升级"));

        assertEquals(0, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, pages.getCurrentItem());
        assertEquals(R.drawable.dot_focused, shadowOf(main.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
    }

    private static Intent open(MainActivity main, int tile, Class<?> screen) {
        main.findViewById(tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainActivity main = HomeSupport.loginToMain();
        assertEquals("0", open(main, R.id.ll_wanmeihuankuan, YkActivity.class).getStringExtra("type"));
        assertEquals("0", open(main, R.id.ll_dailizhuanqu, YkActivity.class).getStringExtra("type"));
        assertEquals("1", open(main, R.id.ll_daiekuaijie, YkActivity.class).getStringExtra("type"));
        Intent banka = open(main, R.id.ll_banka, WebViewActivity.class);
        assertEquals("信用卡办理", banka.getStringExtra("title"));
        assertEquals("http://merchant-proxy.example:6442/posp-proxy/zengzhi.html?merchantidNo=8800000001&version=AKWY",
                banka.getStringExtra("url"));
        Intent insurance = open(main, R.id.iv_image, WebViewActivity.class);
        assertEquals("银行卡盗刷险", insurance.getStringExtra("title"));
        assertEquals(Constant.CAIZHANXIAN, insurance.getStringExtra("url"));
        open(main, R.id.ll_woyaoshengji, MembershipPromotionActivity.class);
        open(main, R.id.ll_jiaoyihuizong, ActivityTradeCollect_.class);
        open(main, R.id.ll_shiyongbangzhu, UseHelpActivity.class);
        open(main, R.id.ll_jinrishouyi, MyIncomeActivity.class);
        open(main, R.id.ll_jinrixinzeng, SwipeActivity.class);
        open(main, R.id.main_tongzhi, NotificationListActivity_.class);

        main.findViewById(R.id.ll_kayisheng).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void customerServiceDialogDialsTheNumberItShows() throws Exception {
        MainActivity main = HomeSupport.loginToMain();
        main.findViewById(R.id.main_kefu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", ((TextView) dialog.findViewById(R.id.phoneNum)).getText().toString());
        dialog.findViewById(R.id.bt_cancelPlan).performClick();

        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutRealNameTheGatedTilesOpenNothing() throws Exception {
        MainActivity main = HomeSupport.loginToMain();
        StorageCustomerInfo02Util.putInfo(main, "infoImageUrl_10K", "");
        for (int tile : new int[]{R.id.ll_wanmeihuankuan, R.id.ll_dailizhuanqu, R.id.ll_daiekuaijie, R.id.ll_jinrishouyi}) {
            main.findViewById(tile).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
