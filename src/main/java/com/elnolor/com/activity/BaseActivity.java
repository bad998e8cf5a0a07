/*
 * Base for the app's screens. onCreate sets the context field to the activity and builds two
 * loading dialogs and a request queue, which subclasses use after calling super.onCreate.
 * setImmerseLayout makes the status bar translucent and pads a header view down by the bar's
 * height.
 */
package com.elnolor.com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.ViewUtils;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {

    public Activity context;
    /** 加载框（不可取消） */
    public Dialog loadingDialog;
    /** 加载框（可按返回键取消） */
    public Dialog loadingDialogCanCancel;
    /** Volley 请求队列 */
    public RequestQueue newRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses pass context to dialogs, toasts and requests, so it has to be set before they
        // use it; this is why they call super.onCreate first.
        context = this;
        loadingDialog = ViewUtils.createLoadingDialog(this, "加载中...", false);
        loadingDialogCanCancel = ViewUtils.createLoadingDialog(this, "加载中...", true);
        newRequestQueue = NetUtils.getRequestQueue(this);
    }

    /**
     * AndroidAnnotations 3.x 的 HasViews 需要返回 View 的 findViewById
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 沉浸式状态栏：状态栏透明，view 顶部留出状态栏高度
     */
    protected void setImmerseLayout(View view) {
        // The translucent status flag exists only from KitKat on. On older versions the layout is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = ViewUtils.getStatusBarHeight(getBaseContext());
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }
}
