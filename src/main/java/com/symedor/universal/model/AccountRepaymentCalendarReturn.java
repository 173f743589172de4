/*
 * Response model for one month of the repayment calendar. The two totals stay strings as sent, and
 * only days that have repayments appear in dayList, each holding its own records.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * 回款日历（/account/repaymentCalendar）：当月回款金额、累计回款金额和有回款的日期
 */
public class AccountRepaymentCalendarReturn extends BaseReturn {

    private String repaymentAmout = "";     // 当月回款金额
    private String sumRepaymentAmout = "";  // 累计回款金额
    /**
     * Empty rather than null when the key is absent, e.g. for a month with no repayments.
     */
    private List<AccountRepaymentCalendarDay> dayList = new ArrayList<>();  // 有回款的日期

    public String getRepaymentAmout() {
        return repaymentAmout;
    }

    public String getSumRepaymentAmout() {
        return sumRepaymentAmout;
    }

    public List<AccountRepaymentCalendarDay> getDayList() {
        return dayList;
    }
}
