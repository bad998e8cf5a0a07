/*
 * Form screen that collects credit card details, an SMS code and five photos, then sends them in
 * three requests chained through callbacks. sendCheckCode asks for a code; checkCode verifies it
 * and, only on a "00" reply, calls submit. Each request is a HashMap of numbered fields that post
 * completes with fields 59 and 64 before sending through NetUtils. Reply routes reply field 39 to
 * ok or failed. Photos come from an image picker and are scaled, JPEG-compressed and kept as
 * Base64 in photos, whose fullness drives the submit button.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrelor.com.R;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料：信用卡资料（由 bindCard 预填）、短信验证码、五张照片（身份证正反面、信用卡正反面、手持身份证），提交。
 * 金额由调用方以 "money" 传入（ImproveActivity_ 不注入它，这里自己读取）。
 */
@EActivity(R.layout.activity_creditrepay)
public class ImproveActivity extends BaseActivity {

	@ViewById
	ImageView iv_handle_idcard, iv_iccard_a, iv_iccard_b, iv_idcard_a, iv_idcard_b, iv_item_right;
	@ViewById
	Button bt_iccard_a, bt_iccard_b, bt_idcard_a, bt_idcard_b, bt_handle_idcard, bt_get_check_code, bt_submit;
	@ViewById
	EditText et_bank_name, et_bank_number, et_phone_number, check_code, et_statement, et_name, et_payment, et_money,
			et_card_number;
	@ViewById
	View ll_submit, ll_check_code, ll_money, ll_back;
	@ViewById
	LinearLayout cvv_ll, expand_ll;
	@Extra
	BindCard bindCard;

	/**
	 * Amount string from the "money" extra. When it is empty, the amount row is hidden and field 5
	 * is left out of the submit request.
	 */
	private String money;
	/** 照片（JPEG 的 Base64）：0 身份证正面，1 身份证反面，2 信用卡正面，3 信用卡反面，4 手持身份证 */
	private String[] photos = new String[5];
	/**
	 * Same order as photos; used to name the missing photo in the toast.
	 */
	private static final String[] PHOTO_NAMES = { "身份证正面", "身份证反面", "信用卡正面", "信用卡反面", "手持身份证" };
	private static final int REQUEST_BANK_NAME = 1;
	/**
	 * Photo picks use request codes 2 to 6 (REQUEST_PHOTO plus the slot index), so
	 * onActivityResult recovers the slot by subtraction. For example, the credit card back is slot
	 * 3 and request code 5.
	 */
	private static final int REQUEST_PHOTO = 2;

	@AfterViews
	void initData() {
		setImmerseLayout(findViewById(R.id.setting_common_back));
		money = getIntent().getStringExtra("money");
		if (TextUtils.isEmpty(money)) {
			ll_money.setVisibility(View.GONE);
		} else {
			et_money.setText(money);
		}
		// Stored name and ID number are filled first, and non-empty bindCard values then overwrite
		// them. Bank number, phone, CVN (shown in et_statement) and repayment day are taken from
		// bindCard whenever it is present, even when empty.
		et_name.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", this));
		et_card_number.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", this));
		if (bindCard != null) {
			if (!TextUtils.isEmpty(bindCard.getBANK_ACCOUNT_NAME())) {
				et_name.setText(bindCard.getBANK_ACCOUNT_NAME());
			}
			if (!TextUtils.isEmpty(bindCard.getID_CARD_NUMBER())) {
				et_card_number.setText(bindCard.getID_CARD_NUMBER());
			}
			et_bank_number.setText(bindCard.getBANK_ACCOUNT());
			// The bank name prefers the card's short name. When that is empty, it falls back to
			// the MyApplication.bankCodeList entry for the card's BANK_NAME code.
			et_bank_name.setText(TextUtils.isEmpty(bindCard.getShort_cn_name())
					? MyApplication.bankCodeList.get(bindCard.getBANK_NAME()) : bindCard.getShort_cn_name());
			et_phone_number.setText(bindCard.getBANK_PHONE());
			et_statement.setText(bindCard.getCvn());
			et_payment.setText(bindCard.getREPAYMENT_DAY());
		}
	}

