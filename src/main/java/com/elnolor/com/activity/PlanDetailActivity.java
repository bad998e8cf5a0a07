/*
 * Shows one repayment plan whose values arrive as string extras, and works out from them what a
 * cancellation would return. It also loads the plan's individual items into a list. Every request
 * goes through send, which adds fields 59 and 64, runs MyAsyncTask with an optional loading
 * dialog, and calls Reply.ok only when field 39 is "00". The status field drives showStatus.
 * Cancelling or enabling (190214) updates status locally. Deleting (390002) closes the screen.
 * Both set result 1003 for the caller. Item rows come from request 190213 and are shown by
 * MyAdapter.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.ClipboardUtil;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.MyListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//计划详情
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_plan_detail)
public class PlanDetailActivity extends BaseActivity {

	@ViewById
	TextView tv_title_des, tv_bankEndNum, tv_orderStatus, tv_planId, tv_planCycle, tv_planProgress,
			tv_payType, tv_preRepayAmount, tv_paidAmountNow, tv_consumed, tv_workingFund,
			tv_frozenAmount, tv_prePayFee, tv_deductFee, tv_preTimesAmount, tv_deductTimesFee;
	@ViewById
	TextView tv_cancelTime, tv_surplusFee, tv_surplusTimesFee, tv_surplusWorkingFund,
			tv_refundAmount, tv_totalRefund;
	@ViewById
	LinearLayout ll_surplus;
	@ViewById
	Button bt_cancelPlan, btn, delete_btn;
	@ViewById
	MyListView myListView;

	/**
	 * Injected from intent extras with the same names as the fields. All are strings, and any of
	 * them can be null when the caller omits it. Amount extras must be decimal text, empty, or
	 * "null" for toDecimal to accept them.
	 */
	@Extra
	String status, planId, repayPlanId, planCycle, planProgress, workingFund, consumed,
			paidAmountNow, deductFee, deductTimesFee, preRepayAmount, frozenAmount, prePayFee,
			preTimesAmount, payType, createTime;
	@Extra
	String name, bankName, bankAccount, bankCode, limit, billDay, payDay;

	/**
	 * Filled by the 190213 reply in requestData and read by MyAdapter.
	 */
	List<CardPlanList> lists = new ArrayList<CardPlanList>();
	MyAdapter myAdapter;

	/**
	 * Runs after view and extra injection, so the fields above are set here.
	 */
	@AfterViews
	void initData() {
		tv_title_des.setText("计划详情");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shows only the last four digits. For example, "6222020200112233" becomes "尾号2233". A
		// null or shorter account leaves the view unchanged.
		if (bankAccount != null && bankAccount.length() >= 4) {
			tv_bankEndNum.setText("尾号" + bankAccount.substring(bankAccount.length() - 4));
		}
		tv_planId.setText(planId);
		tv_planCycle.setText(planCycle);
		tv_planProgress.setText(planProgress);
		tv_payType.setText(payType);
		tv_preRepayAmount.setText(preRepayAmount);
		tv_paidAmountNow.setText(paidAmountNow);
		tv_consumed.setText(consumed);
		tv_workingFund.setText(workingFund);
		tv_frozenAmount.setText(frozenAmount);
		tv_prePayFee.setText(prePayFee);
		tv_deductFee.setText(deductFee);
		tv_preTimesAmount.setText(preTimesAmount);
		tv_deductTimesFee.setText(deductTimesFee);

		// 取消计划时扣除已产生的手续费和笔数费，其余的钱还回信用卡
		BigDecimal surplusFee = toDecimal(prePayFee).subtract(toDecimal(deductFee));
		// For example, preTimesAmount "10" and deductTimesFee "3" give 7.
		BigDecimal surplusTimesFee = toDecimal(preTimesAmount).subtract(toDecimal(deductTimesFee));
		// 冻结的周转金解冻退还
		BigDecimal surplusWorkingFund = toDecimal(frozenAmount);
		// 已消费未还款的金额还回信用卡
		BigDecimal refundAmount = toDecimal(consumed).subtract(toDecimal(paidAmountNow));
		// BigDecimal keeps the larger input scale, so "5.00" minus "1.2" prints as "3.80".
		tv_surplusFee.setText(surplusFee.toString());
		tv_surplusTimesFee.setText(surplusTimesFee.toString());
		tv_surplusWorkingFund.setText(surplusWorkingFund.toString());
		tv_refundAmount.setText(refundAmount.toString());
		// The sum of the four parts. For example, 3.80 + 7 + 100 + 50 prints "160.80".
		tv_totalRefund.setText(surplusFee.add(surplusTimesFee).add(surplusWorkingFund).add(refundAmount).toString());

		// Called after the amounts are set. It reads the status extra to pick the label, the
		// button text and whether the surplus block shows.
		showStatus();

		myAdapter = new MyAdapter();
		myListView.setAdapter(myAdapter);
		// Sent after the adapter is attached, so the item rows appear as soon as the reply is
		// parsed.
		requestData();
	}

	@Click({ R.id.bt_cancelPlan, R.id.bt_copyOrderInfo, R.id.ll_descriptionPreFee, R.id.ll_descriptionPreTimesFee,
			R.id.tv_payFee, R.id.tv_payTimesFee, R.id.btn, R.id.delete_btn })
	void click(View v) {
		switch (v.getId()) {
		// Asks for confirmation first and always sends "0", the cancel flag.
		case R.id.bt_cancelPlan:
			new AlertDialog.Builder(context).setTitle("提示").setMessage("是否取消计划？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							changeStatus("0");
						}
					}).setNegativeButton("取消", null).show();
			break;
		// The flag depends on status at click time, which changeStatus updates on success, so the
		// same button toggles back and forth.
		case R.id.btn:
			// 已取消的计划启用，其余取消
			changeStatus("10C".equals(status) ? "1" : "0");
			break;
		case R.id.delete_btn:
			new AlertDialog.Builder(context).setTitle("提示").setMessage("是否删除计划，计划删除将无法恢复")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deletePlan();
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.bt_copyOrderInfo:
			// Any extra that is null is written as the text "null" by string concatenation.
			ClipboardUtil.getInstance().copyText("还款计划", "还款计划" + "\n" + "姓名：" + name + "\n"
					+ "银行：" + bankName + "\n" + "银行卡号：" + bankAccount + "\n"
					+ "计划编号：" + planId + "\n" + "计划周期：" + planCycle + "\n"
					+ "还款金额：" + preRepayAmount + "\n" + "创建时间：" + createTime);
			ViewUtils.makeToast(this, "复制成功", 1500);
			break;
		case R.id.ll_descriptionPreFee:
		case R.id.tv_payFee:
			new AlertDialog.Builder(context).setTitle("手续费")
					.setMessage("手续费就是你已消费的金额*你的费率，取消计划时扣除已经产生的手续费，其余的钱一次性还回到您的信用卡中")
					.setPositiveButton("确定", null).show();
			break;
		case R.id.ll_descriptionPreTimesFee:
		case R.id.tv_payTimesFee:
			new AlertDialog.Builder(context).setTitle("还款笔数费")
					.setMessage("每一次还款需要 1 元手续费，取消计划时扣除已经产生的笔数费，其余的钱一次性还回到您的信用卡中")
					.setPositiveButton("确定", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 启用("1")或取消("0")计划
	 */
	void changeStatus(final String flag) {
		final Dialog dialog = ViewUtils.createLoadingDialog(context, "请求中。。。。", true);
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "190214");
		// Field 7 carries the flag and field 8 the plan id.
		requestMap.put(7, flag);
		requestMap.put(8, planId);
		send(requestMap, dialog, "失败，稍后重试", new Reply() {
			@Override
			public void ok(JSONObject json) {
				// The server state is not read back. On success the local status becomes "10B" for
				// enable or "10C" for cancel.
				if (flag.equals("1")) {
					ViewUtils.makeToast(context, "启用成功", 1500);
					status = "10B";
				} else {
					ViewUtils.makeToast(context, "取消成功", 1500);
					status = "10C";
					// The cancel time shown is the device clock at the moment of the reply.
					tv_cancelTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				}
				// Re-renders the label and buttons from the new local status.
				showStatus();
				// 计划列表据此刷新
				setResult(1003);
			}
		});
	}

	/**
	 * Passes no loading dialog, and adds the stored customer number in field 42, which the status
	 * change does not send.
	 */
	void deletePlan() {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "390002");
		requestMap.put(8, planId);
		requestMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
		send(requestMap, null, "删除失败", new Reply() {
			@Override
			public void ok(JSONObject json) {
				ViewUtils.makeToast(context, "删除成功", 1500);
				setResult(1003);
				// setResult comes before finish, so the caller receives 1003.
				finish();
			}
		});
	}

	/**
	 * 计划的每一笔
	 */
	void requestData() {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "190213");
		requestMap.put(8, planId);
		final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在查询。。。。", true);
		send(requestMap, dialog, "失败，稍后重试", new Reply() {
			@Override
			public void ok(JSONObject json) throws JSONException {
				// Field 57 holds the item array as text. When it is empty, a toast is shown and
				// the current rows are kept.
				String f57 = json.optString("57");
				if (TextUtils.isEmpty(f57)) {
					ViewUtils.makeToast(context, "没有计划详情", 1500);
					return;
				}
				JSONArray array = new JSONArray(f57);
				// Cleared only after field 57 is known to be present, so a reply without items
				// keeps the old rows.
				lists.clear();
				for (int i = 0; i < array.length(); i++) {
					// Reuses the json parameter for each item, and the reply object is not needed
					// after this point.
					json = array.getJSONObject(i);
					CardPlanList cardPlan = new CardPlanList();
					BigDecimal money = new BigDecimal(json.getString("money"));
					BigDecimal to_money = new BigDecimal(json.getString("toMoney"));
					cardPlan.setFromMoney(money);
					cardPlan.setToMoney(to_money);
					// The fee is the spent amount minus the credited amount. For example, 1000.00
					// and 993.50 give 6.50.
					cardPlan.setPayFee(money.subtract(to_money));
					cardPlan.setFromCard(json.getString("fromIncreaseId"));
					cardPlan.setToCard(json.getString("toIncreaseId"));
					// planTime is itself JSON text whose "time" is read as epoch milliseconds and
					// later passed to new Date in getView.
					cardPlan.setPlanTime(new JSONObject(json.getString("planTime")).getLong("time"));
					cardPlan.setStatus(json.getString("status"));
					cardPlan.setPlanItemId(json.getString("id"));
					lists.add(cardPlan);
				}
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加上 59、64 域后发出请求（dialog 不为 null 时请求中显示）：应答为空提示网络异常，
	 * 39 域为 "00" 时交给 reply，否则提示 failHint
	 */
	void send(HashMap<Integer, String> requestMap, final Dialog dialog, final String failHint, final Reply reply) {
		// Added here so that every caller's request carries them. Field 64 comes last because it
		// is computed from the map as it stands at that point.
		requestMap.put(59, Constant.VERSION);
		requestMap.put(64, Constant.getMacData(requestMap));
		String url = Constant.getUrl(requestMap);
		// MyAsyncTask calls isLoadingContent before the request and isLoadedContent with the body
		// afterwards.
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {
				// The dialog is null for deletePlan, which shows no progress.
				if (dialog != null) {
					dialog.show();
				}
			}

			@Override
			public void isLoadedContent(String content) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The dialog is dismissed first, so it never stays open on an empty body.
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, "网络异常", 1500);
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					// A missing field 39 throws and lands in the catch. Any JSONException thrown
					// inside reply.ok lands there too, so a reply with a bad item is only printed.
					if (json.getString("39").equals("00")) {
						reply.ok(json);
					} else {
						ViewUtils.makeToast(context, failHint, 1500);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		task.execute(url);
	}

	/**
	 * ok may throw JSONException, so callbacks can parse without their own try blocks and leave
	 * failures to send's catch.
	 */
	interface Reply {
		void ok(JSONObject json) throws JSONException;
	}

	/**
	 * 按计划状态显示状态文字和按钮
	 */
	void showStatus() {
		// Any status not matched below is shown as its raw code.
		String statusName = status;
		if ("10A".equals(status) || "10B".equals(status)) {
			statusName = "正在执行";
		} else if ("10C".equals(status)) {
			statusName = "已取消";
		} else if ("10D".equals(status) || "10F".equals(status)) {
			statusName = "失败";
		} else if ("10E".equals(status)) {
			statusName = "成功";
		}
		tv_orderStatus.setText(statusName);
		// Only a cancelled plan shows the surplus breakdown, and btn then offers to re-enable it.
		if ("10C".equals(status)) {
			btn.setText("启用计划");
			btn.setBackgroundColor(getResources().getColor(R.color.grey_bg));
			ll_surplus.setVisibility(View.VISIBLE);
		} else {
			btn.setText("取消计划");
			btn.setBackgroundColor(getResources().getColor(R.color.title_bg));
			ll_surplus.setVisibility(View.GONE);
		}
		// 执行中的计划才能取消
		if ("10A".equals(status) || "10B".equals(status)) {
			bt_cancelPlan.setVisibility(View.VISIBLE);
		} else {
			bt_cancelPlan.setVisibility(View.GONE);
		}
	}

	private BigDecimal toDecimal(String value) {
		// Treats null, "" and the literal "null" as 0. Any other non-numeric text makes the
		// BigDecimal constructor throw NumberFormatException.
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(value);
	}

	/**
	 * Renders the rows in lists, which requestData fills.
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
			if (convertView == null) {
				// Inflated with a null parent, and a recycled row is reused as is.
				convertView = LayoutInflater.from(context).inflate(R.layout.yulan_plan_item, null);
			}
			TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			TextView money_tv = (TextView) convertView.findViewById(R.id.money_tv);
			TextView card_tv = (TextView) convertView.findViewById(R.id.card_tv);
			TextView money_tv2 = (TextView) convertView.findViewById(R.id.money2_tv);
			TextView card_tv2 = (TextView) convertView.findViewById(R.id.card2_tv);
			TextView payFee_tv = (TextView) convertView.findViewById(R.id.payFee_tv);
			TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			// The status view is made visible on every row.
			status_tv.setVisibility(View.VISIBLE);

			CardPlanList cardPlanList = lists.get(position);
			money_tv.setText("消费金额：" + cardPlanList.getFromMoney().toString());
			card_tv.setText("消费卡：" + cardPlanList.getFromCard());
			money_tv2.setText("入账金额：" + cardPlanList.getToMoney().toString());
			card_tv2.setText("入账卡号：" + cardPlanList.getToCard());
			payFee_tv.setText("手续费：" + cardPlanList.getPayFee());
			// Only the date part of the planned time is shown.
			date_tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(cardPlanList.getPlanTime())));
			// Item statuses map differently from the plan status: "10B" is success here, and "10C"
			// or "10D" is failure. The local variable shadows the status field.
			String status = cardPlanList.getStatus();
			if (status.equals("10A")) {
				status = "未执行";
			} else if (status.equals("10B")) {
				status = "成功";
			} else if (status.equals("10C") || status.equals("10D")) {
				status = "失败";
			}
			status_tv.setText(status);
			return convertView;
		}
	}

}
