/*
 * Snapshot of the signed-in user's account from the my-info endpoint: profile strings, balance and
 * points, and several yes/no flags. Strings default to "" and numbers to 0, so missing keys read
 * as empty, zero or no. Gson sets the private fields directly by name, which is why the flags need
 * no setters.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

/**
 * 我的账户信息（/myAccount/myInfo），由Gson解析
 * <p>
 * The flags come as 0/1 numbers, the same keys other screens read with MapUtil.getInt, so they are
 * kept as int and read through boolean accessors (1 = yes).
 */
public class MyReturn extends BaseReturn {

    private String accountId = "";          // 账户ID
    private String avatar = "";             // 头像URL
    private String mobile = "";             // 手机号
    private String customerName = "";       // 姓名（实名）
    private String email = "";              // 邮箱
    private String assessLevel = "";        // 风险评估等级
    private String assessLabel = "";        // 风险评估等级名称
    /**
     * 存管账户状态："N" 已激活，"A" 未激活
     */
    private String trustAccountStatus = "";
    /**
     * Held as a double rather than a decimal string like the other amounts.
     */
    private double availableBalance = 0;    // 可用余额
    private int availableIntegral = 0;      // 可用积分（花生）
    private int isNewUser = 0;              // 是否新手
    private int hasRecharged = 0;           // 是否充值过
    private int hasOpenThirdAccount = 0;    // 是否开通存管账户
    private int hasBindBankCard = 0;        // 是否绑卡
    private int hasSigned = 0;              // 今日是否签到

    public String getAccountId() {
        return accountId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAssessLevel() {
        return assessLevel;
    }

    public String getAssessLabel() {
        return assessLabel;
    }

    /**
     * Compare the result with "N" or "A"; the default "" matches neither.
     */
    public String getTrustAccountStatus() {
        return trustAccountStatus;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }

    public int getAvailableIntegral() {
        return availableIntegral;
    }

    public boolean isNewUser() {
        // Only exactly 1 means yes; 0, 2 or a missing key all give false. The same rule holds for
        // every flag accessor below.
        return isNewUser == 1;
    }

    public boolean hasRecharged() {
        return hasRecharged == 1;
    }

    public boolean hasOpenThirdAccount() {
        return hasOpenThirdAccount == 1;
    }

    public boolean hasBindBankCard() {
        return hasBindBankCard == 1;
    }

    public boolean hasSigned() {
        return hasSigned == 1;
    }
}
