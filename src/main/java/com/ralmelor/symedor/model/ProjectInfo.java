/*
 * Holds the transfer project detail, filled by name from the response data through ParsedCallback.
 * Defaults mark values the response left out: ids and state are -1, text is "", amounts are "0"
 * and counts are 0, so callers can tell a missing field from a real zero. Money fields stay
 * strings as sent, ready for ViewUtils.formatMoney.
 */
package com.ralmelor.symedor.model;

/**
 * 转让项目详情（/project/assignmentDetail的应答数据，按字段名解析）
 */
public class ProjectInfo {

    /**
     * -1 means the response had no id, since real ids are not negative.
     */
    private int projectId = -1;             // 项目ID
    private int transferId = -1;            // 转让项目ID
    private String name = "";               // 项目名称
    private String nameCircle = "";         // 项目类型序号(0-5)
    /**
     * -1 matches none of the listed states, so a missing state counts as none of them.
     */
    private int state = -1;                 // 状态：0可投资，4已满标，5还款中
    private String newUserFlag = "";        // "0"为新手项目
    /**
     * An annual rate in percent, so 8.5 means 8.5%.
     */
    private float percent = 0;              // 年化利率(%)
    private int time = 0;                   // 剩余期限
    /**
     * It defaults to 1, so a missing unit reads time as days.
     */
    private int timeUnit = 1;               // 期限单位：1天，2月
    /**
     * The transfer progress in percent, so 100 means fully subscribed.
     */
    private double progress = 0;            // 转让进度(%)
    /**
     * These are kept as strings, so callers format them directly; when a field is absent the
     * default "0" formats as "0.00".
     */
    private String financingMoney = "0";    // 转让总额
    private String voteMoney = "0";         // 剩余可投金额
    private String returnWay = "";          // 还款方式
    private String startingAmount = "0";    // 起投金额
    private String endDate = "";            // 截止日期
    private String returnInfo = "";         // 还款情况
    private int investCount = 0;            // 投资人数
    private int buyType = 0;                // 购买类型：1为买入
    private int interestType = -1;          // 计息类型
    /**
     * Any value other than 1 means there is no activity to fetch through
     * ProjectService.getOperation.
     */
    private int activityFlag = 0;           // 1为有活动

    public int getProjectId() {
        return projectId;
    }

    public int getTransferId() {
        return transferId;
    }

    public String getName() {
        return name;
    }

    public String getNameCircle() {
        return nameCircle;
    }

    public int getState() {
        return state;
    }

    public String getNewUserFlag() {
        return newUserFlag;
    }

    public float getPercent() {
        return percent;
    }

    public int getTime() {
        return time;
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public double getProgress() {
        return progress;
    }

    public String getFinancingMoney() {
        return financingMoney;
    }

    public String getVoteMoney() {
        return voteMoney;
    }

    public String getReturnWay() {
        return returnWay;
    }

    public String getStartingAmount() {
        return startingAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getReturnInfo() {
        return returnInfo;
    }

    public int getInvestCount() {
        return investCount;
    }

    public int getBuyType() {
        return buyType;
    }

    public int getInterestType() {
        return interestType;
    }

    public int getActivityFlag() {
        return activityFlag;
    }
}
