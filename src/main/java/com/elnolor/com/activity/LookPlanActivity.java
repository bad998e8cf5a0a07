/*
 * Shows the repayment plans for one bank card. The card's details arrive as intent extras and fill
 * a header. A POST request fetches plan records, keeps those for this card, turns them into
 * PlanItem objects and lists them in a pull-to-refresh list. requestData is the single loader: it
 * runs once after the views are bound, on each pull-down, and when the detail screen returns
 * result code 1003. planItemList is the shared state that requestData fills, MyAdapter draws and
 * the click listener reads to pass one plan's values on to PlanDetailActivity_.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.model.PlanItem;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.activity_look_plan)
public class LookPlanActivity extends BaseActivity {
	
	@ViewById TextView tv_bankName,tv_bankEndNum,tv_userName,tv_payDay,tv_limit,tv_billDay;
	@ViewById PullToRefreshListView pull_to_refresh_listView;
	@ViewById ImageView iv_bankIcon;
	
	/**
	 * Card details supplied by the launching intent; bankAccount is also sent in the request and
	 * used to filter the response, and all five are forwarded to the detail screen.
	 */
	@Extra String bankAccount,bankCode,limit,billDay,payDay;
	
	private MyAdapter myAdapter;
	/**
	 * Plans for this card in sorted order; emptied at the start of each request and refilled from
	 * the response.
	 */
	private List<PlanItem> planItemList = new ArrayList<PlanItem>();
	/**
	 * Used for the plan cycle dates, while dateTimeFormat is used for creation times in both the
	 * list rows and the detail extras.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@AfterViews
	void initData(){
		((TextView)findViewById(R.id.tv_title_des)).setText("计划列表");
		
		// The adapter must exist before requestData runs, because requestData notifies it straight
		// away.
		myAdapter = new MyAdapter();
		pull_to_refresh_listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listView);
		pull_to_refresh_listView.setAdapter(myAdapter);
		
		final String name = StorageCustomerInfo02Util.getInfo("bankAccountName",this);
		if (bankAccount != null) {
			// Keeps the last four characters, so an account ending in 5678 shows the label
			// followed by 5678; the account must be at least four characters long.
			String endBankNum = bankAccount.substring(bankAccount.length()-4,bankAccount.length());
			tv_bankEndNum.setText("尾号"+endBankNum);
		}
		tv_userName.setText(name);
		
		// The bank name from the application-wide table replaces the title set above and is also
		// passed to the detail screen.
		final String bankName = MyApplication.bankCodeList.get(bankCode);
		tv_bankName.setText(bankName);
		((TextView)findViewById(R.id.tv_title_des)).setText(bankName);
		
		tv_limit.setText(limit);
		tv_billDay.setText(billDay);
		tv_payDay.setText(payDay);
		
		// 实现上下拉的操作
		pull_to_refresh_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉
						// 加载最新数据
						pull_to_refresh_listView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"上次刷新时间:"
												+ CommonUtils.getTime("HH:mm:ss"));
						// A pull-down runs the same full reload as the first load, after stamping
						// the refresh label with the current time.
						requestData();
					}
				});
		
		pull_to_refresh_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,PlanDetailActivity_.class);
				// 列表带有下拉刷新头部，位置需减一
				PlanItem planItem = planItemList.get(position-1);
				intent.putExtra("status", planItem.getPlanStatus());
				intent.putExtra("planId", planItem.getPlanId());
				intent.putExtra("planCycle", planItem.getPlanCycle());
				intent.putExtra("planProgress", planItem.getPlanProgress());
				intent.putExtra("workingFund", planItem.getWorkingFund());
				intent.putExtra("consumed", planItem.getConsumed());
				intent.putExtra("paidAmountNow", planItem.getPaidAmountNow());
				intent.putExtra("deductFee", planItem.getDeductFee());
				intent.putExtra("deductTimesFee", planItem.getDeductTimesFee());
				intent.putExtra("preRepayAmount", planItem.getShouldPayNow());
				intent.putExtra("frozenAmount", planItem.getFrozenAmount());
				intent.putExtra("prePayFee", planItem.getPrePayFee());
				intent.putExtra("preTimesAmount", planItem.getPreTimesAmount());
				intent.putExtra("payType", planItem.getPayType());
				// The detail screen gets the creation time as formatted text, while the list row
				// formats the same millisecond value itself.
				intent.putExtra("createTime", dateTimeFormat.format(new Date(planItem.getCreateTime())));
				intent.putExtra("shouldPayNow", planItem.getShouldPayNow());
				
				intent.putExtra("name", name);
				intent.putExtra("bankName", bankName);
				intent.putExtra("bankAccount", bankAccount);
				
				intent.putExtra("bankAccount", bankAccount);
				intent.putExtra("limit", limit);
				intent.putExtra("billDay", billDay);
				intent.putExtra("payDay", payDay);
				
				intent.putExtra("bankCode", bankCode);
				intent.putExtra("bankId",getIntent().getStringExtra("bankId"));
				
				intent.putExtra("repayPlanId", planItem.getRepayPlanId());
				
				// Request code 1 is not checked on return; onActivityResult reacts only to result
				// code 1003.
				startActivityForResult(intent, 1);
			}
		});
		
		Utils.initBankCode(bankCode, iv_bankIcon, this);
		
		requestData();
		
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * Builds a request map keyed by numbered fields, posts it, and in the callback parses field
	 * "57" as a JSON array of plan records into planItemList.
	 */
	void requestData(){
		planItemList.clear();
		// Clearing and notifying first leaves the list empty on screen while the request is in
		// flight.
		myAdapter.notifyDataSetChanged();
		HashMap<String, String> requestMap = new HashMap<String, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",
				context);
		requestMap.put("0", "0700");
		requestMap.put("3", "190212");
		requestMap.put("42",merchantNo);
		requestMap.put("43",bankAccount);
		
		requestMap.put("59", Constant.VERSION);
		// Field "64" is computed from the entries already in the map, so it must be put last; any
		// field added after it is not covered by that value.
		requestMap.put("64", Constant.getMacDatabyString(requestMap));
		String url = "https://pay-gateway.example:6442/posp-proxy/request.app?";
		NetUtils.sendStringRequest_Post(context,
				url, requestMap, "LookPlanActivity",
				new NetUtils.RequestCallBack() {
					@Override
					public void successful(String result) {
						// Ends the refresh indicator before any branch, so it stops for empty,
						// error and successful responses alike.
						pull_to_refresh_listView.onRefreshComplete();
						if(TextUtils.isEmpty(result)){
							ViewUtils.makeToast(context, "网络异常", 1500);
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString throws when "39" is missing, which drops into the catch
							// block below and shows the generic error toast.
							String resultCode = jsonObject.getString("39");
							if (resultCode.equals("00")) {
								// optString yields an empty string when "57" is absent, which is
								// treated as having no plans.
								String resultData = jsonObject.optString("57");
								if(TextUtils.isEmpty(resultData)){
									myAdapter.notifyDataSetChanged();
									ViewUtils.makeToast(context, "没有计划", 1500);
									return;
								}
								JSONArray jsonArray = new JSONArray(resultData);
								// Cleared again right before filling, so only this response's
								// plans remain even if the list changed after the request was
								// sent.
								planItemList.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									String planBankAccount = jsonArray.getJSONObject(i).getString("BANK_ACCOUNT");
									// Records for other cards in the same response are skipped.
									if(planBankAccount.equals(bankAccount)){
										PlanItem planItem = new PlanItem();
										JSONObject planItemObj = jsonArray.getJSONObject(i);
										String plan_amt = planItemObj.getString("PLAN_AMT");
										String payed = planItemObj.getString("payed");
										String startTimeStr = planItemObj.getString("START_TIME");
										// Each time field is itself a JSON string whose "time"
										// value is milliseconds since the epoch, as new Date(long)
										// expects.
										JSONObject startTimeJson = new JSONObject(startTimeStr);
										long startTime = startTimeJson.getLong("time");
										String endTime = planItemObj.getString("END_TIME");
										JSONObject endTimeJson = new JSONObject(endTime);
										long endTimeLong = endTimeJson.getLong("time");
										
										String createTimeStr = planItemObj.getString("CREATE_TIME");
										JSONObject createTimeJson = new JSONObject(createTimeStr);
										long createTime = createTimeJson.getLong("time");
										
										String fred = planItemObj.getString("fred");
										String saled = planItemObj.getString("saled");
										
										String numed = planItemObj.getString("numed");
										
										String thaw_trx = planItemObj.getString("THAW_TRX");
										String pay_free = planItemObj.getString("PAY_FREE");
										String sale_free = planItemObj.getString("SALE_FREE");
										String everyNum = planItemObj.getString("EVERY_NUM");
										
										String repayPlanId = planItemObj.getString("REPAY_PLAN_ID");
										
										// JSON nulls come back from getString as the text "null";
										// turning them into "0" lets the BigDecimal parsing below
										// succeed.
										if(thaw_trx.equals("null")){
											thaw_trx = "0";
										}
										if(pay_free.equals("null")){
											pay_free = "0";
										}
										if(sale_free.equals("null")){
											sale_free = "0";
										}
										if(everyNum.equals("null")){
											everyNum = "0";
										}
										
										BigDecimal deductFee = new BigDecimal(fred);
										// Rounds half up to two places, so "3.456" becomes "3.46"
										// and "5" becomes "5.00".
										deductFee = deductFee.setScale(2, BigDecimal.ROUND_HALF_UP);
										String cb_amt = planItemObj.getString("CB_AMT");
										String id = planItemObj.getString("ID");
										String planStatus = planItemObj.getString("STATUS");
										BigDecimal frozenAmount = new BigDecimal(thaw_trx);
										frozenAmount = frozenAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
										BigDecimal deductTimesFee = new BigDecimal(numed);
										deductTimesFee = deductTimesFee.setScale(2, BigDecimal.ROUND_HALF_UP);
										BigDecimal consumed = new BigDecimal(saled);
										consumed = consumed.setScale(2, BigDecimal.ROUND_HALF_UP);
										
										planItem.setPreTimesAmount(new BigDecimal(pay_free).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
										planItem.setPrePayFee(new BigDecimal(sale_free).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
										planItem.setFrozenAmount(frozenAmount.toString());
										planItem.setWorkingFund(cb_amt);
										planItem.setPayType("还款形式："+everyNum+"笔/日");
										planItem.setCreateTime(createTime);
										planItem.setDeductFee(deductFee.toString());
										planItem.setDeductTimesFee(deductTimesFee.toString());
										planItem.setPaidAmountNow(payed);
										planItem.setShouldPayNow(plan_amt);
										planItem.setPlanId(id);
										planItem.setPlanStatus(planStatus);
										// intValue drops the fraction, so a consumed value of
										// "12.50" is stored as "12".
										planItem.setConsumed(consumed.intValue()+"");
										planItem.setRepayPlanId(repayPlanId);
										
										BigDecimal planAmt = new BigDecimal(plan_amt);
										BigDecimal paidAmount = new BigDecimal(payed);
										// The paid amount is truncated before scaling, so with a
										// plan amount of 1500 and 333.75 paid, 333 times 100 is
										// 33300, and 33300 divided by 1500 rounded down is 22,
										// giving "22%"; a zero plan amount gives "0%" instead of
										// dividing by zero.
										planItem.setPlanProgress((planAmt.signum()==0 ? 0 : new BigDecimal(paidAmount.intValue()*100).divide(planAmt, 0, BigDecimal.ROUND_DOWN).intValue())+"%");
										planItem.setPlanCycle(dateFormat.format(new Date(startTime))+"至"+dateFormat.format(new Date(endTimeLong)));
										
										// Duplicate records are dropped according to PlanItem's
										// equals.
										if(!planItemList.contains(planItem)){
											planItemList.add(planItem);
										}
									}
								}
								// Order follows PlanItem's own comparison.
								Collections.sort(planItemList);
								myAdapter.notifyDataSetChanged();
							} else {
								// Maps a failure code to a message, falling back to a generic text
								// with the code appended when no message exists.
								String hint = MyApplication
										.getErrorHint(resultCode);
								if (TextUtils.isEmpty(hint)) {
									ViewUtils.makeToast(
											context,
											"系统异常" + resultCode,
											1500);
								} else {
									ViewUtils.makeToast(context, hint,
											1500);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							myAdapter.notifyDataSetChanged();
							ViewUtils.makeToast(context, "系统异常", 1500);
						}
					}

					@Override
					public void loading() {

					}

					@Override
					public void errored(String result) {

					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1003 from the detail screen triggers a full reload so changes made there
		// appear here.
		if(resultCode == 1003){
			requestData();
		}
	}
	
	/**
	 * Reads planItemList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter{
		
		public MyAdapter(){
		}

		@Override
		public int getCount() {
			return planItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return planItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and all six text fields are reset below for the current
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_plan_list, null);
			}
			TextView tv_dealStatus = (TextView) convertView
					.findViewById(R.id.tv_dealStatus);
			TextView tv_planCycle = (TextView) convertView
					.findViewById(R.id.tv_planCycle);
			TextView tv_paidAmountNow = (TextView) convertView
					.findViewById(R.id.tv_paidAmountNow);
			TextView tv_shouldPayNow = (TextView) convertView
					.findViewById(R.id.tv_shouldPayNow);
			TextView tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			TextView tv_planCreateTime = (TextView) convertView
					.findViewById(R.id.tv_planCreateTime);
			
			PlanItem planItem = planItemList.get(position);

			String status = planItem.getPlanStatus();
			Log.d("statusssss", status);
			// Status codes map to a label and colour; a code not listed here is shown as received,
			// and the text keeps the colour from the row's previous use.
			if(status.equals("10A")){
				status = "正在执行";
				tv_dealStatus.setTextColor(Color.parseColor("#4b4b4b"));
			}else if(status.equals("10B")){
				status = "正在执行";
				tv_dealStatus.setTextColor(Color.parseColor("#4b4b4b"));
			}else if(status.equals("10C")){
				tv_dealStatus.setTextColor(Color.RED);
				status = "已取消";
			}else if(status.equals("10D") || status.equals("10F")){
				tv_dealStatus.setTextColor(Color.RED);
				status = "失败";
			}else if(status.equals("10E")){
				status = "成功";
				tv_dealStatus.setTextColor(Color.parseColor("#00af43"));
			}
				
			tv_dealStatus.setText(status);
			tv_shouldPayNow.setText("本期应还："+ planItem.getShouldPayNow());
			tv_paidAmountNow.setText("本期已还："+ planItem.getPaidAmountNow());
			tv_progress.setText("进度："+ planItem.getPlanProgress());
			tv_planCycle.setText("计划周期："+ planItem.getPlanCycle());
			// Formats the stored creation time in milliseconds at draw time rather than keeping a
			// formatted string in PlanItem.
			tv_planCreateTime.setText("创建时间："+ dateTimeFormat.format(new Date(planItem.getCreateTime())));
			return convertView;
		}
	}
	
}
