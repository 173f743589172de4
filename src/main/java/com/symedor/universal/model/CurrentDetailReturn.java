/*
 * Describes a current-type financing project for display, keeping most values as strings and
 * turning the rate-like ones into float on read. Nineteen fields are filled by the single
 * constructor. The other ten keep their declared defaults ("" for text, "0" for money, 0 for
 * buyCount) until a setter is called, because there is no no-argument constructor. getRate parses
 * rate directly. The three annualized getters first pass their string through Amount with a factor
 * of "100" and a round call.
 */
package com.symedor.universal.model;

import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.base.BaseReturn;

public class CurrentDetailReturn extends BaseReturn{
    //	活期理财项目id
    private int projectId = -1;
    //	活期理财项目名称
    private String projectName = "";
    //	活期理财项目类型
    private String projectType = "";
    //	活期理财项目类型名称
    private String projectTypeName = "";
    //	还款方式
    private String repaymentMode = "";
    //	总份数
    private String financeMoney = "0";
    //	最新净值
    private String netWorth = "0";
    //	剩余份数
    private String amount = "0";
    //	剩余可投额度
    private String rate = "0";
    //	状态
    private int status = -1;
    //状态名称
    private String statusName = "";
    //	年化利息
    private String annualizedRate = "0";
    //	年化利息常规
    private String annualizedRateNormal = "0";
    //	活动奖励
    private String annualizedRateAdd = "0";
    //	万元收益
    private String interestOf10000Yuan = "";
    //	活动说明
    private String activityRemark = "";
    //投资起始金额
    private String startingAmount = "0";
    //投资上限金额
    private String maxAmount = "0";
    //开标时间
    private String startDate = "";
    //赎回规则
    private String redeemRule = "";
    //项目介绍
    private String introduce = "";
    //投资范围
    private String investmentScope = "";
    //购买限制
    private String buyRule = "";
    //利息计算日期的规则
    private String interestCalculateRule = "";
    //费用
    private String fee = "";
    //已经转入
    private String hasFinancedMoney = "0";
    //去重总投资人数
    private int buyCount = 0;
    //兑付总金额
    private String hasRepaidMoney = "0";

    private String terminalCodes = "";

    /**
     * This is the only constructor, so the declared defaults of these nineteen fields are always
     * overwritten, null included. Its order differs from the field order: startingAmount and
     * maxAmount come right after netWorth, before amount and rate. Most arguments are String, so a
     * misplaced one still compiles.
     */
    public CurrentDetailReturn(int projectId, String projectName, String projectType, String projectTypeName, String repaymentMode, String financeMoney, String netWorth, String startingAmount, String maxAmount, String amount, String rate, int status, String statusName, String annualizedRate, String annualizedRateNormal, String annualizedRateAdd, String interestOf10000Yuan, String activityRemark, String terminalCodes) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectType = projectType;
        this.projectTypeName = projectTypeName;
        this.repaymentMode = repaymentMode;
        this.financeMoney = financeMoney;
        this.netWorth = netWorth;
        this.startingAmount = startingAmount;
        this.maxAmount = maxAmount;
        this.amount = amount;
        this.rate = rate;
        this.status = status;
        this.statusName = statusName;
        this.annualizedRate = annualizedRate;
        this.annualizedRateNormal = annualizedRateNormal;
        this.annualizedRateAdd = annualizedRateAdd;
        this.interestOf10000Yuan = interestOf10000Yuan;
        this.activityRemark = activityRemark;
        this.terminalCodes = terminalCodes;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public void setRepaymentMode(String repaymentMode) {
        this.repaymentMode = repaymentMode;
    }

    public void setFinanceMoney(String financeMoney) {
        this.financeMoney = financeMoney;
    }

    public void setNetWorth(String netWorth) {
        this.netWorth = netWorth;
    }

