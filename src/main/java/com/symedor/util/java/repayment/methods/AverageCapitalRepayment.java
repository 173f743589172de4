package com.symedor.util.java.repayment.methods;

import android.util.Log;

import com.symedor.util.java.constant.DatetimeField;
import com.symedor.util.java.finance.loan.common.LoanMath;
import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;
import com.symedor.util.java.repayment.RepaymentMethod;
import com.symedor.util.java.lang.DateFormatUtils;
import com.symedor.util.java.lang.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The AverageCapitalRepayment.
 * 
 * Every period repays the same principal; the interest is charged on the
 * remaining principal, the last period takes the rounding difference.
 * 
 */

public class AverageCapitalRepayment implements RepaymentMethod {
    @Override
    public List<ScheduleItem> buildSchedule(double principalBalance, int periods,
            double annualInterestRate, double realAnnualInterestRateRatio, String finalRepaymentDate) {
        return buildSchedule(principalBalance, periods, annualInterestRate, realAnnualInterestRateRatio,
                StringUtil.parseDate(finalRepaymentDate));
    }

    @Override
    public List<ScheduleItem> buildSchedule(double principalBalance, int periods,
            double annualInterestRate, double realAnnualInterestRateRatio, Date lastRepaymentDate) {

        List<ScheduleItem> schedules = new ArrayList<ScheduleItem>();
        //年利率 X 補貼率
        double realAnnualInterestRate = annualInterestRate * realAnnualInterestRateRatio;
        Log.d(getClass().getName(), "realAnnualInterestRate = "+realAnnualInterestRate);
        //取得每月利率
        double realMonthlyInterestRate = LoanMath.toMonthlyRate(realAnnualInterestRate);
        Log.d(getClass().getName(), "realMonthlyInterestRate = "+realMonthlyInterestRate);

        ScheduleItem schedule = null;
        double totalInterest = 0.0;
        //處理每期ScheduleItem的principal
        double firstPeriodPrincipal = LoanMath.roundMoney(principalBalance / periods);

        // Periods are months. With periods of 0 the loop does not run and the list is empty.
        for (int period = 1; period <= periods; period++) {
            schedule = buildPeriod(principalBalance, realMonthlyInterestRate,
                    periods, period, firstPeriodPrincipal, lastRepaymentDate);

            // Last period
            if (period == periods) {
                // buildPeriod sets no principal for the last period, so it is set here and takes
                // the rounding rest: 1000 - 2 x 333.33 = 333.34. The payment is then recomputed
                // from it.
                schedule.setPrincipal(LoanMath.roundMoney(principalBalance - (periods - 1)
                        * firstPeriodPrincipal));
                schedule.setPayment(LoanMath.roundMoney(schedule.getPrincipal()
                        + schedule.getInterest()));
            }

            // Total Interest
            totalInterest = LoanMath.roundMoney(schedule.getInterest() + totalInterest);
            // The total is rounded after each addition, so it is a running sum of the rounded
            // period interests.
            schedule.setTotalInterest(totalInterest);

            schedules.add(schedule);
        }

        return schedules;
    }

    /**
     * Calculate total interest pay.
     * 
     * @param principal
     *            the principal
     * @param periods
     *            the periods
     * @param annualInterestRate
     *            the annual interest rate
     * @param realAnnualInterestRate
     *            the real annual interest rate ratio
     */
    @Override
    public double calculateTotalInterest(double principal, int periods,
            double annualInterestRate, double realAnnualInterestRate) {
        //年利率 X 補貼率
        double realAnnualInterestRateDouble = annualInterestRate * realAnnualInterestRate;
        // The interest on a balance that falls by P/n each month sums to r*P*(n+1)/2. For example,
        // 1200 over 12 months at 0.01 gives 78.00. The schedule sums rounded amounts and may
        // differ by cents.
        Log.d(getClass().getName(), "realAnnualInterestRate = "+realAnnualInterestRateDouble);
        //取得每月利率
        double realMonthlyInterestRate = LoanMath.toMonthlyRate(realAnnualInterestRateDouble);
        // totalInterestPay = 月利率 * 本金 * (期數 + 1) / 2
        return LoanMath.roundMoney((((periods + 1) * principal) * realMonthlyInterestRate / 2.0));
    }

    /**
     * Build a repayment period.
     * 
     * @param principalBalance
     * @param realMonthlyInterestRate
     * @param periods
     * @param period
     *            当期
     * @param firstPeriodPrincipal
     * @param lastRepaymentDate
     * @return the period
     */
    public ScheduleItem buildPeriod(double principalBalance, double realMonthlyInterestRate,
            int periods, int period, double firstPeriodPrincipal, Date lastRepaymentDate) {
        
        ScheduleItem schedule = new ScheduleItem();
        schedule.setPeriod(period);
        // Period k runs from k-1 to k months after lastRepaymentDate, so each end date is the next
        // period's start date.
        Date startDate = DateFormatUtils.addToDate(lastRepaymentDate, DatetimeField.MONTH, period - 1);
        schedule.setStartDate(startDate);
        
        Date endDate = DateFormatUtils.addToDate(lastRepaymentDate, DatetimeField.MONTH, period);
        schedule.setEndDate(endDate);
        
        // Balance owed at the start of this period
        double openingPrincipal = principalBalance - (period - 1) * firstPeriodPrincipal;
        // 本金、剩餘本金、小計本金
        if(period != periods) {
        	// 本金
        	schedule.setPrincipal(firstPeriodPrincipal);
        	// This is the balance after this period, e.g. 1000 - 1 x 333.33 = 666.67 after period
        	// 1.
        	double remainingPrincipal = LoanMath.roundMoney(principalBalance - (period) * firstPeriodPrincipal);
        	schedule.setRemainingPrincipal(remainingPrincipal);
        	// 小計本金
        	schedule.setTotalPrincipal(LoanMath.roundMoney(principalBalance-remainingPrincipal));
        } else {
        	// In the last period the local firstPeriodPrincipal becomes the last principal, and
        	// the payment below uses that value.
        	firstPeriodPrincipal = LoanMath.roundMoney(principalBalance - (periods - 1)
                    * firstPeriodPrincipal);
        	schedule.setRemainingPrincipal(0);
        	// 小計本金
        	schedule.setTotalPrincipal(LoanMath.roundMoney(principalBalance));
        }
        
        //利息=(本金 - (期数-1)*本金/期数)*利率
        double payment = LoanMath.roundMoney(openingPrincipal
                * realMonthlyInterestRate);
        //利息
        schedule.setInterest(payment);
        //應繳totalPayment=本金principal + 利息payment
        schedule.setPayment(LoanMath.roundMoney(firstPeriodPrincipal + payment));

        return schedule;
    }
}
