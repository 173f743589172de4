/*
 * Element of AccountRepaymentCalendarReturn's dayList.
 */
package com.symedor.universal.model;

import java.util.ArrayList;

/**
 * 回款日历中的一天：日（月内的天数，如"5"）和当天的回款记录
 */
public class AccountRepaymentCalendarDay {

    private String day = "";
    /**
     * Starts as an empty list, so callers can iterate it without a null check when the response
     * omits the key.
     */
    private ArrayList<AccountRepaymentCalendarData> recordList = new ArrayList<>();

    public String getDay() {
        return day;
    }

    public ArrayList<AccountRepaymentCalendarData> getRecordList() {
        return recordList;
    }
}
