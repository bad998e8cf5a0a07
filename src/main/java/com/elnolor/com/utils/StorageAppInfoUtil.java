/*
 * Reads and writes string values in private SharedPreferences files. The package-level overloads
 * take a file name and are shared by the other two storage classes.
 */
package com.elnolor.com.utils;

import android.content.Context;

/**
 * 应用信息（如登录手机号 phoneNum、密码 passwd），保存在 SharedPreferences "appInfo"
 */
public class StorageAppInfoUtil {

    private static final String FILE_NAME = "appInfo";

    /**
     * 读取，没有时返回空串
     */
    public static String getInfo(String key, Context context) {
        return getInfo(FILE_NAME, key, context);
    }

    public static void putInfo(Context context, String key, String value) {
        putInfo(FILE_NAME, context, key, value);
    }

    /**
     * 读取 SharedPreferences fileName 中的 key，没有时返回空串（三个 Storage*Util 共用）
     */
    static String getInfo(String fileName, String key, Context context) {
        // A missing key gives "", so callers test with isEmpty rather than for null.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    static void putInfo(String fileName, Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a following
        // getInfo already sees the value; a null value removes the key.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
