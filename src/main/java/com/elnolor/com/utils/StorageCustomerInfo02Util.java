package com.elnolor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客户资料（登录后写入，如 phone、merchantId、bankAccount），保存在 SharedPreferences "customerInfo02"
 */
public class StorageCustomerInfo02Util {

    private static final String FILE_NAME = "customerInfo02";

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
