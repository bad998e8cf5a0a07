package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.activity.MembershipPromotionActivity;
import com.elnolor.com.activity.MyShareActivity;
import com.elnolor.com.activity.NotificationListActivity_;
import com.elnolor.com.utils.StorageCustomerInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The notices list the home page opens, and the share and member-upgrade tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndTabsTest {

    private BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static NotificationListActivity_ openNotices(MainActivity main) {
        main.findViewById(R.id.main_tongzhi).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationListActivity_.class, next).setup().get();
    }

    @Test
    public void noticesListShowsEveryNoticeWithTitleDateAndContent() throws Exception {
        NotificationListActivity_ notices = openNotices(HomeSupport.loginToMain());
        ListView list = (ListView) notices.findViewById(R.id.lv_notification);
        AppTestSupport.idleMainUntil(() -> list.getChildCount() == 2, 10000);

        assertEquals("通知公告", HomeSupport.text(notices, R.id.tv_title_des));
        String[][] rows = {{"系统升级通知", "2024-06-18 09:30:00", "6月20日凌晨0点至2点系统升级"},
                {"费率调整公告", "2024-05-12 10:00:00", "自5月15日起"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], HomeSupport.text(row, R.id.tv_title));
            assertEquals(rows[i][1], HomeSupport.text(row, R.id.tv_time));
            assertTrue(HomeSupport.text(row, R.id.tv_content).startsWith(rows[i][2]));
        }
    }

    @Test
    public void noticesRefusedForAnUnknownCustomerShowTheServerHint() throws Exception {
        MainActivity main = HomeSupport.loginToMain();
        StorageCustomerInfoUtil.putInfo(main, "customerNum", "8800009999");
        NotificationListActivity_ notices = openNotices(main);
        AppTestSupport.idleMainUntil(() -> ShadowToast.getLatestToast() != null, 10000);

        assertEquals("未能找到文件上记录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) notices.findViewById(R.id.lv_notification)).getCount());
    }

    @Test
    public void shareTabUpgradeOpensTheUpgradeScreenWithTheStoredLevelAndCost() throws Exception {
        MainActivity main = HomeSupport.loginToMain();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_share);
        View page = HomeSupport.shownPage(main);
        assertEquals("分享赚钱", HomeSupport.text(page, R.id.tv_title_des));
        assertEquals(View.GONE, page.findViewById(R.id.ll_back).getVisibility());

        page.findViewById(R.id.bt_upgrade_right_away).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(MembershipPromotionActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("1", upgrade.getStringExtra("lev"));
        assertEquals("99.00", upgrade.getStringExtra("moneyVal"));
        MembershipPromotionActivity screen = Robolectric.buildActivity(MembershipPromotionActivity.class, upgrade).setup().get();
        assertEquals("普通用户", HomeSupport.text(screen, R.id.tv_customer_level));

        page.findViewById(R.id.bt_share_right_away).performClick();
        assertEquals(MyShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeTabShowsItsPageWithoutBack() throws Exception {
        MainActivity main = HomeSupport.loginToMain();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_upgrade);
        View page = HomeSupport.shownPage(main);
        assertEquals("会员升级", HomeSupport.text(page, R.id.tv_title_des));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_back).getVisibility());
        assertEquals("0.00", HomeSupport.text(page, R.id.money_tv));
    }
}
