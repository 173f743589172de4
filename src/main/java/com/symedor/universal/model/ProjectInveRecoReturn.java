/*
 * Carries one investment record as four strings that default to "" and are filled by setters or
 * the four-argument constructor. Two records are equal only when they have the same runtime class,
 * BaseReturn's equals agrees, and all four strings match, with null counting as equal to null.
 * hashCode folds the same four fields into super.hashCode(), and toString prints only these four.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;


public class ProjectInveRecoReturn extends BaseReturn {

    private String investmentUser = "" ;
    private String opTerm = "" ;
    private String opDt = "" ;
    private String amount = "";


    public ProjectInveRecoReturn() {}

    /**
     * The four Strings are taken in the order user, term, date, amount, so swapped arguments still
     * compile and only show up as wrong values.
     */
    public ProjectInveRecoReturn(String investmentUser,String opTerm,String opDt,String amount) {
        this.investmentUser = investmentUser ;
        this.opTerm = opTerm ;
        this.opDt = opDt ;
        this.amount = amount ;
    }

    public String getInvestmentUser() {
        return investmentUser;
    }

    public void setInvestmentUser(String investmentUser) {
        this.investmentUser = investmentUser;
    }

    public String getOpTerm() {
        return opTerm;
    }

    public void setOpTerm(String opTerm) {
        this.opTerm = opTerm;
    }

    public String getOpDt() {
        return opDt;
    }

    public void setOpDt(String opDt) {
        this.opDt = opDt;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    @Override
    public boolean equals(Object o) {
        boolean eq = false ;
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance is never
        // equal. A null o yields null here, which differs from getClass(), so the method returns
        // false.
        if ((o != null ? o.getClass() : null) != getClass()) return false;
        if (super.equals(o)) {

            ProjectInveRecoReturn pirr = (ProjectInveRecoReturn) o;

            // The amount clause is written as a negated test but gives the same null-safe equality
            // as the three before it.
            eq = (this.investmentUser != null ? this.investmentUser.equals(pirr.investmentUser) : pirr.investmentUser == null) &&
                    (this.opTerm != null ? this.opTerm.equals(pirr.opTerm) : pirr.opTerm == null) &&
                    (this.opDt != null ? this.opDt.equals(pirr.opDt) : pirr.opDt== null) &&
                    ((this.amount != null ? !this.amount.equals(pirr.amount) : pirr.amount != null) ? false : true) ;

        } else {
            eq = false ;
        }

        return eq;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = super.hashCode();
        // Example: with all four fields null, the result is super.hashCode() times 31 four times,
        // that is times 923521, wrapping on int overflow. Changing a field after the object is put
        // in a hash set leaves its entry under the old hash.
        result = 31 * result + (this.investmentUser != null ? this.investmentUser.hashCode() : 0);
        result = 31 * result + (this.opTerm != null ? this.opTerm.hashCode() : 0);
        result = 31 * result + (this.opDt != null ? this.opDt.hashCode() : 0);
        result = 31 * result + (this.amount != null ? this.amount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProjectInveRecoReturn{" +
                "investmentUser='" + investmentUser + '\'' +
                ", opTerm='" + opTerm + '\'' +
                ", opDt='" + opDt + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
