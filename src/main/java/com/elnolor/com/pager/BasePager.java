/*
 * Holds the context a page needs. Subclasses build their view in initView(), and initData() does
 * nothing unless it is overridden.
 */
package com.elnolor.com.pager;

import android.content.Context;
import android.view.View;

/**
 * 页面基类：宿主调用 initView() 取得页面视图；子类在 initView() 中自行调用 initData()。
 */
public abstract class BasePager {

    public Context context;

    public BasePager(Context context) {
        this.context = context;
    }

    public abstract View initView();

    public void initData() {
    }
}