	@Click({ R.id.iv_idcard_a, R.id.iv_idcard_b, R.id.iv_iccard_a, R.id.iv_iccard_b, R.id.iv_handle_idcard,
			R.id.bt_iccard_a, R.id.bt_iccard_b, R.id.bt_idcard_a, R.id.bt_idcard_b, R.id.bt_handle_idcard, R.id.ll_back,
			R.id.ll_bank_name, R.id.ll_submit, R.id.iv_item_right, R.id.et_bank_name, R.id.et_phone_number,
			R.id.bt_get_check_code, R.id.check_code })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_idcard_a:
		case R.id.bt_idcard_a:
			choosePhoto(0);
			break;
		case R.id.iv_idcard_b:
		case R.id.bt_idcard_b:
			choosePhoto(1);
			break;
		case R.id.iv_iccard_a:
		case R.id.bt_iccard_a:
			choosePhoto(2);
			break;
		case R.id.iv_iccard_b:
		case R.id.bt_iccard_b:
			choosePhoto(3);
			break;
		case R.id.iv_handle_idcard:
		case R.id.bt_handle_idcard:
			choosePhoto(4);
			break;
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(context);
			break;
		case R.id.ll_bank_name:
		case R.id.et_bank_name:
			if (!CommonUtils.isFastDoubleClick()) {
				startActivityForResult(new Intent(this, BankNameListActivity.class), REQUEST_BANK_NAME);
			}
			break;
		case R.id.iv_item_right:
			// Toggles the expandable section and swaps the arrow to match its new state.
			if (expand_ll.getVisibility() == View.VISIBLE) {
				expand_ll.setVisibility(View.GONE);
				iv_item_right.setImageResource(android.R.drawable.arrow_down_float);
			} else {
				expand_ll.setVisibility(View.VISIBLE);
				iv_item_right.setImageResource(android.R.drawable.arrow_up_float);
			}
			break;
		case R.id.bt_get_check_code:
			// The button text doubles as state: a request goes out only while it reads 获取验证码.
			// toast() restores that text when the countdown reaches zero, so taps during the
			// countdown are ignored.
			if (!CommonUtils.isFastDoubleClick2() && "获取验证码".equals(bt_get_check_code.getText().toString())) {
				String phone = et_phone_number.getText().toString().trim();
				// Only the length of 11 and the leading 1 are checked.
				if (phone.length() == 11 && phone.startsWith("1")) {
					// Clickable is turned off before the request so that a second send cannot
					// start. The failed callback of sendCheckCode turns it back on if the send
					// fails.
					bt_get_check_code.setClickable(false);
					sendCheckCode(phone);
				} else {
					ViewUtils.makeToast(this, "请输入正确的手机号", 1000);
				}
			}
			break;
		case R.id.ll_submit:
			// Only after the local checks pass does the code-check request go out. submit() is
			// then called from its success callback.
			if (!CommonUtils.isFastDoubleLongClick() && checkInput()) {
				checkCode(et_phone_number.getText().toString().trim(), check_code.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/** 照片按钮的文字在选好照片后变为"重新选择"，据此刷新提交按钮 */
	@TextChange
	void bt_idcard_a() {
		refreshSubmit();
	}

	@TextChange
	void bt_idcard_b() {
		refreshSubmit();
	}

	@TextChange
	void bt_iccard_a() {
		refreshSubmit();
	}

	@TextChange
	void bt_iccard_b() {
		refreshSubmit();
	}

	@TextChange
	void bt_handle_idcard() {
		refreshSubmit();
	}

	/**
	 * onActivityResult assigns photos[index] before it changes the button text. So when a text
	 * watcher fires, the new photo is already counted here.
	 */
	private void refreshSubmit() {
		boolean all = true;
		for (String photo : photos) {
			all = all && photo != null;
		}
		bt_submit.setEnabled(all);
	}

	private void choosePhoto(int index) {
		if (!CommonUtils.isFastDoubleClick()) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The request code encodes which photo slot the picked image fills; onActivityResult
			// decodes it.
			startActivityForResult(intent, REQUEST_PHOTO + index);
		}
	}

	private boolean checkInput() {
		String name = et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ViewUtils.makeToast(this, "姓名不能为空", 1000);
			return false;
		}
		if (Utils.checkNameChinese(name)) {
			ViewUtils.makeToast(this, "请输入中文姓名", 1000);
			return false;
		}
		if (TextUtils.isEmpty(et_card_number.getText())) {
			ViewUtils.makeToast(this, "身份证号不能为空", 1000);
			return false;
		}
		if (TextUtils.isEmpty(et_bank_number.getText())) {
			ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
			return false;
		}
		if (TextUtils.isEmpty(et_bank_name.getText())) {
			ViewUtils.makeToast(this, "银行名称不能为空", 1000);
			return false;
		}
		if (TextUtils.isEmpty(et_phone_number.getText())) {
			ViewUtils.makeToast(this, "手机号不能为空", 1000);
			return false;
		}
		if (TextUtils.isEmpty(check_code.getText().toString().trim())) {
			ViewUtils.makeToast(this, "验证码不能为空", 1000);
			return false;
		}
		// Photos are checked in slot order, so the toast names the first missing one. If slots 0
		// and 1 are filled but 2 is empty, it asks for the 信用卡正面 photo.
		for (int i = 0; i < photos.length; i++) {
			if (photos[i] == null) {
				ViewUtils.makeToast(this, "请上传" + PHOTO_NAMES[i] + "照片", 1000);
				return false;
			}
		}
		// A connected type of -1 is treated as no network.
		if (CommonUtils.getConnectedType(this) == -1) {
			ViewUtils.makeToast(this, getString(R.string.nonetwork), 1500);
			return false;
		}
		return true;
	}

