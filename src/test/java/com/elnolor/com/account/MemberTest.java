/*
 * Robolectric tests for the account screen and the member upgrade screen, both fed by the customer
 * info kept in StorageCustomerInfo02Util. Each test opens an activity, reads view texts by id or
 * taps views, and checks the shown text or the Intent started next. When a test changes stored
 * info, it does so before opening the screen that should show the change.
 */
package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrelor.com.R;
import com.elnolor.com.activity.MembershipPromotionActivity;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.PayActivity;
import com.elnolor.com.activity.UserInfomationActivity;
import com.elnolor.com.utils.StorageCustomerInfo02Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Account (UserInfomationActivity) and member upgrade (MembershipPromotionActivity). */
public class MemberTest extends AccountTestBase {

    @Test
    public void accountShowsTheStoredRealNameState() throws Exception {
        // texts joins the chosen views' texts with "|", so one assertion covers both status
        // fields, the ID card and the name as currently stored.
        assertEquals("已认证|已认证|110101199001011234|张三", texts(open(UserInfomationActivity.class),
                R.id.tv_customer_status1, R.id.tv_customer_status2, R.id.tv_customer_card, R.id.tv_customer_name));
    }

    @Test
    public void anUncertifiedCustomerCanNeitherWithdrawNorUpgrade() throws Exception {
        // Emptying the stored "infoImageUrl_10K" value is enough to make the account read as
        // uncertified; the rest of the test checks that both withdrawal and VIP upgrade start
        // nothing.
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "infoImageUrl_10K", "");
        assertEquals("未认证", text(open(UserInfomationActivity.class), R.id.tv_customer_status1));
        MyIncomeActivity income = openIncome();
        click(income, R.id.bt_tixian);
        // getNextStartedActivity returns null when no activity was launched, so null here means
        // the tap was refused.
        assertNull(shadowOf(income).getNextStartedActivity());
        MembershipPromotionActivity up = open(MembershipPromotionActivity.class);
        click(up, R.id.ll_vip);
        assertNull(shadowOf(up).getNextStartedActivity());
    }

    @Test
    public void upgradeShowsTheLevelAndRatesAndOpensThePaymentInFen() throws Exception {
        MembershipPromotionActivity up = open(MembershipPromotionActivity.class);
        assertEquals("普通用户|0.60%|0.38%", texts(up, R.id.tv_customer_level, R.id.tv_felv1, R.id.tv_felv2));
        click(up, R.id.ll_vip);
        Intent pay = nextStarted(up, PayActivity.class);
        // PayActivity gets the amount as a string in fen, so "9900" is 99.00 yuan; the target
        // level is passed as a string too.
        assertEquals("9900", pay.getStringExtra("money"));
        assertEquals("2", pay.getStringExtra("toLevel"));
    }

    @Test
    public void upgradeOffersOnlyTheLevelsAboveWithVipFirst() throws Exception {
        MembershipPromotionActivity up = open(MembershipPromotionActivity.class);
        click(up, R.id.ll_dailishang);
        waitForToast("请先升级到vip用户");
        assertNull(shadowOf(up).getNextStartedActivity());

        // The level is raised only after the first screen was built, so a fresh screen is opened
        // to show the VIP state.
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "level", "2");
        MembershipPromotionActivity vip = open(MembershipPromotionActivity.class);
        assertEquals("vip用户|0.55%", texts(vip, R.id.tv_customer_level, R.id.tv_felv1));
        click(vip, R.id.ll_vip);
        waitForToast("您已经是vip用户");
        assertNull(shadowOf(vip).getNextStartedActivity());
        click(vip, R.id.ll_dailishang);
        Intent pay = nextStarted(vip, PayActivity.class);
        // From level 2 the offered upgrade costs "99900" fen, which is 999.00 yuan, and targets
        // level "4".
        assertEquals("99900", pay.getStringExtra("money"));
        assertEquals("4", pay.getStringExtra("toLevel"));
    }
}
