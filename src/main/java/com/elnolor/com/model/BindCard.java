/*
 * Carries one bound credit card as strings, exactly as the server sends them. No value is parsed,
 * checked or converted here, so limits and day numbers stay text and callers convert them. Being
 * Serializable, a card can be passed whole between screens, and that includes every field it
 * holds, cvn and expdate among them.
 */
package com.elnolor.com.model;

import java.io.Serializable;

/**
 * 绑定的信用卡，由 fastjson 按 190932 返回的 57 域解析（JSONArray.parseArray(…, BindCard.class)）。
 * 属性名即 JSON 键：BANK_ACCOUNT、BANK_NAME（银行编码）、short_cn_name（银行简称）、ID（绑卡 id）等。
 */
public class BindCard implements Serializable {

    /**
     * Fixed, so a card serialized into an Intent reads back as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The mixed upper- and lower-case names follow the reply's keys, so renaming a field or its
     * accessors to Java style changes which key it is read from.
     */
    private String BANK_ACCOUNT;
    private String BANK_NAME;
    private String short_cn_name;
    private String LIMIT_MONEY;
    /**
     * BILL_DAY and REPAYMENT_DAY are kept as text with no range check, so any day arithmetic has
     * to parse and validate them first.
     */
    private String BILL_DAY;
    private String REPAYMENT_DAY;
    /**
     * ID identifies the binding record, which is separate from BANK_ACCOUNT, the card number
     * itself.
     */
    private String ID;
    private String BANK_PHONE;
    private String cvn;
    private String expdate;
    private String ID_CARD_NUMBER;
    private String INCREASE_LIMIT_STATUS;
    private String BANK_ACCOUNT_NAME;

    public String getBANK_ACCOUNT() {
        return BANK_ACCOUNT;
    }

    public void setBANK_ACCOUNT(String BANK_ACCOUNT) {
        this.BANK_ACCOUNT = BANK_ACCOUNT;
    }

    public String getBANK_NAME() {
        return BANK_NAME;
    }

    public void setBANK_NAME(String BANK_NAME) {
        this.BANK_NAME = BANK_NAME;
    }

    public String getShort_cn_name() {
        return short_cn_name;
    }

    public void setShort_cn_name(String short_cn_name) {
        this.short_cn_name = short_cn_name;
    }

    public String getLIMIT_MONEY() {
        return LIMIT_MONEY;
    }

    public void setLIMIT_MONEY(String LIMIT_MONEY) {
        this.LIMIT_MONEY = LIMIT_MONEY;
    }

    public String getBILL_DAY() {
        return BILL_DAY;
    }

    public void setBILL_DAY(String BILL_DAY) {
        this.BILL_DAY = BILL_DAY;
    }

    public String getREPAYMENT_DAY() {
        return REPAYMENT_DAY;
    }

    public void setREPAYMENT_DAY(String REPAYMENT_DAY) {
        this.REPAYMENT_DAY = REPAYMENT_DAY;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBANK_PHONE() {
        return BANK_PHONE;
    }

    public void setBANK_PHONE(String BANK_PHONE) {
        this.BANK_PHONE = BANK_PHONE;
    }

    public String getCvn() {
        return cvn;
    }

    public void setCvn(String cvn) {
        this.cvn = cvn;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getID_CARD_NUMBER() {
        return ID_CARD_NUMBER;
    }

    public void setID_CARD_NUMBER(String ID_CARD_NUMBER) {
        this.ID_CARD_NUMBER = ID_CARD_NUMBER;
    }

    public String getINCREASE_LIMIT_STATUS() {
        return INCREASE_LIMIT_STATUS;
    }

    public void setINCREASE_LIMIT_STATUS(String INCREASE_LIMIT_STATUS) {
        this.INCREASE_LIMIT_STATUS = INCREASE_LIMIT_STATUS;
    }

    public String getBANK_ACCOUNT_NAME() {
        return BANK_ACCOUNT_NAME;
    }

    public void setBANK_ACCOUNT_NAME(String BANK_ACCOUNT_NAME) {
        this.BANK_ACCOUNT_NAME = BANK_ACCOUNT_NAME;
    }
}
