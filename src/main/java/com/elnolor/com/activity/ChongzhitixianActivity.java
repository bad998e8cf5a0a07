/*
 * Withdrawal screen: on open it loads the merchant's balance into yue, and the withdraw button
 * checks the entered amount against that balance and a minimum of 100 before posting a withdrawal.
 * Both requests build integer-keyed maps, add field 64 from the other fields, turn them into a URL
 * with Constant.getUrl and run them through MyAsyncTask. A successful withdrawal reloads the
 * balance.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongzhitixianActivity extends BaseActivity implements View.OnClickListener{
     private EditText jine;//提现金额
     private TextView tixian,yue;//提现//余额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhitixian);
		TextView titleText = (TextView) findViewById(R.id.tv_title_des);
		titleText.setText("提现");
		((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener(this);
		init();
	}
	private void init() {
		jine = (EditText) findViewById(R.id.jine);
		tixian = (TextView) findViewById(R.id.tixian);
		yue = (TextView) findViewById(R.id.yue);
		tixian.setOnClickListener(this);
		requestData();
	}
	
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tixian:
				String money = jine.getText().toString();
				if (StringUtil.isEmpty(money)) {
					ViewUtils.makeToast(context, "请输入金额", 1000);
					return;
				}
				// Only the literal "0" is rejected here; inputs such as "0.00" fall through to the
				// minimum check below.
				if (money.equals("0")) {
					ViewUtils.makeToast(context, "请输入正确的金额", 1000);
					return;
				}
				// 提现金额不能超过余额
				String balance = yue.getText().toString();
				try {
					if (!TextUtils.isEmpty(balance)
							&& new BigDecimal(money).subtract(new BigDecimal(balance)).doubleValue() > 0) {
						ViewUtils.makeToast(context, "金额超限", 1500);
						return;
					}
					// Amounts below 100 are refused; exactly 100 passes.
					if (new BigDecimal(money).subtract(new BigDecimal("100")).doubleValue() <0) {
						ViewUtils.makeToast(context, "单笔提现金额需大于100", 1500);
						return;
					}
				} catch (NumberFormatException e) {
					ViewUtils.makeToast(context, "请输入正确的金额", 1000);
					return;
				}
				requestDatatixian(money);
				
				break;
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
			}
		}
	
	/**
	 * Fetches the balance; when field 39 is "00", field 36 of the reply is shown in yue, otherwise
	 * a data error toast appears.
	 */
	void requestData(){
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "390089");
		requestMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum",context));
		requestMap.put(59, Constant.VERSION);
		// Field 64 is computed over the fields already present, so it is added last.
		requestMap.put(64, Constant.getMacData(requestMap));
		String url = Constant.getUrl(requestMap);
		Log.d("-------------->", "url = " + url);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {

			}
			@Override
			public void isLoadedContent(String content) {
				if (TextUtils.isEmpty(content)) {
					ViewUtils
							.makeToast(context, "数据异常", 1500);
				} else {
					Log.d("agghhhaas", content);
					try {
						JSONObject obj = new JSONObject(content);
						if (obj.getString("39").equals("00")){
							yue.setText(obj.getString("36"));
						}else {
							ViewUtils
									.makeToast(context, "数据异常", 1500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ViewUtils.makeToast(context, "数据异常", 1500);
					}
				}

			}
		});
		task.execute(url);
	}

	void requestDatatixian(String money) {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",context);
		requestData.put(0, "0700");
		requestData.put(3, "190888");
		// The amount is sent as typed, with no conversion.
		requestData.put(5, money);// 提现金额
		requestData.put(6, "1");
		requestData.put(8, "10B");
		requestData.put(59, Constant.VERSION);
		requestData.put(42, merchantNo);// 商户编号
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadedContent(String content) {
				LogUtil.syso("content==" + content);
				// Dismisses the dialog created in isLoadingContent.
				loadingDialog.dismiss();
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
				} else {
					try {
						JSONObject obj = new JSONObject(content);
						String result = (String) obj.get("39");
						if (("00").equals(result)) { // 交易成功
							ViewUtils.makeToast(context, "提现成功", 1500);
							// Reloads the balance so yue reflects the withdrawal just made.
							requestData();

						} else {
							ViewUtils.makeToast(context, "提现失败", 1500);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ViewUtils.makeToast(context, "数据异常", 1500);
					}
				}
			}

			@Override
			public void isLoadingContent() {
				loadingDialog = ViewUtils.createLoadingDialog(context,"获取商户信息...",false);
				loadingDialog.show();
			}
		});
		myAsyncTask.execute(url);
	}
}