    public void setStartingAmount(String startingAmount) {
        this.startingAmount = startingAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Stores the raw text; parsing happens in getRate, so a non-numeric value is accepted here and
     * fails only when it is read.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Stored as given; the conversion through Amount runs again on every call to
     * getAnnualizedRate.
     */
    public void setAnnualizedRate(String annualizedRate) {
        this.annualizedRate = annualizedRate;
    }

    public void setAnnualizedRateNormal(String annualizedRateNormal) {
        this.annualizedRateNormal = annualizedRateNormal;
    }

    public void setAnnualizedRateAdd(String annualizedRateAdd) {
        this.annualizedRateAdd = annualizedRateAdd;
    }

    public void setInterestOf10000Yuan(String interestOf10000Yuan) {
        this.interestOf10000Yuan = interestOf10000Yuan;
    }

    public void setActivityRemark(String activityRemark) {
        this.activityRemark = activityRemark;
    }

    public void setTerminalCodes(String terminalCodes) {
        this.terminalCodes = terminalCodes;
    }

    /**
     * This setter and the nine below it cover the ten fields that the constructor never assigns.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setRedeemRule(String redeemRule) {
        this.redeemRule = redeemRule;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setInvestmentScope(String investmentScope) {
        this.investmentScope = investmentScope;
    }

    public void setBuyRule(String buyRule) {
        this.buyRule = buyRule;
    }

    public void setInterestCalculateRule(String interestCalculateRule) {
        this.interestCalculateRule = interestCalculateRule;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHasFinancedMoney(String hasFinancedMoney) {
        this.hasFinancedMoney = hasFinancedMoney;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setHasRepaidMoney(String hasRepaidMoney) {
        this.hasRepaidMoney = hasRepaidMoney;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public String getRepaymentMode() {
        return repaymentMode;
    }

    public String getFinanceMoney() {
        return financeMoney;
    }

    public String getNetWorth() {
        return netWorth;
    }

    public String getStartingAmount() {
        return startingAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Before parsing, replaces a null or empty rate with "0" in the field itself, so the call has
     * a side effect and later reads see "0". An empty string therefore yields 0.0f. Any other text
     * goes straight to Float.valueOf: "12.5" gives 12.5f, and a non-numeric string throws
     * NumberFormatException.
     */
    public float getRate() {
        if(rate == null || rate.equals("")){
            rate = "0";
        }
        return Float.valueOf(rate);
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * Wraps the stored string in a new Amount on each call and calls multiply with an Amount of
     * "100". The return value of multiply is discarded, so the result depends on the state am
     * holds afterwards. The text from round(6, 1) is parsed with Float.valueOf, which throws
     * NumberFormatException if it is not a number. Unlike getRate, nothing here puts "0" in place
     * of null or empty input. This getter returns a primitive float, while the two below return a
     * boxed Float.
     */
    public float getAnnualizedRate() {
        Amount am = new Amount(annualizedRate);
        am.multiply(new Amount("100"));
        String strRet = am.round(6, 1);
        return Float.valueOf(strRet);
    }

    /**
     * Applies the same steps as getAnnualizedRate to annualizedRateNormal, but returns the result
     * boxed.
     */
    public Float getAnnualizedRateNormal() {
        Amount am = new Amount(annualizedRateNormal);
        am.multiply(new Amount("100"));
        String strRet = am.round(6, 1);
        return Float.valueOf(strRet);

    }

    /**
     * Repeats the steps for annualizedRateAdd. The three getters share no helper, so any change to
     * the scaling or rounding has to be made in each of them.
     */
    public Float getAnnualizedRateAdd() {
        Amount am = new Amount(annualizedRateAdd);
        am.multiply(new Amount("100"));
        String strRet = am.round(6, 1);
        return Float.valueOf(strRet);
    }

    public String getInterestOf10000Yuan() {
        return interestOf10000Yuan;
    }

    public String getActivityRemark() {
        return activityRemark;
    }

    public String getTerminalCodes() {
        return terminalCodes;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getRedeemRule() {
        return redeemRule;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getInvestmentScope() {
        return investmentScope;
    }

    public String getBuyRule() {
        return buyRule;
    }

    public String getInterestCalculateRule() {
        return interestCalculateRule;
    }

    public String getFee() {
        return fee;
    }

    public String getHasFinancedMoney() {
        return hasFinancedMoney;
    }

    /**
     * Returns 0 until setBuyCount is called, since the constructor never assigns this field.
     */
    public int getBuyCount() {
        return buyCount;
    }

    public String getHasRepaidMoney() {
        return hasRepaidMoney;
    }
}
