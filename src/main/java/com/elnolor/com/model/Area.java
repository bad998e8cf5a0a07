/*
 * Serializable pair of an id and a display name, so a selection can be put into an Intent or
 * Bundle whole.
 */
package com.elnolor.com.model;

import java.io.Serializable;

/**
 * 选中的地区或商户：省、市（490014 的 id / divisionName），商户（490023 的 acqMerchantNo / acqMerchantName）。
 */
public class Area implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String divisionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
}
