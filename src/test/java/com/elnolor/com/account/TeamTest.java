package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

    @Test
    public void teamShowsCountsPerLevelAndALevelListsItsMembersToCall() throws Exception {
        MyTeamActivity team = open(MyTeamActivity.class);
        waitForText(team, R.id.tv_team_shuoliang, "我的团队5人");
        assertEquals("3", text(team, R.id.tv_putong));
        assertEquals("1", text(team, R.id.tv_vip));
        assertEquals("0", text(team, R.id.tv_super_vip));
        assertEquals("300.00元", text(team, R.id.tv_zongjilijin));

        click(team, R.id.ll_super_vip);
        assertNull(shadowOf(team).getNextStartedActivity());
        click(team, R.id.ll_totall_jili);
        assertEquals(MyIncomeActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());

        click(team, R.id.ll_putong);
        WodeKehuItemActivity level = follow(team, WodeKehuItemActivity.class);
        assertEquals("普通用户", text(level, R.id.tv_title_des));
        ListView lv = list(level, R.id.kehu_list);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("李四", text(row(lv, 0), R.id.tv_name));

        lv.performItemClick(row(lv, 0), 0, 0);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13800000101", ((android.widget.TextView) call.findViewById(R.id.phoneNum)).getText().toString());
        call.findViewById(R.id.bt_cancelPlan).performClick();
        Intent dial = shadowOf(level).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", dial.getAction());
        assertEquals("tel:13800000101", dial.getDataString());
    }

    @Test
    public void userManagementCountsDirectAndIndirectCustomersAndListsThem() throws Exception {
        UserManageActivity manage = open(UserManageActivity.class);
        waitForText(manage, R.id.kehu_shuzi, "5");
        assertEquals("直接3人\n间接2人", text(manage, R.id.tv_zhijia_jianjie));
        assertEquals("2", text(manage, R.id.tv_jinri_xinzeng));
        assertEquals("2人", text(manage, R.id.tv_zhijia_renzheng));
        assertEquals("1人", text(manage, R.id.tv_zhijia_weirenzheng));
        assertEquals("1人", text(manage, R.id.tv_jianjie_weirenzheng));

        click(manage, R.id.ll_jianjie);
        WodeKehuItemActivity indirect = follow(manage, WodeKehuItemActivity.class);
        assertEquals("间推用户", text(indirect, R.id.tv_title_des));
        ListView lv = list(indirect, R.id.kehu_list);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("13800000201", text(row(lv, 0), R.id.tv_phone));

        click(manage, R.id.ll_putong);
        assertEquals(5, list(follow(manage, WodeKehuItemActivity.class), R.id.kehu_list).getAdapter().getCount());
    }

    @Test
    public void agentCustomersOpenTheFirstLevelAndTheAgents() throws Exception {
        AgentMerchantActivity agent = open(AgentMerchantActivity.class, new Intent(app, AgentMerchantActivity.class)
                .putExtra("customerNum", "3").putExtra("dailishu", "1"));
        assertEquals("4", text(agent, R.id.kehu_shuzi));

        click(agent, R.id.dailikehu_ll);
        WodeKehuItemActivity agents = follow(agent, WodeKehuItemActivity.class);
        assertEquals("代理商", text(agents, R.id.tv_title_des));
        ListView lv = list(agents, R.id.kehu_list);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("赵六", text(row(lv, 0), R.id.tv_name));

        click(agent, R.id.yijikehu_ll);
        WodeKehuItemActivity direct = follow(agent, WodeKehuItemActivity.class);
        assertEquals("直推用户", text(direct, R.id.tv_title_des));
        assertEquals(3, list(direct, R.id.kehu_list).getAdapter().getCount());
    }

    @Test
    public void aLevelWithoutMembersSaysSo() throws Exception {
        open(WodeKehuItemActivity.class, new Intent(app, WodeKehuItemActivity.class).putExtra("type", "3"));
        waitForToast("当前等级没有人员");
    }
}
