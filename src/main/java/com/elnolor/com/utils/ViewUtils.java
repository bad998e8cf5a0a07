/*
 * Main-thread UI helpers: a loading dialog built in code, toasts with a custom display time, the
 * status-bar height, fade and slide page transitions, and AlertDialog prompts. A static Handler on
 * the main looper schedules the toast cancel, so the cancel runs on the main thread whichever
 * thread called makeToast.
 */
package com.elnolor.com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrelor.com.R;

/**
 * 界面工具：加载框、提示、选择框、页面切换动画。
 */
public class ViewUtils {

    /**
     * Bound to the main looper when the class loads, so it posts to the main thread even when the
     * class is first used off it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnChoseDialogClickCallback {
        void clickOk();

        void clickCancel();
    }

    /**
     * 加载对话框（转圈 + 文字），cancelable 决定能否按返回键关闭
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        // The dialog's 16dp padding is converted to pixels for this screen.
        int padding = DensityUtil.dp2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // ARGB with alpha CC, giving a mostly opaque black panel.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, padding / 2, 0, 0);
        layout.addView(tv);

        Dialog loadingDialog = new Dialog(context, R.style.MyProgressDialog);
        loadingDialog.setCancelable(cancelable);
        // Touches outside never close the dialog; only the back key does, and only when cancelable
        // is true.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout);
        return loadingDialog;
    }

    /**
     * 显示提示，duration 为显示的毫秒数
     */
    public static void makeToast(Context context, String text, int duration) {
        final Toast toast = Toast.makeText(context, text,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        // The cancel can only shorten the display: 1500 hides a short toast after 1.5 s, while a
        // value beyond the platform's long duration shows it no longer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A zero id means the platform has no such resource, so 0 is returned.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 进入新页面的动画（在 startActivity 之后调用）
     */
    public static void overridePendingTransitionCome(Activity activity) {
        // This must follow startActivity directly, because it only applies to the transition just
        // started.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 返回：关闭当前页面并带退出动画
     */
    public static void overridePendingTransitionBack(Activity activity) {
        // finish comes first so the slide animation applies to the closing transition.
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 二选一对话框：左键 cancelText（clickCancel），右键 okText（clickOk）
     */
    public static void showChoseDialog02(Activity activity, boolean cancelable, String title, String cancelText,
                                         String okText, final OnChoseDialogClickCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(title)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button closes the dialog before calling back; when cancelable is
                        // true, the back key closes it without calling either callback.
                        dialog.dismiss();
                        callback.clickCancel();
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.clickOk();
                    }
                })
                .show();
    }

    /**
     * CVV 说明
     */
    public static void showCvvPhoto(Activity activity) {
        // The only button has a null listener, so it just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("CVV说明")
                .setMessage("CVV为信用卡背面签名栏后三位数字")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * 有效期说明
     */
    public static void showValidatePhoto(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("有效期说明")
                .setMessage("有效期在信用卡正面，格式为月/年（MM/YY）")
                .setPositiveButton("知道了", null)
                .show();
    }
}
