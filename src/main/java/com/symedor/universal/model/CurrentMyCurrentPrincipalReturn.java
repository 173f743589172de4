/*
 * Records one principal change the same way, with an int changeType and three strings on top of
 * BaseReturn, and defines no equals, hashCode or toString of its own.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

public class CurrentMyCurrentPrincipalReturn extends BaseReturn {
    private String opDt;//变动时间
    private int changeType;//交易类型
    private String changeTypeName;//交易类型名称
    private String changeVal;//变动金额

    public CurrentMyCurrentPrincipalReturn() {
    }

    /**
     * Takes opDt last although it is declared first. The no-argument constructor instead leaves
     * the three strings null and changeType 0.
     */
    public CurrentMyCurrentPrincipalReturn(int changeType, String changeTypeName, String changeVal, String opDt) {
        this.changeType = changeType;
        this.changeTypeName = changeTypeName;
        this.changeVal = changeVal;
        this.opDt = opDt;
    }

    public void setOpDt(String opDt) {
        this.opDt = opDt;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setChangeTypeName(String changeTypeName) {
        this.changeTypeName = changeTypeName;
    }

    public void setChangeVal(String changeVal) {
        this.changeVal = changeVal;
    }

    public String getOpDt() {
        return opDt;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public String getChangeVal() {
        return changeVal;
    }
}
