/*
 * Lets the user pick a province and then a city, and hands the chosen ids and a combined name back
 * to the caller through setResult. When both leshua and luodi are "2", requestAddress fetches
 * every province and every city in one request and the cities are filtered on the device.
 * Otherwise request2Address asks the server for one level at a time, keyed by parentID. The field
 * flag tracks the step, and customizecity collects the names picked across the two taps.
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
import com.elnolor.com.model.AddressInfo;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfoActivity extends BaseActivity {

    PullToRefreshListView pull_to_refresh_listview;
    AddressAdapter mAdapter;
    /**
     * In the one-level-at-a-time mode this holds only the cities of the chosen province; after
     * requestAddress it holds every city, and selectedAddressInfos filters it.
     */
    private List<AddressInfo> cityList;
    /**
     * Filled only by selectedAddressInfos in the leshua/luodi mode; the list holds cities whose
     * parentId matches the tapped province.
     */
    private List<AddressInfo> selectedCityList;
    private List<AddressInfo> parentList;
    /**
     * 0 while provinces are listed, 1 while cities are listed; request2Address reads it to decide
     * which list a response replaces.
     */
    private int flag = 0;
    /**
     * Built up across taps as "province-city", for example "A" on the first tap and then "A-B" on
     * the second; it is returned as the extra customizecity.
     */
    StringBuffer customizecity;
    String parentID;
    String cityId;
    String areaId;
    String luodi;
    String acqCode;
    String leshua;

    /**
     * Uses request code 2003 when a real parent id is given and 2001 otherwise, so "5" gives 2003
     * while null, "" or "0" give 2001. onCreate applies the same test to choose the starting step.
     */
    public static void launch(Activity activity, String parentID) {
        Intent intent = new Intent(activity, AddressInfoActivity.class);
        intent.putExtra("Address_parentID", parentID);
        if (!TextUtils.isEmpty(parentID) && !TextUtils.equals("0", parentID)) {
            activity.startActivityForResult(intent, 2003);
        } else {
            activity.startActivityForResult(intent, 2001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        parentID = getIntent().getStringExtra("Address_parentID");
        luodi = getIntent().getStringExtra("luodi");
        acqCode = getIntent().getStringExtra("acqCode");
        leshua = getIntent().getStringExtra("leshua");
        // An empty parent id is stored as "0" so that a later refresh sends "0" as field "41", the
        // same as the province level.
        if (TextUtils.isEmpty(parentID) || "0".equals(parentID)) {
            ((TextView) findViewById(R.id.tv_title_des)).setText("选取省份");
            parentID = "0";
        } else {
            // A non-root parent means the caller already chose a province, so this screen starts
            // on the city step and the next tap finishes it.
            flag = 1;
            ((TextView) findViewById(R.id.tv_title_des)).setText("选取城市");
        }
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(AddressInfoActivity.this);
            }
        });
        pull_to_refresh_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        parentList = new ArrayList<>();
        cityList = new ArrayList<>();
        selectedCityList = new ArrayList<>();
        customizecity = new StringBuffer();

        initView();
        // In the leshua/luodi mode one request loads both levels; otherwise only the level under
        // parentID is fetched.
        if ("2".equals(leshua) && "2".equals(luodi)) {  //乐刷 落地
            requestAddress();
        } else {
            request2Address(parentID);
        }
    }

    void initView() {
        pull_to_refresh_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                        pull_to_refresh_listview
                                .getLoadingLayoutProxy()
                                .setLastUpdatedLabel(
                                        "上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
                        // In the leshua/luodi mode the data came in a single load, so pulling to
                        // refresh only stops the spinner and sends no new request.
                        if ("2".equals(leshua) && "2".equals(luodi)) {
                            pull_to_refresh_listview.onRefreshComplete();
                        } else {
                            request2Address(parentID);
                        }
                    }
                });
        pull_to_refresh_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Positions are shifted down by one because the pull-to-refresh list
                        // counts its header row, so the first item arrives as position 1.
                        if (flag == 0) {
                            parentID = parentList.get(position - 1).getId();
                            // flag must become 1 before request2Address runs, because its response
                            // handler checks flag to store the result in cityList instead of
                            // parentList.
                            flag = flag + 1;
                            if ("2".equals(leshua) && "2".equals(luodi)) {
                                customizecity.append(parentList.get(position - 1).getValue());
                                // Filters the cities already loaded and then swaps them into the
                                // existing adapter, so no second request is made.
                                selectedAddressInfos(parentID);

                                mAdapter.setListData(selectedCityList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                customizecity.append(parentList.get(position - 1).getDivisionName());
                                request2Address(parentID);
                            }
                        } else if (flag == 1) {
                            if ("2".equals(leshua) && "2".equals(luodi)) {
                                cityId = selectedCityList.get(position - 1).getId();
                                customizecity.append("-").append(selectedCityList.get(position - 1).getValue());
                            }else {
                                cityId = cityList.get(position - 1).getId();
                                customizecity.append("-").append(cityList.get(position - 1).getDivisionName());
                            }
                            // The result carries the province id (parentID), the city id and the
                            // joined name; RESULT_OK tells the caller which request code came
                            // back.
                            Intent intent = new Intent();
                            intent.putExtra("parentID", parentID);
                            intent.putExtra("cityId", cityId);
                            intent.putExtra("customizecity", customizecity.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (flag == 2) {

                        }
                    }
                });

    }

    /**
     * Appends every entry of cityList whose parentId equals parentId, keeping their order; it does
     * not empty selectedCityList first.
     */
    public void selectedAddressInfos(String parentId) {
        for (int i = 0; i < cityList.size(); i++) {
            AddressInfo addressInfo = cityList.get(i);
            if (parentId.equals(addressInfo.getParentId())) {
                selectedCityList.add(addressInfo);
            }
        }

    }

    /**
     * Posts a form request for the children of parentID. On success the list it receives replaces
     * parentList or cityList, depending on flag.
     */
    private void request2Address(final String parentID) {
        String url = "https://posp.example:6442/posp-proxy/request.app?";
        loadingDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        LogUtil.i("AddressInfoActivity", response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Field "39" is the result code, and only "00" is treated as
                                // success; any other code is shown in a toast, and a missing "39"
                                // gives the generic server error.
                                if (jsonObject.has("39")) {
                                    String f39 = jsonObject.getString("39");
                                    if (TextUtils.equals("00", f39)) {
                                        // Field "38" holds a JSON array that fastjson maps onto
                                        // AddressInfo objects.
                                        String f38 = jsonObject.getString("38");
                                        if (flag == 0) {
                                            parentList = JSONArray.parseArray(f38, AddressInfo.class);
                                            mAdapter = new AddressAdapter(
                                                    context, parentList,
                                                    android.R.layout.simple_list_item_1);
                                        } else {
                                            cityList = JSONArray.parseArray(f38, AddressInfo.class);

                                            mAdapter = new AddressAdapter(
                                                    context, cityList,
                                                    android.R.layout.simple_list_item_1);

                                        }
                                        // A new adapter is built on each success, so the list
                                        // shows only the latest level.
                                        pull_to_refresh_listview
                                                .setAdapter(mAdapter);
                                    } else {
                                        ViewUtils.makeToast(
                                                context,
                                                "未知错误，错误码：" + f39, 1500);
                                    }
                                } else {
                                    ViewUtils.makeToast(
                                            context,
                                            context.getString(R.string.server_error),
                                            1000);
                                }


                            } catch (JSONException e) {
                                // A malformed reply is only printed, but the refresh spinner is
                                // still stopped below.
                                e.printStackTrace();
                            }

                        } else {
                            ViewUtils.makeToast(context,
                                    context.getString(R.string.server_error), 1000);
                        }
                        // Runs on every path of a non-error reply, so the pull-to-refresh header
                        // never stays spinning.
                        pull_to_refresh_listview.onRefreshComplete();

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure closes the dialog and then applies the same back
                // transition as the back button.
                loadingDialog.dismiss();
                ViewUtils.makeToast(AddressInfoActivity.this, "系统异常",
                        1000);
                ViewUtils.overridePendingTransitionBack(context);
                pull_to_refresh_listview.onRefreshComplete();

            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("0", "0700");
                // When acqCode is set, it is sent as field "33" and field "3" takes a different
                // value.
                if (!TextUtils.isEmpty(acqCode)) {
                    map.put("3", "490022");
                    map.put("33", acqCode);
                } else {
                    map.put("3", "490014");
                }

                // Sends "0" when the parameter is empty, so the server gets the root level.
                if (!TextUtils.isEmpty(parentID)) {
                    map.put("41", parentID);
                } else {
                    map.put("41", "0");
                }
                map.put("59", Constant.VERSION);
                // "64" is computed from the map as it stands here, so every other field must be
                // put before this line to be covered by it.
                map.put("64", Constant.getMacDatabyString(map));
                LogUtil.syso("request:" + Constant.getUrl2(map));
                return map;
            }
        };

        newRequestQueue.add(request);
    }

    /**
     * Loads provinces and cities in one call for the leshua/luodi mode, identified by the stored
     * customer number in field "42".
     */
    private void requestAddress() {
        String url = "https://posp.example:6442/posp-proxy/request.app?";
        loadingDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        LogUtil.i("AddressInfoActivity", response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("39")) {
                                    String f39 = jsonObject.getString("39");
                                    if (TextUtils.equals("00", f39)) {
                                        // Field "57" is itself a JSON string whose provinceList
                                        // and cityList arrays are both parsed here.
                                        String f57 = jsonObject.getString("57");
                                        JSONObject object = new JSONObject(f57);
                                        parentList = JSONArray.parseArray(object.getString("provinceList"), AddressInfo.class);
                                        cityList = JSONArray.parseArray(object.getString("cityList"), AddressInfo.class);
                                        // Only provinces are shown at first; the cities stay in
                                        // cityList until a province is tapped.
                                        mAdapter = new AddressAdapter(context, parentList, android.R.layout.simple_list_item_1);
                                        pull_to_refresh_listview.setAdapter(mAdapter);
                                    } else {
                                        ViewUtils.makeToast(context, "未知错误，错误码：" + f39, 1500);
                                    }
                                } else {
                                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                        }
                        pull_to_refresh_listview.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ViewUtils.makeToast(AddressInfoActivity.this, "系统异常",
                        1000);
                ViewUtils.overridePendingTransitionBack(context);
                pull_to_refresh_listview.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("0", "0700");
                map.put("3", "490017");
                map.put("42", StorageCustomerInfoUtil.getInfo("customerNum", context));
                map.put("59", Constant.VERSION);
                map.put("64", Constant.getMacDatabyString(map));
                LogUtil.syso("request:" + Constant.getUrl2(map));
                return map;
            }
        };

        newRequestQueue.add(request);
    }

    /**
     * Renders each AddressInfo into the single text view of the platform's simple_list_item_1
     * layout.
     */
    class AddressAdapter extends CommonAdapter<AddressInfo> {

        public AddressAdapter(Context context,
                              List<AddressInfo> datas, int layoutResId) {
            super(context, datas, layoutResId);

        }


        @Override
        public void convert(CommonViewHolder holder,
                            AddressInfo bean) {
            TextView textView = (TextView) holder
                    .getView(android.R.id.text1);
            // Entries from requestAddress carry their name in value, and entries from
            // request2Address carry it in divisionName, so the same mode test picks the field.
            if ("2".equals(leshua) && "2".equals(luodi)) {
                textView.setText(bean.getValue());
            } else {
                textView.setText(bean.getDivisionName());
            }
        }

    }


}
