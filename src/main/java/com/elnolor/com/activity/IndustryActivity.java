/*
 * Lets the user pick one merchant entry from a list fetched for a given province, city and bank
 * id, and returns the pick to the calling activity. A caller starts it through one of the launch
 * helpers, which pass these values as intent extras; onCreate reads them into fields, wires up the
 * list and sends the first request. request2Industry posts a form whose fields are keyed by
 * numbers, and its response callback parses the array under key "38" into datas and binds it
 * through IndustryAdapter. Pulling the list down repeats the same request, and tapping a row
 * returns RESULT_OK with the chosen item and finishes.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.IndustryInfo;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndustryActivity extends BaseActivity {
    String province, city, bankId, acqCode;
    /**
     * Read from the "position" extra with a default of 0 and returned unchanged with the result;
     * neither launch helper sets it, so callers going through them get 0 back.
     */
    int position;
    PullToRefreshListView pull_to_refresh_listview;
    IndustryAdapter mAdapter;
    /**
     * Replaced by each response that reaches parsing; row clicks read the chosen item from this
     * list.
     */
    List<IndustryInfo> datas;

    /**
     * Both overloads start this screen for a result with request code 2002, so the caller's
     * onActivityResult should check that code. This overload leaves acqCode out, so getStringExtra
     * later returns null and the request takes the branch without key "33".
     */
    public static void launch(Activity activity, String province, String city, String bankId) {
        Intent intent = new Intent(activity, IndustryActivity.class);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("bankId", bankId);
        activity.startActivityForResult(intent, 2002);
    }

    public static void launch(Activity activity, String province, String city, String bankId, String acqCode) {
        Intent intent = new Intent(activity, IndustryActivity.class);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("bankId", bankId);
        intent.putExtra("acqCode", acqCode);
        activity.startActivityForResult(intent, 2002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        bankId = getIntent().getStringExtra("bankId");
        // Null when started through the four-argument launch; getParams reads this field, not a
        // parameter, to choose its branch.
        acqCode = getIntent().getStringExtra("acqCode");
        position = getIntent().getIntExtra("position", 0);
        ((TextView) findViewById(R.id.tv_title_des)).setText("选取商户");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(IndustryActivity.this);
            }
        });
        pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        initView();
        // The first load happens here; later loads come only from pull-to-refresh.
        request2Industry(province, city, bankId);
    }

    void initView() {
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows when this refresh started, formatted by CommonUtils.getTime, for
                // example 14:05:09.
                pull_to_refresh_listview.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                "上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
                request2Industry(province, city, bankId);
            }
        });
        pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The pull-to-refresh list puts a header row ahead of the data, so the click
                // position is one higher than the index in datas; tapping the first data row gives
                // position 1 and reads datas.get(0).
                intent.putExtra("data", datas.get(position - 1));
                // Uses the field, because the click parameter named position shadows it here.
                intent.putExtra("position", IndustryActivity.this.position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void request2Industry(final String province, final String city, final String bankId) {
        String url = "https://pay.example:6442/posp-proxy/request.app?";

        // Both the success listener and the error listener dismiss this dialog, so it closes
        // whichever way the request ends.
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtil.i("AddressInfoActivity", response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Key "39" carries the result code; "00" means success and the payload is
                        // read from "38", and a missing "39" is reported as a server error.
                        if (jsonObject.has("39")) {
                            String f39 = jsonObject.getString("39");
                            if (TextUtils.equals("00", f39)) {
                                String f38 = jsonObject.getString("38");

                                // fastjson maps each element of the "38" array to an IndustryInfo.
                                datas = JSONArray.parseArray(f38, IndustryInfo.class);
                                if (datas != null) {
                                    // An empty result keeps any existing adapter and clears it in
                                    // place; if no adapter exists yet, only the toast appears. A
                                    // null result changes nothing and shows no toast.
                                    if (datas.size() == 0) {
                                        ViewUtils.makeToast(context, "该地区没有商户", 1500);
                                        if (mAdapter != null) {
                                            mAdapter.setListData(datas);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // A non-empty result always gets a fresh adapter instead
                                        // of updating the old one.
                                        mAdapter = new IndustryAdapter(context, datas, android.R.layout.simple_list_item_1);
                                        pull_to_refresh_listview.setAdapter(mAdapter);
                                    }
                                }
                            } else {
                                ViewUtils.makeToast(context, "未知错误，错误码：" + f39, 1500);
                            }

                        } else {
                            ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                    }

                } else {
                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                }
                // Reached after every outcome above, including a caught JSONException, so the
                // refresh indicator stops.
                pull_to_refresh_listview.onRefreshComplete();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ViewUtils.makeToast(IndustryActivity.this, "系统异常", 1000);
                // On a network or HTTP error the screen also leaves, through the same helper the
                // back button uses, unlike the toasts on the success path.
                ViewUtils.overridePendingTransitionBack(context);
                pull_to_refresh_listview.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these entries as the POST form body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("0", "0700");
                // With no acqCode, whether null or empty, key "3" gets "490013"; with one, it gets
                // "490023" and the code goes under "33".
                if (TextUtils.isEmpty(acqCode)) {
                    map.put("3", "490013");
                } else {
                    map.put("3", "490023");
                    map.put("33", acqCode);
                }

                map.put("30", bankId);

                map.put("31", province);
                map.put("32", city);
                map.put("59", Constant.VERSION);
                // Key "64" is derived from the entries already in the map, so it must be computed
                // last; a key added after this line would not be covered by it.
                map.put("64", Constant.getMacDatabyString(map));
                LogUtil.syso("request:" + Constant.getUrl2(map));
                return map;
            }
        };
        newRequestQueue.add(stringRequest);
    }

    /**
     * Renders each item as Android's built-in one-line row, putting getAcqMerchantName into its
     * text1 view.
     */
    class IndustryAdapter extends CommonAdapter<IndustryInfo> {
        public IndustryAdapter(Context context, List<IndustryInfo> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder holder, IndustryInfo bean) {
            TextView textView = (TextView) holder.getView(android.R.id.text1);
            textView.setText(bean.getAcqMerchantName());
        }

    }
}
