/*
 * Inflates a row layout once and reuses it through the row view's tag, so a recycled row brings
 * back the same holder and its cached child lookups. get() chooses between reuse and a new
 * inflation, getView() fills the per-id cache lazily, and setText() returns the holder so calls
 * can be chained.
 */
package com.elnolor.com.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的行持有者：保存在行视图的 tag 中，按 id 缓存行内控件。
 */
public class CommonViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutResId) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to the list to add the row.
        convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        convertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutResId) {
        // A recycled view whose tag holds some other object gets a fresh inflation instead of a
        // failing cast.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(context, parent, layoutResId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first call for an id searches the row's view tree, and later calls for the same id
        // read the cache. The cast to T is unchecked, so asking for the wrong view type fails
        // where the result is assigned.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        // Returning the holder lets several setText calls chain on one line.
        return this;
    }
}
