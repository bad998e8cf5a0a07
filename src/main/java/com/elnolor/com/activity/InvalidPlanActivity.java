/*
 * Shows the user's plans whose status is 10C or 10D, reloading them from the server each time the
 * screen resumes. requestData builds a numbered-key request for the merchant number stored under
 * "customerNum", runs it through MyAsyncTask, and on a "00" result filters the array under key
 * "57" into cardArray. MyAdapter reads cardArray directly, so each update replaces that array and
 * then calls notifyDataSetChanged. Tapping a row opens MyPlanDetailsActivity with that plan's
 * status and id.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//无效计划
public class InvalidPlanActivity extends BaseActivity {

    /**
     * Holds only the filtered plans and is replaced, not mutated, by each response; it starts
     * empty so the adapter reports zero rows before the first reply.
     */
    JSONArray cardArray;
    ListView list_lv;

    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_plan);
        ((TextView) findViewById(R.id.tv_title_des)).setText("无效计划");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list_lv = (ListView) findViewById(R.id.list_lv);
        cardArray = new JSONArray();
        myAdapter = new MyAdapter();
        list_lv.setAdapter(myAdapter);
        // Positions map straight to cardArray indexes because no header rows are added to this
        // ListView.
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, MyPlanDetailsActivity.class);
                // If either field is missing, the JSONException is only logged and the details
                // screen still starts without those extras.
                try {
                    intent.putExtra("status", cardArray.getJSONObject(position).getString("STATUS"));
                    intent.putExtra("planId", cardArray.getJSONObject(position).getString("ID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here instead of in onCreate reloads the list each time the screen comes back
        // to the front, such as after the details screen closes.
        requestData();
    }

    void requestData() {
        HashMap<Integer, String> requestMap = new HashMap<>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestMap.put(0, "0700");
        requestMap.put(3, "190212");
        requestMap.put(42, merchantNo);
        requestMap.put(59, Constant.VERSION);
        // Key 64 is derived from the entries already in the map, so it is computed after all the
        // others.
        requestMap.put(64, Constant.getMacData(requestMap));
        final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在查询。。。。", true);
        String url = Constant.getUrl(requestMap);
        // The dialog is shown in isLoadingContent and dismissed at the start of isLoadedContent.
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String result) {
                dialog.dismiss();
                if (TextUtils.isEmpty(result)) {
                    ViewUtils.makeToast(context, "网络异常", 1500);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing "39" throws a JSONException, which is caught below with no
                        // toast; any code other than "00" leaves the current list as it is.
                        if (json.getString("39").equals("00")) {
                            String json57 = json.optString("57");
                            // An absent or empty "57" clears the list.
                            if (TextUtils.isEmpty(json57)) {
                                ViewUtils.makeToast(context, "没有计划", 1500);
                                cardArray = new JSONArray();
                                myAdapter.notifyDataSetChanged();
                            } else {
                                JSONArray array = new JSONArray(json57);
                                // k packs the kept plans into consecutive indexes; for statuses
                                // 10A, 10C, 10B, 10D the two kept plans land at 0 and 1.
                                int k = 0;
                                cardArray = new JSONArray();
                                for (int i = 0; i < array.length(); i++) {
                                    String status = array.getJSONObject(i).getString("STATUS");
                                    // An element without STATUS throws here and ends the loop,
                                    // leaving cardArray partly filled with no notifyDataSetChanged
                                    // call.
                                    if (status.equals("10C") || status.equals("10D")) {
                                        cardArray.put(k, array.getJSONObject(i));
                                        k++;
                                    }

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

            @Override
            public void isLoadingContent() {
                dialog.show();
            }
        });
        task.execute(url);
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cardArray.length();
        }

        @Override
        public Object getItem(int i) {
            Object o = null;
            try {
                o = cardArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Reuses the recycled row when one is given; the child views are still looked up on
            // every call.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.my_plan_item, null);
            }
            TextView plan_tv = (TextView) view.findViewById(R.id.plan_tv);
            TextView status_tv = (TextView) view.findViewById(R.id.status_tv);
            TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
            TextView planAmt = (TextView) view.findViewById(R.id.plan_amt);
            TextView cbAmt = (TextView) view.findViewById(R.id.cb_amt);
            TextView start_date = (TextView) view.findViewById(R.id.start_date);
            TextView end_date = (TextView) view.findViewById(R.id.end_date);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                JSONObject object = cardArray.getJSONObject(i);
                // The id must be at least eight characters long, since substring(0, 8) throws
                // otherwise and only JSONException is caught here.
                plan_tv.setText("计划号：" + object.getString("ID").substring(0, 8));
                String status = object.getString("STATUS");
                // Codes other than these four are shown as received; given the filter in
                // requestData, only 10C and 10D reach this adapter.
                if(status.equals("10A")){
                    status="未执行";
                }else if(status.equals("10B")){
                    status="执行中";
                }else if(status.equals("10C")){
                    status="暂停";
                }else if(status.equals("10D")){
                    status="失败";
                }
                status_tv.setText("状态：" + status);
                // Each time field is a JSON string holding an object whose "time" is milliseconds
                // since the epoch, formatted in the device's default time zone.
                String createTime = object.getString("CREATE_TIME");
                JSONObject createTimeJson = new JSONObject(createTime);
                time_tv.setText("创建时间：" + format.format(new Date(createTimeJson.getLong("time"))));
                planAmt.setText("计划总金额：" + object.getString("PLAN_AMT"));
                cbAmt.setText("预留总金额：" + object.getString("CB_AMT"));

                JSONObject startTimeJson = new JSONObject(object.getString("START_TIME"));
                start_date.setText(format.format(new Date(startTimeJson.getLong("time"))));//开始时间
                JSONObject endTimeJson = new JSONObject(object.getString("END_TIME"));
                end_date.setText(format.format(new Date(endTimeJson.getLong("time"))));//结束时间
            } catch (JSONException e) {
                e.printStackTrace();

            }
            return view;
        }
    }
}
