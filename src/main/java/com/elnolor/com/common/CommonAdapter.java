/*
 * Base list adapter for one row type. getView obtains a CommonViewHolder for the recycled or new
 * row from layoutResId and passes it with the item to the subclass's convert, then returns the
 * holder's view.
 */
package com.elnolor.com.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行由 layoutResId 生成，子类在 convert 中用 CommonViewHolder 填充数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas;
    protected int layoutResId;

    public CommonAdapter(Context context, List<T> datas, int layoutResId) {
        this.context = context;
        this.datas = datas;
        this.layoutResId = layoutResId;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setListData(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each getView call goes through CommonViewHolder.get, passing the recycled view and the
        // layout id.
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutResId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder holder, T bean);
}
