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
 * Rows of WodeKehuItemActivity: one customer per row with the keys PHONE, LINK_PERSON, LEVEL
 * ("1".."7"), FREEZE_STATUS ("10B" is certified) and CREATE_TIME. The 190114 lists carry CREATE_TIME
 * as an object with "time" and no LINK_PERSON; the 190950 rows mapped by the activity carry
 * LINK_PERSON and CREATE_TIME as text.
 */
public class WodeKehuAdapter extends JsonArrayAdapter {

    private static final String[] LEVEL_NAMES = {"普通用户", "VIP会员", "超级VIP会员", "代理商", "合伙人", "运营中心", "分公司"};

    public WodeKehuAdapter(Context context, JSONArray list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wode_kehu, parent, false);
        }
        JSONObject item = list.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(item.optString("PHONE"));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.optString("LINK_PERSON"));
        String level = item.optString("LEVEL");
        int index = level.length() == 1 ? level.charAt(0) - '1' : -1;
        ((TextView) convertView.findViewById(R.id.tv_level)).setText(index >= 0 && index < LEVEL_NAMES.length ? LEVEL_NAMES[index] : level);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText("10B".equals(item.optString("FREEZE_STATUS")) ? "已认证" : "未认证");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(LiushuixiangqingActivity.timeText(item.optString("CREATE_TIME")));
        return convertView;
    }
}
