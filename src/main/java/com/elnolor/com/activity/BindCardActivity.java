/*
 * Collects the card holder's bank card details, checks them and sends a card-binding request, with
 * an optional SMS verification code step first. initView fills the fields from intent extras and
 * stored customer info, and reads category to decide whether the code section is shown and
 * required. Every click goes to onClick. The code button leads to getCode, which on success keeps
 * the order number and starts a 60-second button countdown through the Handler. The submit button
 * leads to submit, which sends that order number and code, then shows success, opens a web page or
 * reports the error. Both requests share bindId, type, limit, billDay and payDay from the intent.
 */
package com.elnolor.com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener, this activity, is registered for both photo icons, both buttons and the
 * back area, and onClick tells them apart by view id.
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_phone_number, et_bank_number, et_card_number, et_name, et_statement, et_expiryDate, et_confirmCode;
    private Button bt_getConfirmCode, bt_submit;
    private ImageView iv_showValidate, iv_showValidate1;
    private LinearLayout layout_code;
    /**
     * Seconds left before the code button can be pressed again; set to 60 by CountdownCode and
     * lowered by one on each Handler message.
     */
    private int Countdown_time;
    /**
     * orderNo stays null until a code request succeeds, and submit refuses to send while it is
     * null and a code is required. The other fields hold intent extras that are sent unchanged in
     * both requests.
     */
    private String orderNo, category, limit, billDay, payDay, phone, expiryDay, cvn, bankAccount;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        initView();
    }

    private void initView() {
        // Both a missing and an empty extra become "0", so the code section is shown and required
        // unless the caller passes some other category.
        category = TextUtils.isEmpty(getIntent().getStringExtra("category")) ? "0" : getIntent().getStringExtra("category");
        // bindId may be null here; both requests then send "0" in field 37 in its place.
        bindId = getIntent().getStringExtra("bindId");
        type = getIntent().getStringExtra("type");
        bankAccount = getIntent().getStringExtra("bankAccount");
        expiryDay = getIntent().getStringExtra("expiryDay");
        cvn = getIntent().getStringExtra("cvn");
        phone = getIntent().getStringExtra("phone");
        limit = getIntent().getStringExtra("limit");
        billDay = getIntent().getStringExtra("billDay");
        payDay = getIntent().getStringExtra("payDay");

        ((TextView) findViewById(R.id.tv_title_des)).setText("绑卡");
        et_bank_number = (EditText) findViewById(R.id.et_bank_number);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_expiryDate = (EditText) findViewById(R.id.et_expiryDate);
        et_statement = (EditText) findViewById(R.id.et_statement);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_confirmCode = (EditText) findViewById(R.id.et_confirmCode);
        bt_getConfirmCode = (Button) findViewById(R.id.bt_getConfirmCode);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        iv_showValidate = (ImageView) findViewById(R.id.iv_showValidate);
        iv_showValidate1 = (ImageView) findViewById(R.id.iv_showValidate1);


        iv_showValidate.setOnClickListener(this);
        iv_showValidate1.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        bt_getConfirmCode.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        // The ID number and account name come from stored customer info, and the card fields come
        // from the intent; all stay editable, and only the edited text is sent.
        et_card_number.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", this));
        et_name.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", this));
        et_bank_number.setText(bankAccount);
        et_expiryDate.setText(expiryDay);
        et_statement.setText(cvn);
        et_phone_number.setText(phone);

        layout_code = (LinearLayout) findViewById(R.id.layout_code);
        // Hiding the section only affects display; submit checks showCodeLayout again on its own
        // before requiring a code.
        if (showCodeLayout()) {
            layout_code.setVisibility(View.VISIBLE);
        } else {
            layout_code.setVisibility(View.GONE);
        }

    }

    /**
     * True only when category is exactly "0". The same test decides layout visibility, whether
     * submit demands a code and orderNo, and whether field 41 carries the code or a single space.
     */
    private boolean showCodeLayout() {
        return TextUtils.equals("0", category);
    }

    /**
     * Runs the resend countdown on the main thread. CountdownCode sets 60 and posts message 0 at
     * once, so the first tick shows 59. Each later tick comes one second apart, and when the count
     * reaches 0 the button is clickable again with its original label, about 60 seconds in all.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Countdown_time--;
                    if (Countdown_time > 0) {
                        bt_getConfirmCode.setText("(" + Countdown_time + "s)后重新获取");
                        // Each tick schedules the next, so the chain stops by itself once the
                        // count is no longer positive.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        bt_getConfirmCode.setClickable(true);
                        bt_getConfirmCode.setText("获取验证码");
                    }
                    break;

            }
        }
    };
    /**
     * Read from the intent in initView and sent as field 37 in both requests.
     */
    String bindId;

    //获取验证码
    private void getCode(String phone_number, String bank_number, String card_number, String name,
                         String statement, String expiryDate) {

        // Builds the code request. Field 37 falls back to "0" without a bindId, and the card
        // fields come from the caller after onClick has validated them.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", "0700");
        map.put("3", "490007");
        map.put("5", limit);
        map.put("6", billDay);
        map.put("7", payDay);
        if (TextUtils.isEmpty(bindId)) {
            map.put("37", "0");
        } else {
            map.put("37", bindId);
        }
        map.put("41", bank_number);
        map.put("42", card_number);
        map.put("43", name);
        map.put("46", phone_number);//手机号
        map.put("47", expiryDate);
        map.put("48", statement);
        map.put("49", type);
        map.put("50", StorageCustomerInfo02Util.getInfo("merchantId", context));
        map.put("59", Constant.VERSION);
        // The value for field 64 is computed from the map as filled so far, so it has to stay the
        // last put; any entry added after it would not be covered.
        map.put("64", Constant.getMacDatabyString(map));
        // NetUtils sends the map as a POST under the tag "BindCardActivity" and reports through
        // the three callbacks below; loading does nothing here.
        NetUtils.sendStringRequest_Post(context, "https://pay.example:6442/posp-proxy/request.app?", map,
                "BindCardActivity", new NetUtils.RequestCallBack() {

                    @Override
                    public void successful(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The server puts its result code in field 39. resultValue is the
                            // readable text for that code from the app-wide map, or null when the
                            // code is not listed.
                            String result = (String) obj.get("39");
                            String resultValue = MyApplication.responseCodeMap.get(result);

                            // Only "00" counts as sent: the countdown starts, which also keeps the
                            // button disabled, and field 31 is kept as orderNo for the later
                            // submit.
                            if ("00".equals(result)) {
                                CountdownCode();
                                ViewUtils.makeToast(context, "发送验证码成功", 1000);
                                orderNo = (String) obj.get("31");
                            } else {
                                // Any other code leaves the button clickable so the user can
                                // retry. The toast shows the mapped message, or the raw code when
                                // none is mapped.
                                bt_getConfirmCode.setClickable(true);
                                if (!TextUtils.isEmpty(resultValue)) {

                                    ViewUtils.makeToast(context, resultValue, 1000);
                                } else {
                                    ViewUtils.makeToast(context, "未知错误，错误码：" + result, 1000);
                                }
                            }
                        } catch (JSONException e) {
                            // A response that cannot be read as JSON, or lacks field 39 or 31, is
                            // handled as a failure: a toast, and the button is clickable again.
                            e.printStackTrace();
                            ViewUtils.makeToast(context, "数据异常！", 1000);
                            bt_getConfirmCode.setClickable(true);
                        }
                    }

                    @Override
                    public void errored(String response) {
                        // A network failure only makes the button clickable again, with no
                        // message.
                        bt_getConfirmCode.setClickable(true);
                    }

                    @Override
                    public void loading() {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        // All inputs are read on every click, even for the back button. Slashes are removed from
        // the expiry date, so "12/25" becomes "1225" before it is checked or sent.
        String name = et_name.getText().toString();
        String card_number = et_card_number.getText().toString();
        String bank_number = et_bank_number.getText().toString();
        String phone_lianxi_number = et_phone_number.getText().toString();
        String statement = et_statement.getText().toString();
        String expiryDate = et_expiryDate.getText().toString().replace("/", "");

        switch (v.getId()) {
            case R.id.iv_showValidate:
                ViewUtils.showValidatePhoto(this);
                break;
            case R.id.iv_showValidate1:
                ViewUtils.showCvvPhoto(this);
                break;
            // The checks run in order and the first failure shows a toast and leaves the switch
            // through break. The name must be 2 to 8 characters, the card number 6 to 20, and
            // network access is checked before the expiry date and CVV.
            case R.id.bt_getConfirmCode://获取验证码
                if (Utils.checkNameChinese(name)) {
                    ViewUtils.makeToast(this, "请输入中文姓名", 1000);
                    break;
                }
                if (TextUtils.isEmpty(name)) {
                    ViewUtils.makeToast(this, "姓名不能为空", 1000);
                    break;
                }
                if (name.length() <= 1) {
                    ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
                    break;
                }
                if (name.length() > 8) {
                    ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
                    break;
                }
                if (TextUtils.isEmpty(card_number)) {
                    ViewUtils.makeToast(this, "身份证号不能为空", 1000);
                    break;
                }
                if (TextUtils.isEmpty(bank_number)) {
                    ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
                    break;
                }
                if (TextUtils.isEmpty(phone_lianxi_number)) {
                    ViewUtils.makeToast(this, "手机号不能为空", 1000);
                    break;
                }
                if (bank_number.length() < 6) {
                    ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
                    break;
                }
                if (bank_number.length() > 20) {
                    ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
                    break;
                }
                if (CommonUtils.getConnectedType(context) == -1) {
                    ViewUtils.makeToast(context, getString(R.string.nonetwork), 1500);
                    break;
                }
                if (TextUtils.isEmpty(expiryDate)) {
                    ViewUtils.makeToast(this, "有效期不能为空", 1000);
                    break;
                }
                if (TextUtils.isEmpty(statement)) {
                    ViewUtils.makeToast(this, "CVV不能为空", 1000);
                    break;
                }
                getCode(phone_lianxi_number, bank_number, card_number, name, statement, expiryDate);
                break;
            // Runs the same checks as the code button, then the code checks that apply only when
            // showCodeLayout is true.
            case R.id.bt_submit:

                String code = et_confirmCode.getText().toString().trim();
                if (Utils.checkNameChinese(name)) {
                    ViewUtils.makeToast(this, "请输入中文姓名", 1000);
                    break;
                }
                if (TextUtils.isEmpty(name)) {
                    ViewUtils.makeToast(this, "姓名不能为空", 1000);
                    break;
                }
                if (name.length() <= 1) {
                    ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
                    break;
                }
                if (name.length() > 8) {
                    ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
                    break;
                }
                if (TextUtils.isEmpty(card_number)) {
                    ViewUtils.makeToast(this, "身份证号不能为空", 1000);
                    break;
                }
                if (TextUtils.isEmpty(bank_number)) {
                    ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
                    break;
                }
                if (TextUtils.isEmpty(phone_lianxi_number)) {
                    ViewUtils.makeToast(this, "手机号不能为空", 1000);
                    break;
                }
                if (bank_number.length() < 6) {
                    ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
                    break;
                }
                if (bank_number.length() > 20) {
                    ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
                    break;
                }
                if (CommonUtils.getConnectedType(context) == -1) {
                    ViewUtils.makeToast(context, getString(R.string.nonetwork), 1500);
                    break;
                }
                if (TextUtils.isEmpty(expiryDate)) {
                    ViewUtils.makeToast(this, "有效期不能为空", 1000);
                    break;
                }
                if (TextUtils.isEmpty(statement)) {
                    ViewUtils.makeToast(this, "CVV不能为空", 1000);
                    break;
                }
                if (showCodeLayout()) {
                    if (TextUtils.isEmpty(code)) {
                        ViewUtils.makeToast(this, "验证码不能为空", 1000);
                        break;
                    }
                    // A null orderNo means no code request has succeeded since this activity
                    // started, so the code the user typed could not be matched to an order.
                    if (orderNo == null) {
                        ViewUtils.makeToast(this, "请先获取验证码", 1000);
                        break;
                    }
                }

                // When no code is required, code may be empty here; getParams then sends a single
                // space in field 41 instead.
                submit(phone_lianxi_number, bank_number, card_number, name, statement, expiryDate, code);

                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Sends the binding request through Volley directly rather than NetUtils. The loading dialog
     * shown here is dismissed in both the success and the error listener.
     */
    private void submit(String phone_number, String bank_number, String card_number, String name, String statement, String expiryDate, String code) {

        String url = "https://pay.example:6442/posp-proxy/request.app?";
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtil.i("接收到的数据2", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String result = (String) obj.get("39");
                    String resultValue = MyApplication.responseCodeMap.get(result);

                    if ("00".equals(result)) {
                        // On "00", field 38 holds either "00", meaning the card is bound, or a URL
                        // that is opened in WebViewActivity to continue binding there.
                        String url = (String) obj.get("38");
                        if (url.equals("00")) {
                            ViewUtils.makeToast(context, "绑定成功", 1000);
                        } else {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title", "绑卡");
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                        // "refreshLookData" is posted on EventBus in both success branches, but
                        // this activity stays open.
                        EventBus.getDefault().post("refreshLookData");
                    } else {
                        if (!TextUtils.isEmpty(resultValue)) {

                            // A mapped message that contains this text is treated as already
                            // bound: it posts the same refresh event and closes the screen instead
                            // of showing an error.
                            if (resultValue.contains("通道已绑卡")) {
                                EventBus.getDefault().post("refreshLookData");
                                finish();
                            } else {

                                ViewUtils.makeToast(context, resultValue, 1000);
                            }
                        } else {
                            ViewUtils.makeToast(context, "未知错误，错误码：" + result, 1000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtils.makeToast(context, "数据异常！", 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ViewUtils.makeToast(context, "系统异常", 1000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("0", "0700");
                map.put("3", "490021");
                map.put("5", limit);
                map.put("6", billDay);
                map.put("7", payDay);
                if (TextUtils.isEmpty(bindId)) {
                    map.put("37", "0");
                } else {
                    map.put("37", bindId);
                }
                map.put("31", TextUtils.isEmpty(orderNo) ? " " : orderNo);
                map.put("41", showCodeLayout() ? code : " ");
                map.put("42", card_number);
                map.put("43", StorageCustomerInfo02Util.getInfo("merchantId", context));
                map.put("45", bank_number);
                map.put("46", phone_number);
                map.put("48", statement);
                map.put("47", expiryDate);
                map.put("49", type);
                map.put("59", Constant.VERSION);
                map.put("50", StorageCustomerInfo02Util.getInfo("merchantId", context));
                // Computed last, as in getCode, so that it is taken over all the other fields; the
                // log line after it prints only the keys.
                map.put("64", Constant.getMacDatabyString(map));
                LogUtil.i("请求2", map.keySet().toString());
                return map;
            }
        };
        // A 30-second timeout with zero retries and no backoff, so a binding request that times
        // out is never sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                0.0F));
        newRequestQueue.add(stringRequest);

    }

    /**
     * 倒计时
     */
    private void CountdownCode() {
        // Disabling the button first blocks a second code request while the countdown runs; the
        // zero delay makes the first tick happen at once.
        bt_getConfirmCode.setClickable(false);
        Countdown_time = 60;
        handler.sendEmptyMessageDelayed(0, 0);
    }

}
