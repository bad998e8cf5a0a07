/*
 * Builds the server request messages. A request is a map from field number to value: getMacData
 * derives field 64 from every other non-null field, and getUrl turns the map into a GET address on
 * REQUEST_URL. Both walk the fields in ascending numeric order, so callers put every other field
 * first, then field 64 computed from them, and only then build the address. The String-keyed
 * variants convert their keys with toIntegerKeys and reuse the same logic, so the MAC and the form
 * see the fields in the same order.
 */
package com.elnolor.com.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 常量与报文工具：请求是以域号为键的 Map，64 域为 MAC。
 */
public class Constant {

    /** 59 域：客户端版本号 */
    public static final String VERSION = "1.0.0";

    /** 分享时使用的图标地址 */
    public static final String SHARE_LOGO = "http://images.example:6442/images/share_logo.png";

    /** 产品简称（注册、分享链接里的 product） */
    public static final String PRODUCT_SHORT = "AKWY";

    /** 银行卡盗刷险（财产险）页面 */
    public static final String CAIZHANXIAN = "http://help.example:6442/posp-proxy/caizhanxian.html";

    /** 请求地址 */
    private static final String REQUEST_URL = "https://pay.example:6442/posp-proxy/request.app?";

    /**
     * 64 域 MAC：除 64 域外各域的值按域号从小到大（数值顺序）拼接，空值跳过，取 UTF-8 MD5 大写十六进制。
     */
    public static String getMacData(Map<Integer, String> map) {
        // A TreeMap orders keys numerically, so field 2 comes before field 10; a string sort would
        // put "10" first and change the MAC.
        TreeMap<Integer, String> sorted = new TreeMap<Integer, String>(map);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> entry : sorted.entrySet()) {
            // Field 64 is skipped, so a map that already holds a MAC gives the same result; null
            // values add nothing, matching getUrl and the POST form. Example: 0="0700",
            // 3="190919", 59="1.0.0" hash the string "07001909191.0.0".
            if (entry.getKey() == 64 || entry.getValue() == null) {
                continue;
            }
            sb.append(entry.getValue());
        }
        return CommonUtils.Md5(sb.toString());
    }

    /**
     * 同 getMacData，键为域号字符串（POST 表单使用）。
     */
    public static String getMacDatabyString(Map<String, String> map) {
        return getMacData(toIntegerKeys(map));
    }

    /**
     * GET 请求地址：各域按域号从小到大拼成 k=v&k=v，空值跳过；值原样拼接（需要编码的值由调用方自己编码，
     * 如 YuLanPlanActivity 的 57 域），地址里不能直接出现的字符由 NetUtils.escapeUrl 在发送时转义。
     */
    public static String getUrl(Map<Integer, String> map) {
        TreeMap<Integer, String> sorted = new TreeMap<Integer, String>(map);
        StringBuilder sb = new StringBuilder(REQUEST_URL);
        boolean first = true;
        for (Map.Entry<Integer, String> entry : sorted.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The flag puts "&" only between pairs, so the address reads "?0=0700&3=190919" with
            // nothing extra after the question mark.
            if (!first) {
                sb.append("&");
            }
            first = false;
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 同 getUrl，键为域号字符串。
     */
    public static String getUrl2(Map<String, String> map) {
        return getUrl(toIntegerKeys(map));
    }

    private static TreeMap<Integer, String> toIntegerKeys(Map<String, String> map) {
        TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys are trimmed and parsed as integers, so a non-numeric key throws
            // NumberFormatException. " 3" and "3" land on the same field, and the one iterated
            // last wins.
            sorted.put(Integer.valueOf(entry.getKey().trim()), entry.getValue());
        }
        return sorted;
    }
}
