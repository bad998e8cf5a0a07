/*
 * Shows a one-field SMS code popup at the bottom of the Activity window as soon as it is built.
 * The get-code button sends one GET request and, on result "00", starts a 60-second countdown that
 * keeps the button disabled. The confirm button sends the typed code in another request and, on
 * "00", dismisses the popup and calls Ok. Both requests go through send, which adds the version
 * and MAC fields and reads field 39 of the JSON reply; showError reports failures, and dismiss
 * also stops the countdown.
 */
package com.elnolor.com.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单前的短信验证码弹窗，创建即显示在屏幕底部。
 * "获取验证码" 发 190919（1 域为手机号），60 秒后可重发；"确定" 用 490018（5 域手机号，7 域验证码）校验，
 * 通过后关闭弹窗并回调 OnClickCallBackListener.Ok()。
 * bindId 为下单的绑卡 id，layoutRes 为弹窗下面那个界面的布局；验证码请求不用它们，弹窗显示在 context 所在窗口上。
 */
public class CodePop extends PopupWindow {

    private final Context context;
    private final String phone;
    private final Button bt_get_code;
    private final EditText et_code;
    private CountDownTimer countDownTimer;
    private OnClickCallBackListener callBackListener;

    public CodePop(Context context, String phone, String bindId, int layoutRes) {
        // Inflated without a parent, at full width and content height, and focusable so the input
        // field can take the keyboard.
        super(LayoutInflater.from(context).inflate(R.layout.pop_code, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.phone = phone;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.pop_code_phone))
                .setText("验证码将发送至 " + CommonUtils.translateShortNumber(phone, 3, 4));
        et_code = (EditText) view.findViewById(R.id.pop_code_input);
        bt_get_code = (Button) view.findViewById(R.id.pop_code_get);
        bt_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCheckCode();
            }
        });
        view.findViewById(R.id.pop_code_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed; an empty code shows a toast and sends nothing.
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ViewUtils.makeToast(CodePop.this.context, "验证码不能为空", 1500);
                } else {
                    checkCode(code);
                }
            }
        });
        view.findViewById(R.id.pop_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The context must be an Activity, since its window's decor view anchors the popup; any
        // other context throws ClassCastException.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setCallBackListener(OnClickCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    public void dismiss() {
        // Cancelling the timer stops onTick and onFinish from changing the button after the popup
        // closes, whether it closes by cancel, by success or by the caller.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    private void sendCheckCode() {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(1, phone);
        requestData.put(3, "190919");
        // The button is disabled before sending, so repeated taps make no second request;
        // showError or the countdown's end enables it again.
        bt_get_code.setClickable(false);
        send(requestData, true);
    }

    private void startCountDown() {
        bt_get_code.setBackgroundResource(R.drawable.border_corners_small_gray);
        // Runs 60 s in 1 s steps; integer division shows 59,990 ms left as "59秒". A new timer is
        // created only after the button is clickable again.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bt_get_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                bt_get_code.setText("获取验证码");
                bt_get_code.setBackgroundResource(R.drawable.border_corners_small_blue);
                bt_get_code.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    private void checkCode(String code) {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(3, "490018");
        requestData.put(5, phone);
        requestData.put(7, code);
        send(requestData, false);
    }

    /**
     * sendCode 为 true 时是 190919 取验证码（成功后倒计时），否则是 490018 校验（通过后关闭并回调）
     */
    private void send(HashMap<Integer, String> requestData, final boolean sendCode) {
        // Field 59 must be in the map before field 64 is computed, because the MAC covers it. For
        // a code request, the MAC input is "0700", the phone, "190919" and "1.0.0" joined in that
        // order.
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        // The URL is built after field 64 is added, so it carries the MAC.
        String url = Constant.getUrl(requestData);
        NetUtils.sendStringRequest(context, url, "CodePop", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
            }

            @Override
            public void successful(String response) {
                String result = null;
                try {
                    // A reply that is not JSON, or that has no field 39, leaves result null, which
                    // shows the server error hint.
                    result = new JSONObject(response).getString("39");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // sendCode decides what "00" means: start the countdown, or finish verification.
                if ("00".equals(result) && sendCode) {
                    ViewUtils.makeToast(context, "验证码已发送，请注意查收", 1500);
                    startCountDown();
                } else if ("00".equals(result)) {
                    dismiss();
                    // With no listener set, success only closes the popup.
                    if (callBackListener != null) {
                        callBackListener.Ok();
                    }
                } else {
                    showError(sendCode, result);
                }
            }

            @Override
            public void errored(String error) {
                // A network failure or timeout gives no result code, so the generic server error
                // is shown.
                showError(sendCode, null);
            }
        });
    }

    /**
     * 请求失败：取验证码失败时按钮可再点；code 为 null 时是服务器错误（无应答或应答不可读）
     */
    private void showError(boolean sendCode, String code) {
        if (sendCode) {
            bt_get_code.setClickable(true);
        }
        // A null code uses the server error string; any other code is mapped through
        // MyApplication.getErrorHint.
        String hint = code == null ? context.getString(R.string.server_error) : MyApplication.getErrorHint(code);
        if (TextUtils.isEmpty(hint)) {
            // When no hint is found, the raw code is appended, so the toast still shows which code
            // came back.
            ViewUtils.makeToast(context, "系统异常" + code, 1500);
        } else {
            ViewUtils.makeToast(context, hint, 1500);
        }
    }

    public interface OnClickCallBackListener {
        void Ok();
    }
}
