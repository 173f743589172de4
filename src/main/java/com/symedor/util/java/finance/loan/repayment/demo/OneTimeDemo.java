/*
 * Command-line example of one-time repayment of principal and interest: it builds a schedule for
 * 10000 over 12 months with yearRate 0.12, prints each ScheduleItem as a comma-separated row, then
 * prints the total interest from a second factory call.
 */
package com.symedor.util.java.finance.loan.repayment.demo;

import com.symedor.util.java.finance.loan.common.RepaymentType;
import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;
import com.symedor.util.java.repayment.RepaymentMethodFactory;
import com.symedor.util.java.lang.DateFormatUtils;

import java.util.List;

public class OneTimeDemo {
	public static void main(String[] args) {
		double loan = 10000;
		int month = 12;
		double yearRate = 0.12;
		double loanDay = 1;
		double totalInterest = 0;
		String date = "2015-08-03";
		List<ScheduleItem> scheduleList;
		// ONE_TIME selects the method; the other inputs match the other demos so the printed
		// schedules differ only by method.
		scheduleList =  RepaymentMethodFactory.create(RepaymentType.ONE_TIME).buildSchedule(loan,month,yearRate,loanDay,date);
		System.out.println("第 N 期,开始日期,截止日期,应还本息,应还本金,应还利息,剩余本金,累计应还本金,累计应还利息");
		for(ScheduleItem item:scheduleList){
			// Field order follows the header line; the amounts print as raw doubles without
			// rounding.
			System.out.println("" + item.getPeriod() + ","
					+ DateFormatUtils.formatDate(item.getStartDate()) + "," + DateFormatUtils.formatDate(item.getEndDate()) + ","
					+ item.getPayment() + "," + item.getPrincipal() + "," + item.getInterest() + ","
					+ item.getRemainingPrincipal() + "," + item.getTotalPrincipal() + "," + item.getTotalInterest());
		}
		
		// The start date is not passed here, so the total comes from the amounts alone and not
		// from the dated rows.
		totalInterest = RepaymentMethodFactory.create(RepaymentType.ONE_TIME).calculateTotalInterest(loan,month,yearRate,loanDay);
		System.out.println("累计应还利息 = " + totalInterest);
	}
}
