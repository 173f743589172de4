/*
 * Picks a RepaymentMethod implementation from a text id and creates a new instance on every call.
 */
package com.symedor.util.java.repayment;

import com.symedor.util.java.repayment.methods.AverageCapitalPlusInterestRepayment;
import com.symedor.util.java.repayment.methods.AverageCapitalRepayment;
import com.symedor.util.java.repayment.methods.InterestFirstRepayment;
import com.symedor.util.java.repayment.methods.OneTimeRepayment;
import com.symedor.util.java.lang.StringUtil;

import java.util.Locale;

public class RepaymentMethodFactory {
    /**
     * Create a repayment method by name.
     * 
     * @param id
     *            the method id.
     * @return repayment method, or null for an unknown id
     * 
     */
    public static RepaymentMethod create(String id) {

        RepaymentMethod method = null;

        // The id is trimmed and lowercased first, so " One_Time " still selects OneTimeRepayment.
        id = StringUtil.trimToEmpty(id).toLowerCase(Locale.getDefault());

        if ("average_capital_plus_interest".equals(id)) {
            method = new AverageCapitalPlusInterestRepayment();
        } else if ("average_capital".equals(id)) {
            method = new AverageCapitalRepayment();
        } else if ("one_time".equals(id)) {
            method = new OneTimeRepayment();
        } else if ("interest_first".equals(id)) {
            method = new InterestFirstRepayment();
        }

        // Any id other than the four listed leaves method null, and that null is returned.
        return method;
    }
}
