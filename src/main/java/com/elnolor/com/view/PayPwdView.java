/*
 * Six-box payment password input. A hidden-style EditText receives the digits. Its watcher redraws
 * the boxes after every change and hands the text to the registered InputCallBack once the length
 * reaches six.
 */
package com.elnolor.com.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;

/**
 * 6 位数字交易密码输入框：每输入一位显示一个圆点，输满 6 位时把密码交给 InputCallBack。
 */
public class PayPwdView extends LinearLayout {

    /**
     * This sets both the box count and the length that triggers the callback.
     */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * Slots are filled in constructor order, 1 to 6, matching the inflated ids.
     */
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private EditText et_input;
    private InputCallBack inputCallBack;

    public PayPwdView(Context context) {
        this(context, null);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pay_pwd, this, true);
        boxes[0] = (TextView) findViewById(R.id.view_pay_pwd_1);
        boxes[1] = (TextView) findViewById(R.id.view_pay_pwd_2);
        boxes[2] = (TextView) findViewById(R.id.view_pay_pwd_3);
        boxes[3] = (TextView) findViewById(R.id.view_pay_pwd_4);
        boxes[4] = (TextView) findViewById(R.id.view_pay_pwd_5);
        boxes[5] = (TextView) findViewById(R.id.view_pay_pwd_6);
        et_input = (EditText) findViewById(R.id.view_pay_pwd_input);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box i shows a dot while i is below the text length. For example, three
                // characters put dots in boxes 0–2 and clear boxes 3–5. Deleting a character
                // therefore clears the last dot.
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                // The callback fires only when the length equals six exactly, and only if a
                // callback is set. Text typed before setInputCallBack is never reported.
                if (s.length() == PASSWORD_LENGTH && inputCallBack != null) {
                    inputCallBack.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    public interface InputCallBack {
        void onInputFinish(String password);
    }
}
