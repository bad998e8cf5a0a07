package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.pay.WeChatAlipayPayService;

import java.math.BigDecimal;

/**
 * Payment screen. It shows the amount ("money", in fen) in yuan and the pay method, and hands the
 * order to the WeChat/Alipay payment service. The pay method comes as "payType" from
 * SwipeFragment and ZhanghuchongzhiActivity and as "paytype" from MyIncomeActivity and
 * MembershipPromotionActivity: "w" is WeChat, "z" is Alipay.
 */
public class PayActivity extends BaseActivity {

    private String money;
    private String payType;
    private TextView tv_pay_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ((TextView) findViewById(R.id.tv_title_des)).setText("支付");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        money = getIntent().getStringExtra("money");
        payType = getIntent().getStringExtra("payType");
        if (payType == null) {
            payType = getIntent().getStringExtra("paytype");
        }
        ((TextView) findViewById(R.id.tv_pay_money)).setText(
                new BigDecimal(money).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元");
        String payName = payType;
        if (WeChatAlipayPayService.WECHAT.equals(payType)) {
            payName = "微信支付";
        } else if (WeChatAlipayPayService.ALIPAY.equals(payType)) {
            payName = "支付宝支付";
        }
        ((TextView) findViewById(R.id.tv_pay_type)).setText(payName);

        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeChatAlipayPayService.pay(payType, money)) {
                    tv_pay_result.setText("支付成功");
                } else {
                    tv_pay_result.setText("支付未完成，订单未支付");
                }
            }
        });
    }
}
