/*
 * Shows the daily sign-in screen. init binds the views, wires the tap handlers and then calls
 * requestData, which sends one request through MyAsyncTask and fills the screen from the JSON
 * reply. In that reply, field "39" decides whether a reward dialog appears. Field "58" drives the
 * streak texts, the seven day icons and labels, and the next-reward hint. Field "59" marks signed
 * dates on the calendar. Two full-screen images live outside the layout and are attached straight
 * to the window manager by showOverlay, so every add is matched by a removeView in a tap handler
 * or in onDestroy.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.github.zalrelin.calendarview.widget.CalendarView;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.MyAsyncTask.LoadResourceCall;
import com.elnolor.com.utils.ScreenUtils;
import com.elnolor.com.utils.StorageCustomerInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySignIn extends BaseActivity {

	/**
	 * Window manager of this activity, used to attach and detach the two full-screen overlay
	 * images.
	 */
	private WindowManager windowManager;
	private ImageView dialogBgImage, explainImage;
	/**
	 * Reward dialog, created only by showDialog; it stays null if the reply never reports a
	 * successful sign-in.
	 */
	private Dialog signDialog;
	private LinearLayout ll_sign;
	CalendarView calendarView;
	private ImageView img_days_01, img_days_02, img_days_03, img_days_04,
			img_days_05, img_days_06, img_days_07, iv_gift3, iv_gift7;
	private TextView tv_hide_calendar, tv_sign_days, tv_days, tv_award_money,
			tv_sign_01, tv_sign_02, tv_sign_03, tv_sign_04, tv_sign_05,
			tv_sign_06, tv_sign_07, tv_check_days;
	private ImageView im_quesion;
	/**
	 * The seven day icons and the seven day labels are kept in display order, so index i stands
	 * for the i-th slot in the streak row.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		init();
	}

	void init() {
		((TextView) findViewById(R.id.tv_title_des)).setText("签到领现金");
		calendarView = (CalendarView) findViewById(R.id.calendarView);
		tv_hide_calendar = (TextView) findViewById(R.id.tv_hide_calendar);
		ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
		windowManager = getWindowManager();
		tv_sign_days = (TextView) findViewById(R.id.tv_sign_days);
		tv_days = (TextView) findViewById(R.id.tv_days);
		tv_award_money = (TextView) findViewById(R.id.tv_award_money);
		im_quesion = (ImageView) findViewById(R.id.im_quesion);
		// dialogBgImage and explainImage are never placed in the layout. showOverlay adds them to
		// the window manager, and each must be removed once for every add.
		dialogBgImage = new ImageView(this);
		dialogBgImage.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialogBgImage.setScaleType(ScaleType.FIT_XY);
		dialogBgImage.setImageResource(R.drawable.img_sign_dialog_bg);
		explainImage = new ImageView(this);
		explainImage.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		explainImage.setScaleType(ScaleType.FIT_XY);
		explainImage.setImageResource(R.drawable.img_sign_explain);
		tv_sign_01 = (TextView) findViewById(R.id.tv_sign_01);
		textViews.add(tv_sign_01);
		tv_sign_02 = (TextView) findViewById(R.id.tv_sign_02);
		textViews.add(tv_sign_02);
		tv_sign_03 = (TextView) findViewById(R.id.tv_sign_03);
		textViews.add(tv_sign_03);
		tv_sign_04 = (TextView) findViewById(R.id.tv_sign_04);
		textViews.add(tv_sign_04);
		tv_sign_05 = (TextView) findViewById(R.id.tv_sign_05);
		textViews.add(tv_sign_05);
		tv_sign_06 = (TextView) findViewById(R.id.tv_sign_06);
		textViews.add(tv_sign_06);
		tv_sign_07 = (TextView) findViewById(R.id.tv_sign_07);
		textViews.add(tv_sign_07);
		iv_gift3 = (ImageView) findViewById(R.id.iv_gift3);
		iv_gift7 = (ImageView) findViewById(R.id.iv_gift7);

		img_days_01 = (ImageView) findViewById(R.id.img_days_01);
		imageViews.add(img_days_01);
		img_days_02 = (ImageView) findViewById(R.id.img_days_02);
		imageViews.add(img_days_02);
		img_days_03 = (ImageView) findViewById(R.id.img_days_03);
		imageViews.add(img_days_03);
		img_days_04 = (ImageView) findViewById(R.id.img_days_04);
		imageViews.add(img_days_04);
		img_days_05 = (ImageView) findViewById(R.id.img_days_05);
		imageViews.add(img_days_05);
		img_days_06 = (ImageView) findViewById(R.id.img_days_06);
		imageViews.add(img_days_06);
		img_days_07 = (ImageView) findViewById(R.id.img_days_07);
		imageViews.add(img_days_07);
		tv_check_days = (TextView) findViewById(R.id.tv_check_days);
		// The sign panel ll_sign is opened by this label and closed again by tv_hide_calendar.
		tv_check_days.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ll_sign.setVisibility(View.VISIBLE);
			}
		});

		tv_hide_calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_sign.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The question icon shows the explanation image over the whole window, and tapping that
		// image removes it again.
		im_quesion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOverlay(explainImage);
			}
		});
		explainImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				windowManager.removeView(explainImage);
			}
		});

		// The request is sent last, after every view and list is bound, because the reply handler
		// writes into them.
		requestData();
	}

	void requestData() {
		// Keys are numeric field numbers. Key 64 is put last because Constant.getMacData receives
		// the map holding the four entries put before it.
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		requestMap.put(0, "0700");
		requestMap.put(3, "690001");
		requestMap.put(42, merchantNo);
		requestMap.put(59, Constant.VERSION);
		requestMap.put(64, Constant.getMacData(requestMap));

		String url = Constant.getUrl(requestMap);
		MyAsyncTask task = new MyAsyncTask(new LoadResourceCall() {

			@Override
			public void isLoadingContent() {

			}

			@Override
			public void isLoadedContent(String content) {
				Log.i("TAG", "qiandao ------>" + content);

				// A missing key or a bad value throws and jumps to the catch, so the screen keeps
				// whatever was set before that point. For example, a reply without "59" still
				// shows the streak texts but marks no calendar dates.
				try {
					JSONObject json = new JSONObject(content);
					String result = json.getString("39");
					Log.i("TAG", "result----------" + result);
					// Only this exact result text leads to reading field 57 and showing the reward
					// dialog, and only while the screen is not finishing. Field 58 is read either way.
					if (result.equals("签到成功") && !isFinishing()) {
						JSONObject jsonSucess = new JSONObject(json
								.getString("57"));
						String realMoney = jsonSucess.getString("realMoney");
						Log.i("TAG", "realMoney---------" + realMoney);
						showDialog(realMoney);
					}

					// Field "58" is a JSON object sent as a string, so it is parsed a second time;
					// "days" feeds the streak text and slots, and "allDays" feeds tv_days.
					JSONObject jsonDays = new JSONObject(json.getString("58"));
					int allDays = jsonDays.getInt("allDays");
					int days = jsonDays.getInt("days");
					tv_sign_days.setText("已连续签到" + days + "天");
					tv_days.setText(allDays + "天");
					int day = jsonDays.getInt("days");
					// Fills the first min(days, 7) icons. For days 3 the first three slots show
					// img_sign_true, and any streak above 7 fills all seven.
					for (int i = 0; i < day && i < imageViews.size(); i++) {
						imageViews.get(i).setImageResource(
								R.drawable.img_sign_true);
					}
					if (days > 7 && days <= 14) {
						iv_gift3.setVisibility(View.VISIBLE);
						iv_gift7.setVisibility(View.GONE);
					}
					// Relabels the seven slots by streak range. A streak of 8 to 14 gives 8天 to
					// 14天. For 15 to 30 and 31 to 90 the labels start at 15 and 31, the range end
					// goes in the last slot and "..." in one slot before it. For days 20 the
					// labels read 15天, 16天, 17天, 18天, 19天, ..., 30天. Streaks up to 7 keep the
					// layout's own labels.
					if (days >= 8 && days <= 14) {
						for (int i = 0; i < textViews.size(); i++) {
							textViews.get(i).setText((i + 8) + "天");
						}
					} else if (days >= 15 && days <= 30) {
						for (int i = 0; i < textViews.size(); i++) {
							textViews.get(i).setText((i + 15) + "天");
						}
						textViews.get(6).setText("30天");
						if (days == 29) {
							textViews.get(4).setText("...");
						} else {
							textViews.get(5).setText("...");
						}
					} else if (days >= 31 && days <= 90) {
						for (int i = 0; i < textViews.size(); i++) {
							textViews.get(i).setText((i + 31) + "天");
						}
						textViews.get(6).setText("90天");
						if (days == 89) {
							textViews.get(4).setText("...");
						} else {
							textViews.get(5).setText("...");
						}
					}
					// Picks the next goal at 7, 10, 30 or 90 days and shows how many days remain.
					// For days 8 the text asks for 10 - 8 = 2 more days to earn the 20-yuan
					// reward. A streak of 90 or more leaves the text as it was.
					if (days < 7) {
						tv_award_money.setText("再签到" + (7 - day) + "天即可获得2元现金奖励");
					} else if (days < 10) {
						tv_award_money.setText("再签到" + (10 - day) + "天即可获得20元现金奖励");
					} else if (days < 30) {
						tv_award_money.setText("再签到" + (30 - day) + "天即可获得60元现金奖励");
					} else if (days < 90) {
						tv_award_money.setText("再签到" + (90 - day) + "天即可获得180元现金奖励");
					}

					// 签到的日期组
					JSONArray jsonArray = new JSONArray(json.getString("59"));
					List<String> data = new ArrayList<String>();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					// Each entry's gmtCreate.time is taken as epoch milliseconds and formatted as
					// yyyyMMdd in the device's default time zone, which is the form handed to
					// calendarView.setSelectDate.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonOb = jsonArray.getJSONObject(i);

						String time = sdf.format(new Date(jsonOb
								.getJSONObject("gmtCreate").getLong("time")));
						data.add(time);
					}
					calendarView.setSelectDate(data);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
		});

		task.execute(url);
	}

	/**
	 * Adds the given image as its own window, anchored at the top-left and sized to the screen as
	 * reported by ScreenUtils. An image that is already attached must be removed before it is
	 * added again.
	 */
	void showOverlay(ImageView iv) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = ScreenUtils.getScreenWidth(this);
		params.height = ScreenUtils.getScreenHeight(this);
		windowManager.addView(iv, params);

	}

	@Override
	protected void onDestroy() {
		// 离开时收起仍在显示的奖励弹框、遮罩和说明图
		if (signDialog != null && signDialog.isShowing()) {
			signDialog.dismiss();
			windowManager.removeView(dialogBgImage);
		}
		// getParent is non-null only while the explanation image is attached, so it is removed
		// only in that case.
		if (explainImage.getParent() != null) {
			windowManager.removeView(explainImage);
		}
		super.onDestroy();
	}

	/**
	 * Reached only from the success branch of the reply handler, and only while the activity is
	 * not finishing.
	 */
	void showDialog(String realMoney) {

		// The background overlay is attached before the dialog is created and shown.
		showOverlay(dialogBgImage);

		signDialog = new Dialog(context, R.style.MyProgressDialog);
		signDialog.setContentView(R.layout.sign_money);
		// Because outside touches and the back key are both ignored, tapping rl_sign_money is the
		// only way to close the dialog, and that handler also removes the background overlay.
		signDialog.setCanceledOnTouchOutside(false);
		signDialog.setCancelable(false);
		TextView textView = (TextView) signDialog
				.findViewById(R.id.tv_sign_money);
		textView.setText("分润余额 \n +" + realMoney);
		RelativeLayout relativeLayout = (RelativeLayout) signDialog
				.findViewById(R.id.rl_sign_money);
		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				signDialog.dismiss();
				windowManager.removeView(dialogBgImage);

			}
		});

		signDialog.show();
	}
}
