/*
 * Holds a merchant's number and name as text. fastjson fills it through the setters, and being
 * Serializable lets a chosen entry travel in an Intent or Bundle.
 */
package com.elnolor.com.model;

import java.io.Serializable;

/**
 * 商户（行业）信息，由 fastjson 解析（490013 / 490023 的 38 域）。
 */
public class IndustryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String acqMerchantNo;
    private String acqMerchantName;

    public String getAcqMerchantNo() {
        return acqMerchantNo;
    }

    public void setAcqMerchantNo(String acqMerchantNo) {
        this.acqMerchantNo = acqMerchantNo;
    }

    public String getAcqMerchantName() {
        return acqMerchantName;
    }

    public void setAcqMerchantName(String acqMerchantName) {
        this.acqMerchantName = acqMerchantName;
    }
}
