/*
 * Read-only to callers: count starts at 0 and amount at the string "0".
 */
package com.ralmelor.symedor.view;

/**
 * 用户可用的红包（/account/myBonus的应答数据）
 */
public class BonusBean {

    /** 可用红包个数 */
    private int count = 0;
    /** 可用红包总额 */
    private String amount = "0";

    public int getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }
}
