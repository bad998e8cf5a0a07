/*
 * Holds two static lookup tables that are filled once, when the class is loaded, before any screen
 * reads them. One table maps a reply code to a hint. The other is a pair of bank maps, code to
 * name and name to code, that putBank keeps in step. getErrorHint and getBankName wrap the lookups
 * and return "" for an unknown code. onCreate gives ClipboardUtil the application object once per
 * process.
 */
package com.elnolor.com.activity;

import android.app.Application;

import com.elnolor.com.utils.ClipboardUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用：应答码提示表、银行代码表。
 */
public class MyApplication extends Application {

    /** 应答码（39 域） -> 提示 */
    public static Map<String, String> responseCodeMap = new HashMap<String, String>();
    /** 银行代码 -> 银行名称 */
    public static Map<String, String> bankCodeList = new HashMap<String, String>();
    /** 银行名称 -> 银行代码 */
    public static Map<String, String> bankNameList = new HashMap<String, String>();

    static {
        // Keys are exact two-character strings, case included, so "A0" matches and "a0" does not.
        responseCodeMap.put("00", "交易成功");
        responseCodeMap.put("01", "请持卡人与发卡银行联系");
        responseCodeMap.put("03", "无效商户");
        responseCodeMap.put("04", "此卡被没收");
        responseCodeMap.put("05", "持卡人认证失败");
        responseCodeMap.put("12", "无效交易");
        responseCodeMap.put("13", "无效金额");
        responseCodeMap.put("14", "无效卡号");
        responseCodeMap.put("15", "此卡无对应发卡方");
        responseCodeMap.put("22", "操作有误，请重试");
        responseCodeMap.put("25", "未能找到文件上记录");
        responseCodeMap.put("30", "报文格式错误");
        responseCodeMap.put("40", "请求的功能尚不支持");
        responseCodeMap.put("41", "挂失卡，请没收");
        responseCodeMap.put("43", "被窃卡，请没收");
        responseCodeMap.put("51", "余额不足");
        responseCodeMap.put("54", "该卡已过期");
        responseCodeMap.put("55", "密码错误");
        responseCodeMap.put("57", "不允许持卡人进行的交易");
        responseCodeMap.put("58", "发卡方不允许该卡在本终端进行此交易");
        responseCodeMap.put("59", "卡片校验错误");
        responseCodeMap.put("61", "交易金额超限");
        responseCodeMap.put("62", "受限制的卡");
        responseCodeMap.put("64", "交易金额与原交易不匹配");
        responseCodeMap.put("65", "超出消费次数限制");
        responseCodeMap.put("68", "交易超时，请重试");
        responseCodeMap.put("75", "密码错误次数超限");
        responseCodeMap.put("90", "系统日切，请稍后重试");
        responseCodeMap.put("91", "发卡方状态不正常，请稍后重试");
        responseCodeMap.put("92", "发卡方线路异常，请稍后重试");
        responseCodeMap.put("94", "重复交易");
        responseCodeMap.put("96", "系统异常");
        responseCodeMap.put("97", "终端未登记");
        responseCodeMap.put("98", "发卡方超时");
        responseCodeMap.put("99", "校验错误");
        responseCodeMap.put("A0", "MAC校验错误，请重新登录");

        // Each call writes both bank maps. If two codes shared one name, the later call would own
        // the name-to-code entry.
        putBank("0102", "工商银行");
        putBank("0103", "农业银行");
        putBank("0104", "中国银行");
        putBank("0105", "建设银行");
        putBank("0301", "交通银行");
        putBank("0302", "中信银行");
        putBank("0303", "光大银行");
        putBank("0304", "华夏银行");
        putBank("0305", "民生银行");
        putBank("0306", "广东发展银行");
        putBank("0307", "平安银行");
        putBank("0308", "招商银行");
        putBank("0309", "兴业银行");
        putBank("0310", "浦发银行");
        putBank("0100", "邮政储蓄银行");
        putBank("0401", "上海银行");
    }

    /**
     * The only writer of the two bank maps, which keeps them as inverses of each other.
     */
    private static void putBank(String code, String name) {
        bankCodeList.put(code, name);
        bankNameList.put(name, code);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the Application rather than an Activity, so ClipboardUtil gets a context that
        // lives as long as the process.
        ClipboardUtil.init(this);
    }

    /**
     * 应答码对应的提示，没有时返回空串
     */
    public static String getErrorHint(String code) {
        // HashMap accepts a null key, so a null code also misses and falls to "".
        String hint = responseCodeMap.get(code);
        return hint == null ? "" : hint;
    }

    /**
     * 银行代码对应的银行名称，没有时返回空串
     */
    public static String getBankName(String bankCode) {
        // Same fallback as getErrorHint. For example, "0999" is not in the table and gives "".
        String name = bankCodeList.get(bankCode);
        return name == null ? "" : name;
    }
}
