/*
 * Opens the notices list from the home page and the share and upgrade tabs of MainActivity.
 * openNotices clicks the notices icon and follows to the list screen. tab checks a radio button,
 * idles the main looper so the fragment switch has run, and returns the view of the first visible
 * fragment. The tests check the notice rows, the hint shown for an unknown customerNum, the share
 * tab's upgrade and share buttons, and the upgrade tab's amounts.
 */
package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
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

import org.junit.Test;

import java.time.Duration;

/** The notices list the home page opens, the share and member-upgrade tabs. */
public class NoticeAndTabsTest extends AppTestSupport {

    private static NotificationListActivity_ openNotices(MainActivity main) throws Exception {
        click(main, R.id.main_tongzhi);
        return follow(main, NotificationListActivity_.class);
    }

    /** Shows the main screen's tab; returns the view of its page. */
    private static View tab(MainActivity main, int button) {
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(button);
        // Fragment transactions are committed later on the main looper. Without idling, the
        // previous tab could still be the visible fragment when the list is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        // Returned when no fragment is visible, so callers then fail on their first view lookup.
        return null;
    }

    @Test
    public void noticesListShowsEveryNoticeWithTitleDateAndContent() throws Exception {
        NotificationListActivity_ notices = openNotices(open(login()));
        ListView list = (ListView) notices.findViewById(R.id.lv_notification);
        // getChildCount counts laid-out rows, so waiting for 2 also makes both rows available to
        // getChildAt below.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("通知公告", text(notices, R.id.tv_title_des));
        String[][] rows = {{"系统升级通知", "2024-06-18 09:30:00", "6月20日凌晨0点至2点系统升级"},
                {"费率调整公告", "2024-05-12 10:00:00", "自5月15日起"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_title));
            assertEquals(rows[i][1], text(row, R.id.tv_time));
            assertTrue(text(row, R.id.tv_content).startsWith(rows[i][2]));
        }
    }

    @Test
    public void noticesRefusedForAnUnknownCustomerShowTheServerHint() throws Exception {
        MainActivity main = open(login());
        // Overwriting customerNum after login sends the notices request for a customer the server
        // does not know. The screen must toast the server's hint and leave the list empty.
        StorageCustomerInfoUtil.putInfo(main, "customerNum", "8800009999");
        NotificationListActivity_ notices = openNotices(main);
        waitForToast("未能找到文件上记录");
        assertEquals(0, ((ListView) notices.findViewById(R.id.lv_notification)).getCount());
    }

    @Test
    public void shareTabUpgradeOpensTheUpgradeScreenWithTheStoredLevelAndCost() throws Exception {
        MainActivity main = open(login());
        View page = tab(main, R.id.rb_share);
        assertEquals("分享赚钱", text(page, R.id.tv_title_des));
        // The share tab hides its back row as GONE, while the upgrade tab below uses INVISIBLE.
        assertEquals(View.GONE, page.findViewById(R.id.ll_back).getVisibility());
        click(page, R.id.bt_upgrade_right_away);
        Intent upgrade = nextStarted(main, MembershipPromotionActivity.class);
        assertEquals("1", upgrade.getStringExtra("lev"));
        assertEquals("99.00", upgrade.getStringExtra("moneyVal"));
        assertEquals("普通用户", text(open(upgrade), R.id.tv_customer_level));
        click(page, R.id.bt_share_right_away);
        nextStarted(main, MyShareActivity.class);
    }

    @Test
    public void upgradeTabShowsTheUpgradeAmountsWithoutBack() throws Exception {
        View page = tab(open(login()), R.id.rb_upgrade);
        assertEquals("会员升级", text(page, R.id.tv_title_des));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_back).getVisibility());
        // 190209: the next level's price, counted up, and the prices up to level 4 (99 + 199 + 999)
        waitFor(() -> "1297.0".equals(text(page, R.id.money_total)));
        // The looper runs 100 ms more after the total settles, giving money_tv time to be set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("99.00", text(page, R.id.money_tv));
    }
}
