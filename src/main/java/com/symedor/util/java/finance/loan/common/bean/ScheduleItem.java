/*
 * Mutable bean for one row of a repayment schedule: the period number, its start and end dates,
 * the payment split into principal and interest, the principal still owed, and running totals of
 * principal and interest. Fields start at period 1, zero amounts and null dates until the schedule
 * builder fills them through the setters. toString lists every field by reflection through
 * commons-lang ToStringBuilder.
 */
package com.symedor.util.java.finance.loan.common.bean;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ScheduleItem {
	private int period = 1; // 第n期

	private Date startDate = null; // 开始时间
	private Date endDate = null; // 结束时间
	/**
	 * No setter ties payment to principal plus interest; each amount is stored as given, so the
	 * code that fills an item must keep them consistent.
	 */
	private double payment = 0; // 应还总额,本利和
	private double principal = 0; // 当期应还本金
	private double remainingPrincipal = 0; // 当期剩余欠本金
	private double interest = 0; // 当期应还利息额
	/**
	 * The running totals are stored values, not computed from earlier items.
	 */
	private double totalPrincipal = 0; // 累计应还本金额
	private double totalInterest = 0; // 累计应还利息额

	@Override
	public String toString() {
		// reflectionToString prints the class name, identity hash and each field, dates included.
		return ToStringBuilder.reflectionToString(this);
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	public double getPrincipal() {
		return principal;
	}

	public void setPrincipal(double principal) {
		this.principal = principal;
	}

	public double getRemainingPrincipal() {
		return remainingPrincipal;
	}

	public void setRemainingPrincipal(double remainingPrincipal) {
		this.remainingPrincipal = remainingPrincipal;
	}

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	public double getTotalPrincipal() {
		return totalPrincipal;
	}

	public void setTotalPrincipal(double totalPrincipal) {
		this.totalPrincipal = totalPrincipal;
	}

	public double getTotalInterest() {
		return totalInterest;
	}

	public void setTotalInterest(double totalInterest) {
		this.totalInterest = totalInterest;
	}

}
