/*
 * Models one step of a card plan and also serves as its request format: toString() is the
 * serialized form sent to the server, not a debug string, so changing it changes the request.
 * Fields that have a setter but no getter are only read by toString(), so they exist only to be
 * sent. A new field reaches the server only if toString() also gets a put for it.
 */
package com.elnolor.com.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 计划中的一笔消费（type "sale"）或还款（type "payment"）。
 * 提交计划（190210）时 57 域为 List.toString()：每项的 toString() 是一个 JSON 对象，整个列表即一个 JSON 数组，
 * 键为属性名（planTime 为毫秒数，金额为数字），未设置的属性不写出。
 */
public class CardPlanList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so it is always written, as 0 when never set, whereas unset object fields are
     * dropped.
     */
    private long planTime;
    private String fromCard;
    private String toCard;
    private String fromBindId;
    private String toBindId;
    /**
     * BigDecimal keeps amounts exact, with no binary rounding, from the setter all the way to the
     * JSON output.
     */
    private BigDecimal fromMoney;
    private BigDecimal toMoney;
    private String type;
    private String status;
    private BigDecimal payFee;
    private String groupNum;
    private String customizecity;
    private String cityindustry;
    private String acqmerchantName;
    private String mccClassId;
    private String planItemId;

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public String getFromCard() {
        return fromCard;
    }

    public void setFromCard(String fromCard) {
        this.fromCard = fromCard;
    }

    public String getToCard() {
        return toCard;
    }

    public void setToCard(String toCard) {
        this.toCard = toCard;
    }

    public void setFromBindId(String fromBindId) {
        this.fromBindId = fromBindId;
    }

    public void setToBindId(String toBindId) {
        this.toBindId = toBindId;
    }

    public BigDecimal getFromMoney() {
        return fromMoney;
    }

    public void setFromMoney(BigDecimal fromMoney) {
        this.fromMoney = fromMoney;
    }

    public BigDecimal getToMoney() {
        return toMoney;
    }

    public void setToMoney(BigDecimal toMoney) {
        this.toMoney = toMoney;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getPayFee() {
        return payFee;
    }

    public void setPayFee(BigDecimal payFee) {
        this.payFee = payFee;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public void setCustomizecity(String customizecity) {
        this.customizecity = customizecity;
    }

    public void setCityindustry(String cityindustry) {
        this.cityindustry = cityindustry;
    }

    public String getAcqmerchantName() {
        return acqmerchantName;
    }

    public void setAcqmerchantName(String acqmerchantName) {
        this.acqmerchantName = acqmerchantName;
    }

    public void setMccClassId(String mccClassId) {
        this.mccClassId = mccClassId;
    }

    public String getPlanItemId() {
        return planItemId;
    }

    public void setPlanItemId(String planItemId) {
        this.planItemId = planItemId;
    }

    @Override
    public String toString() {
        // true asks fastjson for an insertion-ordered map, so keys come out in the order of the
        // put calls below, with planTime first.
        JSONObject json = new JSONObject(true);
        json.put("planTime", planTime);
        json.put("fromCard", fromCard);
        json.put("toCard", toCard);
        json.put("fromBindId", fromBindId);
        json.put("toBindId", toBindId);
        json.put("fromMoney", fromMoney);
        json.put("toMoney", toMoney);
        json.put("type", type);
        json.put("status", status);
        json.put("payFee", payFee);
        json.put("groupNum", groupNum);
        json.put("customizecity", customizecity);
        json.put("cityindustry", cityindustry);
        json.put("acqmerchantName", acqmerchantName);
        json.put("mccClassId", mccClassId);
        json.put("planItemId", planItemId);
        // toJSONString without extra features leaves out entries whose value is null, so a step
        // that never had toCard set produces no toCard key at all.
        return json.toJSONString();
    }
}
