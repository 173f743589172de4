/*
 * Splits an existing repayment schedule between an assigned share of a loan and the share left
 * behind. splitLoanPayments walks the schedule once and builds two fresh items per input item
 * through copyLoan. It scales interest and principal by assignLoan/totalLoan and
 * assignLoanBalance/totalLoan, and keeps running sums that feed each item's total and remaining
 * figures. The item holding repaymentDate has its assigned interest prorated by the days left in
 * it. Both lists come back in one map under fixed keys, and a single shared instance is handed out
 * by getInstance.
 */
package com.symedor.util.java.loan;

import com.symedor.util.java.finance.loan.common.LoanMath;
import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;
import com.symedor.util.java.lang.DateFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * loan assignment Calculate
 *
 */
public class LoanAssignmentCalculator implements LoanCalculator {

	private static LoanAssignmentCalculator instance = null;
	
	private LoanAssignmentCalculator() {};
	
	/**
	 * Creates the instance on the first call and returns that same one on every later call; the
	 * private constructor leaves this as the only way to obtain one.
	 */
	public static LoanAssignmentCalculator getInstance() {
		if (instance == null) {
			instance = new LoanAssignmentCalculator();
		}
		return instance;
	}
	
	@Override
	public Map<String, List<ScheduleItem>> splitLoanPayments(double totalLoan, double assignLoan, double assignLoanBalance, Date repaymentDate, final List<ScheduleItem> loanPayments) {
		Map<String, List<ScheduleItem>> result = new HashMap<String, List<ScheduleItem>>();
		// A split happens only when the total is positive, the assigned part is positive and the
		// assigned part is no larger than the total. Otherwise the returned map is empty, with
		// neither key present.
		if(totalLoan > 0 && assignLoan > 0 && totalLoan >= assignLoan) {
			
			List<ScheduleItem> loanAssignmentList = new ArrayList<ScheduleItem>();
			List<ScheduleItem> loanBalanceList = new ArrayList<ScheduleItem>();
			int periodIndex = 0;								// Period index, ie. 1,2,3,...
			// Running sums over the items processed so far, used for each item's total interest,
			// total principal and remaining principal.
			double assignLoanInterestTotal = 0, assignLoanBalanceInterestTotal = 0;
			double assignPrincipalRepaymentTotal = 0, assignLoanBalancePrincipalRepaymentTotal = 0;
			
			for (ScheduleItem loan : loanPayments) {
				ScheduleItem assignLoanPayment = copyLoan(loan);
				ScheduleItem assignLoanBalancePayment = copyLoan(loan);
				
				Date startDate = loan.getStartDate();
				Date endDate = loan.getEndDate();

				boolean assignSameLonBalance = false;		// true 表示邊貸 與 未轉貸餘額再同一期
				// Both bounds are inclusive, so a repayment date falling exactly on a start or end
				// date marks that item as the shared period.
				if( repaymentDate.getTime() >= startDate.getTime() && repaymentDate.getTime() <= endDate.getTime() ){
					assignSameLonBalance = true;
				}
				
				// Period
				if( assignSameLonBalance == true) {
					// 邊貸期 與 未轉貸期 為同一期
					periodIndex = 1;
					// The item holding the repayment date is numbered 1, and each later item
					// counts up from there.
					assignLoanPayment.setPeriod(periodIndex);
					assignLoanBalancePayment.setPeriod(periodIndex);
					
					long periodAllDays = DateFormatUtils.daysBetween(startDate, endDate);			// 一期應繳的總天數
					long periodLeftDays = DateFormatUtils.daysBetween(repaymentDate, endDate);	// 該轉貸日到期存的剩餘天數
					
					// Period Interest
					double interest = loan.getInterest();
					if( interest > 0 ) {
						// The cast keeps the day ratio fractional, since dividing the two longs
						// would give 0. Example: 10 of 30 days left, interest 300, 400 assigned of
						// 1000 gives 10/30 × 300 × 0.4 = 40.
						double assignLoanInterest = periodLeftDays/(double)periodAllDays * interest * (assignLoan/totalLoan);
						assignLoanPayment.setInterest(LoanMath.roundMoney(assignLoanInterest));
						// The remaining side takes the rest of this item's interest rather than
						// its own proportional share, so the two parts add up to the original: 300
						// − 40 = 260.
						double assignLoanBalaceInterest = LoanMath.roundMoney(loan.getInterest() - assignLoanPayment.getInterest());
						assignLoanBalancePayment.setInterest(assignLoanBalaceInterest);
					}
					assignLoanInterestTotal += assignLoanPayment.getInterest();
					assignLoanBalanceInterestTotal += assignLoanBalancePayment.getInterest();
				} else {
					// 每累加一次，就是新的一期，計算的撈取應繳的期別
					periodIndex++;
					assignLoanPayment.setPeriod(periodIndex);
					assignLoanBalancePayment.setPeriod(periodIndex);
					
					// Period Interest
					double interest = loan.getInterest();
					if( interest > 0 ) {
						// Outside the shared period, interest is split by loan share alone, each
						// side rounded on its own. With interest 300 and 400 and 600 of 1000, the
						// sides get 120 and 180.
						double assignLoanInterest = interest * (assignLoan/totalLoan);
						assignLoanPayment.setInterest(LoanMath.roundMoney(assignLoanInterest));
						double assignLoanBalaceInterest = interest * (assignLoanBalance/totalLoan);
						assignLoanBalancePayment.setInterest(LoanMath.roundMoney(assignLoanBalaceInterest));
					}
					assignLoanInterestTotal += assignLoanPayment.getInterest();
					assignLoanBalanceInterestTotal += assignLoanBalancePayment.getInterest();
				}
				
				// Period Principal
				double principal = loan.getPrincipal();
				if( principal > 0 ) {
					// Principal is split by share in every item and is never prorated by days.
					// When it is not positive, both copies keep the principal a new ScheduleItem
					// holds.
					double assignPrincipal = principal * (assignLoan/totalLoan);
					assignLoanPayment.setPrincipal(LoanMath.roundMoney(assignPrincipal));
					double assignLoanBalancePrincipal = principal * (assignLoanBalance/totalLoan);
					assignLoanBalancePayment.setPrincipal(LoanMath.roundMoney(assignLoanBalancePrincipal));
				}
				
				// Repayment = Principal + Interest
				double assignLoanRepayment = assignLoanPayment.getPrincipal() + assignLoanPayment.getInterest();
				// The payment is rebuilt from each side's already rounded principal and interest.
				assignLoanPayment.setPayment(LoanMath.roundMoney(assignLoanRepayment));
				double assignLoanBalanceRepayment = assignLoanBalancePayment.getPrincipal() + assignLoanBalancePayment.getInterest();
				assignLoanBalancePayment.setPayment(LoanMath.roundMoney(assignLoanBalanceRepayment));
				
				// Total Interest
				assignLoanPayment.setTotalInterest(LoanMath.roundMoney(assignLoanInterestTotal));
				assignLoanBalancePayment.setTotalInterest(LoanMath.roundMoney(assignLoanBalanceInterestTotal));
				
				// Remaining Principal & Total Principal
				assignPrincipalRepaymentTotal += assignLoanPayment.getPrincipal();
				assignLoanBalancePrincipalRepaymentTotal += assignLoanBalancePayment.getPrincipal();
				assignLoanPayment.setTotalPrincipal(LoanMath.roundMoney(assignPrincipalRepaymentTotal));
				assignLoanBalancePayment.setTotalPrincipal(LoanMath.roundMoney(assignLoanBalancePrincipalRepaymentTotal));
				
				// Remaining principal counts down from each side's starting amount by its
				// unrounded running principal sum, and it is rounded only here.
				assignLoanPayment.setRemainingPrincipal(LoanMath.roundMoney(assignLoan - assignPrincipalRepaymentTotal));
				assignLoanBalancePayment.setRemainingPrincipal(LoanMath.roundMoney(assignLoanBalance - assignLoanBalancePrincipalRepaymentTotal));
							
				loanAssignmentList.add(assignLoanPayment);
				loanBalanceList.add(assignLoanBalancePayment);

			}
			
			// Callers read the two lists by these keys. Each list has one item per input item, in
			// input order.
			result.put("loan_assignment", loanAssignmentList);
			result.put("loan_remaining", loanBalanceList);
			
		}
		
		return result;
	}
	
	/**
	 * Copies only the start and end dates, so every amount on a copy is either set in
	 * splitLoanPayments or left as a new ScheduleItem has it.
	 */
	private ScheduleItem copyLoan(ScheduleItem loan) {
		ScheduleItem copy = new ScheduleItem();
		copy.setStartDate(loan.getStartDate());
		copy.setEndDate(loan.getEndDate());
		return copy;
	}

}
