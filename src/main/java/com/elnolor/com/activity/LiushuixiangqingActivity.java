package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one income/expense record, opened from the record lists of fenrunActivity and
 * ZuorifenrunActivity with the String extras "money", "moneytype", "orderId" and "time".
 */
public class LiushuixiangqingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liushuixiangqing);
        ((TextView) findViewById(R.id.tv_title_des)).setText("收支详情");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_money)).setText(getIntent().getStringExtra("money") + "元");
        ((TextView) findViewById(R.id.tv_moneytype)).setText(moneyTypeName(getIntent().getStringExtra("moneytype")));
        ((TextView) findViewById(R.id.tv_order_id)).setText(getIntent().getStringExtra("orderId"));
        ((TextView) findViewById(R.id.tv_time)).setText(timeText(getIntent().getStringExtra("time")));
    }

    /**
     * Money type code of a record: "10B" is a withdrawal (the code 190888 sends in field 8); "10A"
     * and "10C" are the income types fenrunActivity keeps. Other codes are shown as they are.
     */
    static String moneyTypeName(String moneyType) {
        if ("10B".equals(moneyType)) {
            return "提现";
        } else if ("10A".equals(moneyType) || "10C".equals(moneyType)) {
            return "收入";
        }
        return moneyType;
    }

    /**
     * A record time is either plain text or a JSON object whose "time" is epoch milliseconds (the
     * CREATE_TIME form UserManageActivity reads); the latter is shown as yyyy-MM-dd HH:mm:ss.
     */
    static String timeText(String time) {
        if (time != null && time.trim().startsWith("{")) {
            try {
                long ms = new JSONObject(time).getLong("time");
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return time;
    }
}
