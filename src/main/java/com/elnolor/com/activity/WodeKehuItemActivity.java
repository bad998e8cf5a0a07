/*
 * Lists a customer's users for the category passed in the "type" intent extra, and lets the user
 * phone any listed person after a confirmation dialog. Types "11", "22" and "0" go through
 * requestData, which fetches the direct and indirect lists in one response and keeps them as JSON
 * text in zhijieStr, jianjieStr and suoyouStr (the last is direct entries followed by indirect
 * ones). Every other type goes through requestLevelData, which posts a level query and renames
 * each record's keys through targetLevelStrfromArray into jsonArray. The item click handler reads
 * PHONE from the same array the adapter was given, so list positions and data indexes stay
 * aligned.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields, because the network callbacks and the click listener run later and
 * read what the other steps stored.
 */
public class WodeKehuItemActivity extends BaseActivity {

    /**
     * Replaced on each successful response; the list view keeps whatever adapter was set last.
     */
    WodeKehuAdapter adapter;
    private String type;
    private TextView tv_title_des;
    private ListView kehu_list;
    /**
     * jsonArray holds converted level records and is set only by requestLevelData; jsonArrayList
     * is a scratch parse made on each item click.
     */
    private JSONArray jsonArray, jsonArrayList;
    private ImageView kehu_img;
    private TextView kehu_text;
    /**
     * Raw JSON array text from response keys "5" and "6", plus their merge; each stays null until
     * a response sets it.
     */
    private String zhijieStr, jianjieStr, suoyouStr;
    /**
     * Rebound to the new dialog's view every time a call dialog opens.
     */
    private TextView phonenum;
    private String list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_kehu_item);
        tv_title_des = (TextView) findViewById(R.id.tv_title_des);
        kehu_list = (ListView) findViewById(R.id.kehu_list);
        // Re-parses the stored text on each click so position indexes the same array the adapter
        // shows; for type "0" with 3 direct entries, position 4 is the second indirect entry.
        kehu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phone = "";
                try {
                    if (type.equals("11")) {
                        jsonArrayList = new JSONArray(zhijieStr);
                        phone = ((JSONObject) jsonArrayList.get(position)).getString("PHONE");
                        showCallServerDialog(phone);
                    } else if (type.equals("22")){
                        jsonArrayList = new JSONArray(jianjieStr);
                        phone = ((JSONObject) jsonArrayList.get(position)).getString("PHONE");
                        showCallServerDialog(phone);
                    } else if (type.equals("0")){
                        jsonArrayList = new JSONArray(suoyouStr);
                        phone = ((JSONObject) jsonArrayList.get(position)).getString("PHONE");
                        showCallServerDialog(phone);
                    } else {
                        // Level categories keep their already-converted records in jsonArray, so
                        // no re-parse is needed.
                        phone = ((JSONObject) jsonArray.get(position)).getString("PHONE");
                        showCallServerDialog(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        kehu_img = (ImageView) findViewById(R.id.kehu_img);
        kehu_text = (TextView) findViewById(R.id.kehu_text);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // The type decides both the title below and which of the two requests runs.
        type = getIntent().getStringExtra("type");
        LogUtil.i("type",type);
        // Every branch sets the same image; only the title text differs per type.
        if ("11".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("直推用户");
        } else if ("22".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("间推用户");
        } else if ("0".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("我的用户");
        } else if ("1".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("普通用户");
        } else if ("2".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("VIP会员");
        } else if ("3".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("超级VIP会员");
        } else if ("4".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("代理商");
        } else if ("5".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("合伙人");
        } else if ("6".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("运营中心");
        } else if ("7".equals(type)) {
            kehu_img.setImageResource(R.drawable.kehu_yiji);
            tv_title_des.setText("分公司");
        }

        // These three types share one request whose response carries both lists; the rest are
        // loaded per level.
        if ("11".equals(type) || "22".equals(type) || "0".equals(type)) {
            requestData();
        } else {
            requestLevelData();
        }
    }

    /**
     * Builds a fresh dialog on every call; touching outside does not close it, so the user must
     * pick a button.
     */
    private void showCallServerDialog(final String phone) {
        final Dialog mydialog = new Dialog(context, R.style.MyProgressDialog);
        mydialog.setContentView(R.layout.callserver_dialog);
        mydialog.setCanceledOnTouchOutside(false);
        phonenum = (TextView) mydialog.findViewById(R.id.phoneNum);
        phonenum.setText(phone);
        Button confirmBt = (Button) mydialog.findViewById(R.id.bt_cancelPlan);
        Button cancelBt = (Button) mydialog.findViewById(R.id.bt_suspendCancel);
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard stops a fast second tap from starting a second call.
                if (!CommonUtils.isFastDoubleClick()) {
                    mydialog.dismiss();
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // on Android needs the CALL_PHONE permission.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    startActivity(phoneIntent);
                }
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        mydialog.show();
    }


    /**
     * Integer-keyed request; field 64 is computed from the map as it stands, so it is put last and
     * any field added afterwards would not be included in it.
     */
    void requestData() {
        HashMap<Integer, String> requestData = new HashMap<>();
        String phone = StorageCustomerInfo02Util.getInfo("phone", context);
        requestData.put(0, "0700");
        requestData.put(1, phone);
        requestData.put(3, "190114");
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));

        String url = Constant.getUrl(requestData);
        LogUtil.i("WodeKehuItemActivity", url);
        // isLoadingContent creates loadingDialog and isLoadedContent dismisses it, so the second
        // relies on the first having run.
        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

            @Override
            public void isLoadedContent(String content) {
                LogUtil.syso("content==" + content);
                loadingDialog.dismiss();
                if (StringUtil.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                } else {
                    JSONArray suoyouArr = new JSONArray();
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        // Keys "39", "9" and "10" must all be present; a missing one throws
                        // JSONException and shows the server-error toast.
                        String result = (String) obj.get("39");
                        String tuiguang = (String) obj.get("9");
                        String f10 = (String) obj.get("10");
                        Log.i("TAG", tuiguang);
                        // Any result other than "00" ends here with no list and no message.
                        if ("00".equals(result)) {
                            Object yijiNum = obj.get("4");
                            // When key "4" is "0" neither list is read, and key "8" is checked
                            // only inside this branch, so the indirect list is read only when the
                            // direct count is non-zero.
                            if (yijiNum == null || yijiNum.equals("0")) {
                            } else {
                                zhijieStr = obj.get("5").toString();
                                Log.i("TAG", "zhijieStr ---->" + zhijieStr);
                                // Each direct entry is copied into the merged array first, so
                                // direct entries come before indirect ones.
                                if (!TextUtils.isEmpty(zhijieStr)) {
                                    //一级商家循环
                                    JSONArray yijiArray = new JSONArray(zhijieStr);
                                    for (int i = 0; i < yijiArray.length(); i++) {
                                        JSONObject objectX = yijiArray.getJSONObject(i);
                                        suoyouArr.put(objectX);
                                    }
                                }

                                Object erjiNum = obj.get("8");
                                if (erjiNum == null || erjiNum.equals("0")) {
                                } else {
                                    // Indirect entries are appended after all direct ones in the
                                    // merged array.
                                    jianjieStr = obj.get("6").toString();
                                    Log.i("TAG", "jianjieStr ---->" + jianjieStr);
                                    if (!TextUtils.isEmpty(jianjieStr)) {
                                        //二级商家循环
                                        JSONArray erjiArray = new JSONArray(jianjieStr);
                                        for (int j = 0; j < erjiArray.length(); j++) {
                                            JSONObject objectY = erjiArray.getJSONObject(j);
                                            suoyouArr.put(objectY);
                                        }
                                    }
                                }
                            }
                            // Set on every "00" response, even when both lists were skipped, in
                            // which case it is "[]".
                            suoyouStr = suoyouArr.toString();
                            // If the chosen text was never set, parsing it throws, this catch only
                            // logs it, and no new adapter is set.
                            try {
                                if (type.equals("11")) {
                                    adapter = new WodeKehuAdapter(context, new JSONArray(zhijieStr));
                                } else if (type.equals("22")) {
                                    adapter = new WodeKehuAdapter(context, new JSONArray(jianjieStr));
                                } else if (type.equals("0")) {
                                    adapter = new WodeKehuAdapter(context, new JSONArray(suoyouStr));
                                }

                                kehu_list.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key reaches here.
                        ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void isLoadingContent() {
                // Not cancelable, so the user waits until the response callback dismisses it.
                loadingDialog = ViewUtils.createLoadingDialog(context, "获取客户...", false);
                loadingDialog.show();
            }
        });
        myAsyncTask.execute(url);
    }

    /**
     * 按等级加载列表
     */
    void requestLevelData() {
        // String-keyed request: key "41" carries the type and "42" the stored customer number; the
        // field "64" value is put last for the same reason as in requestData.
        HashMap<String, String> requestData = new HashMap<>();
        StorageCustomerInfo02Util.getInfo("phone", context);
        requestData.put("0", "0700");
        requestData.put("3", "190950");
        requestData.put("41", type);
        requestData.put("42", StorageCustomerInfoUtil.getInfo("customerNum", context));
        requestData.put("59", Constant.VERSION);
        requestData.put("64", Constant.getMacDatabyString(requestData));

        // loading and errored are empty, so no spinner appears and a failed request leaves the
        // screen unchanged without a message.
        NetUtils.sendStringRequest_Post(context, "https://pay.example:6442/posp-proxy/request.app?", requestData, "WodeKehuItemActivity", new NetUtils.RequestCallBack() {

            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                if (StringUtil.isEmpty(response)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                } else {
                    org.json.JSONObject obj = null;
                    try {
                        obj = new org.json.JSONObject(response);
                        String result = (String) obj.get("39");
                        // On "00", key "5" must hold JSON array text with one record per member.
                        if ("00".equals(result)) {
                            String levelStr = (String) obj.get("5");
                            //解析数组
                            jsonArray = targetLevelStrfromArray(levelStr);
                            // With no records a toast is shown and the list keeps whatever adapter
                            // it had, which is none on first load.
                            if (jsonArray.length() > 0) {
                                adapter = new WodeKehuAdapter(context, jsonArray);
                                kehu_list.setAdapter(adapter);
                            } else {
                                ViewUtils.makeToast(context, "当前等级没有人员", 1500);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse or key errors only log; the list stays as it was.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errored(String response) {

            }
        });
    }

    /**
     * Filters the stored direct list, then the indirect list, by each entry's LEVEL, and level "0"
     * keeps every entry. For example, with LEVEL values "1", "2", "2" and level "2", two entries
     * return. An entry without LEVEL throws, and the entries collected before it are returned.
     */
    private JSONArray membersOfLevel(String level) {
        JSONArray targetArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(zhijieStr)) {
                //一级商家循环
                JSONArray yijiArray = new JSONArray(zhijieStr);
                for (int i = 0; i < yijiArray.length(); i++) {
                    JSONObject objectX = yijiArray.getJSONObject(i);
                    if (level.equals(objectX.getString("LEVEL"))) {
                        targetArray.put(objectX);
                    } else if (level.equals("0")){
                        targetArray.put(objectX);
                    }
                }
            }

            if (!TextUtils.isEmpty(jianjieStr)) {
                //二级商家循环
                JSONArray erjiArray = new JSONArray(jianjieStr);
                for (int i = 0; i < erjiArray.length(); i++) {
                    JSONObject objectY = erjiArray.getJSONObject(i);
                    if (level.equals(objectY.getString("LEVEL"))) {
                        targetArray.put(objectY);
                    } else if (level.equals("0")){
                        targetArray.put(objectY);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return targetArray;
    }


    /**
     * Renames linkPhone, freezeStatus, merchantCnName, createTime and level to PHONE,
     * FREEZE_STATUS, LINK_PERSON, CREATE_TIME and LEVEL, in order, so the click handler can read
     * PHONE as it does for the other types. A record missing any of these keys makes the whole
     * call throw to the caller.
     */
    private JSONArray targetLevelStrfromArray(String levelStr) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArrayStr = new JSONArray(levelStr);
        for (int i = 0; i < jsonArrayStr.length(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PHONE", jsonArrayStr.getJSONObject(i).getString("linkPhone"));
            jsonObject.put("FREEZE_STATUS", jsonArrayStr.getJSONObject(i).getString("freezeStatus"));
            jsonObject.put("LINK_PERSON", jsonArrayStr.getJSONObject(i).getString("merchantCnName"));
            jsonObject.put("CREATE_TIME", jsonArrayStr.getJSONObject(i).getString("createTime"));
            jsonObject.put("LEVEL", jsonArrayStr.getJSONObject(i).getString("level"));
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
