/*
 * Checks the phone and password fields, builds an integer-keyed request with a MAC in field 64 and
 * runs it through MyAsyncTask against Constant.getUrl. The callback manages the loading dialog and
 * checks reply field 39. On success it saves the phone and password, copies the key-value pairs
 * from fields 58 and 57 into the two customer stores, and only then starts MainActivity with
 * "fromLogin" and finishes.
 */
package com.elnolor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageAppInfoUtil;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login: sends 190927 with the phone and the MD5 of the password, as MyTeamActivity.loginAgency
 * does; on success fills the stores the screens read (reply field 58 for StorageCustomerInfoUtil,
 * 57 for StorageCustomerInfo02Util) and opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(this);
        // The phone is prefilled from the last successful login, which isLoadedContent saves.
        et_phone.setText(StorageAppInfoUtil.getInfo("phoneNum", context));
    }

    @Override
    public void onClick(View v) {
        final String phone = et_phone.getText().toString().trim();
        // Unlike the phone, the password is not trimmed, so surrounding spaces count as part of
        // it.
        final String passwd = et_password.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.makeToast(context, "请输入手机号", 1000);
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            ViewUtils.makeToast(context, "请输入登录密码", 1000);
            return;
        }
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(3, "190927");
        requestData.put(41, phone);
        // Only the MD5 of the password is sent, in field 8.
        requestData.put(8, CommonUtils.Md5(passwd));
        requestData.put(59, Constant.VERSION);
        // Field 64 is computed last, from the map that already holds every other field.
        requestData.put(64, Constant.getMacData(requestData));
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                loadingDialog.show();
            }

            @Override
            public void isLoadedContent(String content) {
                loadingDialog.dismiss();
                // Empty content is treated as a server error.
                if (StringUtil.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(content);
                    String code = obj.optString("39");
                    // Any code other than "00" shows the mapped hint and stops here, with nothing
                    // stored.
                    if (!"00".equals(code)) {
                        ViewUtils.makeToast(context, MyApplication.getErrorHint(code), 1500);
                        return;
                    }
                    // phoneNum and passwd are saved before fields 58 and 57 are parsed. If 57 is
                    // missing, these and the keys of 58 stay stored, while the JSONException path
                    // shows the server error and stays on this screen.
                    StorageAppInfoUtil.putInfo(context, "phoneNum", phone);
                    StorageAppInfoUtil.putInfo(context, "passwd", passwd);
                    store(new JSONObject(obj.getString("58")), true);
                    store(new JSONObject(obj.getString("57")), false);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fromLogin", true);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                }
            }
        }).execute(Constant.getUrl(requestData));
    }

    /**
     * Copies each key of info as a string into StorageCustomerInfoUtil when customerInfo is true,
     * otherwise into StorageCustomerInfo02Util. getString turns non-string values into text, and
     * this method removes no key.
     */
    private void store(JSONObject info, boolean customerInfo) throws JSONException {
        Context ctx = context;
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (customerInfo) {
                StorageCustomerInfoUtil.putInfo(ctx, key, info.getString(key));
            } else {
                StorageCustomerInfo02Util.putInfo(ctx, key, info.getString(key));
            }
        }
    }
}
