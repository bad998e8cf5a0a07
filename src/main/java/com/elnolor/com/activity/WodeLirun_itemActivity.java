/*
 * Withdraws profit-share balance to the stored bank card. The available balance arrives as the
 * "money" intent extra and serves as both the upper bound and the fill-all value. Submit checks
 * the entered amount in a fixed order before requestData sends it, and a "00" result closes the
 * screen. The right-hand title action opens the detail screen with moneyType "tixian".
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeLirun_itemActivity extends BaseActivity {
    private Button submit;
    private EditText tixian_money;
    private TextView tv_bank_name;
    private TextView tv_bank_end_num;
    private String bankAccount;
    private TextView tv_right;
    private TextView tv_yue;
    /**
     * Balance text from the intent; it must parse as a number, or every submit falls into the
     * invalid-amount toast.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_lirun_item);

        TextView tv_title_des = (TextView) findViewById(R.id.tv_title_des);
        tv_title_des.setText("分润提现");
        init();
    }

    private void init() {
        tixian_money = (EditText) findViewById(R.id.tixian_money);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_end_num = (TextView) findViewById(R.id.tv_bank_end_num);
        money = getIntent().getStringExtra("money");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提现明细");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentShouyi = new Intent(context, ZuorifenrunActivity.class);
                intentShouyi.putExtra("moneyType", "tixian");
                startActivity(intentShouyi);
            }
        });

        findViewById(R.id.btn_all_tixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the raw balance string, not the formatted one shown in the balance line.
                tixian_money.setText(money);
            }
        });
        bankAccount = StorageCustomerInfo02Util.getInfo("bankAccount", context);
        // Card and balance labels are filled only when a bank account is stored; the last four
        // characters of the account are shown.
        if (!TextUtils.isEmpty(bankAccount)) {
            tv_bank_end_num.setText("尾号" + bankAccount.substring(bankAccount.length() - 4) + "的储蓄卡");
            tv_yue.setText("当前余额：" + (CommonUtils.format(money)));
            tv_bank_name.setText("[ " + StorageCustomerInfo02Util.getInfo("bankDetail", context) + " ]");
        }
        submit = (Button) findViewById(R.id.tixian_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tixianMoney = tixian_money.getText().toString();
                try {
                    if (TextUtils.isEmpty(tixianMoney)) {
                        ViewUtils.makeToast(context, "请输入金额", 1500);
                    } else if (new BigDecimal(tixianMoney).subtract(new BigDecimal(money)).doubleValue() > 0) {
                        ViewUtils.makeToast(context, "金额超限", 1500);
                    } else if (new BigDecimal(tixianMoney).subtract(new BigDecimal(50000)).doubleValue() > 0) {
                        ViewUtils.makeToast(context, "单笔提现不得超过50000元", 1500);
                    } else if (new BigDecimal(tixianMoney).subtract(new BigDecimal(10)).doubleValue() < 0) {
                        ViewUtils.makeToast(context, "单笔提现不得低于10元", 1500);
                    } else {
                        // The amount is reformatted before sending, so the server receives
                        // CommonUtils.format output rather than the raw typed text.
                        requestData(CommonUtils.format(tixianMoney));
                    }
                } catch (NumberFormatException e) {
                    // BigDecimal throws this for non-numeric input, whether in the typed amount or
                    // in the balance.
                    ViewUtils.makeToast(context, "请输入正确的金额", 1500);
                }

            }
        });
    }

    /**
     * 提交提现请求
     */
    void requestData(String money) {
        // The parameter shadows the balance field. Key 5 carries the amount, 42 the merchant
        // number, and 64 is computed last from the filled map.
        HashMap<Integer, String> requestData = new HashMap<>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put(0, "0700");
        requestData.put(3, "190888");
        requestData.put(5, money);
        requestData.put(8, "10B");
        requestData.put(59, Constant.VERSION);
        requestData.put(42, merchantNo);
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.i("login",url);
        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

            @Override
            public void isLoadedContent(String content) {
                LogUtil.syso("content==" + content);
                // Dismissed before any result check, so every outcome, including a parse error,
                // closes the loading dialog.
                loadingDialog.dismiss();
                if (StringUtil.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                } else {
                    org.json.JSONObject obj = null;
                    try {
                        obj = new org.json.JSONObject(content);
                        String result = (String) obj.get("39");
                        // Only "00" counts as success and closes the screen; any other code shows
                        // the failure toast and keeps the screen open for another try.
                        if ("00".equals(result)) {
                            ViewUtils.makeToast(context, "提现成功", 1500);
                            finish();
                        } else {
                            ViewUtils.makeToast(context, "提现失败", 1500);
                        }
                    } catch (JSONException e) {
                        // A malformed response only logs, leaving the user with no message.
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void isLoadingContent() {
                // Created here and dismissed in isLoadedContent, so that callback depends on this
                // one having run.
                loadingDialog = ViewUtils.createLoadingDialog(context, "获取商户信息...", false);
                loadingDialog.show();
            }
        });
        myAsyncTask.execute(url);
    }
}
