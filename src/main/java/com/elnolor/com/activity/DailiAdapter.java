/*
 * Binds each JSON row to an item_liushui view showing type, amount and time, read under three key
 * names fixed at construction. The public constructor uses the uppercase keys. The package
 * constructor lets LirunAdapter reuse the same row layout with other keys.
 */
package com.elnolor.com.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelor.com.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of fenrunActivity: agent income records (MONEY_TYPE 10A/10C) from 190999, with the uppercase keys
 * MONEY_TYPE, TRX_AMT and CREATE_TIME (LirunAdapter: the same rows under other keys).
 */
public class DailiAdapter extends JsonArrayAdapter {

    private String typeKey, amountKey, timeKey;

    public DailiAdapter(Context context, JSONArray list) {
        this(context, list, "MONEY_TYPE", "TRX_AMT", "CREATE_TIME");
    }

    DailiAdapter(Context context, JSONArray list, String typeKey, String amountKey, String timeKey) {
        super(context, list);
        this.typeKey = typeKey;
        this.amountKey = amountKey;
        this.timeKey = timeKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A passed-in view is reused, and a new one is inflated only when none is given. No holder
        // is kept, so the three TextViews are looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_liushui, parent, false);
        }
        // optString yields "" for a missing key, so a row with no amount shows just 元; an amount
        // of "12.50" shows as "12.50元".
        JSONObject item = list.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(LiushuixiangqingActivity.moneyTypeName(item.optString(typeKey)));
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(item.optString(amountKey) + "元");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(LiushuixiangqingActivity.timeText(item.optString(timeKey)));
        return convertView;
    }
}
