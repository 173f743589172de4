/*
 * String constants naming repayment methods; the demos pass them to RepaymentMethodFactory.create
 * to choose how a schedule and its total interest are built.
 */
package com.symedor.util.java.finance.loan.common;

/**
 * 还款方式类型
 **/
public class RepaymentType {
	public static final String AVERAGE_CAPITAL_PLUS_INTEREST = "average_capital_plus_interest"; // 等额本息法
	public static final String AVERAGE_CAPITAL = "average_capital"; // 等额本金法
	public static final String ONE_TIME = "one_time"; // 一次性还本付息
	public static final String INTEREST_FIRST = "interest_first"; // 先息后本的最后一期还本法
	public static final String LOAN_ASSIGNMENT = "loan_assignment"; // 标的转让;
	public static final String LOAN_REMAINING = "loan_remaining"; // 剩余还款计划;
}
