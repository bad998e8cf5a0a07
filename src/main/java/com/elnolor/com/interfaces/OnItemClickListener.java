/*
 * Declares the single callback through which a row's clickable control reports its click.
 */
package com.elnolor.com.interfaces;

import android.view.View;

/**
 * 列表行内控件的点击回调：view 为被点击的控件，position 为行（分组）位置。
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
