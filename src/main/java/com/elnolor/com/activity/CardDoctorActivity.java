/*
 * Runs a credit card self-test screen where the user enters a name, ID number, bank card number
 * and phone number, asks for a confirmation code, then submits. Submitting first posts the typed
 * code for checking. Only a passing check yields a token, which the final request carries. Every
 * request posts a form map to the same gateway and reads the JSON reply by numbered fields. A
 * reply that says the result is pending is re-sent every five seconds. onDestroy stops that
 * polling and the resend countdown.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelor.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

//信用卡自测
@EActivity(R.layout.activity_card_doctor)
public class CardDoctorActivity extends BaseActivity {
    @ViewById
    Button bt_submit, bt_getConfirmCode;
    @ViewById
    EditText et_phone_number, et_card_number, et_bank_number, et_name;
    @ViewById
    EditText et_confirmCode;
    @ViewById
    CheckBox cb_save_psw;
    /**
     * checkInput fills these on each button press, and the request maps read them later, so what
     * is sent is the input from the last validation.
     */
    String phone_number, card_number, bank_number, name;

    @AfterViews
    void initData() {
        ((TextView) findViewById(R.id.tv_title_des)).setText("信用卡测试");
    }

    /**
     * Both network actions validate first. The code request passes false, so it skips the
     * confirmation-code and agreement checks that only submit needs.
     */
    @Click({R.id.ll_back, R.id.bt_submit, R.id.tv_agreement, R.id.tv_simple_image, R.id.bt_getConfirmCode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(context);
                break;
            case R.id.bt_getConfirmCode:
                if (checkInput(false)) {
                    sendConfirmCode(phone_number, card_number, bank_number, name);
                }
                break;
            case R.id.bt_submit:
                if (checkInput(true)) {
                    checkCode();
                }
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(context, KacepingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_simple_image:
                String url = "http://images.example/down/images/zuhexinyongshili.png";
                intent = new Intent(context, HelpImageActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "实例图");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * checkInput fills confirmCode. serialNumber comes from field "5" of a successful code reply
     * and is sent back in both later requests, so it stays null until a code has been obtained.
     */
    String confirmCode;
    String serialNumber;

    //获取验证码
    private void sendConfirmCode(String phone_number, String card_number, String bank_number, String name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("0", "0700");
        map.put("3", "790001");
        map.put("41", phone_number);
        map.put("42", card_number);
        map.put("43", bank_number);
        map.put("44", name);
        map.put("59", Constant.VERSION);
        // The value under "64" is computed from the map as filled so far, so entries put after
        // this line would not be reflected in it.
        map.put("64", Constant.getMacDatabyString(map));

        String url = "https://gateway.example:6442/posp-proxy/request.app?";
        NetUtils.sendStringRequest_Post(context, url, map, "CardDoctorActivity", new NetUtils.RequestCallBack() {

            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply without field "39" makes get throw JSONException, which the catch
                    // below turns into a data-error toast.
                    String result = (String) obj.get("39");
                    if ("00".equals(result)) {
                        // Passing "00" to toast starts the resend countdown rather than showing a
                        // message, and the serial number is kept for checkCode and submit.
                        toast(result);
                        serialNumber = (String) obj.get("5");
                    } else {
                        bt_getConfirmCode.setClickable(true);
                        if (!TextUtils.isEmpty(result)) {
                            ViewUtils.makeToast(CardDoctorActivity.this, result, 1000);
                        } else {
                            ViewUtils.makeToast(CardDoctorActivity.this, "未知错误，错误码：" + result, 1000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtils.makeToast(CardDoctorActivity.this, "数据异常！", 1000);
                    bt_getConfirmCode.setClickable(true);
                }
            }

            @Override
            public void errored(String response) {
                bt_getConfirmCode.setClickable(true);
            }
        });
    }

    int time = 60;
    Timer timer;

    /**
     * Dispatches on the string: "00" starts the countdown, "01" is one countdown tick, and
     * anything else is shown as a toast. Running on the UI thread lets the timer thread's ticks
     * update the button.
     */
    @UiThread
    void toast(String result) {
        if ("00".equals(result)) {
            time();
        } else if ("01".equals(result)) {
            // Worked example: with time at 60, the first tick shows "60秒后可重新发送" and leaves 59. The
            // sixtieth tick shows 1 and leaves 0. The sixty-first tick cancels the timer and
            // restores the button, about 61 seconds after scheduling.
            if (time == 0) {
                timer.cancel();
                bt_getConfirmCode.setText("获取验证码");
                bt_getConfirmCode.setClickable(true);
                bt_getConfirmCode.setPressed(false);
            } else {
                bt_getConfirmCode.setText(time + "秒后可重新发送");
                bt_getConfirmCode.setClickable(false);
                bt_getConfirmCode.setPressed(true);
                time--;
            }
        } else {
            ViewUtils.makeToast(this, result, 1500);
        }

    }

    /**
     * Runs in the background. Each call replaces timer and resets the count to 60. Ticks start one
     * second after scheduling and repeat every second. The closing notice goes through toast's
     * else branch, so it appears as a plain message.
     */
    @Background
    void time() {
        timer = new Timer();
        time = 60;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                toast("01");
            }
        };
        timer.schedule(task, 1000, 1000);
        toast("验证码已发送，10分钟内有效，请注意查收");
    }

    /**
     * Reads all five inputs into fields, then tries the checks in order and shows only the first
     * failing message. It returns true only when every check passes. Example: a 5-digit bank card
     * number passes the empty checks and stops at the under-6 length check.
     */
    public boolean checkInput(boolean isPressSubmit) {
        phone_number = et_phone_number.getText().toString().trim();

        card_number = et_card_number.getText().toString().trim();

        bank_number = et_bank_number.getText().toString().trim();

        name = et_name.getText().toString().trim();
        confirmCode = et_confirmCode.getText().toString().trim();
        if (Utils.checkNameChinese(name)) {
            ViewUtils.makeToast(this, "请输入中文姓名", 1000);
        } else if (TextUtils.isEmpty(name)) {
            ViewUtils.makeToast(this, "姓名不能为空", 1000);
        } else if (name.length() <= 1) {
            ViewUtils.makeToast(this, "姓名长度最少为2位", 1000);
        } else if (name.length() > 8) {
            ViewUtils.makeToast(this, "姓名长度不能超过8位", 1000);
        } else if (TextUtils.isEmpty(card_number)) {
            ViewUtils.makeToast(this, "身份证号不能为空", 1000);
        } else if (TextUtils.isEmpty(bank_number)) {
            ViewUtils.makeToast(this, "银行卡号不能为空", 1000);
        } else if (TextUtils.isEmpty(phone_number)) {
            ViewUtils.makeToast(this, "手机号不能为空", 1000);
        } else if (bank_number.length() < 6) {
            ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);
        } else if (bank_number.length() > 20) {
            ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);
        } else if (isPressSubmit && TextUtils.isEmpty(confirmCode)) {
            ViewUtils.makeToast(this, "请输入验证码", 1000);
        } else if (isPressSubmit && !cb_save_psw.isChecked()) {
            ViewUtils.makeToast(this, "请勾选协议", 1000);
        } else if (CommonUtils.getConnectedType(this) == -1) {
            ViewUtils.makeToast(this, getString(R.string.nonetwork), 1500);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the loading dialog, then posts the typed code with the stored customer number and
     * serialNumber. Both listeners dismiss the dialog.
     */
    private void checkCode() {
        String url = "https://gateway.example:6442/posp-proxy/request.app?";
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        LogUtil.i("CardDoctorActivity", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = (String) obj.get("39");
                            if ("00".equals(code)) {
                                String codeChecked = (String) obj.get("5");
                                // Field "5" holds the check outcome as the string "true". Only
                                // then is field "28" kept in verifyToken and handed to submit. The
                                // polling runnable later reads verifyToken from that same field.
                                if ("true".equals(codeChecked)) {
                                    verifyToken = (String) obj.get("28");
                                    submit(verifyToken);
                                } else {
                                    ViewUtils.makeToast(context, "您输入的验证码不正确", 1000);
                                }
                            } else {
                                ViewUtils.makeToast(context, code, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ViewUtils.makeToast(context, "数据异常！", 1000);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ViewUtils.makeToast(context, "系统异常", 1000);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("0", "0700");
                map.put("3", "790003");
                map.put("45", StorageCustomerInfoUtil.getInfo("customerNum", context));
                map.put("46", confirmCode);
                map.put("47", serialNumber);
                map.put("59", Constant.VERSION);
                map.put("64", Constant.getMacDatabyString(map));
                return map;
            }
        };
        newRequestQueue.add(stringRequest);
    }

    String verifyToken;
    /**
     * Posts the inputs together with the token, the code and the serial number. The reply decides
     * whether to open the result page, poll again or show a message.
     */
    private void submit(final String verifyToken) {
        String url = "https://gateway.example:6442/posp-proxy/request.app?";
        StringRequest stringRequest = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        LogUtil.i("CardDoctorActivity", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = (String) obj.get("39");
                            if ("00".equals(code)) {
                                // On "00", field "5" holds the address of the result page, which
                                // WebViewActivity loads.
                                String resultUrl = (String) obj.get("5");
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("title", "测评结果");
                                intent.putExtra("url", resultUrl);
                                startActivity(intent);
                            } else if ("01".equals(code)) {
                                // result not ready yet, poll again later
                                handler.postDelayed(runnable, 5000);
                            } else if ("02".equals(code)) {
                                // For "02", the text to show is in field "38" rather than in the
                                // code itself.
                                String message = (String) obj.get("38");
                                ViewUtils.makeToast(context, message, 1500);
                            } else {
                                ViewUtils.makeToast(context, code, 1500);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Field numbers 41 to 44 carry the same inputs as the code request, and 45 to 47
                // carry the token, the code and the serial number from the earlier replies.
                Map<String, String> map = new HashMap<String, String>();
                map.put("0", "0700");
                map.put("3", "790002");
                map.put("41", phone_number);
                map.put("42", card_number);
                map.put("43", bank_number);
                map.put("44", name);
                map.put("45", verifyToken);
                map.put("46", confirmCode);
                map.put("47", serialNumber);
                map.put("59", Constant.VERSION);
                map.put("64", Constant.getMacDatabyString(map));
                return map;
            }
        };
        newRequestQueue.add(stringRequest);
    }

    /**
     * The handler is built when the activity is constructed, so postDelayed runs runnable on that
     * thread. runnable re-sends with the current verifyToken field, not with a captured copy.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            submit(verifyToken);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued poll and cancelling the countdown keeps callbacks from reaching the
        // activity after it is gone. The null check covers screens where no code was ever
        // requested.
        handler.removeCallbacks(runnable);
        if (timer != null) {
            timer.cancel();
        }
    }
}
