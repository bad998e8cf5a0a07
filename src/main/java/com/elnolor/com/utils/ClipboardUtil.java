/*
 * Copies plain text to the system clipboard through a lazily created singleton. init() must run
 * before copyText(), because copyText() reads the stored context and getInstance() does not set
 * it.
 */
package com.elnolor.com.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板（MyApplication 启动时调用 init）
 */
public class ClipboardUtil {

    private static ClipboardUtil instance;
    private static Context appContext;

    private ClipboardUtil() {
    }

    public static void init(Context context) {
        // Storing the application context rather than the one passed in means no activity is held
        // by this static field.
        appContext = context.getApplicationContext();
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized ClipboardUtil getInstance() {
        if (instance == null) {
            instance = new ClipboardUtil();
        }
        return instance;
    }

    public void copyText(String label, String text) {
        ClipboardManager manager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
