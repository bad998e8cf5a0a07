/*
 * Shows one trade's details from the QueryModel passed in the starting intent, together with the
 * stored settlement bank card, and can copy a summary of the order to the clipboard. initData
 * fills every field once, after AndroidAnnotations binds the views. click handles the back and
 * copy buttons.
 */
package com.elnolor.com.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.QueryModel;
import com.elnolor.com.utils.ClipboardUtil;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

//交易详情
@EActivity(R.layout.activity_trade_detail_tyf)
public class ActivityTradeDetailTYF extends BaseActivity {

	@ViewById
	TextView trade_rate, tv_right, tradenumber_pro, consumetrademoney,
			consumetradetime_pro, tradestatus, balanccestatus, tradetype_pro,
			cardbank_pro, cardnumber_pro, tv_cardno, tv_title_des;
	@ViewById
	LinearLayout ll_cardNo;
	String tradeType = "";
	@ViewById
	Button bt_copyOrderInfo;
	int identify;
	QueryModel queryModel;

	@AfterViews
	void initData() {
		tv_title_des.setText("交易详情");
		// queryModel is used without a null check, so the starting intent must carry a
		// "queryModel" extra.
		queryModel = (QueryModel) getIntent().getSerializableExtra("queryModel");
		identify = getIntent().getIntExtra("identify", 0);
		tradenumber_pro.setText(queryModel.getOrderNo());
		// The amount is rounded half-up to two decimal places, so 5 shows as 5.00 and 7.125 as
		// 7.13.
		consumetrademoney.setText(new BigDecimal(queryModel.getTradeMoney())
				.setScale(2, RoundingMode.HALF_UP).toString());
		consumetradetime_pro.setText(queryModel.getTradeTime());
		tradestatus.setText(queryModel.getTradeStatus());
		balanccestatus.setText(queryModel.getPayStatus());
		tradetype_pro.setText(queryModel.getTradeTypeName());
		String status = queryModel.getPayStatus();
		// The pay codes 10A to 10D become the labels for not executed, success, paused and failed.
		// Any other code is shown as received. This text replaces the one set on balanccestatus
		// just above.
		if (status.equals("10A")) {
			status = "未执行";
		} else if (status.equals("10B")) {
			status = "成功";
		} else if (status.equals("10C")) {
			status = "暂停";
		} else if (status.equals("10D")) {
			status = "失败";
		}
		balanccestatus.setText(status);
		// TextUtils.isEmpty is true for null as well as for an empty string, so the card row is
		// hidden whenever there is no card number.
		if (!TextUtils.isEmpty(queryModel.getCardNo())) {
			String cardNo = queryModel.getCardNo();
			ll_cardNo.setVisibility(View.VISIBLE);
			tv_cardno.setText(CommonUtils.translateShortNumber(cardNo, 4, 4));
		} else {
			ll_cardNo.setVisibility(View.GONE);
		}
		// The settlement line comes from stored customer info, not from the trade. It is the bank
		// name looked up from the saved bank code, followed by StringUtil.getEndFourNum of the
		// saved account.
		String bankName = MyApplication.getBankName(StorageCustomerInfo02Util.getInfo("bankCode", context));
		String bankNo = StorageCustomerInfo02Util.getInfo("bankAccount", context);
		cardnumber_pro.setText(bankName+StringUtil.getEndFourNum(bankNo));
		trade_rate.setText(queryModel.getFeeRate());
	}

	@Click({ R.id.ll_back, R.id.bt_copyOrderInfo })
	void click(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			Log.e("aa", "ggggg");
			finish();
			break;
		case R.id.bt_copyOrderInfo:
			// The copied text joins tradeType, the stored phone and the order fields on separate
			// lines under the clip label 银联快捷订单, and a toast then confirms the copy.
			String phone = StorageCustomerInfo02Util.getInfo("phone", this);
			ClipboardUtil clipboard = ClipboardUtil.getInstance();
			clipboard.copyText("银联快捷订单", tradeType + "订单" + "\n" + "账号："
					+ phone + "\n" + "姓名：" + queryModel.getMerchantCnName()
					+ "\n" + "银行卡号：" + queryModel.getCardNo() + "\n"
					+ "交易金额：" + queryModel.getTradeMoney() + "\n"
					+ "交易时间：" + queryModel.getTradeTime() + "\n" + "交易单号："
					+ queryModel.getOrderNo());
			ViewUtils.makeToast(this, "复制成功", 1500);
			break;
		default:
			break;
		}
	}

}
