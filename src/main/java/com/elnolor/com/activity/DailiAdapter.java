package com.elnolor.com.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrelor.com.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of fenrunActivity: agent income records (MONEY_TYPE 10A/10C) from 190999, with the uppercase keys
 * MONEY_TYPE, TRX_AMT and CREATE_TIME.
 */
public class DailiAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;

    public DailiAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        return list.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_liushui, parent, false);
        }
        JSONObject item = list.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(LiushuixiangqingActivity.moneyTypeName(item.optString("MONEY_TYPE")));
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.optString("TRX_AMT") + "元");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(LiushuixiangqingActivity.timeText(item.optString("CREATE_TIME")));
        return convertView;
    }
}
