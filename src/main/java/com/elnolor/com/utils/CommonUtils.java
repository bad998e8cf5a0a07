/*
 * Collects stateless helpers plus three click guards whose timestamps are static and shared across
 * the whole process. The amount helpers go through BigDecimal, so their input must be plain
 * numeric text, and anything else throws NumberFormatException. Each guard records a time only
 * when it lets a tap through, so a burst of taps is measured from the first accepted tap, not from
 * the latest one.
 */
package com.elnolor.com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具：金额格式化、防重复点击、MD5、网络状态等。
 */
public class CommonUtils {

    /**
     * Each guard has its own timestamp, so a tap accepted by one guard does not block the others,
     * while all buttons that use the same guard share one window.
     */
    private static long lastClickTime;
    private static long lastClickTime2;
    private static long lastLongClickTime;

    /**
     * MD5（UTF-8），大写十六进制，与报文 64 域 MAC 的写法相同
     */
    public static String Md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned so %02X gives exactly two digits; byte
                // -1 becomes "FF" instead of a sign-extended value.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on the platform, so a failure here is unexpected;
            // it is rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 金额显示为两位小数（多余位数舍去），空串为 0.00
     */
    public static String format(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        // DOWN truncates toward zero: "12.349" gives "12.34", "-1.239" gives "-1.23", and "5"
        // gives "5.00".
        return new BigDecimal(money).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * 金额显示为两位小数（四舍五入），空串为 0.00
     */
    public static String format00(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        // HALF_UP rounds halves away from zero, so "12.345" gives "12.35".
        return new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 元转分，如 "100.00" -> "10000"
     */
    public static String formatMoneyToFen(String money) {
        // There is no empty check here, so "" throws. Digits past the fen are cut off, so "12.345"
        // gives 1234.5, which becomes "1234".
        return new BigDecimal(money).movePointRight(2).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    /**
     * 500 毫秒内的重复点击返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // With a tap accepted at 1000 ms, a tap at 1300 returns true and leaves the stored 1000 in
        // place, so a tap at 1600 (600 ≥ 500) is accepted.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 1 秒内的重复点击返回 true
     */
    public static boolean isFastDoubleClick2() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime2 < 1000) {
            return true;
        }
        lastClickTime2 = time;
        return false;
    }

    /**
     * 3 秒内的重复点击返回 true（用于会发请求的按钮）
     */
    public static boolean isFastDoubleLongClick() {
        long time = System.currentTimeMillis();
        // Same window logic with 3000 ms: a tap 2999 ms after the last accepted one is still
        // rejected.
        if (time - lastLongClickTime < 3000) {
            return true;
        }
        lastLongClickTime = time;
        return false;
    }

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无网络返回 -1
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return info.getType();
        }
        return -1;
    }

    /**
     * 按 pattern 格式化当前时间
     */
    public static String getTime(String pattern) {
        // A new formatter each call means no SimpleDateFormat is shared between threads; the
        // default locale and time zone apply.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 隐藏中间位：保留前 front 位、后 end 位，其余换成 *
     */
    public static String translateShortNumber(String number, int front, int end) {
        // A string no longer than front + end comes back unmasked, and null comes back as null.
        if (number == null || number.length() <= front + end) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.substring(0, front));
        // Stars replace every character between the kept ends: "1234567890" with front 3 and end 2
        // gives "123*****90".
        for (int i = front; i < number.length() - end; i++) {
            sb.append("*");
        }
        sb.append(number.substring(number.length() - end));
        return sb.toString();
    }
}
