package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ChongzhitixianActivity;
import com.elnolor.com.activity.PayActivity;
import com.elnolor.com.activity.ZhanghuchongzhiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Balance, withdrawal and top-up (ZhanghuchongzhiActivity, ChongzhitixianActivity, PayActivity). */
public class BalanceTest extends AccountTestBase {

    @Test
    public void balanceWithdrawalAndTopUp() throws Exception {
        ZhanghuchongzhiActivity account = open(ZhanghuchongzhiActivity.class);
        waitForText(account, R.id.yue, "300.00");

        click(account, R.id.tv_right);
        ChongzhitixianActivity w = follow(account, ChongzhitixianActivity.class);
        waitForText(w, R.id.yue, "300.00");
        type(w, R.id.jine, "120");
        click(w, R.id.tixian);
        waitForText(w, R.id.yue, "180.00");
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        shadowOf(account).receiveResult(new Intent(account, ChongzhitixianActivity.class), Activity.RESULT_CANCELED, null);
        waitForText(account, R.id.yue, "180.00");

        click(account, R.id.weixin);
        type(account, R.id.jine, "50");
        click(account, R.id.chongzhi);
        Intent payIntent = shadowOf(account).peekNextStartedActivity();
        assertEquals("5000", payIntent.getStringExtra("money"));
        assertTrue(payIntent.getBooleanExtra("zhia", false));
        PayActivity pay = follow(account, PayActivity.class);
        assertEquals("50.00元", text(pay, R.id.tv_pay_money));
        assertEquals("微信支付", text(pay, R.id.tv_pay_type));
        click(pay, R.id.bt_pay);
        assertEquals("支付未完成，订单未支付", text(pay, R.id.tv_pay_result));
        shadowOf(account).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        ((TextView) account.findViewById(R.id.yue)).setText("");
        waitForText(account, R.id.yue, "180.00");
    }

    @Test
    public void withdrawalChecksTheAmountAgainstTheBalance() throws Exception {
        ChongzhitixianActivity w = open(ChongzhitixianActivity.class);
        waitForText(w, R.id.yue, "300.00");
        String[][] cases = {{"", "请输入金额"}, {"0", "请输入正确的金额"}, {"300.01", "金额超限"}, {"99.99", "单笔提现金额需大于100"}};
        for (String[] c : cases) {
            type(w, R.id.jine, c[0]);
            click(w, R.id.tixian);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        ZhanghuchongzhiActivity account = open(ZhanghuchongzhiActivity.class);
        type(account, R.id.jine, "0");
        click(account, R.id.chongzhi);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        waitForText(account, R.id.yue, "300.00");
    }

    @Test
    public void aWithdrawalTheBalanceNoLongerCoversIsRefused() throws Exception {
        ChongzhitixianActivity w = open(ChongzhitixianActivity.class);
        waitForText(w, R.id.yue, "300.00");
        withdrawFrom(openIncome(), "250");

        type(w, R.id.jine, "100");
        click(w, R.id.tixian);
        waitForToast("提现失败");
        ChongzhitixianActivity reopened = open(ChongzhitixianActivity.class);
        waitForText(reopened, R.id.yue, "50.00");
    }
}
