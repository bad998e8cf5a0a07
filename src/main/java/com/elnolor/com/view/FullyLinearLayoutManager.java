package com.elnolor.com.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 中的 RecyclerView 用的 LinearLayoutManager：RecyclerView 按全部条目的高度测量
 * （自动测量），由外层的 ScrollView 滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
