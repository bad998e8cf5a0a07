package com.elnolor.com.activity;

import android.content.Context;
import android.widget.BaseAdapter;

import org.json.JSONArray;

/**
 * Shared part of the list adapters over a JSONArray of row objects (DailiAdapter, LirunAdapter,
 * WodeKehuAdapter, HuabeiAdapter): one row per element.
 */
public abstract class JsonArrayAdapter extends BaseAdapter {

    Context context;
    JSONArray list;

    public JsonArrayAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length();
    }

    @Override
    public Object getItem(int position) {
        return list.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
