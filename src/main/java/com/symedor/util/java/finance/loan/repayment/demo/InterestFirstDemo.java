/*
 * Command-line example of the interest-first method: it builds a schedule for 10000 over 12 months
 * with yearRate 0.12 and prints one comma-separated row per ScheduleItem. It then prints the total
 * interest from a separate factory call with the same inputs.
 */
package com.symedor.util.java.finance.loan.repayment.demo;

import com.symedor.util.java.finance.loan.common.RepaymentType;
import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;
import com.symedor.util.java.repayment.RepaymentMethodFactory;
import com.symedor.util.java.lang.DateFormatUtils;

import java.util.List;

public class InterestFirstDemo {
	public static void main(String[] args) {
		double loan = 10000;
		int month = 12;
		double yearRate = 0.12;
		double loanDay = 1;
		String date = "2015-08-03";
		double totalInterest = 0;
		
		List<ScheduleItem> scheduleList;
		// Only the RepaymentType constant differs from the other demos, so their output can be
		// compared row by row.
		scheduleList =  RepaymentMethodFactory.create(RepaymentType.INTEREST_FIRST).buildSchedule(loan,month,yearRate,loanDay,date);
		System.out.println("第 N 期,开始日期,截止日期,应还本息,应还本金,应还利息,剩余本金,累计应还本金,累计应还利息");
		for(ScheduleItem item:scheduleList){
			// Dates go through DateFormatUtils.formatDate; the amounts print as raw doubles in
			// header order.
			System.out.println("" + item.getPeriod() + ","
					+ DateFormatUtils.formatDate(item.getStartDate()) + "," + DateFormatUtils.formatDate(item.getEndDate()) + ","
					+ item.getPayment() + "," + item.getPrincipal() + "," + item.getInterest() + ","
					+ item.getRemainingPrincipal() + "," + item.getTotalPrincipal() + "," + item.getTotalInterest());
		}
		
		// Uses the same loan, month, rate and loanDay as the schedule, so this total should match
		// the last row's cumulative interest.
		totalInterest = RepaymentMethodFactory.create(RepaymentType.INTEREST_FIRST).calculateTotalInterest(loan,month,yearRate,loanDay);
		System.out.println("累计应还利息 = " + totalInterest);
	}
}
