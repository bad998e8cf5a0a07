/*
 * Shows two customer counts passed in as the extras customerNum and dailishu, with their sum as
 * the total. Tapping either section opens WodeKehuItemActivity with type "11" or "4".
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;

public class AgentMerchantActivity extends BaseActivity implements View.OnClickListener {

    ImageView back;
    ListView listView;
    TextView kehu_shuzi,yiji_shuliang, yiji_xinzeng,daili_shuliang;
    LinearLayout yijikehu_ll,dailikehu_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_merchant);
        back = (ImageView) findViewById(R.id.back);
        kehu_shuzi = (TextView) findViewById(R.id.kehu_shuzi);
        yiji_shuliang = (TextView) findViewById(R.id.yiji_shuliang);
        yiji_xinzeng = (TextView) findViewById(R.id.yiji_xinzeng);
        yijikehu_ll = (LinearLayout) findViewById(R.id.yijikehu_ll);
        dailikehu_ll = (LinearLayout) findViewById(R.id.dailikehu_ll);
        daili_shuliang = (TextView) findViewById(R.id.dali_kehu);

        String customer = getIntent().getStringExtra("customerNum");
        String dailishu = getIntent().getStringExtra("dailishu");
        // BigDecimal throws if an extra is missing or not numeric, so both extras are required.
        // For example, "3" and "5" give a total of "8".
        BigDecimal customerD = new BigDecimal(customer);
        BigDecimal dailishuD = new BigDecimal(dailishu);


        kehu_shuzi.setText(customerD.add(dailishuD).toString());
        yiji_shuliang.setText(customer);
        daili_shuliang.setText(dailishu);

        yijikehu_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // Type "11" opens the list behind the first count, and "4" (below) opens the list
                // behind dailishu.
                intent.setClass(AgentMerchantActivity.this,WodeKehuItemActivity.class).putExtra("type", "11");
                startActivity(intent);
                ViewUtils.overridePendingTransitionCome(AgentMerchantActivity.this);
            }
        });

        dailikehu_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AgentMerchantActivity.this,WodeKehuItemActivity.class).putExtra("type", "4");
                startActivity(intent);
                ViewUtils.overridePendingTransitionCome(AgentMerchantActivity.this);
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewUtils.overridePendingTransitionBack(AgentMerchantActivity.this);

            }
        });


    }


    /**
     * Ignores a tap that comes too soon after the previous one, as judged by
     * CommonUtils.isFastDoubleClick; for ll_back it applies the back transition.
     */
    @Override
    public void onClick(View v) {
        //防止重复点击
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {

                case R.id.ll_back:
                    ViewUtils.overridePendingTransitionBack(this);
                    break;
                default:
                    break;
            }
        }
    }





}
