package com.symedor.util.java.loan;

import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Splits the payments of a loan into an assigned part and a remaining part.
 *
 */
public interface LoanCalculator {
	
	/**
	 * Splits each item of loanPayments by the share that assignLoan and assignLoanBalance each
	 * take of totalLoan, and returns the two lists keyed by name.
	 */
	public abstract Map<String,List<ScheduleItem>> splitLoanPayments(double totalLoan, double assignLoan, double assignLoanBalance, Date repaymentDate, List<ScheduleItem> loanPayments);
	
}
