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
 * The InterestFirstRepayment.
 * 
 * Every period repays only the interest; the last period also repays the
 * whole principal.
 * 
 */

public class InterestFirstRepayment implements RepaymentMethod {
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

        // Every period charges the same interest on the full principal, and only the last period
        // repays principal.
        for (int period = 1; period <= periods; period++) {
            schedule = buildPeriod(principalBalance, realMonthlyInterestRate,
                    periods, period, lastRepaymentDate);

            // Last period期数最后一期，SchedulItem为本金+利息
            if (period == periods) {
                // The last period repays the whole principal with its interest. For example, 10000
                // at 0.005 gives a payment of 10050.00.
                schedule.setPrincipal(principalBalance);
                schedule.setPayment(LoanMath.roundMoney(schedule.getPrincipal()
                        + schedule.getInterest()));

                // 剩余本金
                schedule.setRemainingPrincipal(0);
            } else {
                // Earlier periods pay only interest, and the remaining principal stays at the full
                // amount.
                schedule.setPrincipal(0.0);
                schedule.setPayment(schedule.getInterest());

                // 剩余本金
                schedule.setRemainingPrincipal(principalBalance);
            }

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
     * 
     * @return calculated total interest
     */
    @Override
    public double calculateTotalInterest(double principal, int periods,
            double annualInterestRate, double realAnnualInterestRate) {
    	//年利率 X 補貼率
        double realAnnualInterestRateDouble = annualInterestRate * realAnnualInterestRate;
        // The period interest is rounded first and then multiplied by the periods, as in the
        // schedule. For example, 1000 at 1/300 over 12 months gives 39.96 here and in the schedule.
        Log.d(getClass().getName(), "realAnnualInterestRate = "+realAnnualInterestRateDouble);
        //取得每月利率
        double realMonthlyInterestRate = LoanMath.toMonthlyRate(realAnnualInterestRateDouble);
        // totalInterestPay = 總利息(本金 * 修正月利率 * 期數）
        double totalInterestPay = LoanMath.roundMoney(principal * realMonthlyInterestRate) * periods;

        return LoanMath.roundMoney(totalInterestPay);
    }

    /**
     * Build a repayment period.
     * 
     * @param principalBalance
     * @param realMonthlyInterestRate
     * @param periods
     * @param period
     *            当期
     * @param lastRepaymentDate
     * @return the period
     */
    public ScheduleItem buildPeriod(double principalBalance, double realMonthlyInterestRate,
            int periods, int period, Date lastRepaymentDate) {
        ScheduleItem schedule = new ScheduleItem();
        schedule.setPeriod(period);
        Date startDate = DateFormatUtils.addToDate(lastRepaymentDate, DatetimeField.MONTH, period - 1);
        schedule.setStartDate(startDate);
        
        Date endDate = DateFormatUtils.addToDate(lastRepaymentDate, DatetimeField.MONTH, period);
        schedule.setEndDate(endDate);

        // 計算interest=本金 * 修正月利率
        double interest = LoanMath.roundMoney(principalBalance * realMonthlyInterestRate);
        schedule.setInterest(interest);

        // Total interest up to this period is the rounded period interest times the period number,
        // e.g. 50.00 x 3 = 150.00.
        double totalInterest = interest * period;

        // Total Interest
        schedule.setTotalInterest(LoanMath.roundMoney(totalInterest));

        return schedule;
    }

}
