/*
 * Previews a credit-card repayment plan received through intent extras and submits it to the
 * server. initData fills the labels, derives the combined fee and the start and end timestamps,
 * then builds the plan list from the f57 JSON. For some region and channel combinations it first
 * fetches that region's merchants, so that each plan entry can carry one. The submit button opens
 * a tip dialog, then sends the request with Finish_submit or Finish_submitwuyuliu, chosen by zhia.
 * Both disable the button while the request runs, re-enable it on failure, and on success hand off
 * to the handler, which opens LookPlanActivity_ after a delay. onInputFinish offers a
 * password-checked submit path, and onActivityResult can replace the plan list that gets sent.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.com.fragment.PayFragment;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.model.IndustryInfo;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.MyAsyncTask2;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.PayPwdView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_pre_view_plan)
public class PreViewPlanActivity extends BaseActivity implements
		PayPwdView.InputCallBack {
	@ViewById
	Button bt_submit_plan;
	@ViewById
	TextView tv_bankName, tv_bankEndNum, tv_userName, tv_diqu, tv_fee2,
			tv_repay_cyc, tv_limit, tv_total_money;
	@ViewById
	TextView tv_feeLossAmount, tv_day_times, tv_limit2, tv_money_cyc, tv_fee;
	@ViewById
	TextView tv_billDay, tv_payDay, tv_title_des;
	@ViewById
	ImageView iv_bankIcon;

	/**
	 * Amounts arrive as decimal strings and dates as yyyy-MM-dd strings; f57 holds the plan
	 * entries as a JSON array string that toCardPlanLists parses.
	 */
	@Extra
	String repayAmount, bankAccount, limit, billDay, payDay, startTime,
			endTime, bankCode, workingFund, fee, leshua, dayTimes, timesFee,
			f57, customizecity, luodi, cityId, diquzhi, payTotalMoney, bindId;
	/** 起始时间戳 */
	Long sTime = 0L;
	/** 结束时间戳 */
	Long eTime = 0L;
	@Extra
	String feeLossAmount;
	/**
	 * Serialized with toString into field 57 of each submit request, so whatever this list holds
	 * at send time is what the server receives.
	 */
	List<CardPlanList> cardPlanLists;
	private PayFragment fragment;
	/**
	 * Sum of fee and feeLossAmount rounded to two places, copied into every plan entry and sent as
	 * field 12 by onInputFinish.
	 */
	private BigDecimal payFee;
	int flag;
	@Extra
	String parentID;
	/**
	 * Gates the submit button: cleared before the merchant lookup starts, set again only when that
	 * lookup returns a non-empty merchant list.
	 */
	private boolean isHaveIndustry = true;
	@AfterViews
	void initData() {
		// Read directly from the intent rather than injected, since zhia is declared without
		// @Extra.
		zhia=getIntent().getBooleanExtra("zhia", false);
		tv_title_des.setText("预览计划");
		tv_limit2.setText("还款金额：" + repayAmount);
		tv_repay_cyc.setText("还款周期: " + startTime + "至" + endTime);
		tv_day_times.setText("日还款笔数: " + dayTimes + "笔");
		if (!zhia) {
			tv_money_cyc.setText("周转金: " + workingFund);
		}else{
			tv_money_cyc.setVisibility(View.GONE);
		}
		if ("2".equals(luodi) && !TextUtils.isEmpty(customizecity)) {
			tv_diqu.setText("消费地区：" + customizecity);
		} else {
			tv_diqu.setVisibility(View.GONE);
		}
		tv_fee.setText("还款手续费: " + fee + "");
		tv_feeLossAmount.setText("手续费损耗金: " + feeLossAmount + "");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		// new BigDecimal throws NumberFormatException if either extra is null or not numeric; e.g.
		// fee "3.5" plus loss "0.125" gives 3.625, which HALF_UP makes 3.63.
		payFee = new BigDecimal(fee).add(new BigDecimal(feeLossAmount))
				.setScale(2, RoundingMode.HALF_UP);
		// If parsing fails, these keep the current time, so the timestamps below fall back to now
		// instead of the chosen dates.
		Date startDate = new Date();
		Date endDate = new Date();
		try {
			startDate = sdf1.parse(startTime);
			endDate = sdf1.parse(endTime);
		} catch (ParseException e1) {

			e1.printStackTrace();
		}
		// Milliseconds since the epoch at local midnight of each day, since sdf1 has no time part.
		sTime = startDate.getTime();
		eTime = endDate.getTime();
		String name = StorageCustomerInfo02Util.getInfo("bankAccountName",
				PreViewPlanActivity.this);
		if (bankAccount != null) {
			// Shows only the last four characters, e.g. "6222001234567890" gives "尾号7890"; this
			// needs bankAccount to have at least four characters.
			tv_bankEndNum.setText("尾号"
					+ bankAccount.substring(bankAccount.length() - 4,
							bankAccount.length()));
		}
		tv_userName.setText(name);
		tv_bankName.setText(MyApplication.bankCodeList.get(bankCode));
		tv_limit.setText(limit);
		tv_billDay.setText(billDay);
		tv_payDay.setText(payDay);
		Utils.initBankCode(bankCode, iv_bankIcon, PreViewPlanActivity.this);
		cardPlanLists = new ArrayList<CardPlanList>();
		// Region-bound plans on channels "1" or "3" must wait for the merchant lookup, which
		// builds the plan list itself once merchants are known; every other case builds the list
		// now without merchants.
		if("2".equals(luodi)&&("3".equals(leshua)||"1".equals(leshua))) {
			isHaveIndustry = false;
			request2Industry(parentID,cityId,bindId);
		}else {
			toCardPlanLists();
		}
	}

	boolean zhia;

	@Click({ R.id.bt_plan_detail, R.id.bt_submit_plan, R.id.ll_back, R.id.bt_changePlan })
	void onClick(View v) {
		// bt_plan_detail is bound too but has no case, so it falls to default and does nothing.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_changePlan:
			finish();
			break;
		case R.id.bt_submit_plan:
			// Blocks submission while the merchant lookup is pending or has returned no merchants.
			if(isHaveIndustry) {
				showPlanTipDialog();
			}else {
				ViewUtils.makeToast(context,"该地区没有商户，请选择其他地区的商户",1500);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds cardPlanLists from f57, one CardPlanList per JSON object, with the same card and
	 * bindID used as both source and target. Called from initData or after the merchant lookup, so
	 * datas is either null or already filled.
	 */
	public void toCardPlanLists() {
		// Clearing first keeps a second call from the lookup path from duplicating entries.
		cardPlanLists.clear();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Any bad entry or unparsable time stops the loop, leaving the entries built so far in
			// the list.
			try {
				JSONArray planArray=new JSONArray(f57);
				for(int i=0;i<planArray.length();i++){
					CardPlanList cardPlan=new CardPlanList();
					JSONObject planInfo = new JSONObject(planArray.get(i).toString());
					Date planDate = df.parse(planInfo.getString("time"));
					String groupNum = planInfo.getString("groupNum");
					cardPlan.setPlanTime(planDate.getTime());
					cardPlan.setFromCard(planInfo.getString("cardNo"));
					cardPlan.setToCard(planInfo.getString("cardNo"));
					cardPlan.setFromBindId(planInfo.getString("bindID"));
					cardPlan.setToBindId(planInfo.getString("bindID"));
					String money=planInfo.getString("money");
					cardPlan.setToMoney(new BigDecimal(money));
					cardPlan.setFromMoney(new BigDecimal(money));
					cardPlan.setType(planInfo.getString("type"));
					cardPlan.setStatus(planInfo.getString("status"));
					cardPlan.setPayFee(payFee);
					cardPlan.setGroupNum(groupNum);
					cardPlan.setCustomizecity(customizecity);
                    // datas is null on the direct path, so plans built there carry no merchant
                    // fields.
                    if(datas!=null&&datas.size()!=0) {
						// 随机选取一个该地区的商户
						int index = (int) (Math.random() * datas.size());
						IndustryInfo industryInfo = datas.get(index);
						cardPlan.setCityindustry(industryInfo.getAcqMerchantNo());
						cardPlan.setAcqmerchantName(industryInfo.getAcqMerchantName());
					}
				// The list was cleared, so index i always equals the current size and this appends
				// in JSON order.
				cardPlanLists.add(i, cardPlan);//实例化的数据添加进去
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}	
	}
	@Override
	public void onInputFinish(String passWord) {
		String tradePassword = StorageCustomerInfo02Util.getInfo("tradePassword", PreViewPlanActivity.this);
		if (tradePassword.equals(CommonUtils.Md5(passWord))) {
			ViewUtils.showChoseDialog02( PreViewPlanActivity.this, true, "是否提交计划", "取消", "确定", new ViewUtils.OnChoseDialogClickCallback() {
				@Override
				public void clickOk() {
				String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
						PreViewPlanActivity.this);
				// Integer keys name the message fields; field 64 is computed from the map last,
				// after every other entry has been put in.
				HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
				requestMap.put(0, "0700");
				requestMap.put(3, "190210");
				requestMap.put(8, repayAmount);
				requestMap.put(9, workingFund);
				requestMap.put(10, sTime.toString());
				requestMap.put(11, eTime.toString());
				requestMap.put(12, payFee.toString());
				requestMap.put(13, timesFee);
				requestMap.put(14, dayTimes);
				requestMap.put(42,merchantNo );
				requestMap.put(57, cardPlanLists.toString());
				requestMap.put(59, Constant.VERSION);
				requestMap.put(64, Constant.getMacData(requestMap));
				final Dialog dialog=ViewUtils.createLoadingDialog( PreViewPlanActivity.this, "正在提交。。。。", true);
				MyAsyncTask2 task = new MyAsyncTask2(new MyAsyncTask2.LoadResourceCall(){

					@Override
					public void isLoadedContent(String result) {
						if (StringUtil.isEmpty(result)) {
							ViewUtils.makeToast(PreViewPlanActivity.this,getString(R.string.server_error),1500);
						} else {
							try {
								dialog.dismiss();
								fragment.dismiss();
								JSONObject jb = new JSONObject(result);
								// Field 39 carries the result code; "00" is success, and any other
								// code is shown to the user as is.
								String resultCode = (String)jb.get("39");
								if (resultCode.equals("00")) {
									ViewUtils.makeToast(PreViewPlanActivity.this,"提交成功",1500);
									Intent intent_lookPlan = new Intent();
									intent_lookPlan.setClass(PreViewPlanActivity.this, LookPlanActivity_.class);
									intent_lookPlan.putExtra("bankAccount",
											bankAccount);
									intent_lookPlan.putExtra("limit", limit);
									intent_lookPlan.putExtra("billDay", billDay);
									intent_lookPlan.putExtra("payDay", payDay);
									intent_lookPlan.putExtra("bankCode", bankCode);
									// Takes the bind id from the raw intent extra "bindId", the
									// same key that fills the bindId field.
									intent_lookPlan.putExtra("bankId", getIntent()
											.getStringExtra("bindId"));
									startActivity(intent_lookPlan);

								} else {
									ViewUtils.makeToast(PreViewPlanActivity.this,resultCode,1500);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}

					@Override
					public void isLoadingContent() {
						dialog.show();
					}
					
				});
				task.execute(requestMap);
				}
				
				@Override
				public void clickCancel() {
					
				}
			});
		}else{
			ViewUtils.makeToast( PreViewPlanActivity.this,
					"密码错误，请重新输入", 3000);
		}
	}


	
	/**
	 * Submits with string keys over NetUtils. Region-bound plans on channel "2" use a different
	 * code and add fields 7, 21, 22 and 23, and channel "1" adds field 43. The button stays
	 * disabled until a failure path re-enables it or the handler takes over.
	 */
	private void Finish_submit() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				PreViewPlanActivity.this);
		requestMap.put("0", "0700");
		if("2".equals(luodi)&&"2".equals(leshua)) {
			requestMap.put("3", "490008");
			requestMap.put("7","1");
			// customizecity must contain "-" with text on both sides; "A-B" sends "A" as field 21
			// and "B" as field 22, and without a "-" the [1] index throws.
			requestMap.put("21", customizecity.split("-")[0]);
			requestMap.put("22", customizecity.split("-")[1]);
			// Field 23 carries the platform ANDROID_ID of this device.
			requestMap.put("23", Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID));
		}else {
			requestMap.put("3", "190210");
		}
		requestMap.put("8", repayAmount);
		requestMap.put("9", workingFund);
		requestMap.put("10", sTime.toString());
		requestMap.put("11", eTime.toString());
		// Sends the raw fee extra here, not the combined payFee.
		requestMap.put("12", fee.toString());
		requestMap.put("13", timesFee);
		requestMap.put("14", dayTimes);
		requestMap.put("20", luodi);
		requestMap.put("42",merchantNo );
		if ("1".equals(leshua)) {
			requestMap.put("43", "8068");
		}
		requestMap.put("57", cardPlanLists.toString());
		requestMap.put("59", Constant.VERSION);
		// Must stay the last put, so every other field is already in the map passed to
		// getMacDatabyString.
		requestMap.put("64", Constant.getMacDatabyString(requestMap));
		final Dialog dialog=ViewUtils.createLoadingDialog(PreViewPlanActivity.this, "正在提交。。。。", true);
		NetUtils
				.sendStringRequest_Post(PreViewPlanActivity.this, "https://api.example:6442/proxy/request.app?", requestMap,
                        "PreViewPlanActivity", new NetUtils.RequestCallBack() {
                            @Override
                            public void loading() {
                                dialog.show();
                            }
                            @Override
							public void successful(String result) {
								Log.i("TAG", "=="+result);
								if (StringUtil.isEmpty(result)) {
									dialog.dismiss();
									bt_submit_plan.setEnabled(true);
                                    ViewUtils.makeToast(PreViewPlanActivity.this,getString(R.string.server_error),1500);
								} else {
									try {
										dialog.dismiss();
										JSONObject jb = new JSONObject(result);
										String resultCode = (String)jb.get("39");
										if (resultCode.equals("00")) {
                                            ViewUtils.makeToast(PreViewPlanActivity.this,"提交成功",1500);
											// The 1500 ms delay matches the toast length, so the
											// toast shows before the handler switches screens.
											handler.sendEmptyMessageDelayed(0, 1500);
										} else if (resultCode.contains("银联绑卡未成功")) {
											bt_submit_plan.setEnabled(true);
                                    	    startActivity(new Intent(context,AddCreditActivity_.class).putExtra("type", "A"));
										} else {
											bt_submit_plan.setEnabled(true);
                                            ViewUtils.makeToast(PreViewPlanActivity.this,resultCode,1500);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										bt_submit_plan.setEnabled(true);
									} catch (Exception e) {
										e.printStackTrace();
										bt_submit_plan.setEnabled(true);
									}
								}
							}

                            @Override
                            public void errored(String response) {
								dialog.dismiss();
								bt_submit_plan.setEnabled(true);
                            }
                        });
	}
	/**
	 * Builds a stable device string: the ANDROID_ID hash fills the UUID's high 64 bits, and the
	 * low 64 bits pack the device-id hash into the upper 32 bits, ORed with the SIM-serial hash.
	 */
	private String getMyUUID(){
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null" rather than throwing at
		// hashCode.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// tmSerial.hashCode() is sign-extended to long before the OR, so a negative hash sets all
		// upper 32 bits of the low half.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the activity, the main thread, where the UI work below can run.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
                // Message 0 is posted only after a successful submit; it re-enables the button,
                // opens LookPlanActivity_ with the plan's card details, and finishes this screen.
                bt_submit_plan.setEnabled(true);
                Intent lookPlan = new Intent();
                lookPlan.setClass(PreViewPlanActivity.this, LookPlanActivity_.class);
                lookPlan.putExtra("bankAccount",bankAccount);
                lookPlan.putExtra("limit", limit);
                lookPlan.putExtra("billDay", billDay);
                lookPlan.putExtra("payDay", payDay);
                lookPlan.putExtra("bankCode", bankCode);
                lookPlan.putExtra("bankId", bindId);
                startActivity(lookPlan);
                finish();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Submit path used when zhia is set: it sends no working fund, day count or region fields, and
	 * signs integer-keyed fields with getMacData before building a URL for MyAsyncTask.
	 */
	private void Finish_submitwuyuliu() {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				PreViewPlanActivity.this);
		requestMap.put(0, "0700");
		requestMap.put(3, "390049");
		requestMap.put(8, repayAmount);
		requestMap.put(10, sTime.toString());
		requestMap.put(11, eTime.toString());
		requestMap.put(12, fee.toString());
		requestMap.put(13, timesFee);
		requestMap.put(42, merchantNo);
		requestMap.put(57, cardPlanLists.toString());
		requestMap.put(59, Constant.VERSION);
		// Computed after all other fields are in place so the value passed in covers them.
		requestMap.put(64, Constant.getMacData(requestMap));
		final Dialog dialog = ViewUtils.createLoadingDialog(
				PreViewPlanActivity.this, "正在提交。。。。", true);
		String url = Constant.getUrl(requestMap);
		MyAsyncTask task = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadedContent(String result) {
						Log.i("TAG", "=="+result);
						if (StringUtil.isEmpty(result)) {
							dialog.dismiss();
							bt_submit_plan.setEnabled(true);
							ViewUtils.makeToast(PreViewPlanActivity.this,getString(R.string.server_error),1500);
						} else {
							try {
								dialog.dismiss();
								JSONObject jb = new JSONObject(result);
								String resultCode = (String) jb.get("39");
								if (resultCode.equals("00")) {
									ViewUtils.makeToast(PreViewPlanActivity.this,"提交成功",1500);
									handler.sendEmptyMessageDelayed(0, 1500);
								} else {
									bt_submit_plan.setEnabled(true);
									ViewUtils.makeToast(PreViewPlanActivity.this,resultCode, 1500);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								bt_submit_plan.setEnabled(true);
							}
						}
					}

					@Override
					public void isLoadingContent() {
						dialog.show();
					}

				});
		task.execute(url);

	}
	/**
	 * The button is disabled before either submit starts, so a second tap cannot send the plan
	 * twice while a request is in flight.
	 */
	private void showPlanTipDialog(){
		final Dialog mydialog = new Dialog(PreViewPlanActivity.this, R.style.MyProgressDialog);
		mydialog.setContentView(R.layout.dialog_plan_tip);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
				bt_submit_plan.setEnabled(false);
				if (zhia) {
					Finish_submitwuyuliu();
				}  else {
				    Finish_submit();
			         }
            }
		});
		mydialog.show();
	}
	/**
	 * Merchants for the chosen region, filled by request2Industry; null until that lookup
	 * succeeds.
	 */
	List<IndustryInfo> datas;

	/**
	 * Looks up merchants for the parent id, city and bind id through a Volley POST. On code "00"
	 * it parses field 38 with fastjson and rebuilds the plan list with merchants; any other
	 * outcome leaves isHaveIndustry false.
	 */
	private void request2Industry(final String parent,final String  city, final String bindId) {
		String url = "https://api.example:6442/proxy/request.app?";
		// loadingDialog and newRequestQueue come from BaseActivity.
		loadingDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				LogUtil.i("AddressInfoActivity",response);
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.has("39")){
							String resultCode = jsonObject.getString("39");
							if(TextUtils.equals("00",resultCode)){
								String merchants = jsonObject.getString("38");
								datas = com.alibaba.fastjson.JSONArray.parseArray(merchants, IndustryInfo.class);
								// Runs before the size check, so an empty result still yields
								// plans, just without merchants, while the flag below blocks
								// submission.
								toCardPlanLists();
								isHaveIndustry = true;
								if(datas!=null){
									if(datas.size()==0){
										ViewUtils.makeToast(context,"该地区没有商户",1500);
										isHaveIndustry=false;
									}
								}
							}else {
								ViewUtils.makeToast(context,"未知错误，错误码："+resultCode,1500);
							}
						}else {
							ViewUtils.makeToast(context,context.getString(R.string.server_error),1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ViewUtils.makeToast(context,context.getString(R.string.server_error),1000);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loadingDialog.dismiss();
				ViewUtils.makeToast(context,"系统异常",1000);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<>();
				map.put("0","0700");
				if("1".equals(leshua)) {
					map.put("3", "490023");
					map.put("33", "8068");
				}else {
					map.put("3", "490013");
				}

				map.put("30", bindId);
				map.put("31", parent);
				map.put("32", city);
				map.put("59", Constant.VERSION);
				// Put last so the map passed to getMacDatabyString already holds all the other
				// fields.
				map.put("64", Constant.getMacDatabyString(map));
				LogUtil.syso("request:"+ Constant.getUrl2(map));
				return map;
			}
		};

	newRequestQueue.add(stringRequest);
}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1021 with RESULT_OK is handled; the returned list replaces the plans
		// built from f57 and is what the next submit sends.
		if(requestCode==1021&&resultCode==RESULT_OK) {
			cardPlanLists = (List<CardPlanList>)data.getSerializableExtra("cardPlanLists");
			flag=data.getIntExtra("flag",0);
			LogUtil.i("flag",String.valueOf(flag));
		}
	}
}
