/*
 * Covers the account balance screen: it shows 300.00, and a withdrawal launched from it lowers
 * that figure. A top-up hands the amount to the payment screen. Both screens reject bad amounts,
 * and a withdrawal that the server no longer covers is refused.
 */
package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrelor.com.R;
import com.elnolor.com.activity.ChongzhitixianActivity;
import com.elnolor.com.activity.PayActivity;
import com.elnolor.com.activity.ZhanghuchongzhiActivity;

import org.junit.Test;

/** Balance, withdrawal and top-up (ZhanghuchongzhiActivity, ChongzhitixianActivity, PayActivity). */
public class BalanceTest extends AccountTestBase {

    @Test
    public void balanceWithdrawalAndTopUp() throws Exception {
        ZhanghuchongzhiActivity account = open(ZhanghuchongzhiActivity.class);
        // The server's balance for the logged-in customer.
        waitForText(account, R.id.yue, "300.00");

        click(account, R.id.tv_right);
        Intent withdraw = nextStarted(account, ChongzhitixianActivity.class);
        ChongzhitixianActivity w = open(withdraw);
        waitForText(w, R.id.yue, "300.00");
        type(w, R.id.jine, "120");
        click(w, R.id.tixian);
        // 300.00 − 120 = 180.00. The withdrawal screen shows the new balance itself.
        waitForText(w, R.id.yue, "180.00");
        waitForToast("提现成功");
        // Feeding back even a cancelled result is enough for the account screen to show the new
        // 180.00.
        shadowOf(account).receiveResult(withdraw, Activity.RESULT_CANCELED, null);
        waitForText(account, R.id.yue, "180.00");

        // Selects WeChat as the top-up method, which the payment screen names below.
        click(account, R.id.weixin);
        type(account, R.id.jine, "50");
        click(account, R.id.chongzhi);
        Intent pay = nextStarted(account, PayActivity.class);
        // The typed 50 reaches PayActivity as "5000", the amount times 100.
        assertEquals("5000", pay.getStringExtra("money"));
        assertTrue(pay.getBooleanExtra("zhia", false));
        assertEquals("微信支付", text(open(pay), R.id.tv_pay_type));
        // Clearing the balance first means the wait below passes only if the returning result
        // makes the screen show the balance again.
        type(account, R.id.yue, "");
        shadowOf(account).receiveResult(pay, Activity.RESULT_CANCELED, null);
        waitForText(account, R.id.yue, "180.00");
    }

    @Test
    public void withdrawalChecksTheAmountAgainstTheBalance() throws Exception {
        ChongzhitixianActivity w = open(ChongzhitixianActivity.class);
        waitForText(w, R.id.yue, "300.00");
        // Checked in order: empty, zero, a bare point, above the 300.00 balance, then below the
        // 100 minimum. Each check toasts without sending anything.
        String[][] cases = {{"", "请输入金额"}, {"0", "请输入正确的金额"}, {".", "请输入正确的金额"}, {"300.01", "金额超限"},
                {"99.99", "单笔提现金额需大于100"}};
        for (String[] c : cases) {
            type(w, R.id.jine, c[0]);
            click(w, R.id.tixian);
            waitForToast(c[1]);
        }
        ZhanghuchongzhiActivity account = open(ZhanghuchongzhiActivity.class);
        for (String amount : new String[]{"0", "."}) {
            type(account, R.id.jine, amount);
            click(account, R.id.chongzhi);
            waitForToast("请输入正确的金额");
        }
        waitForText(account, R.id.yue, "300.00");
    }

    @Test
    public void aWithdrawalTheBalanceNoLongerCoversIsRefused() throws Exception {
        ChongzhitixianActivity w = open(ChongzhitixianActivity.class);
        waitForText(w, R.id.yue, "300.00");
        // The income screen withdraws 250, while w still shows the old 300.00.
        withdrawFrom(openIncome(), "250");
        // 100 passes w's local check against the stale 300.00, so the refusal comes from the
        // server, where only 50.00 remains.
        type(w, R.id.jine, "100");
        click(w, R.id.tixian);
        waitForToast("提现失败");
        waitForText(open(ChongzhitixianActivity.class), R.id.yue, "50.00");
    }
}
