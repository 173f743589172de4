/*
 * Holds one parsed earning row; a missing amount stays "0" and missing text fields stay "".
 */
package com.ralmelor.symedor.model;

/**
 * 收益明细（/account/myEarningPageList的列表项）
 */
public class EarningPageItem {

    private String opDt = "";           // 时间
    private String projectName = "";    // 项目名称
    private String changeVal = "0";     // 收益金额

    public String getOpDt() {
        return opDt;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getChangeVal() {
        return changeVal;
    }
}
