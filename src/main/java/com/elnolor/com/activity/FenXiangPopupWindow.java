/*
 * Builds a bottom share menu as a full-width PopupWindow from the fenxiang_dialog layout. The
 * caller's listener is attached to all four share items, and the cancel item dismisses the window
 * itself. The window takes focus and has a transparent background, and a touch listener dismisses
 * it when a tap is released above the pop_layout panel.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelor.com.R;

public class FenXiangPopupWindow extends PopupWindow {

	private View mMenuView;
	TextView wexin_tv, pengyouquan_tv, qq_tv, kongjian_tv, tv_dialog_quxiao;

	/**
	 * The constructor never dismisses the window after a share item is clicked; itemsOnClick must
	 * call dismiss if the menu should close.
	 */
	public FenXiangPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so its size comes from setWidth and setHeight below rather
		// than from a container.
		mMenuView = inflater.inflate(R.layout.fenxiang_dialog, null);
		wexin_tv = (TextView) mMenuView.findViewById(R.id.wexin_tv);
		pengyouquan_tv = (TextView) mMenuView.findViewById(R.id.pengyouquan_tv);
		qq_tv = (TextView) mMenuView.findViewById(R.id.qq_tv);
		kongjian_tv = (TextView) mMenuView.findViewById(R.id.kongjian_tv);
		tv_dialog_quxiao = (TextView) mMenuView
				.findViewById(R.id.tv_dialog_quxiao);
		tv_dialog_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		wexin_tv.setOnClickListener(itemsOnClick);
		pengyouquan_tv.setOnClickListener(itemsOnClick);
		qq_tv.setOnClickListener(itemsOnClick);
		kongjian_tv.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获得焦点
		this.setFocusable(true);
		// 设置弹出窗口动画
		this.setAnimationStyle(R.style.DropDownUp);
		// 设置背景透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		// 点击弹出布局上方区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured within mMenuView, the same frame as event.getY here. If
				// pop_layout starts at 300, a release at y=120 dismisses and one at y=400 does
				// not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including taps below the
				// panel's top that do not dismiss.
				return true;
			}
		});

	}

}
