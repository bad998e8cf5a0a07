/*
 * Fragment for a member-upgrade screen that, on every resume, asks the server for two amounts and
 * shows them. The request is built as a map of numbered fields, signed via Constant.getMacData,
 * turned into a URL and run by MyAsyncTask. Its callback parses the JSON reply; on success one
 * amount is shown directly and the other is animated into a text view by DanceWageTimer.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.pager.DanceWageTimer;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Fragment {
	TextView money_tv;
	TextView money_total;
	private DanceWageTimer myDanceTimer;

	/**
	 * Host activity, captured in onCreate and used later by the callback to show toasts.
	 */
	Activity context;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout parameters from the XML are not applied.
		View view = layoutInflater.inflate(R.layout.activity_xuan_ze_guo_jia,
				null);
		this.initData(view);
		return view;
	}

	void initData(View view) {
		((TextView) view.findViewById(R.id.tv_title_des)).setText("会员升级");

		// INVISIBLE hides the back control but keeps its space, so the title bar layout does not
		// shift.
		view.findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);

		money_tv = (TextView) view.findViewById(R.id.money_tv);
		money_total = (TextView) view.findViewById(R.id.money_total);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refreshes the amounts every time the fragment
		// returns to the foreground.
		requestData();
	}

	void requestData() {

		HashMap<Integer, String> params = new HashMap<Integer, String>();
		params.put(0, "0700");

		params.put(3, "190209");
		params.put(59, Constant.VERSION);
		// The MAC is computed from the entries already in the map, so it must be added after every
		// other field and before the URL is built.
		params.put(64, Constant.getMacData(params));

		String url = Constant.getUrl(params);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadedContent(String content) {
						// An empty reply is treated as a server error.
						if (StringUtil.isEmpty(content)) {
							ViewUtils.makeToast(context,
									getString(R.string.server_error), 1500);

						} else {
							try {
								JSONObject jsonObject = new JSONObject(content);
								String f39 = (String) jsonObject.get("39");
								// Only reply code "00" updates the views; any other code is
								// ignored without a message.
								if ("00".equals(f39)) {
									String money = jsonObject.getString("40");
									// Field 41 goes through Double and back to a string, so
									// "12.50" is displayed as "12.5".
									money_total.setText(String
											.valueOf(Double
													.parseDouble(jsonObject
															.getString("41"))));
									float myMoney = Float.parseFloat(money);
									// A new timer is created on each successful reply and animates
									// money_tv towards the parsed field 40 value.
									myDanceTimer = new DanceWageTimer(50, 1,
											money_tv, myMoney);
									myDanceTimer.start();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ViewUtils.makeToast(context,
										getString(R.string.server_error), 1500);
							}
						}
					}

					@Override
					public void isLoadingContent() {

					}

				});

		// Runs the request off the UI thread; the callback above handles the result.
		myAsyncTask.execute(url);

	}

}
