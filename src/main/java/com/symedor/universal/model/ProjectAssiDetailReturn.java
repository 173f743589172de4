/*
 * Carries the detail of one transfer project as a mutable bean. Ids, codes and counts are ints
 * that default to -1, amounts and rates are strings that default to "0", text fields default to
 * "", and the file list defaults to null. Values come in through the 30-argument constructor or
 * the setters and go out through the getters. Two getters convert rather than return:
 * getAnnualizedRate scales and rounds the stored string through Amount, and getFloatRate parses
 * rate and may rewrite it. equals, hashCode and toString cover every field, and only equals and
 * hashCode also fold in BaseReturn.
 */
package com.symedor.universal.model;

import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.base.BaseReturn;

import java.util.ArrayList;

/**
 * 转让项目详情Return
 */
public class ProjectAssiDetailReturn extends BaseReturn {

    /**
     * An instance built with the no-argument constructor keeps -1 in every int field below, so a
     * reader of an unset instance sees -1 rather than 0.
     */
    private int transferProjectId = -1;//转让项目 ID
    private int projectId = -1;//项目 ID
    private String projectName = "";//项目名称
    private String projectType = "";//项目类型
    private String projectTypeName = "";//项目类型名称
    private int repaymentMode = -1;//还款方式
    private String repaymentModeName = "";//还款方式名称
    /**
     * Amounts are held as decimal strings, not numbers; only annualizedRate and rate have
     * conversion methods, and every other amount getter returns the string as stored.
     */
    private String planAmount = "0";//变现计划总额
    private String amount = "0";//剩余变现计划额
    private String rate = "";//利率
    private int status = -1;//状态
    private String statusName = "";//状态
    /**
     * Stored exactly as given, but the getter returns a converted float, so setAnnualizedRate and
     * getAnnualizedRate do not round-trip the same value.
     */
    private String annualizedRate = "0";//年化利率
    private String borrowersUser = "";// 借款人
    private int projectDuration = -1;//项目期限
    private int remainingTime = -1;//剩余时间
    private String startingAmount = "0";//起购金额
    private String biddingDeadline = "";//投标截止日期
    private String projectIntroduce = "";//项目介绍
    private String useMethod ="";//资金用途
    private int transferCode = -1;//转让代码
    private String transferConstraint= "";//转让代码说明
    private String riskInfo = "";//风险提示
    /**
     * Stays null until set, so callers of getAboutFiles must handle null. The constructor and
     * setter keep the caller's list reference rather than a copy, so later changes to that list
     * show up here and in equals and hashCode.
     */
    private ArrayList<String> aboutFiles = null;// 相关文件
    private int investmentCount = -1;//投资人数
    /**
     * These flags are strings, not booleans; their getters return them as stored, with "" as the
     * default, and no value is checked here.
     */
    private String isNewUser = "";//是否新手标
    private String isRecommend = "";//是否推荐标
    private String isUseTicket = "";//是否可用优惠券
    private String isCanAssign = "";//是否可以变现
    private String planDate = "";

    /**
     * Leaves every field at its declared default shown above.
     */
    public ProjectAssiDetailReturn(){}
    /**
     * Assigns each argument to the field of the same name with no checks, so null or empty
     * arguments replace the defaults as they are. Parameters follow field declaration order with
     * planDate last, and two adjacent String arguments can be swapped without a compile error.
     */
    public ProjectAssiDetailReturn(int transferProjectId, int projectId, String projectName, String projectType, String projectTypeName,
                                   int repaymentMode, String repaymentModeName, String planAmount, String amount, String rate, int status,
                                   String statusName, String annualizedRate, String borrowersUser, int projectDuration, int remainingTime,
                                   String startingAmount, String biddingDeadline, String projectIntroduce, String useMethod, int transferCode,
                                   String transferConstraint, String riskInfo, ArrayList<String> aboutFiles, int investmentCount,
                                   String isNewUser, String isRecommend, String isUseTicket, String isCanAssign,String planDate){
        this.transferProjectId = transferProjectId;
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectType = projectType;
        this.projectTypeName = projectTypeName;
        this.repaymentMode = repaymentMode;
        this.repaymentModeName = repaymentModeName;
        this.planAmount = planAmount;
        this.amount = amount;
        this.rate = rate;
        this.status = status;
        this.statusName = statusName;
        this.annualizedRate = annualizedRate;
        this.borrowersUser = borrowersUser;
        this.projectDuration = projectDuration;
        this.remainingTime = remainingTime;
        this.startingAmount = startingAmount;
        this.biddingDeadline = biddingDeadline;
        this.projectIntroduce = projectIntroduce;
        this.useMethod = useMethod;
        this.transferCode = transferCode;
        this.transferConstraint = transferConstraint;
        this.riskInfo = riskInfo;
        this.aboutFiles = aboutFiles;
        this.investmentCount = investmentCount;
        this.isNewUser = isNewUser;
        this.isRecommend = isRecommend;
        this.isUseTicket = isUseTicket;
        this.isCanAssign = isCanAssign;
        this.planDate = planDate;

    }

