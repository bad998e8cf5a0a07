/*
 * Holds one repayment plan's figures as the server's text, plus a numeric createTime. Identity and
 * ordering rest on different fields: equals and hashCode use planId alone, so a refreshed copy
 * with new amounts still matches in contains, remove or a HashSet, while compareTo orders by
 * createTime alone, newest first. Because of this, two different plans created at the same
 * millisecond compare as 0. A TreeSet would keep only one of them, while a stable List sort keeps
 * both in their existing order.
 */
package com.elnolor.com.model;

/**
 * 一个还款计划（190212 返回的 57 域的一项）。同一 planId 视为同一计划；排序时新建的计划在前。
 */
public class PlanItem implements Comparable<PlanItem> {

    private String planId;
    private String planStatus;
    private String planCycle;
    private String planProgress;
    private String workingFund;
    private String consumed;
    private String paidAmountNow;
    private String shouldPayNow;
    private String deductFee;
    private String deductTimesFee;
    private String frozenAmount;
    private String prePayFee;
    private String preTimesAmount;
    private String payType;
    private String repayPlanId;
    private String bankAccount;
    private String bankAccountName;
    /**
     * Compared only as a number, so only the relative order of the values matters here.
     */
    private long createTime;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public String getPlanCycle() {
        return planCycle;
    }

    public void setPlanCycle(String planCycle) {
        this.planCycle = planCycle;
    }

    public String getPlanProgress() {
        return planProgress;
    }

    public void setPlanProgress(String planProgress) {
        this.planProgress = planProgress;
    }

    public String getWorkingFund() {
        return workingFund;
    }

    public void setWorkingFund(String workingFund) {
        this.workingFund = workingFund;
    }

    public String getConsumed() {
        return consumed;
    }

    public void setConsumed(String consumed) {
        this.consumed = consumed;
    }

    public String getPaidAmountNow() {
        return paidAmountNow;
    }

    public void setPaidAmountNow(String paidAmountNow) {
        this.paidAmountNow = paidAmountNow;
    }

    public String getShouldPayNow() {
        return shouldPayNow;
    }

    public void setShouldPayNow(String shouldPayNow) {
        this.shouldPayNow = shouldPayNow;
    }

    public String getDeductFee() {
        return deductFee;
    }

    public void setDeductFee(String deductFee) {
        this.deductFee = deductFee;
    }

    public String getDeductTimesFee() {
        return deductTimesFee;
    }

    public void setDeductTimesFee(String deductTimesFee) {
        this.deductTimesFee = deductTimesFee;
    }

    public String getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(String frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public String getPrePayFee() {
        return prePayFee;
    }

    public void setPrePayFee(String prePayFee) {
        this.prePayFee = prePayFee;
    }

    public String getPreTimesAmount() {
        return preTimesAmount;
    }

    public void setPreTimesAmount(String preTimesAmount) {
        this.preTimesAmount = preTimesAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRepayPlanId() {
        return repayPlanId;
    }

    public void setRepayPlanId(String repayPlanId) {
        this.repayPlanId = repayPlanId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int compareTo(PlanItem another) {
        // Equal times return 0 whatever the planIds are.
        if (createTime == another.createTime) {
            return 0;
        }
        // Compares the values instead of subtracting them, which avoids the overflow of casting a
        // long difference to int. For example, 2000 against 1000 gives -1, so the plan created at
        // 2000 sorts first.
        return createTime > another.createTime ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlanItem)) {
            return false;
        }
        String otherId = ((PlanItem) o).planId;
        // A null planId equals only another null planId, which matches hashCode returning 0 for
        // null.
        return planId == null ? otherId == null : planId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Based on planId alone, so items that are equal always hash alike, as HashSet and HashMap
        // require.
        return planId == null ? 0 : planId.hashCode();
    }
}
