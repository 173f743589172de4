/*
 * Command-line example that builds an equal-installment schedule for a loan of 10000 over 12
 * months with yearRate 0.12 through RepaymentMethodFactory. It prints each ScheduleItem as a
 * comma-separated row under a Chinese header. It then asks a new factory instance for the total
 * interest and prints it.
 */
package com.symedor.util.java.finance.loan.repayment.demo;

import com.symedor.util.java.finance.loan.common.RepaymentType;
import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;
import com.symedor.util.java.repayment.RepaymentMethodFactory;
import com.symedor.util.java.lang.DateFormatUtils;

import java.util.List;

public class AverageCapitalPlusInterestDemo {

	public static void main(String[] args) {
		double loan = 10000;
		int month = 12;
		double yearRate = 0.12;
		double totalInterest = 0;
		double loanDay = 1;
		String date = "2015-08-03";
		List<ScheduleItem> scheduleList;
		// The factory resolves the repayment type string to a method object; buildSchedule also
		// takes the start date as text, which the total-interest call below does not need.
		scheduleList =  RepaymentMethodFactory.create(RepaymentType.AVERAGE_CAPITAL_PLUS_INTEREST).buildSchedule(loan,month,yearRate,loanDay,date);
		System.out.println("第 N 期,开始日期,截止日期,应还本息,应还本金,应还利息,剩余本金,累计应还本金,累计应还利息");
		for(ScheduleItem item:scheduleList){
			// Columns follow the header: period, start, end, payment, principal, interest,
			// remaining principal, cumulative principal, cumulative interest.
			System.out.println("" + item.getPeriod() + ","
					+ DateFormatUtils.formatDate(item.getStartDate()) + "," + DateFormatUtils.formatDate(item.getEndDate()) + ","
					+ item.getPayment() + "," + item.getPrincipal() + "," + item.getInterest() + ","
					+ item.getRemainingPrincipal() + "," + item.getTotalPrincipal() + "," + item.getTotalInterest());
		}
		
		// Recomputed with the same amounts, so the printed total can be checked against the last
		// row's cumulative interest.
		totalInterest = RepaymentMethodFactory.create(RepaymentType.AVERAGE_CAPITAL_PLUS_INTEREST).calculateTotalInterest(loan,month,yearRate,loanDay);
		System.out.println("累计应还利息 = " + totalInterest);
	}
}
