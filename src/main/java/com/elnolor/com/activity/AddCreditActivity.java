/*
 * Collects and validates a credit card's details, then sends them as numbered-field POST requests
 * to bind the card to the stored customer. initData picks one of two modes from the type extra:
 * "A" starts empty with an explanatory dialog, and any other value fills the form from the intent
 * extras. When category is "0", a confirmation code is required: sendConfirmCode requests it,
 * stores the returned order number and starts a 60-second countdown on the button. submit then
 * sends that order number and code. Both server replies are read from field "39", where "00" means
 * success.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.EventMsg;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_add_credit)
public class AddCreditActivity extends BaseActivity {

	@ViewById
	TextView tv_title_des;
	@ViewById
	EditText et_limit, et_billDay, et_statement, et_payDay, et_name, et_bank_number, et_expiryDate, et_card_number,
			et_phone_number, et_confirmCode;

	@ViewById
	LinearLayout layout_code;

	@ViewById
	TextView tv_bank_name;
	@ViewById
	Button bt_getConfirmCode;

	@ViewById
	Button bt_submit;
	@ViewById
	LinearLayout ll_bank_name;
	@ViewById
	ImageView iv_showValidate;
	/**
	 * Only "0" makes showCodeLayout true, which both shows the code row and makes submit demand a
	 * code and an order number.
	 */
	@Extra
	String category;
	/**
	 * type "A" selects add-new mode; any other value prefills the form from these extras. A
	 * non-empty bindId is sent as field "37" in place of "0".
	 */
	@Extra
	String type, limit, bankName, cvn, bindId, billDay, payDay, bankAccount, phone, expiryDay;

	/**
	 * Stays null until a confirm-code reply of "00" sets it from field "31"; submit refuses to
	 * proceed without it when a code is required.
	 */
	private String orderNo;
	private String card_number;

	private String name;
	private String code;

	@AfterViews
	void initData() {
		LogUtil.i("type", type);
		setImmerseLayout(findViewById(R.id.setting_common_back));
		// The holder name and ID number come from stored customer info, and the name field is made
		// non-focusable so it cannot be edited.
		et_name.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", this));
		et_name.setFocusable(false);
		et_name.setFocusableInTouchMode(false);
		et_card_number.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", this));
		if (!"A".equals(type)) {
			tv_title_des.setText("通道绑卡");
			et_bank_number.setText(bankAccount);
			et_expiryDate.setText(expiryDay);
			et_limit.setText(limit);
			tv_bank_name.setText(bankName);
			et_billDay.setText(billDay);
			et_payDay.setText(payDay);
			et_statement.setText(cvn);
			et_phone_number.setText(phone);
			// In mode "A" this branch is skipped, so the code row keeps the layout's own
			// visibility, while submit still decides from category whether a code is required.
			layout_code = (LinearLayout) findViewById(R.id.layout_code);
			if (showCodeLayout()) {
				layout_code.setVisibility(View.VISIBLE);
			} else {
				layout_code.setVisibility(View.GONE);
			}
		} else {
			tv_title_des.setText("添加信用卡");
			tip();
		}

		initListener();
	}

	private boolean showCodeLayout() {
		return TextUtils.equals("0", category);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Posts on every stop, including when this screen opens the bank list or the web view, not
		// only when it closes.
		EventBus.getDefault().post(new EventMsg("refresh_CardPacketFragment"));
	}

	private void initListener() {
		et_expiryDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Inserts a slash after the second character once four characters are typed, so
				// "1234" becomes "12/34". The insert fires this watcher again, but the length is
				// then 5, so it does not repeat. Both requests strip the slash again.
				if (s.length() == 4 && !s.toString().contains("/")) {
					s.insert(2, "/");
				}

			}
		});
		et_billDay.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clamps a two-character day to at most 31: a first digit above 3 gives "31" ("45"
				// → "31"), a first digit from 1 to 3 over 31 gives "31" ("35" → "31"), and a
				// leading 0 is kept ("07"). Rewriting to "31" fires the watcher again, and "31"
				// then passes unchanged.
				if (s.length() == 2) {
					int first = Integer.parseInt(s.toString().charAt(0) + "");
					if (first > 3) {
						s.clear();
						s.append("31");
					} else {
						if (first != 0) {
							if (Integer.parseInt(s.toString()) > 31) {
								s.clear();
								s.append("31");
							}
						}

					}

				}

			}
		});
		et_payDay.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same clamp as the bill-day field.
				if (s.length() == 2) {
					int first = Integer.parseInt(s.toString().charAt(0) + "");
					if (first > 3) {
						s.clear();
						s.append("31");
					} else {
						if (first != 0) {
							if (Integer.parseInt(s.toString()) > 31) {
								s.clear();
								s.append("31");
							}
						}

					}

				}
			}
		});
		et_bank_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs only when the account field holds exactly one character, that is, on the
				// first typed digit, and resets the size to 20 unless getTextSize reports 60.
				if (s.toString().length() == 1) {
					if (et_bank_number.getTextSize() != 60) {
						et_bank_number.setTextSize(20);
					}
				}
			}
		});
	}

	/**
	 * Shown only in mode "A". It cannot be dismissed by touching outside or by pressing back, so
	 * the user must choose: cancel leaves the screen through ViewUtils, and confirm just closes
	 * the dialog.
	 */
	private void tip() {
		final Dialog tipDialog = new Dialog(this, R.style.MyProgressDialog);
		tipDialog.setContentView(R.layout.tip_dialog);
		tipDialog.setCanceledOnTouchOutside(false);
		Button confirmBt = (Button) tipDialog.findViewById(R.id.confirm_btn);
		Button cancelBt = (Button) tipDialog.findViewById(R.id.cancel_btn);
		TextView tv_dialogTitle = (TextView) tipDialog.findViewById(R.id.tv_dialogTitle);
		tv_dialogTitle.setText("银行卡认证说明");
		tipDialog.setCancelable(false);
		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tipDialog.dismiss();
				ViewUtils.overridePendingTransitionBack(AddCreditActivity.this);
			}
		});
		confirmBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tipDialog.dismiss();
			}
		});
		tipDialog.show();
	}

	@Click({ R.id.ll_back, R.id.bt_getConfirmCode, R.id.tv_bank_name, R.id.ll_bank_name, R.id.bt_submit,
			R.id.iv_showValidate1, R.id.iv_showValidate, R.id.et_payDay, R.id.et_billDay, R.id.et_expiryDate })
	void onClick(View v) {
		// Each branch goes through a CommonUtils double-click guard. The code button, the submit
		// button and the other buttons each use a different guard variant.
		switch (v.getId()) {
		case R.id.iv_showValidate:
			if (!CommonUtils.isFastDoubleClick()) {
				ViewUtils.showValidatePhoto(this);
			}
			break;
		case R.id.ll_bank_name:
		case R.id.tv_bank_name:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, BankNameListActivity.class);
				// Request code 1. onActivityResult does not check the code and copies
				// "selectBankname" into the bank-name view on any RESULT_OK with data.
				startActivityForResult(intent, 1);
			}
			break;

		case R.id.iv_showValidate1:
			if (!CommonUtils.isFastDoubleClick()) {
				ViewUtils.showCvvPhoto(this);
			}

			break;
		case R.id.bt_getConfirmCode:
			if (!CommonUtils.isFastDoubleClick2()) {
				// The fields are copied into members before validation. The checks run in a fixed
				// order, and the first one that fails shows a toast and returns: name, ID number,
				// account, phone, account length of 6 to 20, bank name, network, expiry, and CVV.
				name = et_name.getText().toString();
				card_number = et_card_number.getText().toString();
				bankName = tv_bank_name.getText().toString();
				bankAccount = et_bank_number.getText().toString();
				phone = et_phone_number.getText().toString();
				// A name is rejected whenever Utils.checkNameChinese returns true, before the
				// empty and length checks run.
				if (Utils.checkNameChinese(name)) {
					ViewUtils.makeToast(this, "请输入中文姓名", 1000);
					return;
				}
				if (TextUtils.isEmpty(name)) {
					ViewUtils.makeToast(this, "姓名不能为空", 1000);
					return;
				} else if (name.length() <= 1) {
					ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
					return;
				} else if (name.length() > 8) {
					ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
					return;
				}
				if (TextUtils.isEmpty(card_number)) {
					ViewUtils.makeToast(this, "身份证号不能为空", 1000);
					return;
				}
				if (TextUtils.isEmpty(bankAccount)) {
					ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					ViewUtils.makeToast(this, "手机号不能为空", 1000);
					return;
				}
				if (bankAccount.length() < 6) {
					ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
					return;
				} else if (bankAccount.length() > 20) {
					ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
					return;
				}
				if (TextUtils.isEmpty(bankName)) {
					ViewUtils.makeToast(this, "银行名称不能为空", 1000);
					return;
				}
				// Converts the displayed bank name to the code sent as field "45", using the
				// application-wide map.
				String bank_name_code = MyApplication.bankNameList.get(bankName);
				if (CommonUtils.getConnectedType(this) == -1) {
					ViewUtils.makeToast(this, getString(R.string.nonetwork), 1500);
					return;
				}
				if (TextUtils.isEmpty(et_expiryDate.getText())) {
					ViewUtils.makeToast(this, "有效期不能为空", 1000);
					return;
				}
				if (TextUtils.isEmpty(et_statement.getText())) {
					ViewUtils.makeToast(this, "CVV不能为空", 1000);
					return;
				}
				// The request goes out only while the button shows its idle label. During the
				// countdown the label is different, so clicks fall through and do nothing.
				if ("获取验证码".equals(bt_getConfirmCode.getText().toString())) {
					String phoneValue = et_phone_number.getText().toString();
					// The phone number must be 11 characters and start with "1". The button is
					// disabled before the request, and every failure path in sendConfirmCode
					// enables it again.
					if (phoneValue.length() == 11 && phoneValue.substring(0, 1).equals("1")) {
						bt_getConfirmCode.setClickable(false);
						sendConfirmCode(name, bank_name_code, phone);
					} else {
						ViewUtils.makeToast(this, "请输入正确的手机号", 1000);
					}
				}
			}
			break;
		case R.id.bt_submit:
			if (!CommonUtils.isFastDoubleLongClick()) {
				name = et_name.getText().toString();
				card_number = et_card_number.getText().toString();
				bankName = tv_bank_name.getText().toString();
				bankAccount = et_bank_number.getText().toString();
				phone = et_phone_number.getText().toString();
				if (Utils.checkNameChinese(name)) {
					ViewUtils.makeToast(this, "请输入中文姓名", 1000);
					return;
				}
				if (TextUtils.isEmpty(name)) {
					ViewUtils.makeToast(this, "姓名不能为空", 1000);
					return;
				} else if (name.length() <= 1) {
					ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
					return;
				} else if (name.length() > 8) {
					ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
					return;
				}
				if (TextUtils.isEmpty(card_number)) {
					ViewUtils.makeToast(this, "身份证号不能为空", 1000);
					return;
				}
				if (TextUtils.isEmpty(bankAccount)) {
					ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					ViewUtils.makeToast(this, "手机号不能为空", 1000);
					return;
				}
				if (bankAccount.length() < 6) {
					ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
					return;
				} else if (bankAccount.length() > 20) {
					ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
					return;
				}
				if (TextUtils.isEmpty(bankName)) {
					ViewUtils.makeToast(this, "银行名称不能为空", 1000);
					return;
				}
				if (CommonUtils.getConnectedType(this) == -1) {
					ViewUtils.makeToast(this, getString(R.string.nonetwork), 1500);
					return;
				}
				if (TextUtils.isEmpty(et_expiryDate.getText())) {
					ViewUtils.makeToast(this, "有效期不能为空", 1000);
					return;
				}
				if (TextUtils.isEmpty(et_statement.getText())) {
					ViewUtils.makeToast(this, "CVV不能为空", 1000);
					return;
				}
				// The code is read here but checked only when showCodeLayout is true. Otherwise
				// submit sends a blank in its place.
				code = et_confirmCode.getText().toString().trim();
				if (showCodeLayout()) {
					if (TextUtils.isEmpty(code)) {
						ViewUtils.makeToast(this, "验证码不能为空", 1000);
						return;
					}
					if (orderNo == null) {
						ViewUtils.makeToast(this, "请先获取验证码", 1000);
						return;
					}
				}

				submit(et_confirmCode.getText().toString().trim());
			}
			break;
		case R.id.ll_back:
			if (!CommonUtils.isFastDoubleClick()) {
				// 1556 is the same result code that successful binding sets, so the caller gets
				// the same value whether the user backs out or binds.
				setResult(1556);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/** *** 倒计时提示 ** */
	@UiThread
	void toast(String result) {
		// "00" starts the countdown and "01" is one timer tick. Any other string is shown as a
		// toast, which is how time() and the submit JSON error path display messages.
		if ("00".equals(result)) {
			time();
		} else if ("01".equals(result)) {
			// Each tick shows the current value and then decrements it. Starting from 60, the
			// labels run from 60 down to 1 seconds; on the next tick time is 0, so the timer is
			// cancelled and the button is restored.
			if (time == 0) {
				timer.cancel();
				bt_getConfirmCode.setText("获取验证码");
				bt_getConfirmCode.setBackgroundResource(R.drawable.button_click_selector_blue);
				bt_getConfirmCode.setClickable(true);
			} else {
				bt_getConfirmCode.setText(time + "秒后可重新发送");
				bt_getConfirmCode.setBackgroundResource(R.drawable.corners_gray);
				bt_getConfirmCode.setClickable(false);
				time--;
			}
		} else {
			ViewUtils.makeToast(this, result, 1500);
		}
	}

	/**
	 * Shared between time(), which resets it, and toast("01"), which counts it down on the UI
	 * thread.
	 */
	int time = 60;
	Timer timer;

	/** *** 验证码倒计时 ** */
	@Background
	void time() {
		// Runs off the UI thread. The timer thread calls toast("01"), which the annotation posts
		// to the UI thread; the first tick comes one second after scheduling.
		timer = new Timer();
		time = 60;
		TimerTask task = new TimerTask() {
			public void run() {
				toast("01");
			}
		};
		timer.schedule(task, 1000, 1000);
		toast("验证码已发送，请注意查收");
	}

	/** *** 发送短信 ** */
	private void sendConfirmCode(String name, String bank_name_code, String phone) {
		// Fields are keyed by number strings. The key meanings differ from submit's, for example
		// the card number is "41" here but "45" in submit.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("0", "0700");
		map.put("1", StorageCustomerInfoUtil.getInfo("phoneNum", context));
		map.put("3", "490024");
		map.put("5", et_limit.getText().toString().trim());// 信用额度
		map.put("6", et_billDay.getText().toString().trim());// 出账日
		map.put("7", et_payDay.getText().toString().trim());// 还款日
		// 37添加信用卡还是换卡
		if (TextUtils.isEmpty(bindId)) {
			map.put("37", "0");
		} else {
			map.put("37", bindId);
		}
		map.put("41", et_bank_number.getText().toString().trim());
		map.put("42", et_card_number.getText().toString().trim());// 身份证号码
		map.put("43", name);
		map.put("44", phone);
		map.put("45", bank_name_code);
		map.put("46", phone);
		map.put("47", et_expiryDate.getText().toString().replace("/", ""));
		map.put("48", et_statement.getText().toString());
		map.put("49", type);// 标识添加信用卡（A）
		map.put("59", Constant.VERSION);
		map.put("51", StorageCustomerInfoUtil.getInfo("customerNum", this));
		map.put("50", StorageCustomerInfo02Util.getInfo("merchantId", context));
		// Computed from the map as it stands at this point, so any field put after this line is
		// not part of its input; it must stay the last entry.
		map.put("64", Constant.getMacDatabyString(map));
		NetUtils.sendStringRequest_Post(context, "https://pay-proxy.example:6442/posp-proxy/request.app?", map,
				"AddCreditActivity", new NetUtils.RequestCallBack() {
			@Override
			public void loading() {
			}

			@Override
			public void successful(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// A missing "39" throws a JSONException, which the catch turns into a toast
					// and a re-enabled button.
					String result = (String) obj.get("39");
					if ("00".equals(result)) {
						toast("00");
						// Stored only on "00". submit sends it as field "31", and it is required
						// there when a code is needed.
						orderNo = obj.optString("31");
					} else if (result.contains("签约成功")) {
						ViewUtils.makeToast(context, "尊敬的客户，您的信用卡已绑定成功", 1500);
						setResult(1556);
						finish();
					} else {
						bt_getConfirmCode.setClickable(true);
						// Looks up the message in responseCodeMap; if there is no entry, the raw
						// code is shown instead.
						String resultValue = MyApplication.responseCodeMap.get(result);
						if (!TextUtils.isEmpty(resultValue)) {
							ViewUtils.makeToast(AddCreditActivity.this, resultValue, 1000);
						} else {
							ViewUtils.makeToast(AddCreditActivity.this, "未知错误，错误码：" + result, 1000);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ViewUtils.makeToast(AddCreditActivity.this, "数据异常！", 1000);
					bt_getConfirmCode.setClickable(true);
				}

			}

			@Override
			public void errored(String response) {
				// On a network error the button is enabled again so that the user can retry; no
				// message is shown.
				bt_getConfirmCode.setClickable(true);
			}
		});
	}

	private void submit(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("0", "0700");
		map.put("3", "490025");
		map.put("5", et_limit.getText().toString().trim());// 信用额度
		map.put("6", et_billDay.getText().toString().trim());// 出账日
		map.put("7", et_payDay.getText().toString().trim());// 还款日
		// Without an order number a single space is sent, and without a required code field "41"
		// is a single space as well.
		map.put("31", TextUtils.isEmpty(orderNo) ? " " : orderNo);// 订单号
		// 37换卡和新增
		if (TextUtils.isEmpty(bindId)) {
			map.put("37", "0");
		} else {
			map.put("37", bindId);
		}
		map.put("40", bankName);// 开户行
		map.put("41", showCodeLayout() ? code : " ");// 验证码
		map.put("42", et_card_number.getText().toString().trim());
		map.put("43", StorageCustomerInfo02Util.getInfo("merchantId", context));
		map.put("45", et_bank_number.getText().toString());
		map.put("46", et_phone_number.getText().toString());
		map.put("47", et_expiryDate.getText().toString().replace("/", ""));
		map.put("48", et_statement.getText().toString());
		map.put("49", type);// 标识添加信用卡（A）
		map.put("50", et_name.getText().toString());
		map.put("59", Constant.VERSION);
		// As in sendConfirmCode, this must stay the last field put so that it covers all the
		// others.
		map.put("64", Constant.getMacDatabyString(map));
		NetUtils.sendStringRequest_Post(context, "https://pay-proxy.example:6442/posp-proxy/request.app?", map,
				"AddCreditActivity", new NetUtils.RequestCallBack() {
			@Override
			public void loading() {
			}

			@Override
			public void successful(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String result = (String) obj.get("39");
					if ("00".equals(result)) {
						// In mode "A", or when field "38" is "00", the card counts as bound:
						// "isAuth" is stored as "1" and the screen returns 1556. Any other field
						// "38" value is opened as a URL in WebViewActivity.
						if (!"A".equals(type)) {
							String url = (String) obj.get("38");
							if (url.equals("00")) {
								ViewUtils.makeToast(AddCreditActivity.this, "尊敬的客户，您的信用卡已绑定成功", 1000);
								StorageCustomerInfo02Util.putInfo(AddCreditActivity.this, "isAuth", "1");
								setResult(1556);
								ViewUtils.overridePendingTransitionBack(context);
							} else {
								Intent intent = new Intent(context, WebViewActivity.class);
								intent.putExtra("title", "绑卡");
								intent.putExtra("url", url);
								startActivity(intent);
							}
						} else {
							ViewUtils.makeToast(AddCreditActivity.this, "尊敬的客户，您的信用卡已绑定成功", 1000);
							StorageCustomerInfo02Util.putInfo(AddCreditActivity.this, "isAuth", "1");
							setResult(1556);
							ViewUtils.overridePendingTransitionBack(context);
						}
					} else {
						// Uses getErrorHint, not the responseCodeMap lookup that sendConfirmCode
						// uses. Only when no hint is found does it also leave the screen.
						String resultValue = MyApplication.getErrorHint( result);
						if (!TextUtils.isEmpty(resultValue)) {
							ViewUtils.makeToast(AddCreditActivity.this, resultValue, 1000);
						} else {
							ViewUtils.makeToast(AddCreditActivity.this, "未知错误，错误码：" + result, 1000);

							ViewUtils.overridePendingTransitionBack(context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing field or bad JSON reaches toast(), whose fallback branch shows the
					// server-error string.
					toast(getString(R.string.server_error));
				}

			}

			@Override
			public void errored(String response) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, or a null intent, leave the current bank name unchanged.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				//银行名称
				String selectBankName = data.getStringExtra("selectBankname");
				Log.d("AddCreditActivity--", "selectBankName = " + selectBankName);
				tv_bank_name.setText(selectBankName);
			}
		}
	}

}