	/** *** 倒计时提示 ** */
	@UiThread
	void toast(String result) {
		// result is either a control code or message text. "00" starts the countdown, "01" is one
		// timer tick, and anything else is shown as a toast.
		if ("00".equals(result)) {
			time();
		} else if ("01".equals(result)) {
			// At zero the timer stops and the button gets its initial text back, which lets
			// onClick send again.
			if (time == 0) {
				timer.cancel();
				bt_get_check_code.setText("获取验证码");
				bt_get_check_code.setBackgroundResource(R.drawable.button_click_selector_blue);
				bt_get_check_code.setClickable(true);
			} else {
				// Each tick shows the remaining seconds and then decrements. Starting from 60, the
				// label runs 60 down to 1, and the reset comes on the 61st tick, about a minute
				// after the first.
				bt_get_check_code.setText(time + "秒后可重新发送");
				bt_get_check_code.setBackgroundResource(R.drawable.corners_gray);
				bt_get_check_code.setClickable(false);
				time--;
			}
		} else {
			ViewUtils.makeToast(this, result, 1500);
		}
	}

	/**
	 * Seconds left in the countdown. time() resets it to 60, and each "01" tick in toast() counts
	 * it down.
	 */
	int time = 60;
	Timer timer;

	/** *** 验证码倒计时 ** */
	@Background
	void time() {
		// A new Timer is made for each send. The field keeps only the latest one, which the zero
		// branch of toast() cancels.
		timer = new Timer();
		time = 60;
		TimerTask task = new TimerTask() {
			public void run() {
				toast("01");
			}
		};
		// Ticks every second after a one-second delay. Each tick posts "01" through toast(), which
		// runs on the UI thread.
		timer.schedule(task, 1000, 1000);
		toast("验证码已发送，请注意查收");
	}

	/** *** 发送短信 ** */
	private void sendCheckCode(String phone) {
		// Field 1 (phone) and field 3 are the only payload here; post adds 59 and 64.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("0", "0700");
		map.put("1", phone);
		map.put("3", "190919");
		post(map, new Reply() {
			@Override
			void ok() {
				// On success the countdown starts, and the button stays unclickable until it ends.
				toast("00");
			}

			@Override
			void failed() {
				bt_get_check_code.setClickable(true);
			}

			// Replaces Reply.errored, so a transport error only re-enables the button and shows no
			// server-error toast.
			@Override
			public void errored(String response) {
				failed();
			}
		});
	}

	/** *** 校验短信验证码，通过后提交 ** */
	private void checkCode(String phone, String code) {
		// The phone goes in field 5 and the code in field 7. With no failed override, a rejected
		// code leaves the form unchanged and only the error toast appears.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("0", "0700");
		map.put("3", "490018");
		map.put("5", phone);
		map.put("7", code);
		post(map, new Reply() {
			@Override
			void ok() {
				// Submission happens only after a "00" reply to the code check.
				submit();
			}
		});
	}

