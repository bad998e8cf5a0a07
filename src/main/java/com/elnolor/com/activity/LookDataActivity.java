/*
 * Read-only card details screen. AndroidAnnotations injects the views and string extras, and
 * initData copies each extra into its TextView after the views are bound. The account holder name
 * comes from StorageCustomerInfo02Util rather than an extra, and Utils.initBankCode picks the bank
 * icon from bankCode.
 */
package com.elnolor.com.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 查看资料：显示信用卡的完整资料（均来自启动时传入的 extras）。
 */
@EActivity(R.layout.activity_look_data)
public class LookDataActivity extends BaseActivity {

	@ViewById
	TextView tv_title_des, tv_bankName, tv_userName, tv_bankAccount, tv_limit, tv_billDay, tv_payDay, tv_expiryDay,
			tv_cvn, tv_phone, tv_idCard;
	@ViewById
	ImageView iv_bankIcon;
	@Extra
	String bankAccount, limit, billDay, payDay, bankCode, expiryDay, cvn, phone, idCard, bankName;

	@AfterViews
	void initData() {
		setImmerseLayout(findViewById(R.id.setting_common_back));
		tv_title_des.setText("查看资料");
		// Without a bankName extra, the name is taken from MyApplication.bankCodeList by bankCode,
		// the same fallback ImproveActivity uses.
		if (TextUtils.isEmpty(bankName)) {
			bankName = MyApplication.bankCodeList.get(bankCode);
		}
		tv_bankName.setText(bankName);
		Utils.initBankCode(bankCode, iv_bankIcon, this);
		tv_userName.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", this));
		tv_bankAccount.setText(bankAccount);
		tv_limit.setText(limit);
		tv_billDay.setText(billDay);
		tv_payDay.setText(payDay);
		tv_expiryDay.setText(expiryDay);
		tv_cvn.setText(cvn);
		tv_phone.setText(phone);
		tv_idCard.setText(idCard);
	}

	@Click(R.id.ll_back)
	void back() {
		ViewUtils.overridePendingTransitionBack(context);
	}
}
