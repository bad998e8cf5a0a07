/*
 * Binds each JSON object of the list to an item_huabei row that shows its snNo and terminalNo
 * after fixed labels.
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
 * Rows of ActivityHuabeiList: one Huabei collection code per element of the 390033 reply field 31
 * (objects with snNo and terminalNo).
 */
public class HuabeiAdapter extends JsonArrayAdapter {
	public HuabeiAdapter(Context context, JSONArray list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder pattern: the two TextViews are found once, when the row is inflated, and stored
		// as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_huabei, parent, false);
			holder = new ViewHolder();
			holder.tv_snNo = (TextView) convertView.findViewById(R.id.tv_snNo);
			holder.tv_terminalNo = (TextView) convertView.findViewById(R.id.tv_terminalNo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject item = list.optJSONObject(position);
		// optString gives "" when a key is absent, so in that case the label shows on its own.
		holder.tv_snNo.setText("收款码编号：" + item.optString("snNo"));
		holder.tv_terminalNo.setText("终端号：" + item.optString("terminalNo"));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_snNo, tv_terminalNo;
	}
}
