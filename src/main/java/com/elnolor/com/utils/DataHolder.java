/*
 * Keeps values in one static map shared by the whole process, so one page can store data under a
 * key and a later page can read it back.
 */
package com.elnolor.com.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递较大数据（不适合放进 Intent 的 JSON 等）
 */
public class DataHolder {

    /**
     * Nothing here removes entries, so a key keeps its value until setData overwrites it.
     */
    private static final Map<String, Object> data = new HashMap<String, Object>();

    public static void setData(String key, Object value) {
        data.put(key, value);
    }

    public static Object getData(String key) {
        return data.get(key);
    }
}
