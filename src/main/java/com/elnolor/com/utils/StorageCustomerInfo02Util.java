/*
 * Reads and writes customer fields in the "customerInfo02" preferences file through
 * StorageAppInfoUtil's shared helpers.
 */
package com.elnolor.com.utils;

import android.content.Context;

/**
 * 客户资料（登录后写入，如 phone、merchantId、bankAccount），保存在 SharedPreferences "customerInfo02"
 */
public class StorageCustomerInfo02Util {

    /**
     * Keys here are independent of the same keys in the other two files.
     */
    private static final String FILE_NAME = "customerInfo02";

    /**
     * 读取，没有时返回空串
     */
    public static String getInfo(String key, Context context) {
        return StorageAppInfoUtil.getInfo(FILE_NAME, key, context);
    }

    public static void putInfo(Context context, String key, String value) {
        StorageAppInfoUtil.putInfo(FILE_NAME, context, key, value);
    }
}
