/*
 * Tests the team and customer screens against the backend's data, checking per-level counts,
 * totals and member lists. customers() is the shared step: it taps an entry, follows it to
 * WodeKehuItemActivity, checks the title and the number of rows, and returns the list so a test
 * can read or tap a row. Counts are waited for before other fields are asserted, because the
 * screens fill in from server replies after they open.
 */
package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.AgentMerchantActivity;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.MyTeamActivity;
import com.elnolor.com.activity.UserManageActivity;
import com.elnolor.com.activity.WodeKehuItemActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Team (MyTeamActivity), customers (WodeKehuItemActivity, UserManageActivity, AgentMerchantActivity). */
public class TeamTest extends AccountTestBase {

    /** Taps the entry of from that opens WodeKehuItemActivity; checks its title and that it lists n customers. */
    private static ListView customers(Activity from, int entry, String title, int n) throws Exception {
        // entry is a view id on from; n is the exact row count the list must reach.
        click(from, entry);
        WodeKehuItemActivity list = follow(from, WodeKehuItemActivity.class);
        assertEquals(title, text(list, R.id.tv_title_des));
        return rows((ListView) list.findViewById(R.id.kehu_list), n);
    }

    @Test
    public void teamShowsCountsPerLevelAndALevelListsItsMembersToCall() throws Exception {
        MyTeamActivity team = open(MyTeamActivity.class);
        // Blocks until the team reply arrives; the remaining fields are asserted as already filled
        // in after that.
        waitForText(team, R.id.tv_team_shuoliang, "我的团队5人");
        assertEquals("3|1|0|300.00元", texts(team, R.id.tv_putong, R.id.tv_vip, R.id.tv_super_vip, R.id.tv_zongjilijin));
        // The super VIP level has 0 members, so tapping it opens nothing.
        click(team, R.id.ll_super_vip);
        assertNull(shadowOf(team).getNextStartedActivity());
        click(team, R.id.ll_totall_jili);
        nextStarted(team, MyIncomeActivity.class);

        ListView lv = customers(team, R.id.ll_putong, "普通用户", 3);
        assertEquals("李四", text(row(lv, 0), R.id.tv_name));
        tap(lv, 0);
        // Tapping a member opens a dialog showing their phone; its bt_cancelPlan button is the one
        // that places the call.
        View call = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("13800000101", text(call, R.id.phoneNum));
        click(call, R.id.bt_cancelPlan);
        // The call is started from the list's own activity, reached through the ListView's
        // context.
        Intent dial = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", dial.getAction());
        assertEquals("tel:13800000101", dial.getDataString());
    }

    @Test
    public void userManagementCountsDirectAndIndirectCustomersAndListsThem() throws Exception {
        UserManageActivity manage = open(UserManageActivity.class);
        // The total 5 is the 3 direct plus the 2 indirect customers.
        waitForText(manage, R.id.kehu_shuzi, "5");
        assertEquals("直接3人\n间接2人|2|2人|1人|1人", texts(manage, R.id.tv_zhijia_jianjie, R.id.tv_jinri_xinzeng,
                R.id.tv_zhijia_renzheng, R.id.tv_zhijia_weirenzheng, R.id.tv_jianjie_weirenzheng));
        ListView indirect = customers(manage, R.id.ll_jianjie, "间推用户", 2);
        assertEquals("13800000201", text(row(indirect, 0), R.id.tv_phone));
        // The "我的用户" entry lists all 5 customers, direct and indirect.
        customers(manage, R.id.ll_putong, "我的用户", 5);
    }

    @Test
    public void agentCustomersOpenTheAgentsAndTheFirstLevel() throws Exception {
        AgentMerchantActivity agent = open(to(AgentMerchantActivity.class)
                .putExtra("customerNum", "3").putExtra("dailishu", "1"));
        // The shown total 4 is the sum of the extras customerNum 3 and dailishu 1.
        assertEquals("4", text(agent, R.id.kehu_shuzi));
        assertEquals("赵六", text(row(customers(agent, R.id.dailikehu_ll, "代理商", 1), 0), R.id.tv_name));
        click(agent, R.id.yijikehu_ll);
        // The first-level entry opens the same list screen with type "11".
        assertEquals("11", nextStarted(agent, WodeKehuItemActivity.class).getStringExtra("type"));
    }

    @Test
    public void aLevelWithoutMembersSaysSo() throws Exception {
        // Type "3" has no members in the server data, so the screen shows the toast instead of
        // rows.
        open(to(WodeKehuItemActivity.class).putExtra("type", "3"));
        waitForToast("当前等级没有人员");
    }
}
