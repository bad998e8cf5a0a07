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
import org.robolectric.shadows.ShadowToast;

/** Account (UserInfomationActivity) and member upgrade (MembershipPromotionActivity). */
public class MemberTest extends AccountTestBase {

    @Test
    public void accountShowsTheStoredRealNameState() {
        UserInfomationActivity info = open(UserInfomationActivity.class);
        assertEquals("已认证", text(info, R.id.tv_customer_status1));
        assertEquals("已认证", text(info, R.id.tv_customer_status2));
        assertEquals("110101199001011234", text(info, R.id.tv_customer_card));
        assertEquals("张三", text(info, R.id.tv_customer_name));
    }

    @Test
    public void anUncertifiedCustomerCanNeitherWithdrawNorUpgrade() throws Exception {
        StorageCustomerInfo02Util.putInfo(app, "infoImageUrl_10K", "");
        assertEquals("未认证", text(open(UserInfomationActivity.class), R.id.tv_customer_status1));
        MyIncomeActivity income = openIncome();
        click(income, R.id.bt_tixian);
        assertNull(shadowOf(income).getNextStartedActivity());
        MembershipPromotionActivity up = open(MembershipPromotionActivity.class);
        click(up, R.id.ll_vip);
        assertNull(shadowOf(up).getNextStartedActivity());
    }

    @Test
    public void upgradeShowsTheLevelAndRatesAndOpensThePaymentInFen() {
        MembershipPromotionActivity up = open(MembershipPromotionActivity.class);
        assertEquals("普通用户", text(up, R.id.tv_customer_level));
        assertEquals("0.60%", text(up, R.id.tv_felv1));
        assertEquals("0.38%", text(up, R.id.tv_felv2));

        click(up, R.id.ll_vip);
        Intent next = shadowOf(up).peekNextStartedActivity();
        assertEquals("9900", next.getStringExtra("money"));
        assertEquals("2", next.getStringExtra("toLevel"));
        PayActivity pay = follow(up, PayActivity.class);
        assertEquals("99.00元", text(pay, R.id.tv_pay_money));
        assertEquals("微信支付", text(pay, R.id.tv_pay_type));
    }

    @Test
    public void upgradeOffersOnlyTheLevelsAboveWithVipFirst() {
        MembershipPromotionActivity up = open(MembershipPromotionActivity.class);
        click(up, R.id.ll_dailishang);
        assertEquals("请先升级到vip用户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(up).getNextStartedActivity());

        StorageCustomerInfo02Util.putInfo(app, "level", "2");
        MembershipPromotionActivity vip = open(MembershipPromotionActivity.class);
        assertEquals("vip用户", text(vip, R.id.tv_customer_level));
        assertEquals("0.55%", text(vip, R.id.tv_felv1));
        click(vip, R.id.ll_vip);
        assertEquals("您已经是vip用户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vip).getNextStartedActivity());
        click(vip, R.id.ll_dailishang);
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals("99900", next.getStringExtra("money"));
        assertEquals("4", next.getStringExtra("toLevel"));
    }
}
