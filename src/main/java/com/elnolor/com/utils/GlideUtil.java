/*
 * Clears Glide's image caches through one shared instance, running each clear on the thread Glide
 * requires for it.
 */
package com.elnolor.com.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 缓存清理
 */
public class GlideUtil {

    private static final GlideUtil instance = new GlideUtil();

    private GlideUtil() {
    }

    public static GlideUtil getInstance() {
        return instance;
    }

    /**
     * 清除磁盘缓存（须在子线程执行，主线程调用时另开线程）
     */
    public void clearImageDiskCache(final Context context) {
        // Glide's disk clear must not run on the main thread, so on it the work moves to a new
        // thread, and this method returns before the clear finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * 清除内存缓存（须在主线程执行）
     */
    private void clearImageMemoryCache(Context context) {
        // Called off the main thread, this does nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * 清除全部图片缓存
     */
    public void clearImageAllCache(Context context) {
        // The memory clear runs only when the caller is on the main thread, and the disk clear may
        // still be in progress at that point.
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }
}
