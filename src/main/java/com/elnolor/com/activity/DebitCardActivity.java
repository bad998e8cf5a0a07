/*
 * Shows the user's settlement bank card, filled in from customer info saved locally through
 * StorageCustomerInfo02Util. onCreate binds the card views first, then calls initData, which
 * writes the bank name, the last four account digits and the holder name into them. initData also
 * picks a card background and logo by bank name. The back control leaves through ViewUtils, and
 * the withdraw button opens MyIncomeActivity.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.ViewUtils;

/**
 *  显示结算银行卡
 */

public class DebitCardActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout ll_bank;
	ImageView bank_icon;
	TextView tv_bank_name, tv_bank_end_num, tv_bank_account_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debit_card);
		((TextView) findViewById(R.id.tv_title_des)).setText("我的结算卡");
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.bt_tixian).setOnClickListener(this);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		bank_icon = (ImageView) findViewById(R.id.bank_icon);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_end_num = (TextView) findViewById(R.id.tv_bank_end_num);
		tv_bank_account_name = (TextView) findViewById(R.id.tv_bank_account_name);
		// Must run after every findViewById above, because initData writes straight into these
		// fields.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(context);
			break;
		case R.id.bt_tixian:
			// Only starts MyIncomeActivity and does not finish this screen, so Back from there
			// returns to the card view.
			Intent intent = new Intent(context, MyIncomeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads three stored values under fixed keys. The keys here ("bankDetail", "bankAccount",
	 * "bankAccountName") must match the ones used when the info was saved. bankName and
	 * bankAccount must be non-null, because equals, length and substring are called on them
	 * directly.
	 */
	public void initData() {
		String bankName = StorageCustomerInfo02Util.getInfo("bankDetail",
				context);
		String bankAccount = StorageCustomerInfo02Util.getInfo("bankAccount",
				context);
		String bankAccountName = StorageCustomerInfo02Util.getInfo(
				"bankAccountName", context);
		LogUtil.i("bankName", "bankName:" + bankName);
		tv_bank_name.setText(bankName);
		// Shows only the last four characters: an account "6222021234" displays as "尾号1234". An
		// account shorter than four characters makes substring throw
		// StringIndexOutOfBoundsException.
		tv_bank_end_num.setText("尾号"
				+ bankAccount.substring(bankAccount.length() - 4,
						bankAccount.length()));
		tv_bank_account_name.setText(bankAccountName);
		// Matching is exact string equality against eleven bank names, so a stored name with extra
		// spaces or a different wording falls through to the else branch. Each branch sets the
		// background and the icon as a pair.
		if (bankName.equals("华夏银行")) {
			ll_bank.setBackgroundResource(R.drawable.huaxia);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.huaxia_icon));
		} else if (bankName.equals("建设银行")) {
			ll_bank.setBackgroundResource(R.drawable.jianshe);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.jianshe_icon));
		} else if (bankName.equals("交通银行")) {
			ll_bank.setBackgroundResource(R.drawable.jiaotong);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.jiaotong_icon));
		} else if (bankName.equals("民生银行")) {
			ll_bank.setBackgroundResource(R.drawable.minsheng);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.minsheng_icon));
		} else if (bankName.equals("农业银行")) {
			ll_bank.setBackgroundResource(R.drawable.nongye);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.nongye_icon));
		} else if (bankName.equals("平安银行")) {
			ll_bank.setBackgroundResource(R.drawable.pingan);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.pingan_icon));
		} else if (bankName.equals("浦发银行")) {
			ll_bank.setBackgroundResource(R.drawable.pufa);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.pufa_icon));
		} else if (bankName.equals("招商银行")) {
			ll_bank.setBackgroundResource(R.drawable.zhaoshang);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.zhaozhang_icon));
		} else if (bankName.equals("中国银行")) {
			ll_bank.setBackgroundResource(R.drawable.zhongguo);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.zhongguo_icon));
		} else if (bankName.equals("邮政储蓄银行")) {
			ll_bank.setBackgroundResource(R.drawable.chuxu);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.chuxu_icon));
		} else if (bankName.equals("工商银行")) {
			ll_bank.setBackgroundResource(R.drawable.gongshang);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.gongshang_icon));
		} else {
			// Any bank name not listed above gets this default background and icon, so the card is
			// never left without styling.
			ll_bank.setBackgroundResource(R.drawable.yinlian);
			bank_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.yinlian_icon));
		}
	}
}
