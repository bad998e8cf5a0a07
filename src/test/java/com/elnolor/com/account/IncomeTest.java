/*
 * Tests the income screen, its withdrawal flow and the two record lists. The login done by
 * AccountTestBase sets the starting figures. A withdrawal lowers the withdrawable balance, leaves
 * the cumulative income unchanged and appears in the records. The local checks reject bad amounts
 * before anything is sent. The agent profit list shows incomes only.
 */
package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.LiushuixiangqingActivity;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.WodeLirun_itemActivity;
import com.elnolor.com.activity.ZuorifenrunActivity;
import com.elnolor.com.activity.fenrunActivity;

import org.junit.Test;

/** Income (MyIncomeActivity and on) and the agent's profit records (fenrunActivity). */
public class IncomeTest extends AccountTestBase {

    @Test
    public void incomeShowsTheAmountsAndAWithdrawalLowersTheBalanceAndShowsInTheRecords() throws Exception {
        MyIncomeActivity income = openIncome();
        // Each amount is followed by its label after a newline. The withdrawable balance has no
        // label.
        assertEquals("42.50\n今日激励金|8.20\n昨日激励金|300.00\n累计激励金|300.00", texts(income, R.id.tv_today_shouyi,
                R.id.tv_zuotian_shouyi, R.id.tv_lijin_shouyi, R.id.tv_tixian));

        WodeLirun_itemActivity w = withdrawFrom(income, "50");
        // The withdrawal screen still shows the balance from before this withdrawal.
        assertEquals("当前余额：300.00", text(w, R.id.tv_yue));
        assertEquals("尾号0001的储蓄卡", text(w, R.id.tv_bank_end_num));
        waitForToast("提现成功");
        // A successful withdrawal finishes the screen.
        assertTrue(w.isFinishing());

        MyIncomeActivity again = openIncome();
        // 300.00 − 50 = 250.00. The cumulative 300.00 stays, because a withdrawal is not income.
        assertEquals("250.00", text(again, R.id.tv_tixian));
        assertEquals("300.00\n累计激励金", text(again, R.id.tv_lijin_shouyi));
        click(again, R.id.tv_right);
        ZuorifenrunActivity records = follow(again, ZuorifenrunActivity.class);
        // Six records: the withdrawal plus the five incomes the agent list shows. The new
        // withdrawal comes first.
        ListView lv = rows((ListView) records.findViewById(R.id.list_lv), 6);
        assertEquals("提现", text(row(lv, 0), R.id.tv_type));
        assertEquals("50.00元", text(row(lv, 0), R.id.tv_money));
        tap(lv, 0);
        LiushuixiangqingActivity detail = follow(records, LiushuixiangqingActivity.class);
        assertEquals("50.00元|提现", texts(detail, R.id.tv_money, R.id.tv_moneytype));
        assertTrue(text(detail, R.id.tv_order_id).length() > 0);
    }

    @Test
    public void withdrawalChecksTheAmountBeforeSending() throws Exception {
        // The balance the local checks use comes only from the money extra. No screen before it is
        // needed.
        WodeLirun_itemActivity w = open(to(WodeLirun_itemActivity.class).putExtra("money", "300.00"));
        // 9.99 hits the 10 minimum, and 300.01 exceeds the 300.00 from the extra.
        String[][] cases = {{"", "请输入金额"}, {".", "请输入正确的金额"}, {"300.01", "金额超限"}, {"9.99", "单笔提现不得低于10元"}};
        for (String[] c : cases) {
            type(w, R.id.tixian_money, c[0]);
            click(w, R.id.tixian_submit);
            waitForToast(c[1]);
        }
        // A 60000.00 balance makes the 50000 cap, not the balance, reject 50000.01.
        WodeLirun_itemActivity big = open(to(WodeLirun_itemActivity.class).putExtra("money", "60000.00"));
        type(big, R.id.tixian_money, "50000.01");
        click(big, R.id.tixian_submit);
        waitForToast("单笔提现不得超过50000元");

        // The withdraw-all button copies the balance from the extra into the amount field.
        click(w, R.id.btn_all_tixian);
        assertEquals("300.00", text(w, R.id.tixian_money));
        assertFalse(w.isFinishing() || big.isFinishing());
        // None of the attempts above reached the server, so the balance is still 300.00.
        assertEquals("300.00", text(openIncome(), R.id.tv_tixian));
    }

    @Test
    public void aWithdrawalOfThreeDecimalsGoesAsTwoAndOneTheServerRefusesSaysSo() throws Exception {
        // 300.00 − 290.00 shows that 10.009 went out as 10.00, with the third decimal dropped
        // rather than rounded up to 10.01.
        withdrawFrom(openIncome(), "10.009");
        waitForToast("提现成功");
        assertEquals("290.00", text(openIncome(), R.id.tv_tixian));
        // The extra says 300.00 while the server holds 290.00, so 295 passes the local check and
        // only the server refuses it.
        WodeLirun_itemActivity stale = open(to(WodeLirun_itemActivity.class).putExtra("money", "300.00"));
        type(stale, R.id.tixian_money, "295");
        click(stale, R.id.tixian_submit);
        waitForToast("提现失败");
        // After a refusal the screen stays open.
        assertFalse(stale.isFinishing());
    }

    @Test
    public void agentProfitRecordsListTheIncomesOnlyAndOpenTheirDetail() throws Exception {
        // A withdrawal is made first, so the check below shows that the agent list leaves it out:
        // five rows, all incomes.
        withdrawFrom(openIncome(), "20");
        fenrunActivity agent = open(fenrunActivity.class);
        ListView lv = rows((ListView) agent.findViewById(R.id.list_lv), 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("收入", text(row(lv, i), R.id.tv_type));
        }
        assertEquals("30.00元", text(row(lv, 0), R.id.tv_money));
        tap(lv, 0);
        Intent next = nextStarted(agent, LiushuixiangqingActivity.class);
        // The row's type code is handed on in the moneytype extra.
        assertEquals("10C", next.getStringExtra("moneytype"));
        LiushuixiangqingActivity detail = open(next);
        assertEquals("30.00元|收入", texts(detail, R.id.tv_money, R.id.tv_moneytype));
        // The detail screen shows the time passed in the Intent unchanged.
        assertEquals(next.getStringExtra("time"), text(detail, R.id.tv_time));
        // The tap started exactly one screen.
        assertNull(shadowOf(agent).getNextStartedActivity());
    }
}
