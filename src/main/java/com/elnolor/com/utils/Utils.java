/*
 * Answers business questions from stored customer data and from input: whether identity
 * verification is complete, whether a name is purely Chinese, and which icon fits a bank code.
 */
package com.elnolor.com.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alrelor.com.R;
import com.elnolor.com.activity.MyApplication;

/**
 * 业务工具：实名认证判断、姓名校验、银行图标。
 */
public class Utils {

    /**
     * 是否已实名认证：结算卡与三张证件照片（10M、10E、10K）都已提交
     */
    public static boolean judgeIfIsAuthorizing(Context context) {
        // A missing key reads as "" from the customerInfo02 store, so any one missing key makes
        // the result false.
        return !TextUtils.isEmpty(StorageCustomerInfo02Util.getInfo("bankAccount", context))
                && !TextUtils.isEmpty(StorageCustomerInfo02Util.getInfo("infoImageUrl_10M", context))
                && !TextUtils.isEmpty(StorageCustomerInfo02Util.getInfo("infoImageUrl_10E", context))
                && !TextUtils.isEmpty(StorageCustomerInfo02Util.getInfo("infoImageUrl_10K", context));
    }

    /**
     * 姓名含有非中文字符时返回 true（空串返回 false，由调用处判空）
     */
    public static boolean checkNameChinese(String name) {
        // The pattern must match the whole string: ideographs from U+4E00 to U+9FA5 plus the
        // middle dot '·'. Because '*' allows zero characters, "" gives false; a Latin letter,
        // digit or space gives true; a null name throws.
        return !name.matches("[\\u4e00-\\u9fa5·]*");
    }

    /**
     * 按银行代码设置银行图标，未知银行用银联图标
     */
    public static void initBankCode(String bankCode, ImageView imageView, Context context) {
        // An unknown code gives a null name. Each literal is compared first, so a null name fails
        // every test below and ends at the default icon.
        String bankName = MyApplication.bankCodeList.get(bankCode);
        int resId;
        if ("华夏银行".equals(bankName)) {
            resId = R.drawable.huaxia_icon;
        } else if ("建设银行".equals(bankName)) {
            resId = R.drawable.jianshe_icon;
        } else if ("交通银行".equals(bankName)) {
            resId = R.drawable.jiaotong_icon;
        } else if ("民生银行".equals(bankName)) {
            resId = R.drawable.minsheng_icon;
        } else if ("农业银行".equals(bankName)) {
            resId = R.drawable.nongye_icon;
        } else if ("平安银行".equals(bankName)) {
            resId = R.drawable.pingan_icon;
        } else if ("浦发银行".equals(bankName)) {
            resId = R.drawable.pufa_icon;
        } else if ("招商银行".equals(bankName)) {
            resId = R.drawable.zhaozhang_icon;
        } else if ("中国银行".equals(bankName)) {
            resId = R.drawable.zhongguo_icon;
        } else if ("邮政储蓄银行".equals(bankName)) {
            resId = R.drawable.chuxu_icon;
        } else if ("工商银行".equals(bankName)) {
            resId = R.drawable.gongshang_icon;
        } else {
            resId = R.drawable.yinlian_icon;
        }
        imageView.setImageDrawable(context.getResources().getDrawable(resId));
    }
}
