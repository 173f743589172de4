/*
 * Carries one account transaction record as four strings, with value equality, hashing and a
 * string form layered on BaseReturn. The fields default to "", so they become null only through an
 * explicit setter or constructor argument.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

public class AccountTranReturn extends BaseReturn {

    //交易时间
    private String opDt = "";
    //交易类型
    private String changeType = "";
    //交易类型名称
    private String changeTypeName = "";
    //变动金额
    private String changeVal = "";

    public AccountTranReturn() {}

    /**
     * The arguments follow the field declaration order. All four are String, so a misplaced
     * argument still compiles.
     */
    public AccountTranReturn(String opDt, String changeType, String changeTypeName, String changeVal) {
        this.opDt = opDt;
        this.changeType = changeType;
        this.changeTypeName = changeTypeName;
        this.changeVal = changeVal;
    }

    public String getOpDt() {
        return opDt;
    }

    public void setOpDt(String opDt) {
        this.opDt = opDt;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public void setChangeTypeName(String changeTypeName) {
        this.changeTypeName = changeTypeName;
    }

    public String getChangeVal() {
        return changeVal;
    }

    public void setChangeVal(String changeVal) {
        this.changeVal = changeVal;
    }

    /**
     * Equal only to an instance of exactly this class whose BaseReturn part is equal and whose
     * four fields match, with null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AccountTranReturn atr = (AccountTranReturn) o;

        if (opDt != null ? !opDt.equals(atr.opDt) : atr.opDt != null) return false;
        if (changeType != null ? !changeType.equals(atr.changeType) : atr.changeType != null) return false;
        if (changeTypeName != null ? !changeTypeName.equals(atr.changeTypeName) : atr.changeTypeName != null) return false;
        return changeVal != null ? changeVal.equals(atr.changeVal) : atr.changeVal == null;
    }

    /**
     * Mixes BaseReturn's hash with the four fields in the order equals checks them, using 31 as
     * the multiplier and 0 for a null field. With all four fields null, the result is the base
     * hash multiplied by 31 four times, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (opDt != null ? opDt.hashCode() : 0);
        result = 31 * result + (changeType != null ? changeType.hashCode() : 0);
        result = 31 * result + (changeTypeName != null ? changeTypeName.hashCode() : 0);
        result = 31 * result + (changeVal != null ? changeVal.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AccountTranReturn{" +
                "opDt='" + opDt + '\'' +
                ", changeType='" + changeType + '\'' +
                ", changeTypeName='" + changeTypeName + '\'' +
                ", changeVal='" + changeVal + '\'' +
                '}';
    }
}
