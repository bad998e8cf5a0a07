/*
 * Shows the transfer items of one plan, identified by the "planId" extra, and lets the user
 * toggle, delete or re-run it. The "status" extra sets the toggle button's starting label. Each
 * press sends request 190214 with field 7 chosen from status, and a "00" reply flips status
 * between "10C" and "10B". requestData loads the items from field 57 into lists, which MyAdapter
 * renders. The delete button and the restart of a "10C" item each ask for confirmation first. Each
 * then sends its own request and finishes the activity when field 39 is "00".
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlanDetailsActivity extends BaseActivity {

	MyAdapter myAdapter;

	/**
	 * Filled only by requestData; MyAdapter and the item click listener both read it by position.
	 */
	List<CardPlanList> lists;
	Button btn;

	/**
	 * 状态不同按钮显示不同的文字
	 */
	String status;

	ListView list_lv;

	Button delete_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_plan_details);
		((TextView) findViewById(R.id.tv_title_des)).setText("计划详情");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		list_lv = (ListView) findViewById(R.id.list_lv);
		btn = (Button) findViewById(R.id.btn);
		btn.setVisibility(View.VISIBLE);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setVisibility(View.VISIBLE);
		status = getIntent().getStringExtra("status");
		// The intent must carry a "status" extra, since it is dereferenced here; a "10C" plan
		// starts with the grey "计划禁用中" label.
		if (status.equals("10C")) {
			btn.setFocusable(false);
			btn.setText("计划禁用中");
			btn.setBackgroundColor(getResources().getColor(R.color.grey_bg));
			btn.setClickable(false);
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog and request map are built on every press, so repeated presses each
				// send their own request.
				final Dialog dialog = ViewUtils.createLoadingDialog(context, "请求中。。。。", true);
				HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
				requestMap.put(0, "0700");
				requestMap.put(3, "190214");
				requestMap.put(59, Constant.VERSION);
				// Example: with status "10C" field 7 is "1"; after a "00" reply status becomes
				// "10B", so the next press sends "0".
				if (status.equals("10C")) {
					requestMap.put(7, "1");
				} else {
					requestMap.put(7, "0");
				}
				requestMap.put(8, getIntent().getStringExtra("planId"));
				requestMap.put(64, Constant.getMacData(requestMap));
				String url = Constant.getUrl(requestMap);
				MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
					@Override
					public void isLoadingContent() {
						dialog.show();

					}

					@Override
					public void isLoadedContent(String content) {
						dialog.dismiss();
						if (TextUtils.isEmpty(content)) {
							ViewUtils.makeToast(context, "网络异常", 1500);
						} else {
							try {
								JSONObject json = new JSONObject(content);
								if (json.getString("39").equals("00")) {
									// The branch reads status before flipping it, so the message
									// matches the action just sent; a non-"00" reply changes
									// neither the label nor status.
									if (status.equals("10C")) {
										ViewUtils.makeToast(context, "启用成功", 1500);
										btn.setText("取消计划");
										btn.setBackgroundColor(getResources().getColor(R.color.title_bg));
										status = "10B";
									} else {
										ViewUtils.makeToast(context, "取消成功", 1500);
										btn.setText("启用计划");
										btn.setBackgroundColor(getResources().getColor(R.color.grey_bg));
										status = "10C";
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
				myAsyncTask.execute(url);
			}
		});

		lists = new ArrayList<CardPlanList>();
		myAdapter = new MyAdapter();
		list_lv.setAdapter(myAdapter);
		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows whose own status is "10C" offer a restart; taps on other rows are
				// ignored.
				if (lists.get(position).getStatus().equals("10C")) {
					restart(lists.get(position).getPlanItemId());
				}
			}
		});

		delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("提示").setMessage("是否删除计划，计划删除将无法恢复").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Besides planId in field 8, the delete request carries the stored
						// customer number in field 42; isLoadingContent is empty, so no dialog
						// appears while it runs.
						HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
						requestMap.put(0, "0700");
						requestMap.put(3, "390002");
						String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
						requestMap.put(8, getIntent().getStringExtra("planId"));
						requestMap.put(42, merchantNo);
						requestMap.put(59, Constant.VERSION);
						requestMap.put(64, Constant.getMacData(requestMap));
						String url = Constant.getUrl(requestMap);
						MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
							
							@Override
							public void isLoadingContent() {
								
							}
							
							@Override
							public void isLoadedContent(String content) {
								if (TextUtils.isEmpty(content)) {
									ViewUtils.makeToast(context, "网络异常", 1500);
								} else {
									try {
										JSONObject json = new JSONObject(content);
										if (json.get("39").equals("00")) {
											ViewUtils.makeToast(context, "删除成功", 1500);
											finish();
										} else {
											ViewUtils.makeToast(context, "删除失败", 1500);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							}
						});
						task.execute(url);
					}
				}).setNegativeButton("取消", null).show();

			}
		});

		requestData();
	}

	/**
	 * Sends planItemId in field 45 rather than the plan's field 8; a "00" reply finishes the
	 * activity instead of refreshing the list.
	 */
	void restart(final String planItemId) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("是否重新执行计划？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
				requestMap.put(0, "0700");
				requestMap.put(3, "191200");
				String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
				requestMap.put(42, merchantNo);
				requestMap.put(45, planItemId);
				requestMap.put(59, Constant.VERSION);
				requestMap.put(64, Constant.getMacData(requestMap));
				String url = Constant.getUrl(requestMap);
				MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

					@Override
					public void isLoadingContent() {

					}

					@Override
					public void isLoadedContent(String content) {
						if (TextUtils.isEmpty(content)) {
							ViewUtils.makeToast(context, "网络异常", 1500);
						} else {
							try {
								JSONObject json = new JSONObject(content);
								if (json.get("39").equals("00")) {
									ViewUtils.makeToast(context, "成功", 1500);
									finish();
								} else {
									ViewUtils.makeToast(context, "失败", 1500);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
				task.execute(url);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Appends to lists without clearing it; onCreate is its only caller, so each screen loads
	 * once.
	 */
	void requestData() {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "190213");
		requestMap.put(8, getIntent().getStringExtra("planId"));
		requestMap.put(59, Constant.VERSION);
		requestMap.put(64, Constant.getMacData(requestMap));
		// Created before the task starts and shown only when the task reports it is loading.
		final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在查询。。。。", true);
		String url = Constant.getUrl(requestMap);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				dialog.show();
			}

			@Override
			public void isLoadedContent(String content) {
				dialog.dismiss();
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, "网络异常", 1500);
				} else {
					try {
						JSONObject json = new JSONObject(content);
						if (json.getString("39").equals("00")) {
							// Field 57 holds a JSON array as a string; an empty or missing value
							// shows the "没有计划详情" message and leaves the list empty.
							String f57 = json.optString("57");
							if (TextUtils.isEmpty(f57)) {
								ViewUtils.makeToast(context, "没有计划详情", 1500);
							} else {
								JSONArray array = new JSONArray(f57);
								for (int i = 0; i < array.length(); i++) {
									// The loop reuses json for each element; the reply object is
									// no longer needed after field 57 has been read.
									json = array.getJSONObject(i);
									CardPlanList cardPlan = new CardPlanList();
									// Every element needs money, toMoney, fromIncreaseId,
									// toIncreaseId, planTime, status and id; a missing key throws
									// and stops the loop at that element.
									BigDecimal money = new BigDecimal(json.getString("money"));
									BigDecimal to_money = new BigDecimal(json.getString("toMoney"));
									cardPlan.setFromMoney(money);
									cardPlan.setToMoney(to_money);
									// The fee is the difference of the two amounts, e.g. money
									// 1000.00 and toMoney 993.50 give 6.50.
									cardPlan.setPayFee(money.subtract(to_money));
									cardPlan.setFromCard(json.getString("fromIncreaseId"));
									cardPlan.setToCard(json.getString("toIncreaseId"));
									// planTime is itself a JSON object string whose "time" long is
									// kept; getView passes it to new Date(long), so it is read as
									// milliseconds since the epoch.
									cardPlan.setPlanTime(new JSONObject(json.getString("planTime")).getLong("time"));
									cardPlan.setStatus(json.getString("status"));
									cardPlan.setPlanItemId(json.getString("id"));
									lists.add(cardPlan);
								}
								myAdapter.notifyDataSetChanged();
							}
						} else {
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

	/**
	 * Reads the activity's lists directly, so after items are appended notifyDataSetChanged must
	 * be called before they appear; item ids are just positions.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and every text view is set again below, so a recycled row never
			// keeps another item's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.yulan_plan_item, null);
			}
			TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			TextView money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			TextView card_tv = (TextView) convertView.findViewById(R.id.card_tv);
			TextView money_tv2 = (TextView) convertView.findViewById(R.id.money2_tv);
			TextView card_tv2 = (TextView) convertView.findViewById(R.id.card2_tv);
			TextView payFee_tv = (TextView) convertView.findViewById(R.id.payFee_tv);
			TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);

			status_tv.setVisibility(View.VISIBLE);

			CardPlanList cardPlanList = lists.get(position);

			money_tv.setText("消费金额：" + cardPlanList.getFromMoney().toString());
			card_tv.setText("消费卡：" + cardPlanList.getFromCard());

			money_tv2.setText("入账金额：" + cardPlanList.getToMoney().toString());
			card_tv2.setText("入账卡号：" + cardPlanList.getToCard());
			payFee_tv.setText("手续费：" + cardPlanList.getPayFee());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			date_tv.setText(dateFormat.format(new Date(cardPlanList.getPlanTime())));
			// "10A" becomes "未执行", "10B" "成功", and both "10C" and "10D" "失败"; any other code is
			// shown as received.
			String status = cardPlanList.getStatus();
			if (status.equals("10A")) {
				status = "未执行";
			} else if (status.equals("10B")) {
				status = "成功";
			} else if (status.equals("10D")) {
				status = "失败";
			} else if (status.equals("10C")) {
				status = "失败";
			}
			status_tv.setText(status);

			return convertView;
		}

	}

}
