/*
 * Holds one interest change entry as a BaseReturn, with changeType as an int and the other values
 * as strings. The no-argument constructor leaves the strings null and changeType 0. The
 * four-argument constructor takes opDt last, after changeType, changeTypeName and changeVal,
 * although it is declared first.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

public class CurrentMyCurrentInterestReturn extends BaseReturn {
    //变动时间
    private String opDt;
    //交易类型
    private int changeType;
    //交易类型名称
    private String changeTypeName;
    //变动金额
    private String changeVal;

    public CurrentMyCurrentInterestReturn() {
    }

    public CurrentMyCurrentInterestReturn(int changeType, String changeTypeName, String changeVal, String opDt) {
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
