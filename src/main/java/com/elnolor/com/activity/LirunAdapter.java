package com.elnolor.com.activity;

import android.content.Context;

import org.json.JSONArray;

/**
 * Rows of ZuorifenrunActivity: income/expense records from 190153 field 57, with the camelCase keys
 * moneyType, trxAmt and createTime; shown as DailiAdapter shows its rows.
 */
public class LirunAdapter extends DailiAdapter {

    public LirunAdapter(Context context, JSONArray list) {
        super(context, list, "moneyType", "trxAmt", "createTime");
    }
}
