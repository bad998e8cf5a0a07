/*
 * Shows the account balance and starts a top-up payment with the chosen method. requestData asks
 * the server for the balance and writes field 36 of a 00 response into the yue view. It runs once
 * from init and again whenever PayActivity (request 122) or ChongzhitixianActivity (request 133)
 * returns. The two payment rows toggle the check boxes and the shared type field, which is read
 * when the top-up button starts PayActivity with the validated amount.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhanghuchongzhiActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox zc, wc;
	private EditText jine;
	private RelativeLayout zhifubao,weixin;
	private TextView chongzhi, yue;
	/**
	 * Payment method code passed to PayActivity as payType: "z" for the zhifubao row and "w" for
	 * the weixin row.
	 */
	private String type="z";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghuchongzhi);
		((TextView) findViewById(R.id.tv_title_des)).setText("账户充值");
		((TextView) findViewById(R.id.tv_right)).setText("提现");
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		init();
	}

	private void init() {
		jine = (EditText) findViewById(R.id.jine);
		chongzhi = (TextView) findViewById(R.id.chongzhi);
		yue = (TextView) findViewById(R.id.yue);
		zhifubao = (RelativeLayout) findViewById(R.id.zhifubao);
		weixin = (RelativeLayout) findViewById(R.id.weixin);
		zc = (CheckBox) findViewById(R.id.zc);
		wc = (CheckBox) findViewById(R.id.wc);
		chongzhi.setOnClickListener(this);
		zhifubao.setOnClickListener(this);
		weixin.setOnClickListener(this);
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(context, ChongzhitixianActivity.class);
			startActivityForResult(intent, 133);
			break;

		case R.id.zhifubao:// 支付宝方式
			// The two rows act as a radio pair: each click checks one box, clears the other and
			// keeps type in step with them.
			wc.setChecked(false);
			zc.setChecked(true);
			type="z";
			break;
		case R.id.weixin:
			wc.setChecked(true);
			zc.setChecked(false);
			type="w";
			break;
		case R.id.chongzhi:
			String money = jine.getText().toString();
			if (StringUtil.isEmpty(money)) {
				ViewUtils.makeToast(context, "请输入金额", 1000);
			} else {
				// Only the exact text "0" is rejected at this step; the break leaves the switch
				// without starting payment.
				if(money.equals("0")){
					ViewUtils.makeToast(context, "请输入正确的金额", 1000);
					break;
				}
				String price;
				try {
					// Input that CommonUtils.format cannot parse throws NumberFormatException and
					// is reported as an invalid amount.
					price = CommonUtils.format(money);
				} catch (NumberFormatException e) {
					ViewUtils.makeToast(context, "请输入正确的金额", 1000);
					break;
				}
				String moneyFen = CommonUtils.formatMoneyToFen(price);
				Intent weixin_intent = new Intent();
				weixin_intent.setClass(context, PayActivity.class);
				weixin_intent.putExtra("money", moneyFen);
				weixin_intent.putExtra("isUp", "yes");
				weixin_intent.putExtra("zhia", true);
				weixin_intent.putExtra("payType", type);
				// Request code 122 makes onActivityResult reload the balance when the payment
				// screen returns.
				startActivityForResult(weixin_intent, 122);
				
			}
			break;

		default:
			break;
		}

	}

	void requestData() {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "390089");
		requestMap.put(42,StorageCustomerInfoUtil.getInfo("customerNum", context));
		requestMap.put(59, Constant.VERSION);
		// The MAC is built from the map as filled so far, so any field added to this request must
		// be put before this line.
		requestMap.put(64, Constant.getMacData(requestMap));
		String url = Constant.getUrl(requestMap);
		Log.d("-------------->", "url = "+url);
		MyAsyncTask mt = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			
			@Override
			public void isLoadingContent() {
				
				
			}
			
			@Override
			public void isLoadedContent(String content) {
				if(TextUtils.isEmpty(content)){
					ViewUtils.makeToast(ZhanghuchongzhiActivity.this.context, "数据异常", 1500);
				}else{
					Log.d("agghhhaas", content);
					try {
						JSONObject obj =new JSONObject(content);
						if(obj.getString("39").equals("00")){
							// On result 00, field 36 is shown as the balance text unchanged.
							yue.setText(obj.getString("36"));
						}else {
							ViewUtils.makeToast(ZhanghuchongzhiActivity.this.context, "数据异常", 1500);
						}
						
						
						
					} catch (JSONException e) {
						e.printStackTrace();
						ViewUtils.makeToast(ZhanghuchongzhiActivity.this.context, "数据异常", 1500);
					}
					
				}
				
			}
		});
		mt.execute(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the balance whatever the result code or data, including when
		// the user backs out.
		if (requestCode == 122) {
			requestData();
		}
		if(requestCode==133){
			requestData();
		}
	}

}