    public int getTransferProjectId() {
        return transferProjectId;
    }

    public void setTransferProjectId(int transferProjectId) {
        this.transferProjectId = transferProjectId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public int getRepaymentMode() {
        return repaymentMode;
    }

    public void setRepaymentMode(int repaymentMode) {
        this.repaymentMode = repaymentMode;
    }

    public String getRepaymentModeName() {
        return repaymentModeName;
    }

    public void setRepaymentModeName(String repaymentModeName) {
        this.repaymentModeName = repaymentModeName;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Builds an Amount from the stored annualizedRate string, calls multiply with an Amount of
     * "100", then passes the result of round(6,1) to Float.valueOf. With the default the input is
     * "0". A float keeps only about seven significant digits, so a stored value with more digits
     * comes back rounded.
     */
    public float getAnnualizedRate() {
        Amount amountt = new Amount(annualizedRate);
        amountt.multiply(new Amount("100"));
        return Float.valueOf(amountt.round(6,1));
    }

    /**
     * Accepts any string, including null, without validating it; the value is only interpreted
     * when getAnnualizedRate hands it to Amount.
     */
    public void setAnnualizedRate(String annualizedRate) {
        this.annualizedRate = annualizedRate;
    }

    public String getBorrowersUser() {
        return borrowersUser;
    }

    public void setBorrowersUser(String borrowersUser) {
        this.borrowersUser = borrowersUser;
    }

    public int getProjectDuration() {
        return projectDuration;
    }

    public void setProjectDuration(int projectDuration) {
        this.projectDuration = projectDuration;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getStartingAmount() {
        return startingAmount;
    }

    public void setStartingAmount(String startingAmount) {
        this.startingAmount = startingAmount;
    }

    public String getBiddingDeadline() {
        return biddingDeadline;
    }

    public void setBiddingDeadline(String biddingDeadline) {
        this.biddingDeadline = biddingDeadline;
    }

    public String getProjectIntroduce() {
        return projectIntroduce;
    }

    public void setProjectIntroduce(String projectIntroduce) {
        this.projectIntroduce = projectIntroduce;
    }

    public String getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(String useMethod) {
        this.useMethod = useMethod;
    }

    public int getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(int transferCode) {
        this.transferCode = transferCode;
    }

    public String getTransferConstraint() {
        return transferConstraint;
    }

    public void setTransferConstraint(String transferConstraint) {
        this.transferConstraint = transferConstraint;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public void setRiskInfo(String riskInfo) {
        this.riskInfo = riskInfo;
    }

    public ArrayList<String> getAboutFiles() {
        return aboutFiles;
    }

    public void setAboutFiles(ArrayList<String> aboutFiles) {
        this.aboutFiles = aboutFiles;
    }

    public int getInvestmentCount() {
        return investmentCount;
    }

    public void setInvestmentCount(int investmentCount) {
        this.investmentCount = investmentCount;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getIsUseTicket() {
        return isUseTicket;
    }

    public void setIsUseTicket(String isUseTicket) {
        this.isUseTicket = isUseTicket;
    }

    public String getIsCanAssign() {
        return isCanAssign;
    }

    public void setIsCanAssign(String isCanAssign) {
        this.isCanAssign = isCanAssign;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }
    /**
     * Treats a null or empty rate as zero by writing "0" back into the field before parsing.
     * Afterwards getRate returns "0", and equals, hashCode and toString see "0" instead of null or
     * "". Example: rate "" gives 0.0f and leaves rate "0"; rate "8.5" gives 8.5f and leaves it
     * unchanged; a non-numeric rate such as "abc" makes Float.valueOf throw NumberFormatException.
     */
    public float getFloatRate(){
        if(rate == null || rate.equals("")){
            rate = "0";
        }
        return Float.valueOf(rate);
    }

    /**
     * Equal only for the exact same runtime class, so a subclass instance never equals a
     * ProjectAssiDetailReturn; the inherited BaseReturn equality must also hold before any field
     * is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ProjectAssiDetailReturn padr = (ProjectAssiDetailReturn) o;

        // Compares the eight int fields first, then every String and the list null-safely. Null
        // matches only null, so "" and null differ, and aboutFiles uses ArrayList.equals, which
        // needs the same elements in the same order. A field added to the class must be added here
        // and in hashCode together to keep the two consistent.
        return transferProjectId == padr.transferProjectId && projectId == padr.projectId
                && repaymentMode == padr.repaymentMode && status == padr.status
                && projectDuration == padr.projectDuration && remainingTime == padr.remainingTime
                && transferCode == padr.transferCode && investmentCount == padr.investmentCount
                && !(projectName != null ? !projectName.equals(padr.projectName) : padr.projectName != null)
                && !(projectType != null ? !projectType.equals(padr.projectType) : padr.projectType != null)
                && !(projectTypeName != null ? !projectTypeName.equals(padr.projectTypeName) : padr.projectTypeName != null)
                && !(repaymentModeName != null ? !repaymentModeName.equals(padr.repaymentModeName) : padr.repaymentModeName != null)
                &&
                !(planAmount != null ? !planAmount.equals(padr.planAmount) : padr.planAmount != null) && !(amount != null ?
                    !amount.equals(padr.amount
                ) : padr.amount != null) && !(rate != null ? !rate.equals(padr.rate) : padr.rate != null)
                && !(statusName != null ? !statusName.equals(padr.statusName) : padr.statusName != null)
                && !(annualizedRate != null ? !annualizedRate.equals(padr.annualizedRate)
                : padr.annualizedRate != null) && !(borrowersUser != null ?
                !borrowersUser.equals(padr.borrowersUser) : padr.borrowersUser != null)
                &&
                !(startingAmount != null ? !startingAmount.equals(padr.startingAmount) : padr.startingAmount != null) &&
                !(biddingDeadline != null ? !biddingDeadline.equals(padr.biddingDeadline) : padr.biddingDeadline != null)
                && !(projectIntroduce != null ? !projectIntroduce.equals(padr.projectIntroduce)
                : padr.projectIntroduce != null) && !(useMethod != null ?
                !useMethod.equals(padr.useMethod) : padr.useMethod != null)
                && !(transferConstraint != null ? !transferConstraint.equals(padr.transferConstraint)
                : padr.transferConstraint != null) && !(riskInfo != null ?
                !riskInfo.equals(padr.riskInfo) : padr.riskInfo != null)
                && !(aboutFiles != null ? !aboutFiles.equals(padr.aboutFiles) : padr.aboutFiles != null)
                && !(isNewUser != null ? !isNewUser.equals(padr.isNewUser) : padr.isNewUser != null)
                && !(isRecommend != null ? !isRecommend.equals(padr.isRecommend) : padr.isRecommend != null)
                && !(isUseTicket != null ? !isUseTicket.equals(padr.isUseTicket) : padr.isUseTicket != null)
                && !(isCanAssign != null ? !isCanAssign.equals(padr.isCanAssign) : padr.isCanAssign != null)
                && !(planDate != null ? !planDate.equals(padr.planDate) : padr.planDate != null);

    }

    @Override
    public int hashCode() {
        // Starts from BaseReturn's hash and folds in each field in declaration order as result =
        // 31 * result + fieldHash; ints are added directly, null counts as 0, and overflow simply
        // wraps. Because getFloatRate can rewrite rate, calling it on an instance held in a
        // HashSet or used as a HashMap key can change its hash while it is stored.
        int result = super.hashCode();
        result = 31 * result + transferProjectId;
        result = 31 * result + projectId;
        result = 31 * result + (projectName != null ? projectName.hashCode() : 0);
        result = 31 * result + (projectType != null ? projectType.hashCode() : 0);
        result = 31 * result + (projectTypeName != null ? projectTypeName.hashCode() : 0);
        result = 31 * result + repaymentMode;
        result = 31 * result + (repaymentModeName != null ? repaymentModeName.hashCode() : 0);
        result = 31 * result + (planAmount != null ? planAmount.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (rate != null ? rate.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (statusName != null ? statusName.hashCode() : 0);
        result = 31 * result + (annualizedRate != null ? annualizedRate.hashCode() : 0);
        result = 31 * result + (borrowersUser != null ? borrowersUser.hashCode() : 0);
        result = 31 * result + projectDuration;
        result = 31 * result + remainingTime;
        result = 31 * result + (startingAmount != null ? startingAmount.hashCode() : 0);
        result = 31 * result + (biddingDeadline != null ? biddingDeadline.hashCode() : 0);
        result = 31 * result + (projectIntroduce != null ? projectIntroduce.hashCode() : 0);
        result = 31 * result + (useMethod != null ? useMethod.hashCode() : 0);
        result = 31 * result + transferCode;
        result = 31 * result + (transferConstraint != null ? transferConstraint.hashCode() : 0);
        result = 31 * result + (riskInfo != null ? riskInfo.hashCode() : 0);
        // ArrayList.hashCode depends on element contents and order, so changing the shared list
        // changes this hash.
        result = 31 * result + (aboutFiles != null ? aboutFiles.hashCode() : 0);
        result = 31 * result + investmentCount;
        result = 31 * result + (isNewUser != null ? isNewUser.hashCode() : 0);
        result = 31 * result + (isRecommend != null ? isRecommend.hashCode() : 0);
        result = 31 * result + (isUseTicket != null ? isUseTicket.hashCode() : 0);
        result = 31 * result + (isCanAssign != null ? isCanAssign.hashCode() : 0);
        result = 31 * result + (planDate != null ? planDate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints ints bare and strings in single quotes, including the raw annualizedRate string
        // rather than the scaled value from its getter. aboutFiles prints through
        // ArrayList.toString, and a null list or string prints as null. Nothing from BaseReturn is
        // included, unlike in equals and hashCode.
        return "ProjectAssiDetailReturn{" +
                "transferProjectId=" + transferProjectId +
                ", projectId=" + projectId +
                ", projectName='" + projectName + '\'' +
                ", projectType='" + projectType + '\'' +
                ", projectTypeName='" + projectTypeName + '\'' +
                ", repaymentMode=" + repaymentMode +
                ", repaymentModeName='" + repaymentModeName + '\'' +
                ", planAmount='" + planAmount + '\'' +
                ", amount='" + amount + '\'' +
                ", rate='" + rate + '\'' +
                ", status=" + status +
                ", statusName='" + statusName + '\'' +
                ", annualizedRate='" + annualizedRate + '\'' +
                ", borrowersUser='" + borrowersUser + '\'' +
                ", projectDuration=" + projectDuration +
                ", remainingTime=" + remainingTime +
                ", startingAmount='" + startingAmount + '\'' +
                ", biddingDeadline='" + biddingDeadline + '\'' +
                ", projectIntroduce='" + projectIntroduce + '\'' +
                ", useMethod='" + useMethod + '\'' +
                ", transferCode=" + transferCode +
                ", transferConstraint='" + transferConstraint + '\'' +
                ", riskInfo='" + riskInfo + '\'' +
                ", aboutFiles=" + aboutFiles +
                ", investmentCount=" + investmentCount +
                ", isNewUser='" + isNewUser + '\'' +
                ", isRecommend='" + isRecommend + '\'' +
                ", isUseTicket='" + isUseTicket + '\'' +
                ", isCanAssign='" + isCanAssign + '\'' +
                ", planDate='" + planDate + '\'' +
                '}';
    }
}
