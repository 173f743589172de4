package com.symedor.util.java.repayment;

import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;

import java.util.Date;
import java.util.List;

/**
 * The repayment method.
 * 
 * Each schedule item holds the period, its start and end date, the repayment,
 * principal, interest, remaining principal, total principal and total interest.
 * 
 */

public interface RepaymentMethod {

    /**
     * Build periods schedule.
     * 
     * @param principalBalance
     *            the principal balance
     * @param periods
     *            the periods
     * @param annualInterestRate
     *            the annual interest rate
     * @param realAnnualInterestRateRatio
     *            the real annual interest rate ratio
     * @param finalRepaymentDate
     *            the date the periods are counted from, as text
     * @return schedule items
     */
    public List<ScheduleItem> buildSchedule(double principalBalance, int periods,
            double annualInterestRate, double realAnnualInterestRateRatio, String finalRepaymentDate);

    /**
     * Build periods schedule.
     * 
     * @param principalBalance
     *            the principal balance
     * @param periods
     *            the periods
     * @param annualInterestRate
     *            the annual interest rate
     * @param realAnnualInterestRateRatio
     *            the real annual interest rate ratio
     * @param finalRepaymentDate
     *            the date the periods are counted from
     * @return schedule items
     */
    public List<ScheduleItem> buildSchedule(double principalBalance, int periods,
            double annualInterestRate, double realAnnualInterestRateRatio, Date finalRepaymentDate);

    /**
     * Calculate total interest.
     * 
     * @param principalBalance
     *            the principal balance
     * @param periods
     *            periods
     * @param annualInterestRate
     *            the annual interest rate
     * @param realAnnualInterestRateRatio
     *            the real annual interest rate ratio
     * @return Calculated Total Interest
     */
    public double calculateTotalInterest(double principalBalance, int periods,
            double annualInterestRate, double realAnnualInterestRateRatio);


}
