/*
 * Shows a channel's description image and, for acquirer codes 8062 and 8068, a block where the
 * user picks province, city and merchant before a card payment order is sent. Province and city
 * come back with request code 2003 and the merchant with 2002; they are kept in provinceID, cityID
 * and industryNo. Confirming either posts the order directly or, for codes 8058, 8062 and 8068,
 * first opens an SMS code dialog. There sendCheckCode starts a 60-second countdown through time
 * and toast, and checkCode places the order only when field 39 of the reply is 00.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.bumptech.glide.Glide;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.model.IndustryInfo;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.GlideUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.ChoicePopWindows;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_channel_desc)
public class ChannelDescActivity extends BaseActivity {

	@ViewById
	ScrollView scrollView;

	@ViewById
	TextView tv_provinces, tv_citys, tv_merchant, tv_areas;

	@ViewById
	LinearLayout ll_yinlian;

	ChoicePopWindows choicePopWindows;

	TextView tv_phone;
	/**
	 * Empty until a merchant is picked; bt_confirm blocks 8062 and 8068 while it is empty, and
	 * placeAnOrder sends it as field 40 for every code except 8068.
	 */
	String industryNo = "";
	Button bt_get_check_code;
	EditText check_code;
	/**
	 * Seconds left on the resend countdown; time() resets it to 60 and each toast("01") tick
	 * lowers it by one.
	 */
	int time = 60;
	Timer timer;
	String provinceID, cityID;
	ChannelBean.Channel channel;
	/**
	 * ssMoney is the amount string from the "money" extra, in yuan; placeAnOrder converts it to
	 * fen.
	 */
	String ssMoney, bindID;
	BindCard bindCard;

	@AfterViews
	void initData() {
		((TextView) findViewById(R.id.tv_title_des)).setText("通道说明");
		// The "channel" extra must be present, because getAcqcode is called on it at once here and
		// in every click branch.
		channel = (ChannelBean.Channel) getIntent().getSerializableExtra("channel");
		ssMoney = getIntent().getStringExtra("money");
		bindCard = (BindCard) getIntent().getSerializableExtra("bindCard");
		// The province, city and merchant block is shown only for these two acquirer codes.
		if ("8062".equals(channel.getAcqcode()) || "8068".equals(channel.getAcqcode())) {
			ll_yinlian.setVisibility(View.VISIBLE);
		} else {
			ll_yinlian.setVisibility(View.GONE);
		}
		GlideUtil glideUtil = GlideUtil.getInstance();
		// Both Glide caches are cleared before the load, so the image at the "url" extra is
		// fetched again rather than served from cache.
		glideUtil.clearImageAllCache(this);
		glideUtil.clearImageDiskCache(this);
		Glide.with(this).load(getIntent().getStringExtra("url"))
				.into((ImageView) findViewById(R.id.iv_channelDesc));
	}

	void popWin() {
		// new BigDecimal throws NumberFormatException if ssMoney is not numeric and
		// NullPointerException if it is null.
		String money = String.valueOf(new BigDecimal(ssMoney));
		choicePopWindows = new ChoicePopWindows(context, money, channel, industryNo);
		choicePopWindows.showAtLocation(findViewById(R.id.bt_confirm), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the whole activity window to half opacity while the popup is open; the dismiss
		// listener restores full opacity.
		backgroundAlpha(0.5f);
		choicePopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Click({ R.id.tv_provinces, R.id.tv_citys, R.id.tv_areas, R.id.tv_merchant, R.id.bt_confirm, R.id.ll_back })
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_provinces:
			// 省
			Intent provinceIntent = new Intent(context, AddressInfoActivity.class);
			// An empty parent ID is sent for the province list, while the city branch sends
			// provinceID; both use request code 2003, which onActivityResult handles.
			provinceIntent.putExtra("Address_parentID", "");
			provinceIntent.putExtra("acqCode", channel.getAcqcode());
			startActivityForResult(provinceIntent, 2003);
			break;
		case R.id.tv_citys:
			// 城市
			if (TextUtils.isEmpty(provinceID)) {
				ViewUtils.makeToast(context, "请先选择省份", 1000);
				return;
			}
			Intent cityIntent = new Intent(context, AddressInfoActivity.class);
			cityIntent.putExtra("Address_parentID", provinceID);
			cityIntent.putExtra("acqCode", channel.getAcqcode());
			startActivityForResult(cityIntent, 2003);
			break;
		case R.id.tv_merchant:
			// 商户选择
			if (TextUtils.isEmpty(provinceID)) {
				ViewUtils.makeToast(context, "请选择省份", 1000);
				return;
			}
			if (TextUtils.isEmpty(cityID)) {
				ViewUtils.makeToast(context, "请选择城市", 1000);
				return;
			}
			// Only 8068 also passes the acquirer code to IndustryActivity.
			if ("8068".equals(channel.getAcqcode())) {
				IndustryActivity.launch(this, provinceID, cityID, bindCard.getID(), channel.getAcqcode());
			} else {
			IndustryActivity.launch(this, provinceID, cityID, bindCard.getID());
			}
			break;

		case R.id.bt_confirm:
			// A merchant is required only for 8062 and 8068; scrolling to the bottom brings the
			// merchant fields into view.
			if (TextUtils.isEmpty(industryNo)
					&& ("8062".equals(channel.getAcqcode()) || "8068".equals(channel.getAcqcode()))) {
				ViewUtils.makeToast(context, "请选择商户", 1000);
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				return;
			}
			// These three codes need SMS verification before the order; all others order at once.
			if (channel.getAcqcode().equals("8058") || channel.getAcqcode().equals("8062")
					|| channel.getAcqcode().equals("8068")) {
				showTip();
			} else {
				placeAnOrder(bindCard);
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	// 短信验证码对话框
	public void showTip() {
		final Dialog mydialog = new Dialog(context, R.style.MyProgressDialog);
		mydialog.setContentView(R.layout.dialog_check_code);
		mydialog.setCanceledOnTouchOutside(false);
		// The dialog's views are stored in activity fields so that toast() can update
		// bt_get_check_code from later countdown ticks.
		tv_phone = (TextView) mydialog.findViewById(R.id.tv_phone);
		check_code = (EditText) mydialog.findViewById(R.id.check_code);
		tv_phone.setText(CommonUtils.translateShortNumber(bindCard.getBANK_PHONE(), 3, 4));
		bt_get_check_code = (Button) mydialog.findViewById(R.id.bt_get_check_code);
		bt_get_check_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new code is requested only while the button shows its idle label, so taps
				// during the countdown do nothing.
				if ("获取验证码".equals(bt_get_check_code.getText().toString())) {
					sendCheckCode(bindCard.getBANK_PHONE());
				}
			}
		});

		mydialog.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = check_code.getText().toString();
				if (!TextUtils.isEmpty(code)) {
					checkCode(code, mydialog);
				} else {
					ViewUtils.makeToast(context, "验证码不能为空", 1500);
				}
			}

		});
		mydialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
		mydialog.show();
	}

	/**
	 * Runs on the UI thread. "00" starts the countdown, "01" is one countdown tick, and any other
	 * string is shown as a toast. After time() sets time to 60, the first tick shows "60秒" and
	 * leaves 59; the 61st tick finds 0, cancels the timer and restores the blue, clickable idle
	 * button.
	 */
	@UiThread
	void toast(String s) {
		if (("00").equals(s)) {
			time();
		} else if (("01").equals(s)) {
			if (time == 0) {
				timer.cancel();
				bt_get_check_code.setText("获取验证码");
				bt_get_check_code.setBackgroundResource(R.drawable.border_corners_small_blue);
				bt_get_check_code.setClickable(true);
			} else {
				bt_get_check_code.setText(time + "秒");
				bt_get_check_code.setBackgroundResource(R.drawable.border_corners_small_gray);
				bt_get_check_code.setClickable(false);
				time--;
			}
		} else {
			ViewUtils.makeToast(context, s, 1500);
		}

	}

	/**
	 * Runs off the UI thread; the timer fires its first tick after one second and then once a
	 * second, each tick posting toast("01").
	 */
	@Background
	void time() {
		timer = new Timer();
		time = 60;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				toast("01");
			}
		};
		timer.schedule(task, 1000, 1000);
		toast("验证码已发送，请注意查收");
	}

	/**
	 * Field 1 carries the phone number; on 00 in field 39 the countdown starts, and any other code
	 * is shown as the text MyApplication.getErrorHint maps it to.
	 */
	private void sendCheckCode(String phoneValue) {
		HashMap<String, String> map = new HashMap<>();
		map.put("0", "0700");
		map.put("1", phoneValue);
		map.put("3", "190919");
		map.put("59", Constant.VERSION);
		// Field 64 is computed from the fields already in the map, so it must be put after all
		// others.
		map.put("64", Constant.getMacDatabyString(map));
		NetUtils.sendStringRequest_Post(context, "https://pay.example:6442/posp-proxy/request.app?", map,
				"ChannelDescActivity", new NetUtils.RequestCallBack() {

					@Override
					public void loading() {
					}

					@Override
					public void successful(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String result = (String) obj.get("39");
							String resultValue = MyApplication.getErrorHint(result);
							if ("00".equals(result)) {
								toast("00");
							} else {
								toast(resultValue);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toast(getString(R.string.server_error));
						}
					}

					@Override
					public void errored(String response) {
						toast(getString(R.string.server_error));

					}
				});
	}

	/**
	 * On 00 the SMS dialog closes and the order is placed; otherwise the mapped hint is shown, or
	 * "系统异常" followed by the raw code when no hint exists.
	 */
	private void checkCode(String code, final Dialog mydialog) {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("0", "0700");
		hashMap.put("3", "490018");
		hashMap.put("5", bindCard.getBANK_PHONE());
		hashMap.put("7", code);
		hashMap.put("59", Constant.VERSION);
		hashMap.put("64", Constant.getMacDatabyString(hashMap));

		NetUtils.sendStringRequest_Post(context, "https://pay.example:6442/posp-proxy/request.app?", hashMap,
				"ChannelDescActivity", new NetUtils.RequestCallBack() {

					@Override
					public void loading() {
					}

					@Override
					public void successful(String response) {
						loadingDialog.dismiss();
						try {
							JSONObject obj = new JSONObject(response);
							String result = (String) obj.get("39");
							if (("00").equals(result)) {
								mydialog.dismiss();
								placeAnOrder(bindCard);
							} else {
								String resultValue = MyApplication.getErrorHint(result);
								if (TextUtils.isEmpty(resultValue)) {
									ViewUtils.makeToast(context, "系统异常" + result, 1500);
								} else {
									ViewUtils.makeToast(context, resultValue, 1500);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void errored(String response) {
						toast(getString(R.string.server_error));
					}
				});

	}

	/**
	 * Sends the payment order with amount in fen, merchant, card account, customer number,
	 * acquirer code, rate, CVN and expiry, and shows a loading dialog that either callback
	 * dismisses.
	 */
	private void placeAnOrder(BindCard bindCard) {
		String url = "https://pay.example:6442/posp-proxy/request.app?";

		HashMap<String, String> map = new HashMap<String, String>();
		String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
		Double yuan = Double.parseDouble(ssMoney);
		// 元转分，四舍五入避免浮点误差
		String allmoney = Integer.toString((int) Math.round(yuan * 100));
		map.put("0", "0700");
		map.put("3", "190959");
		map.put("5", allmoney);
		// For 8068 the merchant name shown in tv_merchant is sent instead of industryNo.
		if ("8068".equals(channel.getAcqcode())) {
			map.put("40", tv_merchant.getText().toString());
		} else {
			map.put("40", industryNo);
		}
		
		map.put("41", bindCard.getBANK_ACCOUNT());
		map.put("42", customerNum);
		map.put("43", channel.getAcqcode());
		map.put("44", channel.getRate());
		map.put("45", bindCard.getCvn());
		// An expiry stored as "MM/YY" is sent as "MMYY".
		String expire = bindCard.getExpdate().replace("/", "");
		map.put("46", expire);
		map.put("59", Constant.VERSION);
		map.put("64", Constant.getMacDatabyString(map));
		final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在提交", false);
		dialog.show();
		NetUtils.sendStringRequest_Post(context, url, map, "ChannelDescActivity",
				new NetUtils.RequestCallBack() {

					@Override
					public void loading() {
					}

					@Override
					public void successful(String response) {
						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.has("39")) {
								String result = (String) obj.get("39");
								if (("00").equals(result)) {
									String url = (String) obj.get("30");
									// Field 30 is either "00", which ends the flow here, or a URL
									// opened in nocardwebActivity.
									if (url.equals("00")) {
										ViewUtils.makeToast(context,
												"下单成功请稍等，交易是否成功已你信用卡" + "的扣款为准",
												1500);
										finish();
									} else {
										Intent intent_consume = new Intent();
										intent_consume.putExtra("url", url);
										intent_consume.setClass(context, nocardwebActivity.class);
										context.startActivity(intent_consume);
										ViewUtils.makeToast(context, "下单成功请稍等", 1500);
										ViewUtils.overridePendingTransitionCome(context);
									}
								} else {
									// A failing code is shown raw; a reply without field 39 gets
									// the fixed message below.
									ViewUtils.makeToast(context, "刷卡失败：" + result, 1000);
								}
							} else {
								ViewUtils.makeToast(context, "刷卡失败：暂时无法交易，稍候再试", 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("aa", e.toString());
							ViewUtils.makeToast(context, "数据解析异常", 1000);
						}
					}

					@Override
					public void errored(String response) {
						dialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2003 && resultCode == RESULT_OK) {
			provinceID = data.getStringExtra("parentID");
			cityID = data.getStringExtra("cityId");
			// The "customizecity" extra is expected as "province-city"; without a "-" the [1]
			// index throws ArrayIndexOutOfBoundsException. If the province part is empty, the
			// province label is left as it was.
			String[] customizecitys = data.getStringExtra("customizecity").split("-");
			if (!TextUtils.isEmpty(customizecitys[0])) {
				tv_provinces.setText(customizecitys[0]);
			}
			tv_citys.setText(customizecitys[1]);

		} else if (resultCode == RESULT_OK && requestCode == 2002) {
			// The merchant result supplies both the displayed name and industryNo, which
			// bt_confirm and placeAnOrder read.
			IndustryInfo industryInfo = (IndustryInfo) data.getSerializableExtra("data");
			tv_merchant.setText(industryInfo.getAcqMerchantName());
			industryNo = industryInfo.getAcqMerchantNo();
		}
	}
}
