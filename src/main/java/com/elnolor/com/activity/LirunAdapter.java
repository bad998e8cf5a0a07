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
 * Rows of ZuorifenrunActivity: income/expense records from 190153 field 57, with the camelCase keys
 * moneyType, trxAmt and createTime.
 */
public class LirunAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;

    public LirunAdapter(Context context, JSONArray list) {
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
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(LiushuixiangqingActivity.moneyTypeName(item.optString("moneyType")));
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.optString("trxAmt") + "元");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(LiushuixiangqingActivity.timeText(item.optString("createTime")));
        return convertView;
    }
}
