/*
 * One repayment entry inside a calendar day. The amounts and the date stay strings exactly as
 * received, and each one reads "" when the key is absent.
 */
package com.symedor.universal.model;

/**
 * 一条回款记录
 */
public class AccountRepaymentCalendarData {

    private String projectName = "";    // 项目名称
    private String principal = "";      // 本金
    private String interest = "";       // 收益
    private String planDate = "";       // 计划回款日期

    public String getProjectName() {
        return projectName;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getInterest() {
        return interest;
    }

    public String getPlanDate() {
        return planDate;
    }
}
