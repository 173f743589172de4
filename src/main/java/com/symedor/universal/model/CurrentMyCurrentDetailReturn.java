/*
 * Bundles an account summary and a project description for one current-type holding into a single
 * object, with each part as a static nested class that can be built on its own. Both parts are
 * null until setAccount and setProject are called. The setters keep the reference they receive, so
 * the holder and the caller share the same instances. Unlike CurrentDetailReturn, it does not
 * extend BaseReturn and keeps numbers as int and double rather than as strings.
 */
package com.symedor.universal.model;

public class CurrentMyCurrentDetailReturn {
    /**
     * Null until setAccount is called; getAccount returns this same reference, so changes made
     * through it show up here.
     */
    private AccountEntity account;

    /**
     * Likewise null until setProject is called, and it holds the object it was given rather than a
     * copy.
     */
    private ProjectEntity project;

    public void setAccount(AccountEntity account) {
        this.account = account;
    }

    public void setProject(ProjectEntity project) {
        this.project = project;
    }

    public AccountEntity getAccount() {
        return account;
    }

    public ProjectEntity getProject() {
        return project;
    }

    /**
     * Whole-number account figures. Every field is an int that defaults to 0, so an unset value
     * cannot be told apart from a real zero, and fractions cannot be held.
     */
    public static class AccountEntity {
        //在投本金
        private int principal;

        //利息
        private int interest;

        //累计收益
        private int totalProfit;

        //昨日收益
        private int yesterdayProfit;

        public void setPrincipal(int principal) {
            this.principal = principal;
        }

        public void setInterest(int interest) {
            this.interest = interest;
        }

        public void setTotalProfit(int totalProfit) {
            this.totalProfit = totalProfit;
        }

        public void setYesterdayProfit(int yesterdayProfit) {
            this.yesterdayProfit = yesterdayProfit;
        }

        public int getPrincipal() {
            return principal;
        }

        public int getInterest() {
            return interest;
        }

        public int getTotalProfit() {
            return totalProfit;
        }

        public int getYesterdayProfit() {
            return yesterdayProfit;
        }
    }

    /**
     * Project details typed by value: counts and money as int, net worth and the three annualized
     * rates as double, and everything else as String. There is no constructor or initializer, so
     * the String fields start as null and the numeric ones as 0 or 0.0. Unlike in
     * CurrentDetailReturn, the rates are returned exactly as set, with no scaling.
     */
    public static class ProjectEntity {
        //		活期理财项目id
        private int projectId;
        //		活期理财项目名称
        private String projectName;
        //		活期理财项目类型
        private String projectType;
        //		活期理财项目类型名称
        private String projectTypeName;
        //		还款方式
        private String repaymentMode;
        //		总份数
        private int financeMoney;
        //		最新净值
        private double netWorth;
        //		剩余份数
        private int amount;
        //		剩余可投额度
        private int rate;
        //		状态
        private int status;
        /**
         * Kept apart from status; each has its own setter, and nothing here keeps the two
         * consistent.
         */
        private String statusName;
        //		年化利息
        private double annualizedRate;
        //		年化利息常规
        private double annualizedRateNormal;
        //		活动奖励
        private double annualizedRateAdd;
        //		万元收益
        private String interestOf10000Yuan;
        //		活动说明
        private String activityRemark;
        //投资起始金额
        private int startingAmount;
        //投资上限金额
        private int maxAmount;
        //开标时间
        private String startDate;
        //赎回规则
        private String redeemRule;
        //项目介绍
        private String introduce;
        //投资范围
        private String investmentScope;
        //收益期限
        private String duration;
        //购买限制
        private String buyRule;
        //利息计算规则
        private String interestCalculateRule;
        //费用
        private String fee;
        //已经转入
        private int hasFinancedMoney;
        //去重总投资人数
        private int buyCount;
        //兑付总金额
        private int hasRepaidMoney;
        //终端代码
        private String terminalCodes;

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

        /**
         * Takes an int where CurrentDetailReturn keeps the same figure as a string, so a
         * fractional value has to be converted by the caller before it is stored.
         */
        public void setFinanceMoney(int financeMoney) {
            this.financeMoney = financeMoney;
        }

        /**
         * Held as a binary double, so a decimal such as 0.1 is stored only approximately.
         */
        public void setNetWorth(double netWorth) {
            this.netWorth = netWorth;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        /**
         * No factor of 100 is applied here, unlike CurrentDetailReturn.getAnnualizedRate, so
         * values moved between the two classes keep whatever scale they were set with.
         */
        public void setAnnualizedRate(double annualizedRate) {
            this.annualizedRate = annualizedRate;
        }

        public void setAnnualizedRateNormal(double annualizedRateNormal) {
            this.annualizedRateNormal = annualizedRateNormal;
        }

        public void setAnnualizedRateAdd(double annualizedRateAdd) {
            this.annualizedRateAdd = annualizedRateAdd;
        }

        public void setInterestOf10000Yuan(String interestOf10000Yuan) {
            this.interestOf10000Yuan = interestOf10000Yuan;
        }

        public void setActivityRemark(String activityRemark) {
            this.activityRemark = activityRemark;
        }

        public void setStartingAmount(int startingAmount) {
            this.startingAmount = startingAmount;
        }

        public void setMaxAmount(int maxAmount) {
            this.maxAmount = maxAmount;
        }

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

        /**
         * Only this entity has a duration; CurrentDetailReturn has no matching field.
         */
        public void setDuration(String duration) {
            this.duration = duration;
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

        public void setHasFinancedMoney(int hasFinancedMoney) {
            this.hasFinancedMoney = hasFinancedMoney;
        }

        public void setBuyCount(int buyCount) {
            this.buyCount = buyCount;
        }

        public void setHasRepaidMoney(int hasRepaidMoney) {
            this.hasRepaidMoney = hasRepaidMoney;
        }

        public void setTerminalCodes(String terminalCodes) {
            this.terminalCodes = terminalCodes;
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

        public int getFinanceMoney() {
            return financeMoney;
        }

        public double getNetWorth() {
            return netWorth;
        }

        public int getAmount() {
            return amount;
        }

        /**
         * Returns an int, whereas CurrentDetailReturn.getRate returns a float parsed from text.
         */
        public int getRate() {
            return rate;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public double getAnnualizedRate() {
            return annualizedRate;
        }

        public double getAnnualizedRateNormal() {
            return annualizedRateNormal;
        }

        public double getAnnualizedRateAdd() {
            return annualizedRateAdd;
        }

        /**
         * Reads interestOf10000Yuan, the value stored by setInterestOf10000Yuan. The getter's name
         * differs from the setter's, so code looking for getInterestOf10000Yuan, JavaBeans-style
         * property matching included, will not find it.
         */
        public String getInterestOfYuan() {
            return interestOf10000Yuan;
        }

        public String getActivityRemark() {
            return activityRemark;
        }

        public int getStartingAmount() {
            return startingAmount;
        }

        public int getMaxAmount() {
            return maxAmount;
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

        /**
         * Null until setDuration is called.
         */
        public String getDuration() {
            return duration;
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

        public int getHasFinancedMoney() {
            return hasFinancedMoney;
        }

        public int getBuyCount() {
            return buyCount;
        }

        public int getHasRepaidMoney() {
            return hasRepaidMoney;
        }

        /**
         * Null until setTerminalCodes is called, since no constructor fills it.
         */
        public String getTerminalCodes() {
            return terminalCodes;
        }
    }
}