	/** *** 提交资料和照片 ** */
	private void submit() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("0", "0700");
		map.put("3", "490028");
		if (!TextUtils.isEmpty(money)) {
			// The amount is sent in cents: commas are stripped and the value times 100 is rounded,
			// so "1,234.56" becomes 123456. A money string that is not numeric throws
			// NumberFormatException here.
			map.put("5", String.valueOf(Math.round(Double.parseDouble(money.replace(",", "")) * 100)));// 金额（分）
		}
		map.put("7", et_payment.getText().toString().trim());// 还款日
		// Field 37 carries the bound card's ID, or "0" when no card was passed in.
		map.put("37", bindCard == null ? "0" : bindCard.getID());
		map.put("40", et_bank_name.getText().toString());// 开户行
		map.put("42", et_card_number.getText().toString().trim());// 身份证号
		map.put("43", StorageCustomerInfo02Util.getInfo("merchantId", context));
		map.put("44", StorageCustomerInfoUtil.getInfo("customerNum", context));
		map.put("45", et_bank_number.getText().toString().trim());
		map.put("46", et_phone_number.getText().toString().trim());
		if (bindCard != null && bindCard.getExpdate() != null) {
			// An MM/YY expiry loses its slash. Field 47 is omitted when the card has no expiry.
			map.put("47", bindCard.getExpdate().replace("/", ""));
		}
		map.put("48", et_statement.getText().toString().trim());
		map.put("50", et_name.getText().toString());
		for (int i = 0; i < photos.length; i++) {
			// Slots 0 to 4 go to fields 52 to 56 in the order of PHOTO_NAMES.
			map.put(String.valueOf(52 + i), photos[i]);// 52-56 照片
		}
		// Both ok and failed dismiss the dialog, and every reply path in Reply calls one of them.
		loadingDialog.show();
		post(map, new Reply() {
			@Override
			void ok() {
				loadingDialog.dismiss();
				ViewUtils.makeToast(ImproveActivity.this, "资料已提交", 1500);
				ViewUtils.overridePendingTransitionBack(context);
			}

			@Override
			void failed() {
				loadingDialog.dismiss();
			}
		});
	}

	/** *** 加上 59、64 域后发出请求 ** */
	private void post(HashMap<String, String> map, Reply reply) {
		// Order matters: field 64 is computed from the map after 59 is added, so every field has
		// to be in place before this call.
		map.put("59", Constant.VERSION);
		map.put("64", Constant.getMacDatabyString(map));
		NetUtils.sendStringRequest_Post(context, "https://pay.example:6442/posp-proxy/request.app?", map,
				"ImproveActivity", reply);
	}

	/** *** 应答：39 域为 "00" 时 ok()，否则 failed() 后提示错误 ** */
	abstract class Reply implements NetUtils.RequestCallBack {
		@Override
		public void loading() {
		}

		@Override
		public void successful(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				// A reply without field 39 throws JSONException and is handled as a server error.
				// On each failure path, failed() runs before the toast.
				String result = (String) obj.get("39");
				if ("00".equals(result)) {
					ok();
				} else {
					failed();
					String resultValue = MyApplication.getErrorHint(result);
					// MyApplication.getErrorHint maps the error code to a message. When the hint
					// is empty, the raw code is shown instead.
					toast(TextUtils.isEmpty(resultValue) ? "未知错误，错误码：" + result : resultValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				failed();
				toast(getString(R.string.server_error));
			}
		}

		@Override
		public void errored(String response) {
			failed();
			toast(getString(R.string.server_error));
		}

		abstract void ok();

		/**
		 * Does nothing by default. Subclasses override it to undo UI state, such as a disabled
		 * button or an open dialog.
		 */
		void failed() {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data changes nothing, so an earlier photo in that slot is
		// kept.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_BANK_NAME) {
			et_bank_name.setText(data.getStringExtra("selectBankname"));
		} else if (requestCode >= REQUEST_PHOTO && requestCode < REQUEST_PHOTO + photos.length
				&& data.getData() != null) {
			// The range check above limits index to 0 to 4. For example, request code 4 gives
			// index 2, the credit card front.
			int index = requestCode - REQUEST_PHOTO;
			Bitmap bitmap = readPhoto(data.getData());
			if (bitmap == null) {
				ViewUtils.makeToast(this, "照片读取失败，请重新选择", 1500);
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 80, then Base64 with no line breaks, is what fields 52 to 56 carry.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			photos[index] = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			// These arrays follow the slot order of photos, so one index picks both the preview
			// and its button.
			ImageView[] images = { iv_idcard_a, iv_idcard_b, iv_iccard_a, iv_iccard_b, iv_handle_idcard };
			Button[] buttons = { bt_idcard_a, bt_idcard_b, bt_iccard_a, bt_iccard_b, bt_handle_idcard };
			images[index].setImageBitmap(bitmap);
			// Setting this text fires the matching @TextChange method, which refreshes the submit
			// button.
			buttons[index].setText("重新选择");
		}
	}

	/** 读取所选照片，长边缩到 1024 像素以内 */
	private Bitmap readPhoto(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size and decodes no pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// The sample size doubles until the long side fits in 1024. A 4000x3000 image goes 1
			// (4000), 2 (2000), 4 (1000), ending at 4, which decodes to about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
				options.inSampleSize *= 2;
			}
			// The stream is reopened because the first decode consumed it. This second pass
			// decodes pixels at the chosen sample size, and it yields null for data it cannot
			// decode, which the caller checks.
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
