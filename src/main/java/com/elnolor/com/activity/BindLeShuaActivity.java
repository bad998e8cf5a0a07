/*
 * Runs a screen that binds a credit card in two server steps: it sends a verification code, then
 * confirms the binding with that code. initData fills the form from intent extras and stored
 * customer info, and attaches text watchers that reshape the expiry date and the day fields as the
 * user types. Pressing bt_getConfirmCode runs checkInput(false) and then sendConfirmCode; a "00"
 * reply calls toast("00"), which starts time(), and its Timer calls toast("01") once a second to
 * count the button label down. Pressing bt_submit runs checkInput(true) and then checkCode.
 * Success, or a duplicate binding, sets result 1887; going back sets 1556.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.EventMsg;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_le_shua)
public class BindLeShuaActivity extends BaseActivity{

    @ViewById
    LinearLayout ll_bank_name;
    /**
     * Sent as field "37" by both requests. requestBankName can overwrite it with field "45" of its
     * reply, so later requests send the looked-up value.
     */
    @Extra
    String bankId;

    @ViewById
    ImageView iv_showValidate;

    @ViewById
    EditText et_bank_number, et_phone_number, et_expiryDate, et_statement, et_confirmCode,
    et_limit, et_card_number, et_name, et_payDay, et_billDay;

    @ViewById
    TextView tv_bank_name;


    @ViewById
    Button bt_submit, bt_getConfirmCode;


    String orderId, isCheckCode, backBankId;
    /**
     * Values that prefill the form in initData. expiryDay must be present and at least four
     * characters long, or the substring calls there throw.
     */
    @Extra
    String bankAccount, limit, expiryDay, cvn, bankName, phone,type;

    /**
     * Checked together with the double-click guard before the bank list picker opens.
     */
    private boolean clickable = true;


    /**
     * Runs once the views are injected. The holder's name and ID number come from stored customer
     * info, not from extras.
     */
    @AfterViews
    void initData() {
        LogUtil.i("type",type);
        setImmerseLayout(findViewById(R.id.setting_common_back));
        ((TextView) findViewById(R.id.tv_title_des)).setText("绑定信用卡");
        et_name.setText(StorageCustomerInfo02Util.getInfo("bankAccountName", this));
        // Makes the name field read-only, so the stored holder name is sent as it is. checkInput
        // still validates it.
        et_name.setFocusable(false);
        et_name.setFocusableInTouchMode(false);
        et_card_number.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", this));
        et_phone_number.setText(phone);
        et_bank_number.setText(bankAccount);
        et_statement.setText(cvn);
        // Shows the four-character expiry with a slash, so "1225" becomes "12/25". The requests
        // strip the slash again before sending.
        et_expiryDate.setText(expiryDay.substring(0, 2) + "/" + expiryDay.substring(2, 4));
        et_limit.setText(limit);
        tv_bank_name.setText(bankName);
        initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts the refresh_CardPacketFragment event on every stop, including when the screen is
        // only hidden and not finished.
        EventBus.getDefault().post(new EventMsg("refresh_CardPacketFragment"));
    }

    private void initListener() {
        et_expiryDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Inserts a slash after four typed characters, so "1225" becomes "12/25". The
                // insert triggers this watcher again, but the length is then 5, so it does not
                // loop.
                if (s.length() == 4 && !s.toString().contains("/")) {
                    s.insert(2, "/");
                }
            }
        });

        et_billDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps a two-character day to 31 at most. If the first digit is above 3 ("45"),
                // the value becomes "31". If it is 1–3, a value over 31 ("35") becomes "31" and
                // "28" is kept. A leading 0 ("05") is left as it is. The rewrite to "31" fires the
                // watcher again and passes unchanged. The field is expected to hold digits only.
                if (s.length() == 2) {
                    int first = Integer.parseInt(s.toString().charAt(0) + "");
                    if (first > 3) {
                        s.clear();
                        s.append("31");
                    } else if (first != 0) {
                        if(Integer.parseInt(s.toString())>31){
                            s.clear();
                            s.append("31");
                        }
                    }
                }
            }
        });

        et_payDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same clamp as the bill day. For example, "39" becomes "31" and "07" is
                // kept.
                if (s.length() == 2) {
                    int first = Integer.parseInt(s.toString().charAt(0) + "");
                    if (first > 3) {
                        s.clear();
                        s.append("31");
                    } else if (first != 0) {
                        if(Integer.parseInt(s.toString())>31){
                            s.clear();
                            s.append("31");
                        }
                    }
                }
            }
        });

        et_bank_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the first character is typed, sets the size to 20 sp. getTextSize reports
                // pixels, so the comparison with 60 is made in pixels.
                if (s.toString().length() == 1) {
                    if (et_bank_number.getTextSize() != 60) {
                        et_bank_number.setTextSize(20);
                    }
                }
            }
        });
    }

    /**
     * One handler serves every listed id. et_billDay, et_expiryDate and et_payDay have no case, so
     * clicks on them fall through and do nothing.
     */
    @Click({R.id.iv_showValidate, R.id.bt_getConfirmCode, R.id.bt_submit, R.id.ll_back,
            R.id.iv_showValidate1, R.id.ll_bank_name, R.id.tv_bank_name, R.id.et_billDay,
            R.id.et_expiryDate, R.id.et_payDay})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_showValidate:
                if (CommonUtils.isFastDoubleClick())
                    return;
                ViewUtils.showValidatePhoto(this);
                break;
            case R.id.ll_bank_name:
            case R.id.tv_bank_name:
                if (CommonUtils.isFastDoubleClick() || !clickable)
                    return;
                startActivityForResult(new Intent(this, BankNameListActivity.class), 1);
                break;
            case R.id.iv_showValidate1:
                if (CommonUtils.isFastDoubleClick())
                    return;
                ViewUtils.showCvvPhoto(this);
                break;
            case R.id.bt_getConfirmCode:
                // Uses isFastDoubleClick2 instead of isFastDoubleClick, so the code button has its
                // own debounce.
                if (CommonUtils.isFastDoubleClick2())
                    return;
                if (checkInput(false)) {
                    // Goes ahead only while the button shows its idle label. During the countdown
                    // the label differs, so repeated taps are ignored.
                    if (!"获取验证码".equals(bt_getConfirmCode.getText().toString()))
                        return;
                    String phone = et_phone_number.getText().toString();
                    // Requires an 11-character number that begins with "1". Anything else stops
                    // here with a toast before a request is sent.
                    if (phone.length() != 11 || !phone.substring(0, 1).equals("1")) {
                        ViewUtils.makeToast(this, "请输入正确的手机号", 1000);
                        return;
                    }
                    // Disables the button before the request. It is enabled again by the failure
                    // paths in sendConfirmCode or when the countdown ends in toast.
                    bt_getConfirmCode.setClickable(false);
                    sendConfirmCode();
                }
                break;
            case R.id.bt_submit:
                if (CommonUtils.isFastDoubleClick())
                    return;
                if (checkInput(true)) {
                    checkCode();
                }
                break;
            case R.id.ll_back:
                if (CommonUtils.isFastDoubleClick())
                    return;
                // Result 1556 marks a backward exit. onKeyDown sets the same code for the hardware
                // back key.
                setResult(1556);
                finish();
                break;
        }
    }

    private int Countdown_time;
    /**
     * Each message 0 lowers Countdown_time, updates the label and schedules itself one second
     * later. Once the value drops below zero, it restores the idle label and enables the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Countdown_time--;
                    if (Countdown_time >= 0) {
                        bt_getConfirmCode.setText("(" + Countdown_time + "s)后重新获取");
                        Log.d("CountdownCode--", "CountdownCode ======   (" + Countdown_time + "s)后重新获取");
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        bt_getConfirmCode.setClickable(true);
                        bt_getConfirmCode.setText("获取验证码");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Snapshots of the form taken by each checkInput call.
     */
    private String card_number, bank_name, bank_number, name;
    private String phone_lianxi_number;

    /**
     * Runs the checks in order and stops at the first failure, which shows one toast and returns
     * false. The name must pass Utils.checkNameChinese and be 2–8 characters; the ID number and
     * phone must be non-empty. The card number must be 6–20 characters, and the bank name, expiry
     * and CVV must be present. The device must have a connection. isSubmit adds the confirm-code
     * requirement.
     */
    public boolean checkInput(boolean isSubmit) {
        name = et_name.getText().toString();
        card_number = et_card_number.getText().toString();
        bank_name = tv_bank_name.getText().toString();
        bank_number = et_bank_number.getText().toString();
        phone_lianxi_number = et_phone_number.getText().toString();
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

        } else if (TextUtils.isEmpty(phone_lianxi_number)) {

            ViewUtils.makeToast(this, "手机号不能为空", 1000);

        } else if (bank_number.length() < 6) {

            ViewUtils.makeToast(this, "请输入正确的银行卡号", 1000);

        } else if (bank_number.length() > 20) {

            ViewUtils.makeToast(this, "银行卡号不得超过20位", 1000);

        } else if (TextUtils.isEmpty(bank_name)) {

            ViewUtils.makeToast(this, "银行名称不能为空", 1000);

        }else if(CommonUtils.getConnectedType(this)==-1){
            ViewUtils.makeToast(this, getString(R.string.nonetwork), 1500);

        }else if(TextUtils.isEmpty(et_expiryDate.getText())){
            ViewUtils.makeToast(this, "有效期不能为空", 1000);
        }else if(TextUtils.isEmpty(et_statement.getText())){
            ViewUtils.makeToast(this, "CVV不能为空", 1000);

        }else if(isSubmit &&TextUtils.isEmpty(et_confirmCode.getText())) {
            ViewUtils.makeToast(this, "请输入验证码", 1000);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Seconds left in the countdown that toast("01") shows. time() resets it to 60 and creates
     * timer.
     */
    int time=60;
    Timer timer;
    private void CountdownCode() {
        bt_getConfirmCode.setClickable(false);
    }


    /**
     * Runs on the UI thread, so the Timer thread can call it. "00" starts the countdown, "01" is
     * one tick, and any other string is shown as a toast. Starting from 60, the ticks show 60 down
     * to 1. The 61st tick finds 0, cancels the timer and restores the idle label that onClick
     * checks for.
     */
    @UiThread
    void toast(String result) {
        if("00".equals(result)){
            time();
        }else if("01".equals(result)){
            if(time==0) {
                timer.cancel();
                bt_getConfirmCode.setText("获取验证码");
                bt_getConfirmCode.setClickable(true);
                bt_getConfirmCode.setPressed(false);
            }else{
                bt_getConfirmCode.setText(time+"秒后可重新发送");
                bt_getConfirmCode.setClickable(false);
                bt_getConfirmCode.setPressed(true);
                time--;
            }
        }else{
            ViewUtils.makeToast(this,result, 1500);
        }
    }

    /**
     * Runs in the background. Each call makes a new Timer, resets time to 60 and schedules ticks
     * one second apart, starting after one second. The closing message is not "00" or "01", so
     * toast shows it to the user.
     */
    @Background
    void time(){
        timer=new Timer();
        time= 60;
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                toast("01");
            }
        };
        timer.schedule(task,1000,1000);
        toast("验证码已发送，30分钟内有效，请注意查收");
    }

    /**
     * 发送验证码
     */
    private void sendConfirmCode() {
        String url = "https://pay.example:6442/posp-proxy/request.app?";
        loadingDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // Field "0" goes into every request. All other fields are added only when type equals
        // "02".
        map.put("0", "0700");
        if("02".equals(type)){
            map.put("3", "490011");
            // An empty bankId is sent as "0". checkCode does not make this substitution.
            if(TextUtils.isEmpty(bankId))
                map.put("37","0");
            else
                map.put("37",bankId);
            map.put("41", et_bank_number.getText().toString().trim());
            map.put("42", et_card_number.getText().toString().trim());
            map.put("43", et_name.getText().toString().trim());
            map.put("46", et_phone_number.getText().toString().trim());
            // Strips the slash that the expiry watcher inserts, so "12/25" is sent as "1225".
            map.put("47", et_expiryDate.getText().toString().replace("/",""));
            map.put("48", et_statement.getText().toString());
            map.put("49", type);
            map.put("50", StorageCustomerInfo02Util.getInfo("merchantId", context));
            map.put("59", Constant.VERSION);
            // Computed from the map as filled so far, so it is put after every other field.
            map.put("64", Constant.getMacDatabyString(map));
        }

        NetUtils.sendStringRequest_Post(context, url, map,"BindLeShuaActivity", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
                loadingDialog.show();
            }

            @Override
            public void successful(String response) {
                loadingDialog.dismiss();
                LogUtil.i("BindLeShuaActivity", response);
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    // The result code is read from field "39" and looked up in
                    // MyApplication.responseCodeMap for a readable message. A missing key throws
                    // JSONException and falls into the catch below.
                    String resultCode = (String) obj.get("39");

                    String resultValue= MyApplication.responseCodeMap.get(resultCode);

                    if ("00".equals(resultCode)) {
                        // On success the button stays disabled and the countdown takes over its
                        // label.
                        toast("00");

                    }else{
                        // On every failure reply the button is enabled again, because no countdown
                        // will restore it.
                        bt_getConfirmCode.setClickable(true);

                        // Searches the result code text for the duplicate-binding phrase. On a
                        // match it sets 1887, the same result as a successful bind, and leaves
                        // through ViewUtils.overridePendingTransitionBack.
                        if (resultCode.contains("该卡重复绑卡")) {
                            setResult(1887);
                            ViewUtils.makeToast(context, "您已绑卡", 1500);
                            ViewUtils.overridePendingTransitionBack(context);
                        } else if (!TextUtils.isEmpty(resultValue)) {
                            ViewUtils.makeToast(BindLeShuaActivity.this, resultValue, 1000);
                        } else {
                            ViewUtils.makeToast(BindLeShuaActivity.this, "未知错误，错误码：" + resultCode, 1000);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtils.makeToast(BindLeShuaActivity.this, "数据异常！", 1000);
                    bt_getConfirmCode.setClickable(true);

                }
            }

            @Override
            public void errored(String response) {
                // A transport error only dismisses the dialog and enables the button again,
                // without a message.
                loadingDialog.dismiss();
                bt_getConfirmCode.setClickable(true);
            }
        });

    }

    /**
     * 绑卡的确认过程
     */
    private void checkCode() {
        String url = "https://pay.example:6442/posp-proxy/request.app?";
        loadingDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", "0700");
        // Sends the same fields as sendConfirmCode, plus the entered code as "51". bankId is sent
        // exactly as held.
        if("02".equals(type)){
            map.put("3", "490012");
            map.put("37",bankId);
            map.put("41", et_bank_number.getText().toString().trim());
            map.put("42", et_card_number.getText().toString().trim());
            map.put("43", et_name.getText().toString().trim());
            map.put("46", et_phone_number.getText().toString().trim());
            map.put("47", et_expiryDate.getText().toString().replace("/",""));
            map.put("48", et_statement.getText().toString());
            map.put("49", type);
            map.put("50", StorageCustomerInfo02Util.getInfo("merchantId", context));
            map.put("51", et_confirmCode.getText().toString());
            map.put("59", Constant.VERSION);
            map.put("64", Constant.getMacDatabyString(map));
        }
        NetUtils.sendStringRequest_Post(context, url, map,"BindLeShuaActivity", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
                loadingDialog.show();
            }

            @Override
            public void successful(String response) {
                loadingDialog.dismiss();
                LogUtil.i("BindLeShuaActivity", response);
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    String resultCode = (String) obj.get("39");
                    String resultValue= MyApplication.responseCodeMap.get(resultCode);

                    if ("00".equals(resultCode)) {
                        // Result 1887 reports a bound card to the caller. The duplicate-binding
                        // path in sendConfirmCode uses the same code.
                        setResult(1887);
                        ViewUtils.makeToast(context, "绑卡成功", 1500);
                        ViewUtils.overridePendingTransitionBack(context);
                    } else {
                        // 请求失败
                        if (!TextUtils.isEmpty(resultValue)) {
                            ViewUtils.makeToast(BindLeShuaActivity.this, resultValue, 1000);
                        } else {
                            ViewUtils.makeToast(BindLeShuaActivity.this, "未知错误，错误码：" + resultCode, 1000);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtils.makeToast(BindLeShuaActivity.this, "数据异常！", 1000);
                }
            }

            @Override
            public void errored(String response) {
                loadingDialog.dismiss();
                // No button state needs restoring here. Submit uses only the double-click guard.
                ViewUtils.makeToast(BindLeShuaActivity.this, "数据异常！", 1000);
            }
        });
    }

    /**
     * Looks up the bank for the typed card number. Integer keys go into the request URL through
     * Constant.getUrl instead of a POST body. On "00" it stores field "45" into bankId and shows
     * field "49" as the bank name. An empty reply, a reply without "39" or unparsable JSON shows
     * server_error. Other codes go through MyApplication.getErrorHint.
     */
    public void requestBankName() {
        HashMap<Integer, String> requestData = new HashMap<>();
        requestData.put(0, "0700");
        requestData.put(3, "490016");
        requestData.put(41, et_bank_number.getText().toString());
        requestData.put(59, Constant.VERSION);
        // Put last so that the value covers every field added before it.
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.d("requestData", "url = " + url);
        NetUtils.sendStringRequest(context,
                url, "BindLeShuaActivity", new NetUtils.RequestCallBack() {

                    @Override
                    public void successful(String response) {
                        JSONObject obj;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                obj = new JSONObject(response);
                                if (!obj.has("39")) {
                                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                                    return;
                                }
                                String resultCode = (String) obj.get("39");
                                if ("00".equals(resultCode)) {
                                    // Replaces the bankId extra, so later sendConfirmCode and
                                    // checkCode calls send this value as "37".
                                    bankId = (String) obj.get("45");
                                    String bankAccountType = (String) obj.get("48");
                                    String bankName = (String) obj.get("49");
                                    tv_bank_name.setText(bankName);
                                } else {
                                    String resultValue = MyApplication.getErrorHint(resultCode);
                                    if (!TextUtils.isEmpty(resultValue)) {
                                        ViewUtils.makeToast(context, resultValue, 1000);
                                    } else {
                                        ViewUtils.makeToast(context, "未知错误，错误码：" + resultCode, 1500);
                                    }
                                }
                            } catch (JSONException e1) {
                                ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                                e1.printStackTrace();
                            }
                        } else {
                            ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                        }

                    }

                    @Override
                    public void loading() {


                    }

                    @Override
                    public void errored(String response) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries data updates the label; the request code is not
        // checked. If the selectBankname extra is absent, the label is set to null and shows
        // empty, which checkInput then rejects.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String selectBankName = data.getStringExtra("selectBankname");
                Log.d("BindLeShuaActivity--", "selectBankName = " + selectBankName);
                tv_bank_name.setText(selectBankName);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and leaves with result 1556, the same as the on-screen back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1556);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
