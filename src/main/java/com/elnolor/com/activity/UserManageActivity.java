/*
 * Shows the signed-in user's zhijie and jianjie customer counts, how many were added today, and
 * how many of each have FREEZE_STATUS "10B" versus any other status. onCreate binds the views and
 * calls requestData, which sends one request through MyAsyncTask. The response callback fills the
 * count fields and writes them into the TextViews. onClick reads those same fields, so a row only
 * opens WodeKehuItemActivity once the response has set a nonzero count.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理
 *
 */
public class UserManageActivity extends BaseActivity implements View.OnClickListener{
    TextView kehu_shuzi,tv_jianjie_weirenzheng,tv_jianjie_renzheng,tv_zhijia_weirenzheng,tv_zhijia_renzheng,tv_putong,tv_zhijie,tv_jianjie,tv_zhijia_jianjie,tv_jinri_xinzeng;
    /**
     * Counters are written only by the response callback in requestData and read by onClick and
     * the view updates; they start at zero, so before a successful response every list tap does
     * nothing.
     */
    int zhijieNum=0,jianjieNum=0,xinzengNum=0,zhijieShimingNum=0,zhijieWeiShimingNum=0,jianjieShimingNum=0,jianjieWeiShimingNum=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, and every TextView below must be
        // bound before requestData runs, because its callback writes into them.
        setContentView(R.layout.activity_user_manage);
        ((TextView)findViewById(R.id.tv_title_des)).setText("用户管理");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_putong).setOnClickListener(this);
        findViewById(R.id.ll_zhijie).setOnClickListener(this);
        findViewById(R.id.ll_jianjie).setOnClickListener(this);


        kehu_shuzi = (TextView) findViewById(R.id.kehu_shuzi);
        tv_putong = (TextView)findViewById(R.id.tv_putong);
        tv_zhijia_jianjie = (TextView)findViewById(R.id.tv_zhijia_jianjie);
        tv_jinri_xinzeng = (TextView)findViewById(R.id.tv_jinri_xinzeng);
        tv_zhijie = (TextView)findViewById(R.id.tv_zhijie);
        tv_zhijia_renzheng = (TextView)findViewById(R.id.tv_zhijia_renzheng);
        tv_zhijia_weirenzheng = (TextView)findViewById(R.id.tv_zhijia_weirenzheng);
        tv_jianjie = (TextView)findViewById(R.id.tv_jianjie);
        tv_jianjie_renzheng = (TextView)findViewById(R.id.tv_jianjie_renzheng);
        tv_jianjie_weirenzheng = (TextView)findViewById(R.id.tv_jianjie_weirenzheng);
        // Called last, so the response handler never sees an unassigned view field.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:

                ViewUtils.overridePendingTransitionBack(context);
                break;
            case R.id.ll_putong://普通用户

                // The combined row opens the list with type "0" only when at least one customer of
                // either kind was counted; with zero customers the tap is ignored.
                if(zhijieNum+jianjieNum!=0){
                    Intent intent=new Intent();
                    intent.putExtra("type", "0");
                    intent.setClass(UserManageActivity.this,WodeKehuItemActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_zhijie:

                if(zhijieNum!=0){
                    Intent intent1=new Intent(context,WodeKehuItemActivity.class);
                    // The type extras "0", "11" and "22" tell WodeKehuItemActivity which of the
                    // three rows was tapped.
                    intent1.putExtra("type", "11");
                    startActivity(intent1);
                }

                break;
            case R.id.ll_jianjie:

                if(jianjieNum!=0){
                    Intent intent2=new Intent(context,WodeKehuItemActivity.class);
                    intent2.putExtra("type", "22");
                    startActivity(intent2);
                }

                break;
            default:
                break;
        }
    }



    /**
     * Builds the request as a map of integer field numbers to strings, has Constant turn it into a
     * URL, and runs it on MyAsyncTask; the response is handled in isLoadedContent.
     */
    void requestData(){
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        String phone= StorageCustomerInfo02Util.getInfo("phone",context);
        requestData.put(0, "0700");
        requestData.put(1, phone);
        requestData.put(3, "190114");
        requestData.put(59, Constant.VERSION);
        // Entry 64 is computed from the map after the other entries are in place, so any entry
        // added later would not be covered by it.
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.i("login", url);

        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String content) {
                LogUtil.syso("content==" + content);
                // loadingDialog is created in isLoadingContent, so this dismiss relies on that
                // callback having run first.
                loadingDialog.dismiss();
                if (StringUtil.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                } else {
                    JSONArray suoyouArr = new JSONArray();
                    JSONObject obj;
                    try {

                        obj = new JSONObject(content);
                        // JSONObject.get throws JSONException when a key is absent, so a response
                        // lacking "39", "9" or "10" falls into the catch below and shows the
                        // server-error toast.
                        String result = (String) obj.get("39");

                        String tuiguang=(String)obj.get("9");
                        String f10=(String) obj.get("10");
                        Log.i("TAG",tuiguang);

                        // Any result code other than "00" leaves every view unchanged and shows no
                        // message.
                        if ("00".equals(result)) {
                            Object yijiNum=obj.get("4");
                            // The check compares against the string "0"; a numeric 0 is not equal
                            // to it, so it passes, and optInt then yields 0.
                            if (yijiNum != null && !yijiNum.equals("0")) {

                                // optInt accepts the count as a number or a numeric string and
                                // gives 0 if it cannot convert it.
                                zhijieNum = obj.optInt("4");
                                // toString gives JSON text whether "5" holds a string or an array,
                                // and it is then parsed again as an array.
                                String zhijieStr = (obj.get("5")).toString();
                                if (!TextUtils.isEmpty(zhijieStr)) {
                                    JSONArray yijiArray = new JSONArray(zhijieStr);
                                    for (int i1 = 0; i1 < yijiArray.length(); i1++) {
                                        JSONObject objectX = yijiArray.getJSONObject(i1);
                                        suoyouArr.put(objectX);
                                        String create_timeX = objectX.getString("CREATE_TIME");
                                        // CREATE_TIME is itself JSON text whose "time" field holds
                                        // epoch milliseconds.
                                        JSONObject timeobjectX = new JSONObject(create_timeX);
                                        Long timeX = timeobjectX.getLong("time");
                                        SimpleDateFormat dateFormatX = new SimpleDateFormat("yyyy-MM-dd");
                                        String todayX = dateFormatX.format(new Date());
                                        // SimpleDateFormat.format accepts a Number as
                                        // milliseconds; both sides are formatted as yyyy-MM-dd in
                                        // the device's default time zone, so a record counts as
                                        // new when its calendar day matches today's.
                                        if (dateFormatX.format(timeX).equals(todayX)) {
                                            xinzengNum++;
                                        }
                                        String freezeStatusX = objectX.getString("FREEZE_STATUS");
                                        // Each record lands in exactly one of the two counters, so
                                        // their sum equals the array length, which need not match
                                        // zhijieNum taken from "4".
                                        if ("10B".equals(freezeStatusX)) {
                                            zhijieShimingNum++;
                                        } else {
                                            zhijieWeiShimingNum++;
                                        }

                                    }

                                }


                                // This block is nested inside the "4" check, so the jianjie
                                // entries "8" and "6" are only read when the zhijie count is not
                                // "0".
                                Object erjiNum=obj.get("8");
                                if (erjiNum != null && !erjiNum.equals("0")) {
                                    jianjieNum = obj.optInt("8");
                                    // Handled the same way as "5", using "6" for the array and "8"
                                    // for the count; xinzengNum keeps adding across both lists.
                                    String jianjieStr = (obj.get("6")).toString();
                                    if (!TextUtils.isEmpty(jianjieStr)) {
                                        JSONArray erjiArray = new JSONArray(jianjieStr);
                                        for (int j = 0; j < erjiArray.length(); j++) {
                                            JSONObject objectY = erjiArray.getJSONObject(j);
                                            suoyouArr.put(objectY);
                                            String create_timeY = objectY.getString("CREATE_TIME");
                                            JSONObject timeObjectY = new JSONObject(create_timeY);
                                            Long timeY = timeObjectY.getLong("time");
                                            SimpleDateFormat dateFormatY = new SimpleDateFormat("yyyy-MM-dd");
                                            String todayY = dateFormatY.format(new Date());
                                            if (dateFormatY.format(timeY).equals(todayY)) {
                                                xinzengNum++;
                                            }
                                            String freezeStatusY = objectY.getString("FREEZE_STATUS");
                                            if ("10B".equals(freezeStatusY)) {
                                                jianjieShimingNum++;
                                            } else {
                                                jianjieWeiShimingNum++;
                                            }
                                        }

                                    }
                                }
                            }
                            // Saves today's total from both lists as a string under
                            // "todayAddPerson".
                            StorageCustomerInfo02Util.putInfo(context,"todayAddPerson",String.valueOf(xinzengNum));
                            // The total is zhijieNum + jianjieNum; for example 3 and 5 display as
                            // 8, both here and in tv_putong.
                            kehu_shuzi.setText(String.valueOf(zhijieNum+jianjieNum));
                            tv_putong.setText(String.valueOf(zhijieNum+jianjieNum));//普通用户
                            tv_zhijia_jianjie.setText("直接"+zhijieNum+"人\n间接"+jianjieNum+"人");
                            tv_jinri_xinzeng.setText(String.valueOf(xinzengNum));

                            tv_zhijie.setText("直接用户("+zhijieNum+")");
                            tv_zhijia_renzheng.setText(zhijieShimingNum+"人");
                            tv_zhijia_weirenzheng.setText(zhijieWeiShimingNum+"人");

                            tv_jianjie.setText("间接用户("+jianjieNum+")");
                            tv_jianjie_renzheng.setText(jianjieShimingNum+"人");
                            tv_jianjie_weirenzheng.setText(jianjieWeiShimingNum+"人");



                        }

                    } catch (JSONException e) {
                        // A parse error partway through can leave the counters partly filled, but
                        // the views are not updated because all setText calls come after the
                        // parsing in the same try block.
                        ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void isLoadingContent() {
                loadingDialog = ViewUtils.createLoadingDialog(context, "获取客户...", false);
                loadingDialog.show();
            }
        });
        // The URL built above is the only argument passed to the task.
        myAsyncTask.execute(url);
    }

}
