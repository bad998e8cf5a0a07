/*
 * Shows the user's incentive-fund figures and offers withdrawal, top-up and a link to the details
 * list. onCreate binds the views and then calls requestData. requestData sends one request built
 * from a map of numbered fields. When the reply's field 39 is "00", fields 44, 45 and 46 fill
 * today's, yesterday's and cumulative labels, and totalMoney from the first element of field 57
 * fills the balance. totalMoney is the state the withdraw button hands on, so it stays null until
 * that reply has been parsed. The top-up dialog checks the typed amount before starting
 * PayActivity with it.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_today_shouyi, tv_lijin_shouyi, tv_right;

	TextView tv_tixian;

	/**
	 * Assigned only in requestData's success branch, and defaulted to "0.00" there when absent;
	 * before that reply arrives it is null, and the withdraw button still passes it as the "money"
	 * extra.
	 */
	String totalMoney;

	TextView tv_zuotian_shouyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);

		((TextView) findViewById(R.id.tv_title_des)).setText("我的激励金");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("激励金明细");
		tv_right.setOnClickListener(this);

		tv_tixian = (TextView) findViewById(R.id.tv_tixian);
		tv_lijin_shouyi = (TextView) findViewById(R.id.tv_lijin_shouyi);
		tv_zuotian_shouyi = (TextView) findViewById(R.id.tv_zuotian_shouyi);
		tv_today_shouyi = (TextView) findViewById(R.id.tv_today_shouyi);
		findViewById(R.id.bt_tixian).setOnClickListener(this);
		findViewById(R.id.bt_chongzhi).setOnClickListener(this);
		findViewById(R.id.ll_back).setOnClickListener(this);

		requestData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tixian:
			// The withdrawal screen opens only when Utils.judgeIfIsAuthorizing returns true;
			// otherwise the click does nothing here.
			if (Utils.judgeIfIsAuthorizing(context)) {
				Intent intent = new Intent(context, WodeLirun_itemActivity.class);
				intent.putExtra("money", totalMoney);
				startActivity(intent);
			}
			break;
		case R.id.bt_chongzhi:
			inputMoneyDialog();
			break;
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(context);
			break;
		case R.id.tv_right:
			Intent intentShouyi = new Intent(context, ZuorifenrunActivity.class);
			intentShouyi.putExtra("moneyType", "shouyi");
			startActivity(intentShouyi);
			break;
		default:
			break;
		}
	}

	/**
	 * Fields 0 and 3 are fixed codes, 59 is the app version and 42 the stored customer number.
	 */
	void requestData() {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();

		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
		requestData.put(0, "0700");
		requestData.put(3, "190112");
		requestData.put(59, Constant.VERSION);
		requestData.put(42, merchantNo);
		// Constant.getMacData is passed the map holding the four fields put above it, so field 64
		// must stay the last one added; put any new field above this line.
		requestData.put(64, Constant.getMacData(requestData));

		String url = Constant.getUrl(requestData);

		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				loadingDialog = ViewUtils.createLoadingDialog(context, "获取激励金信息...", true);
				loadingDialog.show();
			}

			@Override
			public void isLoadedContent(String content) {
				LogUtil.syso("content==" + content);
				// The dialog was created in isLoadingContent; it is closed before any check, so an
				// empty or failed reply still removes it.
				loadingDialog.dismiss();
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
				} else {
					try {
						Log.d("f44", "content = " + content);
						JSONObject obj = new JSONObject(content);
						// A reply without field 39 throws JSONException and is caught below; a
						// code other than "00" updates nothing and shows no message.
						String result = (String) obj.get("39");
						if ("00".equals(result)) {
							String merchant = (String) obj.get("57");
							// Field 57 holds a JSON array as a string; an empty array makes
							// getJSONObject(0) throw, which aborts every label update that
							// follows.
							JSONArray array = new JSONArray(merchant);
							JSONObject object = array.getJSONObject(0);

							// optString gives "" for a missing key, which becomes "0.00"; the
							// value is then rounded half-up to two places, e.g. "12.345" shows as
							// "12.35" and "3" as "3.00".
							String f44 = obj.optString("44");
							if (TextUtils.isEmpty(f44)) {
								f44 = "0.00";
							}
							tv_today_shouyi.setText(new BigDecimal(f44).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "\n"
									+ "今日激励金");
							// The stored value is the raw, unrounded f44 string.
							StorageCustomerInfo02Util.putInfo(context, "todayAddFenrun", f44);

							String f45 = obj.optString("45");
							if (TextUtils.isEmpty(f45)) {
								f45 = "0.00";
							}
							tv_zuotian_shouyi.setText(new BigDecimal(f45).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "\n" + "昨日激励金");

							String f46 = obj.optString("46");
							if (TextUtils.isEmpty(f46)) {
								f46 = "0.00";
							}
							tv_lijin_shouyi.setText(new BigDecimal(f46).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "\n" + "累计激励金");

							// Unlike fields 44 to 46, the balance comes from the first element of
							// field 57, not from the top-level reply.
							totalMoney = object.optString("totalMoney");
							if (TextUtils.isEmpty(totalMoney)) {
								totalMoney = "0.00";
							}
							tv_tixian.setText(new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString());

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
		myAsyncTask.execute(url);
	}

	// 充值金额
	public void inputMoneyDialog() {
		final Dialog mydialog = new Dialog(context, R.style.MyProgressDialog);
		mydialog.setContentView(R.layout.dialog_input_money);
		mydialog.setCanceledOnTouchOutside(true);
		final EditText edit = (EditText) mydialog.findViewById(R.id.editText);
		mydialog.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputMoney = edit.getText().toString();
				if (TextUtils.isEmpty(inputMoney)) {
					ViewUtils.makeToast(context, "输入金额不能为空", 1000);
				} else {
					try {
						// A non-numeric entry such as "abc" throws here; the generic catch
						// swallows it, so the dialog stays open with no message.
						final BigDecimal bigDecimal = new BigDecimal(inputMoney);
						Double d = bigDecimal.doubleValue();
						// Any value that is numerically zero, such as "0" or "0.00", is rejected
						// while the dialog stays open.
						if (d == 0) {
							ViewUtils.makeToast(context, "输入金额不能为0", 1000);
						} else {
							mydialog.dismiss();
							// The typed text goes through CommonUtils.format and then
							// formatMoneyToFen, and only that result is sent to PayActivity as
							// "money".
							String price = CommonUtils.format(inputMoney);
							String moneyFen = CommonUtils.formatMoneyToFen(price);
							Intent weixin_intent = new Intent();
							weixin_intent.setClass(context, PayActivity.class);
							weixin_intent.putExtra("money", moneyFen);
							weixin_intent.putExtra("paytype", "z");
							weixin_intent.putExtra("isup", "no");
							weixin_intent.putExtra("kaCePing", "2");
							startActivity(weixin_intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// a lone "." becomes "0."
				if (".".equals(text)) {
					// Setting the text fires afterTextChanged again with "0.", which no longer
					// matches, so this does not loop; selection 2 puts the cursor after "0.".
					edit.setText("0.");
					edit.setSelection(2);
				}
			}
		});
		mydialog.show();

	}

}
