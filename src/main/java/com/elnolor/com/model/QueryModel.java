/*
 * Read-only once built: it has no setters, Gson writes the private fields by reflection, and every
 * value stays the server's text. Being Serializable, it is passed whole to the detail screen as
 * the "queryModel" extra.
 */
package com.elnolor.com.model;

import java.io.Serializable;

/**
 * 一笔交易（交易汇总列表的一行），由 Gson 按字段名解析，交给 ActivityTradeDetailTYF 显示详情。
 * payStatus 为结算状态码 10A..10D，tradeMoney 为元的数字文本。
 */
public class QueryModel implements Serializable {

    /**
     * Fixed, so the Intent extra reads back as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private String orderNo;
    private String tradeMoney;
    private String tradeTime;
    private String tradeStatus;
    private String payStatus;
    private String tradeTypeName;
    private String cardNo;
    private String feeRate;
    private String merchantCnName;

    public String getOrderNo() {
        return orderNo;
    }

    public String getTradeMoney() {
        return tradeMoney;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getMerchantCnName() {
        return merchantCnName;
    }
}
