/*
 * Shows one filtered list of repayment plans in a pull-to-refresh list and opens a detail screen
 * when a plan is tapped. initView builds the list and its adapter, then calls initData, which
 * wires the refresh and click listeners and makes the first request; each later pull calls
 * requestData again. requestData sends one signed query, and its callback rebuilds planItemList
 * from the JSON reply, keeping only plans whose status matches the identify value given at
 * construction, and then sorts it. planItemList is shared by the parser, the adapter and the click
 * handler, so rows and taps both reflect what the last reply left in it.
 */
package com.elnolor.com.pager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.activity.PlanDetailActivity_;
import com.elnolor.com.model.PlanItem;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanListPager3 extends BasePager {

    /**
     * Selects which plans are kept: 1 keeps status 10A and 10B, 2 keeps 10E, 3 keeps 10D. Any
     * other value matches no case in the switch, so the list stays empty.
     */
    private final int identify;
    private FrameLayout fl_nodata;
    /**
     * Filled only by the request callback. Its indices are the adapter positions, and tap
     * positions are one higher because of the refresh header.
     */
    private List<PlanItem> planItemList;
    private MyAdapter myAdapter;
    /**
     * Both formats are created without a time zone, so the millisecond times from the reply are
     * shown in the device's default zone.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateTimeFormat;
    PullToRefreshListView pull_to_refresh_listview;
    public PlanListPager3(Context context,int identify) {
        super(context);
        this.identify = identify;
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.bind_card_list_pager, null);
        pull_to_refresh_listview = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listView);
        fl_nodata = (FrameLayout) view.findViewById(R.id.fl_nodata);

        // The list, formats and adapter must exist before initData runs, because the first
        // request's callback and getView use all of them.
        planItemList = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        myAdapter = new MyAdapter();
        pull_to_refresh_listview.setAdapter(myAdapter);
        // Called only after pull_to_refresh_listview is found, since initData sets listeners on it
        // and then starts the first load without waiting for a pull.
        initData();
        return view;
    }

    @Override
    public void initData() {

        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label is set before the request goes out, so it records when the user
                // pulled, not when the reply arrived.
                pull_to_refresh_listview.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
                requestData();
            }
        });

        pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Most extras pass the stored strings unchanged, so the detail screen gets the
                // amounts already rounded and the labels already built during parsing.
                Intent intent = new Intent(context, PlanDetailActivity_.class);
                // the pull-to-refresh header takes list position 0
                PlanItem planItem = planItemList.get(position - 1);
                intent.putExtra("status", planItem.getPlanStatus());
                intent.putExtra("planId", planItem.getPlanId());
                intent.putExtra("planCycle",planItem.getPlanCycle());
                intent.putExtra("planProgress",planItem.getPlanProgress());
                intent.putExtra("workingFund",planItem.getWorkingFund());
                intent.putExtra("consumed",planItem.getConsumed());
                intent.putExtra("paidAmountNow",planItem.getPaidAmountNow());
                intent.putExtra("deductFee",planItem.getDeductFee());
                intent.putExtra("deductTimesFee",planItem.getDeductTimesFee());
                // preRepayAmount and shouldPayNow both carry the same PLAN_AMT value.
                intent.putExtra("preRepayAmount",planItem.getShouldPayNow());
                intent.putExtra("frozenAmount",planItem.getFrozenAmount());
                intent.putExtra("prePayFee",planItem.getPrePayFee());
                intent.putExtra("preTimesAmount",planItem.getPreTimesAmount());
                intent.putExtra("payType",planItem.getPayType());
                // createTime is the only value formatted here; it goes out as text such as
                // "2020-03-05 14:07" rather than as milliseconds.
                intent.putExtra("createTime",dateTimeFormat.format(new Date(planItem.getCreateTime())));
                intent.putExtra("shouldPayNow",planItem.getShouldPayNow());

                intent.putExtra("bankName", planItem.getBankAccountName());
                intent.putExtra("bankAccount",planItem.getBankAccount());
                context.startActivity(intent);
            }
        });
        requestData();
    }

    void requestData() {

        // Integer keys name the numbered fields of the request message.
        HashMap<Integer, String> requestMap = new HashMap<>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestMap.put(0, "0700");
        requestMap.put(3, "190212");
        requestMap.put(42, merchantNo);
        requestMap.put(59, Constant.VERSION);
        // The MAC is computed from the map as filled so far, so field 64 has to be put last; a
        // field added after this line would be left out of the MAC input.
        requestMap.put(64, Constant.getMacData(requestMap));
        final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在查询。。。。", true);
        // The URL is built after the MAC is stored, so it carries field 64 as well.
        String url = Constant.getUrl(requestMap);
        // isLoadingContent shows the loading dialog when the task starts, and isLoadedContent gets
        // the raw reply text.
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String result) {
                // Clearing the list (the adapter told), closing the dialog and ending the refresh run
                // first, so every reply, including a failed one, ends the loading state.
                planItemList.clear();
                myAdapter.notifyDataSetChanged();
                dialog.dismiss();
                pull_to_refresh_listview.onRefreshComplete();
                // TextUtils.isEmpty is true for both null and "", so a missing reply shows the
                // network-error toast over an already cleared list.
                if (TextUtils.isEmpty(result)) {
                    ViewUtils.makeToast(context, "网络异常", 1500);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when field 39 is absent, which lands in
                        // the catch below and shows the same failure toast as a non-"00" code.
                        if (jsonObject.getString("39").equals("00")) {
                            // optString gives "" rather than throwing when field 57 is absent, so
                            // a missing list is treated as no plans.
                            String f57 = jsonObject.optString("57");
                            if (TextUtils.isEmpty(f57)) {

                                myAdapter.notifyDataSetChanged();
                                ViewUtils.makeToast(context, "没有计划", 1500);
                            } else {
                                // Field 57 holds the plan array as a JSON string, so it is parsed
                                // a second time here.
                                JSONArray array = new JSONArray(f57);
                                for (int i = 0; i < array.length(); i++) {
                                    PlanItem planItem = new PlanItem();
                                    JSONObject object = array.getJSONObject(i);
                                    String planAmt = object.getString("PLAN_AMT");
                                    String paidAmountNow = object.getString("payed");
                                    // Each time field is itself a JSON object in string form whose
                                    // "time" entry is epoch milliseconds.
                                    long startTime = new JSONObject(object.getString("START_TIME")).getLong("time");
                                    long endTime = new JSONObject(object.getString("END_TIME")).getLong("time");
                                    long createTime = new JSONObject(object.getString("CREATE_TIME")).getLong("time");
                                    String fred = object.getString("fred");
                                    String saled = object.getString("saled");
                                    String numed = object.getString("numed");

                                    String thawTrx = object.getString("THAW_TRX");
                                    String payFree = object.getString("PAY_FREE");
                                    String saleFree = object.getString("SALE_FREE");
                                    String everyNum = object.getString("EVERY_NUM");
                                    // getString returns the text "null" for a JSON null. These
                                    // four fields are set to "0" so the BigDecimal and label steps
                                    // below get a number.
                                    if (thawTrx.equals("null"))
                                        thawTrx = "0";
                                    if (payFree.equals("null"))
                                        payFree = "0";
                                    if (saleFree.equals("null"))
                                        saleFree = "0";
                                    if (everyNum.equals("null")) {
                                        everyNum = "0";
                                    }

                                    // Rounded to two places half up, so "3.456" becomes "3.46" and
                                    // "5" becomes "5.00".
                                    BigDecimal deductFee = new BigDecimal(fred).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    String cbAmt = object.getString("CB_AMT");
                                    String id = object.getString("ID");
                                    String status = object.getString("STATUS");
                                    BigDecimal frozenAmount = new BigDecimal(thawTrx).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    BigDecimal deductTimesFee = new BigDecimal(numed).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    BigDecimal consumed = new BigDecimal(saled).setScale(2, BigDecimal.ROUND_HALF_UP);


                                    BigDecimal preTimesAmount = new BigDecimal(payFree).setScale(2, RoundingMode.HALF_UP);
                                    BigDecimal prePayFee = new BigDecimal(saleFree).setScale(2, RoundingMode.HALF_UP);
                                    planItem.setPreTimesAmount(preTimesAmount.toString());
                                    planItem.setPrePayFee(prePayFee.toString());
                                    planItem.setFrozenAmount(frozenAmount.toString());
                                    planItem.setWorkingFund(cbAmt);
                                    // Builds the repayment-form label, for example EVERY_NUM 3
                                    // gives "还款形式：3笔/日" (3 per day).
                                    planItem.setPayType("还款形式："+everyNum + "笔/日");
                                    planItem.setCreateTime(createTime);
                                    planItem.setDeductFee(deductFee.toString());
                                    planItem.setDeductTimesFee(deductTimesFee.toString());
                                    planItem.setPaidAmountNow(paidAmountNow);
                                    planItem.setShouldPayNow(planAmt);
                                    planItem.setPlanId(id);
                                    planItem.setPlanStatus(status);
                                    // intValue drops the fraction, so a consumed amount of 12.75
                                    // is stored as "12".
                                    planItem.setConsumed(consumed.intValue() + "");
                                    planItem.setBankAccount((object.optString("BANK_ACCOUNT")));
                                    planItem.setBankAccountName(object.optString("BANK_NAME"));
                                    BigDecimal paidAmount = new BigDecimal(paidAmountNow);
                                    // Integer percentage with truncation at both steps. For
                                    // example, paid 250.80 of 1000 gives 250 * 100 / 1000 = 25,
                                    // shown as "25%". PLAN_AMT may carry fen; a plan of 0 shows
                                    // "0%".
                                    BigDecimal planAmount = new BigDecimal(planAmt);
                                    int progress = planAmount.signum() == 0 ? 0 : new BigDecimal(paidAmount.intValue() * 100).divide(planAmount, 0, RoundingMode.DOWN).intValue();

                                    planItem.setPlanProgress(progress + "%");
                                    // The cycle reads as start date, "至", end date, for example
                                    // "2020-03-01至2020-03-31".
                                    planItem.setPlanCycle(dateFormat.format(new Date(startTime)) + "至" + dateFormat.format(new Date(endTime)));
                                    // Duplicates are judged by PlanItem's equals, so the check
                                    // only skips repeats if that method compares content.
                                    if (!planItemList.contains(planItem)) {
                                        // Filtering happens after each item is fully built, so
                                        // items of other statuses are parsed and then dropped.
                                        switch (identify) {
                                            case 1:

                                                if ("10A".equals(status) ||
                                                        "10B".equals(status)) {
                                                    planItemList.add(planItem);
                                                }
                                                break;
                                            case 2:
                                                if ("10E".equals(status)) {
                                                    planItemList.add(planItem);
                                                }
                                                break;
                                            case 3:
                                                if ("10D".equals(status)) {
                                                    planItemList.add(planItem);
                                                }
                                                break;
                                        }
                                    }
                                }
                                // Sorted once after the loop using PlanItem's natural ordering,
                                // then the adapter is told to redraw.
                                Collections.sort(planItemList);
                                myAdapter.notifyDataSetChanged();
                            }
                        } else
                            ViewUtils.makeToast(context, "失败，稍后重试", 1500);
                    } catch (JSONException e) {
                        // The list was already cleared at the start of the callback, so a parse
                        // error partway through leaves no partial list to show.
                        e.printStackTrace();
                        ViewUtils.makeToast(context, "失败，稍后重试", 1500);
                    }
                }
            }

            @Override
            public void isLoadingContent() {
                // Shows the dialog created in requestData; it is dismissed in isLoadedContent.
                dialog.show();
            }
        });
        // The request runs with the URL that already carries the MAC.
        task.execute(url);
    }

    /**
     * Reads planItemList directly, so any change to the list must be followed by
     * notifyDataSetChanged before the list view draws again.
     */
    class MyAdapter extends BaseAdapter {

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
            // The id is just the position, so it is not stable across refreshes or sorts.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new holder is made and every view is found again on each call, since the holder is
            // never stored on the row.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_list, null);
            }

            //交易状态
            viewHolder.tv_dealStatus = (TextView) convertView.findViewById(R.id.tv_dealStatus);
            //计划周期
            viewHolder.tv_planCycle = (TextView) convertView.findViewById(R.id.tv_planCycle);
            //本期已还
            viewHolder.tv_paidAmountNow = (TextView) convertView.findViewById(R.id.tv_paidAmountNow);
            viewHolder.tv_shouldPayNow = (TextView) convertView.findViewById(R.id.tv_shouldPayNow);
            //还款进度
            viewHolder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
            viewHolder.tv_planCreateTime= (TextView) convertView.findViewById(R.id.tv_planCreateTime);
            PlanItem planItem = planItemList.get(position);
            String status = planItem.getPlanStatus();
            Log.d("statusssss", status);
            // Maps status codes to text and colour: 10A and 10B show as running in grey, 10C as
            // cancelled in red, 10D and 10F as failed in red, and 10E as success in green.
            if (status.equals("10A")) {
                status = "正在执行";
                viewHolder.tv_dealStatus.setTextColor(Color.parseColor("#4b4b4b"));
            } else if (status.equals("10B")) {
                status = "正在执行";
                viewHolder.tv_dealStatus.setTextColor(Color.parseColor("#4b4b4b"));
            }else if (status.equals("10C")) {
                viewHolder.tv_dealStatus.setTextColor(Color.RED);
                status = "已取消";
            }else if (status.equals("10D")|| status.equals("10F")) {
                viewHolder.tv_dealStatus.setTextColor(Color.RED);
                status = "失败";
            }else if (status.equals("10E")) {

                status = "成功";
                viewHolder.tv_dealStatus.setTextColor(Color.parseColor("#00af43"));
            }

            // An unlisted code is shown as the raw code, and its colour is not set, so the row
            // keeps whatever colour the recycled view last had.
            viewHolder.tv_dealStatus.setText(status);
            viewHolder.tv_shouldPayNow.setText("本期应还：" + planItem.getShouldPayNow());
            viewHolder.tv_paidAmountNow.setText("本期已还：" + planItem.getPaidAmountNow());
            viewHolder.tv_progress.setText("进度：" + planItem.getPlanProgress());
            viewHolder.tv_planCycle.setText("计划周期：" + planItem.getPlanCycle() );
            // Formats createTime again from milliseconds, the same way as the extra sent on a tap.
            viewHolder.tv_planCreateTime.setText("创建时间：" + dateTimeFormat.format(new Date(planItem.getCreateTime())));
            return convertView;
        }
        /**
         * Groups the six text views of one row.
         */
        class ViewHolder {
            private TextView tv_dealStatus;
            private TextView tv_planCycle;

            private TextView tv_paidAmountNow;
            private TextView tv_progress;
            private TextView tv_shouldPayNow;
            private TextView tv_planCreateTime;
        }
    }

}
