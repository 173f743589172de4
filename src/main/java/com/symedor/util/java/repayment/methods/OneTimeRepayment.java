/*
 * Builds a one-item schedule that repays the whole principal with simple interest at the end of
 * the term. The String overload parses the date and ends in the Date overload, which charges
 * monthly rate × principal × periods. calculateTotalInterest uses the same product, so its result
 * matches the item's interest.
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
 * The OneTimeRepayment.
 * 
 * Principal and interest of all periods are repaid in a single schedule item.
 * 
 */

public class OneTimeRepayment implements RepaymentMethod {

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

        ScheduleItem schedule = new ScheduleItem();
        // The period number is 1 whatever the periods argument; periods only sets the term length
        // and the interest.
        schedule.setPeriod(1);
        schedule.setStartDate(lastRepaymentDate);
        // The single item spans the whole term, from lastRepaymentDate to that date plus periods
        // months.
        Date endDate = DateFormatUtils.addToDate(lastRepaymentDate, DatetimeField.MONTH, periods);
        schedule.setEndDate(endDate);

        // No compounding is applied: at a monthly rate of 0.005 on 10000 over 6 periods, interest
        // is 300 and the payment is 10300.
        double totalInterest = realMonthlyInterestRate * principalBalance * periods;
        totalInterest = LoanMath.roundMoney(totalInterest);
        schedule.setInterest(totalInterest);
        // Payment
        schedule.setPayment(LoanMath.roundMoney(principalBalance + totalInterest));
        // principal
        schedule.setPrincipal(LoanMath.roundMoney(principalBalance));
        // The one item settles everything, so nothing remains and its totals equal its own
        // principal and interest.
        schedule.setRemainingPrincipal(0);
        // 小計本金
        schedule.setTotalPrincipal(principalBalance);
        // 小計利息
        schedule.setTotalInterest(totalInterest);

        schedules.add(schedule);

        return schedules;
    }

    @Override
    public double calculateTotalInterest(double principal, int periods,
            double annualInterestRate, double realAnnualInterestRate) {
        
        //年利率 X 補貼率
        double realAnnualInterestRateDouble = annualInterestRate * realAnnualInterestRate;
        Log.d(getClass().getName(), "realAnnualInterestRate = "+realAnnualInterestRateDouble);
        //取得每月利率 
        double realMonthlyInterestRate = LoanMath.toMonthlyRate(realAnnualInterestRateDouble);
        // The same simple product as buildSchedule, rounded once.
        double totalInterest = principal * realMonthlyInterestRate * periods;

        return LoanMath.roundMoney(totalInterest);
    }

}
