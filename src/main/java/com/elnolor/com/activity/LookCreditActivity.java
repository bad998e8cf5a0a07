/*
 * Shows one bound credit card's details, which arrive as launch intent extras, and routes the user
 * to the plan, data, unbinding and channel-binding screens. On creation it fills the card views
 * and starts two background status queries (requestluodi and requestLeShua). Their replies set the
 * isLuodi, isGaohuitong, isHuichao and isLeshua flags and the status labels, and onClick later
 * reads those flags to choose between starting a binding flow and going on to plan creation
 * through requestData. Each server request is a field map signed with a MAC in field 64 and sent
 * through MyAsyncTask or NetUtils; most replies carry a result code in field "39", where "00"
 * means success. Binding screens are started for a result, and onActivityResult runs the matching
 * status query again so the flags are current after the user returns.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.fragment.PayFragment;
import com.elnolor.com.model.EventMsg;
import com.elnolor.com.model.PlanItem;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.PayPwdView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks both on the activity's own rows and on the options of the channel popup, and
 * receives password input from a PayPwdView through onInputFinish.
 */
public class LookCreditActivity extends BaseActivity implements PayPwdView.InputCallBack, View.OnClickListener {
	/**
	 * Assigned only in showPopupWindow; the popup option cases in onClick dismiss it, and those
	 * clicks can only come from a popup that showPopupWindow created.
	 */
	private PopupWindow mPopWindow;
	/**
	 * Copied from the launch intent in initData and passed on as extras to the next screens;
	 * bankName is instead looked up in MyApplication.bankCodeList by bankCode.
	 */
	private String bankAccount, limit, billDay, payDay, phone, bankCode, expiryDay, cvn, bindId, luodi, enterType,
			bankName;
	/**
	 * Sent unchanged as field 44 of the request built by requestbangding.
	 */
	private String changjie = "01";
	private PayFragment fragment;
	private LinearLayout ll_luodi, ll_leshua, ll_gaohuitong;
	public Dialog loadingDialog;
	private TextView tv_cancel, tv_huichao, tv_leshua, tv_gaohuitong;
	private TextView tv_leshua_band, tv_gaohuitong_bank;
	/**
	 * These four flags stay false until the matching status reply arrives, so a click made before
	 * then is handled as if the channel were not selected.
	 */
	private boolean isLuodi;
	private boolean isLeshua;
	private boolean isGaohuitong;
	private boolean isHuichao;
	/**
	 * Set to true by requestData when it finds a plan for this card whose status is 10A or 10B;
	 * that sends the user to the plan list instead of plan creation.
	 */
	private boolean panduan;
	private TextView ldtextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData looks up views in the layout that initView
		// sets.
		initView();
		initData();
	}

	private void initView() {
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_look_credit);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		ll_luodi = (LinearLayout) findViewById(R.id.ll_luodi);
		String bankAccountName = StorageCustomerInfo02Util.getInfo("bankAccountName", this);
		ldtextview = (TextView) findViewById(R.id.ldtextview);
		tv_leshua_band = (TextView) findViewById(R.id.tv_leshua_band);
		tv_gaohuitong_bank = (TextView) findViewById(R.id.tv_gaohuitong_bank);
		bankAccount = getIntent().getStringExtra("bankAccount");
		limit = getIntent().getStringExtra("limit");
		billDay = getIntent().getStringExtra("billDay");
		payDay = getIntent().getStringExtra("payDay");
		bankCode = getIntent().getStringExtra("bankCode");
		expiryDay = getIntent().getStringExtra("expiryDay");
		cvn = getIntent().getStringExtra("cvn");
		bindId = getIntent().getStringExtra("bindId");
		phone = getIntent().getStringExtra("phone");
		luodi = getIntent().getStringExtra("luodi");
		enterType = getIntent().getStringExtra("enterType");
		// Both queries reply asynchronously. The label views their callbacks update (ldtextview,
		// tv_leshua_band, tv_gaohuitong_bank) are already found above, so the replies have
		// somewhere to write.
		requestluodi();
		requestLeShua();
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_lookPlan).setOnClickListener(this);
		findViewById(R.id.ll_makeDesign).setOnClickListener(this);
		findViewById(R.id.ll_lookData).setOnClickListener(this);
		findViewById(R.id.ll_cardBind).setOnClickListener(this);
		findViewById(R.id.ll_luodi).setOnClickListener(this);
		ll_leshua = (LinearLayout) findViewById(R.id.ll_leshua);
		ll_leshua.setOnClickListener(this);

		ll_gaohuitong = (LinearLayout) findViewById(R.id.ll_gaohuitong);
		ll_gaohuitong.setOnClickListener(this);

		TextView tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		TextView tv_userName = (TextView) findViewById(R.id.tv_userName);
		TextView tv_bankEndNum = (TextView) findViewById(R.id.tv_bankEndNum);
		ImageView iv_bankIcon = (ImageView) findViewById(R.id.iv_bankIcon);
		TextView tv_limit = (TextView) findViewById(R.id.tv_limit);
		TextView tv_billDay = (TextView) findViewById(R.id.tv_billDay);
		TextView tv_payDay = (TextView) findViewById(R.id.tv_payDay);
		if (bankAccount != null) {
			// Shows only the last four digits, for example an account ending in 2222 gives the
			// suffix 2222. The account must have at least four characters or substring throws.
			tv_bankEndNum.setText("尾号" + bankAccount.substring(bankAccount.length() - 4, bankAccount.length()));
		}
		tv_userName.setText(bankAccountName);
		bankName = MyApplication.bankCodeList.get(bankCode);
		tv_bankName.setText(bankName);
		((TextView) findViewById(R.id.tv_title_des)).setText(bankName);
		tv_limit.setText(limit);
		tv_billDay.setText(billDay);
		tv_payDay.setText(payDay);
		Utils.initBankCode(bankCode, iv_bankIcon, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Posted on every stop, including when another screen such as the plan list is pushed on
		// top, not only when this screen finishes.
		EventBus.getDefault().post(new EventMsg("show_CardPacketFragment"));
	}

	/**
	 * Formats the plan start and end times in requestData into the plan cycle text.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_lookPlan:
			Intent lookPlanIntent = new Intent();
			lookPlanIntent.setClass(LookCreditActivity.this, LookPlanActivity_.class);
			lookPlanIntent.putExtra("bankAccount", bankAccount);
			lookPlanIntent.putExtra("limit", limit);
			lookPlanIntent.putExtra("billDay", billDay);
			lookPlanIntent.putExtra("payDay", payDay);
			lookPlanIntent.putExtra("bankCode", bankCode);
			// The bankId extra takes the raw bindId extra from the launch intent, which is the
			// same value as the bindId field.
			lookPlanIntent.putExtra("bankId", getIntent().getStringExtra("bindId"));
			startActivity(lookPlanIntent);
			// Closing here means that pressing back on the plan list does not return to this
			// screen.
			finish();
			break;
		case R.id.ll_makeDesign:
			// With enterType "2" the user first picks a channel in the popup. Otherwise plan
			// creation starts at once with leshua "3", the same value the popup's tv_gaohuitong
			// option uses when that channel is already bound.
			if ("2".equals(enterType)) {
				showPopupWindow();
			} else {
				leshua = "3";
				requestData(false, luodi, leshua);
			}
			break;
		case R.id.ll_lookData:
			// The argument is not used; the data screen opens without any password check.
			onInputFinish_("0");
			break;
		case R.id.ll_cardBind:
			new AlertDialog.Builder(this).setTitle("解绑信用卡").setMessage("是否解绑信用卡")
					.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							HashMap<Integer, String> requestData = new HashMap<Integer, String>();
							String customerNum = StorageCustomerInfoUtil.getInfo("customerNum",
									LookCreditActivity.this);
							// Unbind request: processing code 190520, account in field 8 and
							// customer number in field 42.
							requestData.put(0, "0700");
							requestData.put(3, "190520");
							requestData.put(8, bankAccount);
							requestData.put(42, customerNum);
							// The MAC covers only the fields put so far, so every other field must
							// be added before this line.
							requestData.put(64, Constant.getMacData(requestData));
							String url = Constant.getUrl(requestData);
							MyAsyncTask asyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
								@Override
								public void isLoadingContent() {
									loadingDialog = ViewUtils.createLoadingDialog(LookCreditActivity.this, "解绑中...",
											false);
									loadingDialog.show();
								}

								@Override
								public void isLoadedContent(String content) {
									LogUtil.syso("content==" + content);
									// Dismissed before parsing so the loading dialog closes on
									// every outcome, including an empty reply.
									loadingDialog.dismiss();
									if (StringUtil.isEmpty(content)) {
										ViewUtils.makeToast(LookCreditActivity.this,
												getString(R.string.server_error), 1500);
									} else {
										try {
											JSONObject obj = new JSONObject(content);
											// The cast requires field "39" to be a JSON string;
											// any other type throws, and the catch below only
											// prints the stack trace.
											String result = (String) obj.get("39");
											if ("00".equals(result)) {
												ViewUtils.makeToast(LookCreditActivity.this, "解绑成功", 1500);
												finish();
											} else {
												// A code with no known hint falls back to a generic
												// message with the raw code appended.
												String resultValue = MyApplication.getErrorHint(result);
												if (TextUtils.isEmpty(resultValue))
													ViewUtils.makeToast(context, "系统异常" + result, 1500);
												else
													ViewUtils.makeToast(context, resultValue, 1500);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});

							asyncTask.execute(url);
						}
					}).setNegativeButton("取消", null).show();
			break;

		case R.id.ll_luodi:
			// Starts the binding request only when the status query has not reported this channel
			// as selected; otherwise it only shows a toast.
			if (!isLuodi) {
				requestbangding();
			} else {
				ViewUtils.makeToast(context, "该卡已选择落地", 1000);
			}
			break;
		case R.id.ll_leshua:
			if (!isLeshua) {
				requestBangdingLeshua();
			} else {
				ViewUtils.makeToast(context, "该卡已选择乐刷", 1000);
			}
			break;
		case R.id.ll_gaohuitong:
			// Unbound gaohuitong opens BindLeShuaActivity_ with type "02" and request code 1.
			// onActivityResult does not handle request code 1 by itself; it refreshes only when
			// the result code is 1887.
			if (!isGaohuitong) {
				Intent idCardIntent = new Intent(context, BindLeShuaActivity_.class);
				idCardIntent.putExtra("type", "02");
				idCardIntent.putExtra("bankId", bindId);
				idCardIntent.putExtra("bankAccount", bankAccount);
				idCardIntent.putExtra("limit", limit);
				idCardIntent.putExtra("expiryDay", expiryDay);
				idCardIntent.putExtra("cvn", cvn);
				idCardIntent.putExtra("phone", phone);
				idCardIntent.putExtra("bankName", bankName);
				startActivityForResult(idCardIntent, 1);
			} else {
				ViewUtils.makeToast(context, "该卡已选择高汇通", 1000);
			}
			break;
		// Popup option: an unbound channel starts its binding screen, and a bound one goes on to
		// plan creation with leshua "3".
		case R.id.tv_gaohuitong:
			mPopWindow.dismiss();
			if (!isGaohuitong) {
				Intent idCardIntent = new Intent(context, BindLeShuaActivity_.class);
				idCardIntent.putExtra("type", "02");
				idCardIntent.putExtra("bankId", bindId);
				idCardIntent.putExtra("bankAccount", bankAccount);
				idCardIntent.putExtra("limit", limit);
				idCardIntent.putExtra("expiryDay", expiryDay);
				idCardIntent.putExtra("cvn", cvn);
				idCardIntent.putExtra("phone", phone);
				idCardIntent.putExtra("bankName", bankName);
				startActivityForResult(idCardIntent, 1);
			} else {
				leshua = "3";
				requestData(false, luodi, leshua);
			}
			break;
		// Popup option: an unbound leshua channel starts the binding request, and a bound one goes
		// on to plan creation with leshua "2".
		case R.id.tv_leshua:
			mPopWindow.dismiss();
			if (!isLeshua) {
				requestBangdingLeshua();
			} else {
				leshua = "2";
				requestData(false, luodi, leshua);
			}
			break;
		case R.id.tv_huichao:

			// A bound huichao channel goes on to plan creation with leshua "1". Otherwise the
			// card-binding screen opens without a request code, so no status refresh follows when
			// the user returns.
			if (isHuichao) {
				leshua = "1";
				mPopWindow.dismiss();
				requestData(false, luodi, leshua);
			} else {
				Intent bankIntent = new Intent(context, BindCardActivity.class);
				bankIntent.putExtra("bankName", bankName);
				bankIntent.putExtra("bindId", bindId);
				bankIntent.putExtra("limit", limit);
				bankIntent.putExtra("billDay", billDay);
				bankIntent.putExtra("payDay", payDay);
				bankIntent.putExtra("bankAccount", bankAccount);
				bankIntent.putExtra("expiryDay", expiryDay);
				bankIntent.putExtra("cvn", cvn);
				bankIntent.putExtra("phone", phone);
				bankIntent.putExtra("type", "8068");
				bankIntent.putExtra("category", "1");
				startActivity(bankIntent);
			}
			break;

		case R.id.tv_cancel:
			mPopWindow.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onInputFinish(String password) {
		String tag = fragment.getTag();
		String pw = StorageCustomerInfo02Util.getInfo("tradePassword", this);
		// The typed password is MD5-hashed and compared with the stored hash; on a mismatch a
		// toast asks for a new attempt and the fragment stays open.
		if (pw.equals(CommonUtils.Md5(password))) {
			if (tag.equals("pay")) {
				Intent lookDataIntent = new Intent();
				lookDataIntent.setClass(LookCreditActivity.this, LookDataActivity_.class);
				lookDataIntent.putExtra("bankAccount", bankAccount);
				lookDataIntent.putExtra("limit", limit);
				lookDataIntent.putExtra("billDay", billDay);
				lookDataIntent.putExtra("payDay", payDay);
				lookDataIntent.putExtra("bankCode", bankCode);
				lookDataIntent.putExtra("expiryDay", expiryDay);
				lookDataIntent.putExtra("cvn", cvn);
				lookDataIntent.putExtra("phone", getIntent().getStringExtra("phone"));
				lookDataIntent.putExtra("idCard", getIntent().getStringExtra("idCard"));
				lookDataIntent.putExtra("bindId", bindId);
				startActivity(lookDataIntent);
				fragment.dismiss();
			} else if (tag.equals("cardBind")) {
				ViewUtils.showChoseDialog02(this, true, "是否解绑信用卡", "取消", "解绑", new ViewUtils.OnChoseDialogClickCallback() {

					@Override
					public void clickOk() {
						HashMap<Integer, String> requestData = new HashMap<Integer, String>();
						String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", LookCreditActivity.this);
						// Same unbind request as the dialog in onClick, built in the same order so
						// the MAC in field 64 covers all other fields.
						requestData.put(0, "0700");
						requestData.put(3, "190520");
						requestData.put(8, bankAccount);
						requestData.put(42, customerNum);
						requestData.put(64, Constant.getMacData(requestData));
						String url = Constant.getUrl(requestData);
						MyAsyncTask asyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
							@Override
							public void isLoadingContent() {
								loadingDialog = ViewUtils.createLoadingDialog(LookCreditActivity.this, "解绑中...", false);
								loadingDialog.show();
							}

							@Override
							public void isLoadedContent(String content) {
								loadingDialog.dismiss();
								if (StringUtil.isEmpty(content)) {
									ViewUtils.makeToast(LookCreditActivity.this, getString(R.string.server_error),
											1500);
								} else {
									try {
										JSONObject obj = new JSONObject(content);
										String result = (String) obj.get("39");
										// Unlike the onClick version, a non-"00" result closes the
										// loading dialog without any message.
										if ("00".equals(result)) {
											ViewUtils.makeToast(LookCreditActivity.this, "解绑成功", 1500);
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});

						asyncTask.execute(url);
					}

					@Override
					public void clickCancel() {}
				});
				fragment.dismiss();
			}
		} else {
			ViewUtils.makeToast(this, "密码错误，请重新输入", 3000);
		}
	}

	/**
	 * Opens the data screen directly without a password check, and unlike onInputFinish it does
	 * not pass bindId.
	 */
	public void onInputFinish_(String password) {
		Intent lookDataIntent = new Intent();
		lookDataIntent.setClass(LookCreditActivity.this, LookDataActivity_.class);
		lookDataIntent.putExtra("bankAccount", bankAccount);
		lookDataIntent.putExtra("limit", limit);
		lookDataIntent.putExtra("billDay", billDay);
		lookDataIntent.putExtra("payDay", payDay);
		lookDataIntent.putExtra("bankCode", bankCode);
		lookDataIntent.putExtra("expiryDay", expiryDay);
		lookDataIntent.putExtra("cvn", cvn);
		lookDataIntent.putExtra("phone", getIntent().getStringExtra("phone"));
		lookDataIntent.putExtra("idCard", getIntent().getStringExtra("idCard"));
		startActivity(lookDataIntent);
	}

	/**
	 * Fetches the merchant's plans (processing code 190212) and scans those for this account. If
	 * one has status 10A or 10B the user is sent to the plan list; otherwise MakeDesignActivity_
	 * starts with zhi, luodi and leshua passed as the extras "zhia", "luodi" and "leshua". The
	 * luodi and leshua parameters hide the fields of the same names.
	 */
	void requestData(final boolean zhi, final String luodi, final String leshua) {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();

		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
		requestMap.put(0, "0700");
		requestMap.put(3, "190212");
		requestMap.put(42, merchantNo);
		requestMap.put(43, bankAccount);
		requestMap.put(59, Constant.VERSION);
		// Added last so that the MAC covers the version in field 59 as well.
		requestMap.put(64, Constant.getMacData(requestMap));
		String url = Constant.getUrl(requestMap);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {

			}

			@Override
			public void isLoadedContent(String contentAsString) {
				if (TextUtils.isEmpty(contentAsString)) {
					ViewUtils.makeToast(context, "网络异常", 1500);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(contentAsString);
						String respCode = jsonObject.getString("39");
						if (respCode.equals("00")) {
							// Field 57 holds the plan list as JSON array text; an empty value
							// means no plans and leads straight to plan creation in the else
							// branch below.
							String content = jsonObject.optString("57");
							if (!TextUtils.isEmpty(content)) {
								JSONArray jsonArray = new JSONArray(content);

								for (int i = 0; i < jsonArray.length(); i++) {
									if (jsonArray.getJSONObject(i).getString("BANK_ACCOUNT").equals(bankAccount)) {
										PlanItem planItem = new PlanItem();
										JSONObject planObject = jsonArray.getJSONObject(i);
										String status = planObject.getString("STATUS");
										// The scan stops at the first active plan, so only entries
										// before it are turned into PlanItems.
										if (status.equals("10A") || status.equals("10B")) {
											panduan = true;
											break;
										}
										String shouldPay = planObject.getString("PLAN_AMT");// 应执行金额
										String paidAmount = planObject.getString("payed");// 已执行金额
										String circle = planObject.getString("START_TIME");
										JSONObject startObjct = new JSONObject(circle);
										long startTime = startObjct.getLong("time");

										circle = planObject.getString("END_TIME");
										JSONObject endObjct = new JSONObject(circle);
										long endTime = endObjct.getLong("time");

										String createStr = planObject.getString("CREATE_TIME");
										JSONObject createObjct = new JSONObject(createStr);
										long createTime = createObjct.getLong("time");
										String fred = planObject.getString("fred");
										String saled = planObject.getString("saled");
										String numed = planObject.getString("numed");
										String thaw_trx = planObject.getString("THAW_TRX");
										String pay_free = planObject.getString("PAY_FREE");
										String sale_free = planObject.getString("SALE_FREE");
										String EVERY_NUM = planObject.getString("EVERY_NUM");
										// org.json returns the text "null" for JSON null values.
										// These four are mapped to "0" so that the BigDecimal
										// parsing below gets a number.
										if (thaw_trx.equals("null")) {
											thaw_trx = "0";
										}
										if (pay_free.equals("null")) {
											pay_free = "0";
										}
										if (sale_free.equals("null")) {
											sale_free = "0";
										}
										if (EVERY_NUM.equals("null")) {
											EVERY_NUM = "0";
										}
										BigDecimal deductFee = new BigDecimal(fred);
										// Rounds to two decimals half up, for example 1.005
										// becomes 1.01 and 1.004 becomes 1.00.
										BigDecimal roundedDeductFee = deductFee.setScale(2, BigDecimal.ROUND_HALF_UP);

										String CB_AMT = planObject.getString("CB_AMT");
										String ID = planObject.getString("ID");
										BigDecimal thawAmount = new BigDecimal(thaw_trx);

										BigDecimal frozenAmount = thawAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
										BigDecimal numedAmount = new BigDecimal(numed);
										BigDecimal deductTimesFee = numedAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

										BigDecimal saledAmount = new BigDecimal(saled);
										BigDecimal payFreeAmount = new BigDecimal(pay_free);
										BigDecimal preTimesAmount = payFreeAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
										BigDecimal saleFreeAmount = new BigDecimal(sale_free);
										planItem.setPrePayFee(saleFreeAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
										planItem.setPreTimesAmount(preTimesAmount.toString());
										planItem.setFrozenAmount(frozenAmount.toString());
										planItem.setWorkingFund(CB_AMT);
										planItem.setPayType("还款形式：" + EVERY_NUM + "笔/日");
										planItem.setCreateTime(createTime);
										planItem.setDeductFee(roundedDeductFee.toString());
										planItem.setDeductTimesFee(deductTimesFee.toString());
										planItem.setPaidAmountNow(paidAmount);
										planItem.setShouldPayNow(shouldPay);
										planItem.setPlanId(ID);
										planItem.setPlanStatus(status);
										// intValue drops the fraction, for example a sold amount
										// of 12.9 is shown as 12.
										int consumed = saledAmount.intValue();
										planItem.setConsumed(consumed + "");

										BigDecimal paidValue = new BigDecimal(paidAmount);
										int paidWhole = paidValue.intValue();
										BigDecimal shouldPayValue = new BigDecimal(shouldPay);
										// Progress is the whole paid amount times 100 divided by
										// the planned amount, rounded down. For example, paid
										// 350.80 gives 350, then 35000 / 1000 = 35, so "35%". A
										// zero planned amount gives 0 instead of dividing by zero.
										int progress = shouldPayValue.signum() == 0 ? 0 : new BigDecimal(paidWhole * 100).divide(shouldPayValue, 0, BigDecimal.ROUND_DOWN).intValue();
										planItem.setPlanProgress(progress + "%");

										planItem.setPlanCycle(dateFormat.format(new Date(startTime)) + "至"
												+ dateFormat.format(new Date(endTime)));
										// Whether an item counts as a duplicate depends on
										// PlanItem.equals.
										if (!planItemList.contains(planItem))
											planItemList.add(planItem);

									}
								}

								// The "zhia", "luodi" and "leshua" extras carry the channel choice
								// that the caller of requestData passed in.
								if (!panduan) {
									Intent makeDesignIntent = new Intent();
									makeDesignIntent.setClass(LookCreditActivity.this, MakeDesignActivity_.class);
									makeDesignIntent.putExtra("bankAccount", bankAccount);
									makeDesignIntent.putExtra("limit", limit);
									makeDesignIntent.putExtra("billDay", billDay);
									makeDesignIntent.putExtra("zhia", zhi);
									makeDesignIntent.putExtra("luodi", luodi);
									makeDesignIntent.putExtra("leshua", leshua);
									makeDesignIntent.putExtra("payDay", payDay);
									makeDesignIntent.putExtra("bankCode", bankCode);
									makeDesignIntent.putExtra("bindId", getIntent().getStringExtra("bindId"));
									makeDesignIntent.putExtra("bindCard", getIntent().getSerializableExtra("bindCard"));
									startActivity(makeDesignIntent);
								} else {

									ViewUtils.makeToast(context, "该银行卡已有计划", 1500);
									Intent lookPlanIntent = new Intent();
									lookPlanIntent.setClass(LookCreditActivity.this, LookPlanActivity_.class);
									lookPlanIntent.putExtra("bankAccount", bankAccount);
									lookPlanIntent.putExtra("limit", limit);
									lookPlanIntent.putExtra("billDay", billDay);
									lookPlanIntent.putExtra("payDay", payDay);
									lookPlanIntent.putExtra("bankCode", bankCode);
									lookPlanIntent.putExtra("bankId", getIntent().getStringExtra("bindId"));
									startActivity(lookPlanIntent);
									finish();
								}

							} else {
								Intent makeDesignIntent = new Intent();
								makeDesignIntent.setClass(LookCreditActivity.this, MakeDesignActivity_.class);
								makeDesignIntent.putExtra("bankAccount", bankAccount);
								makeDesignIntent.putExtra("limit", limit);
								makeDesignIntent.putExtra("billDay", billDay);
								makeDesignIntent.putExtra("luodi", luodi);
								makeDesignIntent.putExtra("leshua", leshua);
								makeDesignIntent.putExtra("payDay", payDay);
								makeDesignIntent.putExtra("zhia", zhi);
								makeDesignIntent.putExtra("bankCode", bankCode);
								makeDesignIntent.putExtra("bindId", getIntent().getStringExtra("bindId"));
								makeDesignIntent.putExtra("bindCard", getIntent().getSerializableExtra("bindCard"));
								startActivity(makeDesignIntent);
							}
						} else {
							// A non-"00" code shows a generic failure toast; a JSONException is
							// only printed and shows nothing.
							ViewUtils.makeToast(context, "失败，稍后重试", 1500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		task.execute(url);
	}

	private List<PlanItem> planItemList = new ArrayList<PlanItem>();
	private String leshua;

	/**
	 * 检查用户信息是否完善
	 */
	private boolean checkCustomerInfoComplete() {
		// Returns true only when all four stored values are non-empty. The first value is read
		// from the key "bankAccount" even though it is held in merchantName.
		String merchantName = StorageCustomerInfo02Util.getInfo("bankAccount", context);
		String infoImageUrl_10M = StorageCustomerInfo02Util.getInfo("infoImageUrl_10M", context);
		String infoImageUrl_10E = StorageCustomerInfo02Util.getInfo("infoImageUrl_10E", context);
		String infoImageUrl_10K = StorageCustomerInfo02Util.getInfo("infoImageUrl_10K", context);
		if (TextUtils.isEmpty(merchantName) || TextUtils.isEmpty(infoImageUrl_10M) || TextUtils.isEmpty(infoImageUrl_10E)
				|| TextUtils.isEmpty(infoImageUrl_10K)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1031 comes from requestBangdingLeshua and 1887 from requestbangding. A result code of
		// 1887 also refreshes the status for any other request code, such as the 1 used for the
		// gaohuitong screen.
		if (requestCode == 1031) {
			requestLeShua();
		} else if (requestCode == 1887) {
			requestluodi();
		} else if (resultCode == 1887) {
			requestluodi();
		}
	}

	/**
	 * Status query with processing code 390021. Reply fields 38, 37 and 31 give the luodi,
	 * gaohuitong and huichao states, where "00" means selected. All three are read before any flag
	 * changes, so if one field is missing none of the flags or labels update.
	 */
	void requestluodi() {
		String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
		HashMap<Integer, String> parms = new HashMap<Integer, String>();
		parms.put(0, "0700");
		parms.put(3, "390021");
		parms.put(42, customerNum);
		parms.put(45, bankAccount);
		parms.put(64, Constant.getMacData(parms));
		String url = Constant.getUrl(parms);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {}

			@Override
			public void isLoadedContent(String content) {
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, "数据异常", 1000);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String luodiStatus = jsonObject.getString("38");
						String gaohuitongStatus = jsonObject.getString("37");
						String huichaoStatus = jsonObject.getString("31");
						if (luodiStatus.equals("00")) {

							isLuodi = true;
							ldtextview.setText("已选择");
							ldtextview.setTextColor(Color.parseColor("#00af43"));
						} else {
							isLuodi = false;
							ldtextview.setText("未选择");
							ldtextview.setTextColor(Color.parseColor("#2c51fa"));
						}
						if (gaohuitongStatus.equals("00")) {
							isGaohuitong = true;
							tv_gaohuitong_bank.setText("已选择");
							tv_gaohuitong_bank.setTextColor(Color.parseColor("#00af43"));
						} else if (gaohuitongStatus.equals("ght")) {
							isGaohuitong = false;
							tv_gaohuitong_bank.setText("未选择");
							tv_gaohuitong_bank.setTextColor(Color.parseColor("#2c51fa"));
						}

						if (huichaoStatus.equals("00")) {
							isHuichao = true;

						} else {
							isHuichao = false;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		myAsyncTask.execute(url);
	}

	/* 乐刷是否绑定 */
	void requestLeShua() {
		// Asks whether the card with bindId in field 27 is bound to leshua (processing code
		// 490009). "00" marks it selected and "01" not selected; other codes leave the state
		// unchanged.
		HashMap<Integer, String> parms = new HashMap<Integer, String>();
		parms.put(0, "0700");
		parms.put(3, "490009");
		parms.put(27, bindId);
		parms.put(59, Constant.VERSION);
		parms.put(64, Constant.getMacData(parms));
		String url = Constant.getUrl(parms);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {}

			@Override
			public void isLoadedContent(String content) {
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, "数据异常", 1000);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String leshuaStatus = jsonObject.getString("39");
						if (leshuaStatus.equals("00")) {
							isLeshua = true;
							tv_leshua_band.setText("已选择");
							tv_leshua_band.setTextColor(Color.parseColor("#00af43"));
						} else if (leshuaStatus.equals("01")) {
							isLeshua = false;
							tv_leshua_band.setText("未选择");
							tv_leshua_band.setTextColor(Color.parseColor("#2c51fa"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		myAsyncTask.execute(url);

	}

	/**
	 * Requests a binding page address with processing code 490003. On "00" with field 38 it opens
	 * LuodiActivity for request code 1887, so the status is queried again when the user returns.
	 */
	void requestbangding() {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantId = StorageCustomerInfo02Util.getInfo("merchantId", context);
		requestData.put(0, "0700");
		requestData.put(3, "490003");
		requestData.put(31, bindId); // bindId
		requestData.put(43, merchantId); // merchantId
		requestData.put(44, changjie); // changjie
		requestData.put(45, bankAccount); // accoutnumber
		requestData.put(46, phone);
		// Added after all other fields so the MAC covers all of them.
		requestData.put(64, Constant.getMacData(requestData));

		String url = Constant.getUrl(requestData);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {}

			@Override
			public void isLoadedContent(String content) {
				if (StringUtil.isEmpty(content)) {
					ll_luodi.setEnabled(true);
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
				} else {
					try {
						JSONObject obj = new JSONObject(content);
						String result = (String) obj.get("39");
						if ("00".equals(result)) {
							if (obj.has("38")) {
								String url = (String) obj.get("38");
								Intent idCardIntent = new Intent();
								idCardIntent.setClass(context, LuodiActivity.class);
								idCardIntent.putExtra("url", url);
								startActivityForResult(idCardIntent, 1887);
								ll_luodi.setEnabled(true);
							}

						} else {
							// Shows the raw result code, not a looked-up hint.
							ViewUtils.makeToast(context, result, 1000);
							ll_luodi.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ViewUtils.makeToast(context, "数据异常", 1000);
						ll_luodi.setEnabled(true);
					}
				}
			}
		});

		myAsyncTask.execute(url);
	}

	void requestBangdingLeshua() {
		// Unlike the other requests, this map has string keys, so its MAC is computed with
		// getMacDatabyString and it is sent as a POST through NetUtils.
		HashMap<String, String> requestData = new HashMap<String, String>();
		requestData.put("0", "0700");
		requestData.put("3", "490016");
		requestData.put("41", bankAccount); // 银行卡号
		// 证件号码
		requestData.put("42", StorageCustomerInfo02Util.getInfo("idCardNumber", this));
		requestData.put("43", (StorageCustomerInfo02Util.getInfo("bankAccountName", this))); // 户名
		requestData.put("46", phone); // 银行卡绑定手机号
		// Removes the slash so an expiry written as MM/YY is sent as MMYY; expiryDay must not be
		// null here.
		requestData.put("47", expiryDay.replace("/", "")); // 信用卡的有效期
		requestData.put("48", cvn); // 信用卡的磁条三位数
		requestData.put("49", bankName); // 银行卡的名字(中文)
		requestData.put("50", StorageCustomerInfoUtil.getInfo("customerNum", context)); // 商户号
		// Computed after every other field is put, so all of them are covered.
		requestData.put("64", Constant.getMacDatabyString(requestData));
		String mUrl = "https://gateway.example:6442/posp-proxy/request.app?";
		NetUtils.sendStringRequest_Post(context, mUrl, requestData, "LookCreditActivity", new NetUtils.RequestCallBack() {

			@Override
			public void loading() {}

			@Override
			public void successful(String content) {

				if (StringUtil.isEmpty(content)) {
					ll_leshua.setEnabled(true);
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
				} else {
					try {
						JSONObject obj = new JSONObject(content);
						String result = (String) obj.get("39");
						if ("00".equals(result)) {
							// Field 57 carries the address of the binding page; optString gives an
							// empty string if the field is absent.
							String url = obj.optString("57");
							Intent leshuaIntent = new Intent();
							leshuaIntent.setClass(context, LuodiActivity.class);
							leshuaIntent.putExtra("url", url);
							leshuaIntent.putExtra("title", "乐刷通道");
							// Request code 1031 makes onActivityResult run requestLeShua again
							// after the page closes.
							startActivityForResult(leshuaIntent, 1031);
							ll_leshua.setEnabled(true);
						} else {
							String resultValue = MyApplication.getErrorHint(result);
							if (TextUtils.isEmpty(resultValue))
								ViewUtils.makeToast(context, "系统异常" + result, 1500);
							else
								ViewUtils.makeToast(context, resultValue, 1500);
							ll_leshua.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ViewUtils.makeToast(context, "数据异常", 1000);
						ll_leshua.setEnabled(true);
					}
				}
			}

			@Override
			public void errored(String content) {}
		});
	}

	/**
	 * Builds a new popup on every call and routes its option clicks to onClick. The gaohuitong
	 * option is hidden, so only the huichao, leshua and cancel options are shown.
	 */
	private void showPopupWindow() {

		// 设置PopupWindow的View
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_selected_unluodi_tongdao, null);
		// The final argument makes the popup focusable, so it takes key events such as back while
		// it is shown.
		mPopWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);
		// 设置PopupWindow的背景
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能响应外部点击事件
		mPopWindow.setOutsideTouchable(true);
		// 设置PopupWindow是否能响应点击事件
		mPopWindow.setTouchable(true);

		tv_huichao = (TextView) contentView.findViewById(R.id.tv_huichao);
		tv_leshua = (TextView) contentView.findViewById(R.id.tv_leshua);
		tv_gaohuitong = (TextView) contentView.findViewById(R.id.tv_gaohuitong);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tv_huichao.setOnClickListener(this);
		tv_leshua.setOnClickListener(this);
		tv_gaohuitong.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// Hidden after its listener is attached; the tv_gaohuitong case in onClick stays in place
		// but this popup never shows that option.
		tv_gaohuitong.setVisibility(View.GONE);
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// The decor view is the anchor, so with Gravity.CENTER and zero offsets the popup is
		// centred in the whole window.
		View parentView = getWindow().getDecorView();
		// 设置好参数之后再show
		mPopWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

	}
}
