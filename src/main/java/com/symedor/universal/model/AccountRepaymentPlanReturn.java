/*
 * Holds one row of a repayment plan as seven text fields, with value equality, hashing and a
 * readable string form layered on BaseReturn. Every field starts as an empty string, so an
 * instance made with the no-argument constructor prints and compares with "" rather than null. The
 * setters and the full constructor can still store null, and both equals and hashCode accept that.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

public class AccountRepaymentPlanReturn extends BaseReturn {
    //利息
    private String interest = "";
    //计划到账日期
    private String planDate = "";
    //计划到账金额
    private String planMoney = "";
    //本金
    private String principal = "";
    //剩余本金
    private String remainingPrincipal = "";
    //状态
    private String status = "";
    /**
     * Kept apart from status and compared on its own in equals, so two rows with the same status
     * but different names are unequal.
     */
    private String statusName = "";

    public AccountRepaymentPlanReturn() {}

    /**
     * The arguments come in a different order from the field declarations: remainingPrincipal
     * before principal, and statusName before status. All seven are String, so a swapped call
     * still compiles and stores values in the wrong fields.
     */
    public AccountRepaymentPlanReturn(String interest, String planDate, String planMoney, String remainingPrincipal, String principal, String statusName, String status) {
        this.interest = interest;
        this.planDate = planDate;
        this.planMoney = planMoney;
        this.remainingPrincipal = remainingPrincipal;
        this.principal = principal;
        this.statusName = statusName;
        this.status = status;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPlanMoney() {
        return planMoney;
    }

    public void setPlanMoney(String planMoney) {
        this.planMoney = planMoney;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getRemainingPrincipal() {
        return remainingPrincipal;
    }

    public void setRemainingPrincipal(String remainingPrincipal) {
        this.remainingPrincipal = remainingPrincipal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Rejects every other class, including subclasses, through getClass, and then requires
     * BaseReturn's equals to agree before it compares the seven fields here. Each comparison
     * treats two nulls as equal and a null against a non-null as unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AccountRepaymentPlanReturn arpr = (AccountRepaymentPlanReturn) o;

        if (planDate != null ? !planDate.equals(arpr.planDate) : arpr.planDate != null) return false;
        if (planMoney != null ? !planMoney.equals(arpr.planMoney) : arpr.planMoney != null) return false;
        if (principal != null ? !principal.equals(arpr.principal) : arpr.principal != null) return false;
        if (interest != null ? !interest.equals(arpr.interest) : arpr.interest != null) return false;
        if (remainingPrincipal != null ? !remainingPrincipal.equals(arpr.remainingPrincipal) : arpr.remainingPrincipal != null) return false;
        if (status != null ? !status.equals(arpr.status) : arpr.status != null) return false;
        return statusName != null ? statusName.equals(arpr.statusName) : arpr.statusName == null;
    }

    /**
     * Starts from BaseReturn's hash and folds in the same seven fields in the same order as
     * equals, using 0 for null. Objects equal here therefore hash equally, provided the base class
     * pairs its own equals and hashCode the same way. Each step is result = 31 * result +
     * fieldHash, so a base hash of 1 with a null planDate gives 31 after the first step. Int
     * overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (planDate != null ? planDate.hashCode() : 0);
        result = 31 * result + (planMoney != null ? planMoney.hashCode() : 0);
        result = 31 * result + (principal != null ? principal.hashCode() : 0);
        result = 31 * result + (interest != null ? interest.hashCode() : 0);
        result = 31 * result + (remainingPrincipal != null ? remainingPrincipal.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (statusName != null ? statusName.hashCode() : 0);
        return result;
    }

    /**
     * Wraps each value in single quotes; a null field appears as the bare text null, because
     * string concatenation renders it that way.
     */
    @Override
    public String toString() {
        return "AccountRepaymentPlanReturn{" +
                "interest='" + interest + '\'' +
                ", planDate='" + planDate + '\'' +
                ", planMoney='" + planMoney + '\'' +
                ", principal='" + principal + '\'' +
                ", remainingPrincipal='" + remainingPrincipal + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                '}';
    }
}
