/*
 * Holds one division record as four text properties. fastjson fills it through the public setters,
 * so renaming a setter changes which JSON key it binds to.
 */
package com.elnolor.com.model;

/**
 * 省市信息，由 fastjson 解析（490014 / 490022 的 38 域，490017 的 provinceList / cityList）。
 */
public class AddressInfo {

    private String id;
    private String divisionName;
    private String value;
    private String parentId;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
