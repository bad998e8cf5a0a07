/*
 * Shows the share-to-earn screen: it sets the title, hides the back area and wires two buttons
 * through one click handler. The upgrade button opens the promotion screen, passing the stored
 * "level" and "upCost" values as the extras "lev" and "moneyVal". The share button opens the share
 * screen with no extras.
 */
package com.elnolor.com.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.activity.MyShareActivity;
import com.elnolor.com.activity.MembershipPromotionActivity;
import com.elnolor.com.utils.StorageCustomerInfo02Util;

/**
 * 分享赚钱
 */
public class EarnByShareFragment extends Fragment implements View.OnClickListener {
    private Activity context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured in onCreate, which runs before onCreateView, so it is set
        // before any button can be clicked.
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earn_by_share, container, false);
        initData(view);
        return view;
    }

    private void initData(View view) {
        ((TextView) view.findViewById(R.id.tv_title_des)).setText("分享赚钱");
        view.findViewById(R.id.ll_back).setVisibility(View.GONE);
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.bt_upgrade_right_away).setOnClickListener(this);
        view.findViewById(R.id.bt_share_right_away).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Ids with no case here, such as the hidden back area, do nothing.
        switch (view.getId()) {
            case R.id.bt_upgrade_right_away:
                intent = new Intent(context, MembershipPromotionActivity.class);
                // Both values are read from storage at click time, so the latest stored level and
                // upgrade cost are passed on.
                String level = StorageCustomerInfo02Util.getInfo("level", context);
                String upCost = StorageCustomerInfo02Util.getInfo("upCost", context);

                intent.putExtra("lev", level);
                intent.putExtra("moneyVal", upCost);
                startActivity(intent);
                break;
            case R.id.bt_share_right_away:
                intent = new Intent(context, MyShareActivity.class);
                startActivity(intent);
                break;
        }
    }
}
