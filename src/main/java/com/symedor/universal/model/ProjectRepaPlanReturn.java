/*
 * Carries one repayment plan entry as seven string fields that default to "" and are filled by
 * setters or a seven-argument constructor. equals requires the same runtime class, agreement from
 * BaseReturn's equals, and null-safe equality of every field. hashCode mixes the same seven fields
 * into super.hashCode(), so the two methods cover the same set. toString prints only the fields
 * declared here.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;


public class ProjectRepaPlanReturn extends BaseReturn{

    private String planDate = "" ;
    private String planMoney = "" ;
    private String principal = "" ;
    private String interest = "" ;
    private String remainingPrincipal = "" ;
    /**
     * Status is a string here, with statusName stored beside it; nothing in this class ties one to
     * the other.
     */
    private String status = "" ;
    private String statusName = "" ;


    public ProjectRepaPlanReturn() {}

    /**
     * All seven parameters are Strings assigned in declaration order, so arguments passed in the
     * wrong order compile without error and only show up as wrong field values.
     */
    public ProjectRepaPlanReturn(String planDate, String planMoney, String principal, String interest, String remainingPrincipal, String status, String statusName) {
        this.planDate = planDate;
        this.planMoney = planMoney;
        this.principal = principal;
        this.interest = interest;
        this.remainingPrincipal = remainingPrincipal;
        this.status = status;
        this.statusName = statusName;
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

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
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

    @Override
    public boolean equals(Object o) {
        boolean eq = false ;
        if (this == o) return true;
        // An exact class match: a subclass instance is never equal, and a null o gives null, which
        // cannot match getClass().
        if ((o != null ? o.getClass() : null) != getClass()) return false;
        if (super.equals(o)) {
            ProjectRepaPlanReturn prpr = (ProjectRepaPlanReturn) o;
            // Each step negates a null-safe inequality, so a field counts as equal when both sides
            // are null or equals returns true. Because each later line starts with eq &&, the
            // comparisons after the first mismatch are skipped.
            eq = (this.planDate != null ? !this.planDate.equals(prpr.planDate) : prpr.planDate != null) ? false : true ;
            eq = eq && ((this.planMoney != null ? !this.planMoney.equals(prpr.planMoney) : prpr.planMoney != null) ? false : true) ;
            eq = eq && ((this.principal != null ? !this.principal.equals(prpr.principal) : prpr.principal != null) ? false : true) ;
            eq = eq && ((this.interest != null ? !this.interest.equals(prpr.interest) : prpr.interest != null) ? false : true) ;
            eq = eq && ((this.remainingPrincipal != null ? !this.remainingPrincipal.equals(prpr.remainingPrincipal) : prpr.remainingPrincipal != null) ? false : true) ;
            eq = eq && ((this.status != null ? !this.status.equals(prpr.status) : prpr.status != null) ? false : true) ;
            eq = eq && ((this.statusName != null ? !this.statusName.equals(prpr.statusName) : prpr.statusName != null) ? false : true) ;
        } else {
            // Reached when BaseReturn's equals rejects o, so matching fields here cannot make the
            // objects equal.
            eq = false ;
        }
        return eq;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = super.hashCode();
        // Each step multiplies the running value by 31 and adds the field's hash, or 0 for null,
        // so field order matters. For example, swapping the planMoney and principal values
        // generally changes the result. The arithmetic is int and wraps on overflow.
        result = 31*result+(this.planDate !=null ? this.planDate.hashCode() : 0);
        result = 31*result+(this.planMoney !=null ? this.planMoney.hashCode() : 0);
        result = 31*result+(this.principal !=null ? this.principal.hashCode() : 0);
        result = 31*result+(this.interest !=null ? this.interest.hashCode() : 0);
        result = 31*result+(this.remainingPrincipal !=null ? this.remainingPrincipal.hashCode() : 0);
        result = 31*result+(this.status !=null ? this.status.hashCode() : 0);
        result = 31*result+(this.statusName !=null ? this.statusName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only the seven fields declared here and nothing from BaseReturn; null fields
        // appear as the text null inside the quotes.
        return "ProjectRepaPlanReturn{" +
                "planDate='" + planDate + '\'' +
                ", planMoney='" + planMoney + '\'' +
                ", principal='" + principal + '\'' +
                ", interest='" + interest + '\'' +
                ", remainingPrincipal='" + remainingPrincipal + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                '}';
    }

}
