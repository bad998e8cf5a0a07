package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.LiushuixiangqingActivity;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.WodeLirun_itemActivity;
import com.elnolor.com.activity.ZuorifenrunActivity;
import com.elnolor.com.activity.fenrunActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Income (MyIncomeActivity and on) and the agent's profit records (fenrunActivity). */
public class IncomeTest extends AccountTestBase {

    @Test
    public void incomeShowsTheAmountsAndAWithdrawalLowersTheBalanceAndShowsInTheRecords() throws Exception {
        MyIncomeActivity income = openIncome();
        assertEquals("42.50\n今日激励金", text(income, R.id.tv_today_shouyi));
        assertEquals("8.20\n昨日激励金", text(income, R.id.tv_zuotian_shouyi));
        assertEquals("300.00\n累计激励金", text(income, R.id.tv_lijin_shouyi));
        assertEquals("300.00", text(income, R.id.tv_tixian));

        WodeLirun_itemActivity w = withdrawFrom(income, "50");
        assertEquals("当前余额：300.00", text(w, R.id.tv_yue));
        assertEquals("尾号0001的储蓄卡", text(w, R.id.tv_bank_end_num));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());

        MyIncomeActivity again = openIncome();
        assertEquals("250.00", text(again, R.id.tv_tixian));
        assertEquals("300.00\n累计激励金", text(again, R.id.tv_lijin_shouyi));
        click(again, R.id.tv_right);
        ZuorifenrunActivity records = follow(again, ZuorifenrunActivity.class);
        ListView lv = list(records, R.id.list_lv);
        assertEquals(6, lv.getAdapter().getCount());
        View first = row(lv, 0);
        assertEquals("提现", text(first, R.id.tv_type));
        assertEquals("50.00元", text(first, R.id.tv_money));

        lv.performItemClick(first, 0, 0);
        LiushuixiangqingActivity detail = follow(records, LiushuixiangqingActivity.class);
        assertEquals("50.00元", text(detail, R.id.tv_money));
        assertEquals("提现", text(detail, R.id.tv_moneytype));
        assertTrue(text(detail, R.id.tv_order_id).length() > 0);
    }

    @Test
    public void withdrawalChecksTheAmountBeforeSending() throws Exception {
        WodeLirun_itemActivity w = open(WodeLirun_itemActivity.class,
                new Intent(app, WodeLirun_itemActivity.class).putExtra("money", "300.00"));
        String[][] cases = {{"", "请输入金额"}, {"300.01", "金额超限"}, {"9.99", "单笔提现不得低于10元"}};
        for (String[] c : cases) {
            type(w, R.id.tixian_money, c[0]);
            click(w, R.id.tixian_submit);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        WodeLirun_itemActivity big = open(WodeLirun_itemActivity.class,
                new Intent(app, WodeLirun_itemActivity.class).putExtra("money", "60000.00"));
        type(big, R.id.tixian_money, "50000.01");
        click(big, R.id.tixian_submit);
        assertEquals("单笔提现不得超过50000元", ShadowToast.getTextOfLatestToast());

        click(w, R.id.btn_all_tixian);
        assertEquals("300.00", text(w, R.id.tixian_money));
        assertFalse(w.isFinishing() || big.isFinishing());
        assertEquals("300.00", text(openIncome(), R.id.tv_tixian));
    }

    @Test
    public void agentProfitRecordsListTheIncomesOnlyAndOpenTheirDetail() throws Exception {
        withdrawFrom(openIncome(), "20");
        fenrunActivity agent = open(fenrunActivity.class);
        ListView lv = list(agent, R.id.list_lv);
        assertEquals(5, lv.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals("收入", text(row(lv, i), R.id.tv_type));
        }
        View first = row(lv, 0);
        assertEquals("30.00元", text(first, R.id.tv_money));

        lv.performItemClick(first, 0, 0);
        Intent next = shadowOf(agent).peekNextStartedActivity();
        assertEquals("10C", next.getStringExtra("moneytype"));
        LiushuixiangqingActivity detail = follow(agent, LiushuixiangqingActivity.class);
        assertEquals("30.00元", text(detail, R.id.tv_money));
        assertEquals("收入", text(detail, R.id.tv_moneytype));
        assertEquals(next.getStringExtra("time"), text(detail, R.id.tv_time));
        assertNull(shadowOf(agent).getNextStartedActivity());
    }
}
