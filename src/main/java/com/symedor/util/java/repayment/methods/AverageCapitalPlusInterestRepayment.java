/*
 * Builds an equal-payment schedule and its total interest. buildSchedule turns the annual rate
 * times the ratio into a monthly rate with LoanMath.toMonthlyRate. It then asks buildPeriod for
 * each period's dated item, carrying the fixed payment and that period's interest, and tracks the
 * principal still owed and the running totals. The last period takes whatever principal is still
 * owed, so the principal parts sum to the loan. The String overload only parses the date and
 * delegates, while calculateTotalInterest derives the total from the closed-form payment.
 */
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
 * The AverageCapitalPlusInterestRepayment.
 * 
 * Every period repays the same amount (annuity); the last period repays the
 * remaining principal.
 * 
 */

public class AverageCapitalPlusInterestRepayment implements RepaymentMethod {
    
    @Override
    public List<ScheduleItem> buildSchedule(double principalBalance, int periods,
            double annualInterestRate, double realAnnualInterestRateRatio, String finalRepaymentDate) {
        // Parses the text date with StringUtil.parseDate and hands over to the Date overload,
        // where the parsed date becomes the start of period 1.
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
        // Principal still owed after each period, starting from the full loan and rounded each
        // time it is reduced.
        double sumPrincipalBalance = principalBalance;
        for (int period = 1; period <= periods; period++) {
        	
            // buildPeriod always receives the original principal, not the running balance, because
            // its formulas derive each period's interest from the period number alone.
            schedule = buildPeriod(principalBalance, realMonthlyInterestRate,periods, period,  lastRepaymentDate);
            
            // 最後1期需要調整
            if(period == periods) {
            	// 本金
            	schedule.setPrincipal(sumPrincipalBalance);
            	// 應繳totalPayment=本金principal + 利息payment
            	schedule.setPayment(LoanMath.roundMoney(schedule.getPrincipal() + schedule.getInterest()));
            	// 剩餘本金
            	sumPrincipalBalance = 0.0;
            	// The last item takes all principal still owed instead of the formula's share.
            	// Rounding left over from earlier periods therefore lands here, and its payment is
            	// recomputed and may differ from the fixed payment by a few cents.
            	schedule.setRemainingPrincipal(sumPrincipalBalance);
            } else {
            	sumPrincipalBalance = LoanMath.roundMoney(sumPrincipalBalance - schedule.getPrincipal());
            	// 剩餘本金
            	schedule.setRemainingPrincipal(sumPrincipalBalance);
            }

            // Total Interest
            totalInterest = LoanMath.roundMoney(schedule.getInterest() + totalInterest);
            // The interest total is rounded at each step, so it equals the sum of the rounded
            // period interests shown.
            schedule.setTotalInterest(totalInterest);

            // Total Principal 小計本金
            schedule.setTotalPrincipal(LoanMath.roundMoney(principalBalance-sumPrincipalBalance));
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
        // The total returned is periods × the unrounded payment − principal, rounded once, so it
        // can differ by a cent or so from the schedule's sum of rounded interests. A zero monthly
        // rate gives 0.
        Log.d(getClass().getName(), "realAnnualInterestRate = "+realAnnualInterestRateDouble);
        //取得每月利率
        double realMonthlyInterestRate = LoanMath.toMonthlyRate(realAnnualInterestRateDouble);
        // totalInterestPay = 期數 * 本金 * 月利率 * (1+月利率)^期數 / ((1+月利率)^期數 - 1) - 本金
        return realMonthlyInterestRate == 0 ? 0.0 : LoanMath.roundMoney((((principal * periods * realMonthlyInterestRate) * Math.pow(
                (1 + realMonthlyInterestRate), periods) / (Math.pow((realMonthlyInterestRate + 1),
                periods) - 1)) - principal));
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
        // Period k runs from lastRepaymentDate plus k−1 months to lastRepaymentDate plus k months,
        // so period 1 starts on lastRepaymentDate itself.
        Date startDate = DateFormatUtils.addToDate(lastRepaymentDate, DatetimeField.MONTH, period - 1);
        schedule.setStartDate(startDate);
        Date endDate = DateFormatUtils.addToDate(lastRepaymentDate, DatetimeField.MONTH, period);
        schedule.setEndDate(endDate);

        // 應繳 本金+利息 = 本金 * 月利率 * (1+月利率)^期數 / ((1+月利率)^期數 - 1) 普通年金公式
        double totalPayment = realMonthlyInterestRate == 0 ? LoanMath.roundMoney(principalBalance / periods)
                : LoanMath.roundMoney((principalBalance * realMonthlyInterestRate * Math.pow(
                (1 + realMonthlyInterestRate), periods))
                / (Math.pow((1 + realMonthlyInterestRate), periods) - 1));
        // The payment depends only on principal, rate and periods, so every item gets the same
        // value before the last one is adjusted. With a zero rate it is principal ÷ periods: 1200
        // over 12 gives 100.
        schedule.setPayment(totalPayment);

        // 利息 = 本金 * 月利率 * ((1+月利率)^期數 - (1+月利率)^(当期-1)) / ((1+月利率)^期數 - 1) 普通年金公式
        double interestPay = realMonthlyInterestRate == 0 ? 0.0 : LoanMath.roundMoney((principalBalance * realMonthlyInterestRate * (Math.pow(
                (1 + realMonthlyInterestRate), periods) - Math.pow(
                (1 + realMonthlyInterestRate), period - 1)))
                / (Math.pow((1 + realMonthlyInterestRate), periods) - 1));
        // 利息
        schedule.setInterest(interestPay);

        // 本金 = 應繳 - 利息
        double principalPay = totalPayment - interestPay;
        // The interest for period k shrinks as k grows; for k = 1 the formula reduces to principal
        // × monthly rate. With a zero rate the interest is 0 and the principal part is the whole
        // payment (100 in the 1200 ÷ 12 example).
        schedule.setPrincipal(principalPay);

        return schedule;
    }

}
