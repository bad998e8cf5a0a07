package com.elnolor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用信息（如登录手机号 phoneNum、密码 passwd），保存在 SharedPreferences "appInfo"
 */
public class StorageAppInfoUtil {

    private static final String FILE_NAME = "appInfo";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取，没有时返回空串
     */
    public static String getInfo(String key, Context context) {
        return getPreferences(context).getString(key, "");
    }

    public static void putInfo(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
