/*
 * String checks that accept null.
 */
package com.elnolor.com.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        // Text made only of whitespace counts as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * 末四位（不足四位原样返回）
     */
    public static String getEndFourNum(String str) {
        if (str == null || str.length() <= 4) {
            return str;
        }
        // "abcdef12" gives "ef12"; null passes through as null.
        return str.substring(str.length() - 4);
    }
}
