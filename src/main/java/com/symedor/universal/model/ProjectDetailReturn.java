/*
 * Holds the detail of one project as a mutable bean: a no-argument constructor, a setter for every
 * field but investNum, and getters that read the fields back. Most getters return the stored value
 * unchanged. The rate getters turn stored strings into floats through Amount, and the flag getters
 * turn stored strings into booleans by testing for exactly "1". Fields start from fixed defaults:
 * -1 for codes and counts, "" for text, "0" for money and rates, and null for the date node, file
 * list and type info. getFloatRate is the one getter that also writes to the object.
 */
package com.symedor.universal.model;

import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.base.BaseReturn;

import java.util.ArrayList;


public class ProjectDetailReturn extends BaseReturn {

    /**
     * -1 marks an id that has not been set; every int field uses this default except projectType.
     */
    private int projectId = -1 ;
    private String projectName = "" ;
    /**
     * Has no initializer, so this int starts at Java's default of 0 rather than -1, and an unset
     * value cannot be told apart from an explicit 0.
     */
    private int projectType ;
    private String target = "" ;
    private int projectTypeCode = -1;
    private int repaymentMode = -1;
    private String repaymentModeName = "" ;
    /**
     * Money values are kept as decimal strings defaulting to "0", and their getters return them
     * unparsed.
     */
    private String planAmount = "0" ;
    private String amount = "0";
    private int status = -1;
    private String statusName = "" ;
    /**
     * Stored as a string but read back by getAnnualizedRate as a float, so the getter and the
     * setter do not share a type.
     */
    private String annualizedRate = "0";
    private String agentUser = "";
    private String agentUserLogo = "" ;
    private String borrowersUser = "";
    /**
     * projectDuration is a bare count; durationUnit and durationUnitName are stored separately,
     * and nothing here combines them.
     */
    private int projectDuration = -1;
    private int durationUnit = -1;
    private String durationUnitName = "";
    private int remainingTime = -1;
    private String startingAmount = "0";
    /**
     * dateNode, aboutFiles and typeInfo start as null, and their getters return whatever reference
     * is stored, so callers must handle null until a setter has run.
     */
    private ProjectDetailDateNodeReturn dateNode = null ;
    private String biddingDeadline = "" ;
    private String projectIntroduce = "" ;
    private String area = "";
    private String useMethod = "";
    private int transferCode = -1;
    private String transferConstraint = "";
    private String riskInfo = "";
    private ArrayList<String> aboutFiles = null;
    /**
     * Declared as Object, so no type is enforced; a reader must check or cast whatever was set.
     */
    private Object typeInfo = null ;

    /**
     * An int with a -1 default, kept apart from the string investNum; nothing here keeps the two
     * in step.
     */
    private int investmentCount = -1;

    /**
     * These flag strings come back as booleans that are true only when the string is exactly "1".
     * The default "" reads as false.
     */
    private String isNewUser = "" ;
    private String isRecommend = "" ;
    /**
     * Starts empty; getFloatRate rewrites an empty or null value to "0" before parsing it.
     */
    private String rate = "";
    private String projectTypeName = "" ;
    private String isUseTicket = "" ;
    private String isUseInterest = "";
    private String isCanAssign = "" ;

    private String terminalCodes = "" ;

    /**
     * Like annualizedRate, these two are strings that their getters convert to float.
     */
    private String annualizedRateAdd = "0";
    private String annualizedRateNormal = "0";
    private String activityRemark = "" ;

    /**
     * investNum (number of investors) has a getter but no setter, so it keeps "0" unless the
     * field is written directly (as Gson does).
     */
    private String investNum = "0";


    /**
     * Every field keeps its initializer until a setter is called.
     */
    public ProjectDetailReturn() {}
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

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getProjectTypeCode() {
        return projectTypeCode;
    }

    public void setProjectTypeCode(int projectTypeCode) {
        this.projectTypeCode = projectTypeCode;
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
     * Builds a new Amount from the stored string, applies a factor of Amount("100"), formats the
     * result with toScaledString(6, 1) and parses that text with Float.valueOf. The field itself
     * is not written. If the formatted text is not a valid float, Float.valueOf throws
     * NumberFormatException.
     */
    public float getAnnualizedRate() {
        Amount ob = new Amount(this.annualizedRate);
        ob.applyFactor(new Amount("100"));
        String val = ob.toScaledString(6, 1);
        return Float.valueOf(val);
    }

    /**
     * The raw string is stored as given, so a malformed value only fails later, when
     * getAnnualizedRate converts it.
     */
    public void setAnnualizedRate(String annualizedRate) {
        this.annualizedRate = annualizedRate;
    }

    public String getAgentUser() {
        return agentUser;
    }

    public void setAgentUser(String agentUser) {
        this.agentUser = agentUser;
    }

    public String getAgentUserLogo() {
        return agentUserLogo;
    }

    public void setAgentUserLogo(String agentUserLogo) {
        this.agentUserLogo = agentUserLogo;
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

    public ProjectDetailDateNodeReturn getDateNode() {
        return dateNode;
    }

    public void setDateNode(ProjectDetailDateNodeReturn dateNode) {
        this.dateNode = dateNode;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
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

    /**
     * Returns the stored list itself, so changes made through the returned list also show up in
     * this object.
     */
    public ArrayList<String> getAboutFiles() {
        return aboutFiles;
    }

    public void setAboutFiles(ArrayList<String> aboutFiles) {
        this.aboutFiles = aboutFiles;
    }

    public Object getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(Object typeInfo) {
        this.typeInfo = typeInfo;
    }

    public int getInvestmentCount() {
        return investmentCount;
    }

    public void setInvestmentCount(int investmentCount) {
        this.investmentCount = investmentCount;
    }


    /**
     * Uses String.equals, so only exactly "1" gives true; values such as "true" or " 1" read as
     * false, and a field set to null makes this call throw NullPointerException.
     */
    public boolean getIsNewUser() {
        return this.isNewUser.equals("1");
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Same exact "1" test as getIsNewUser.
     */
    public boolean getIsRecommend() {
        return this.isRecommend.equals("1");
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }


    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public boolean getIsUseTicket() {
        return this.isUseTicket.equals("1");
    }

    public void setIsUseTicket(String isUseTicket) {
        this.isUseTicket = isUseTicket;
    }

    public boolean getIsCanAssign() {
        return this.isCanAssign.equals("1");
    }

    public void setIsCanAssign(String isCanAssign) {
        this.isCanAssign = isCanAssign;
    }

    /**
     * Unlike the other getters, this one writes state: a null or empty rate is replaced by "0" in
     * the field, so a later getRate returns "0" rather than the value that was set. Example: after
     * setRate(""), this stores "0" and returns 0.0f; after setRate("8.5"), it returns 8.5f and
     * leaves the field unchanged. Non-numeric text makes Float.valueOf throw
     * NumberFormatException.
     */
    public float getFloatRate () {
        if (rate == null || rate.equals("")) {
            rate = "0" ;
        }
        return Float.valueOf(this.rate);
    }

    public String getTerminalCodes() {
        return terminalCodes;
    }

    public void setTerminalCodes(String terminalCodes) {
        this.terminalCodes = terminalCodes;
    }

    /**
     * Same conversion as getAnnualizedRate, applied to annualizedRateAdd, so the same
     * NumberFormatException risk applies.
     */
    public float getAnnualizedRateAdd() {
        Amount ob = new Amount(this.annualizedRateAdd);
        ob.applyFactor(new Amount("100"));
        String val = ob.toScaledString(6, 1);
        return Float.valueOf(val);
    }

    public void setAnnualizedRateAdd(String annualizedRateAdd) {
        this.annualizedRateAdd = annualizedRateAdd;
    }

    /**
     * Same conversion as getAnnualizedRate, applied to annualizedRateNormal.
     */
    public float getAnnualizedRateNormal() {
        Amount ob = new Amount(this.annualizedRateNormal);
        ob.applyFactor(new Amount("100"));
        String val = ob.toScaledString(6, 1);
        return Float.valueOf(val);
    }

    public void setAnnualizedRateNormal(String annualizedRateNormal) {
        this.annualizedRateNormal = annualizedRateNormal;
    }

    public String getActivityRemark() {
        return activityRemark;
    }

    public void setActivityRemark(String activityRemark) {
        this.activityRemark = activityRemark;
    }

    public int getDurationUnit() {
        return durationUnit;
    }

    public void setDurationUnit(int durationUnit) {
        this.durationUnit = durationUnit;
    }

    public String getDurationUnitName() {
        return durationUnitName;
    }

    public void setDurationUnitName(String durationUnitName) {
        this.durationUnitName = durationUnitName;
    }

    /**
     * Same exact "1" test as the other flag getters, so both the default "" and any other text
     * read as false.
     */
    public boolean getIsUseInterest() {
        return this.isUseInterest.equals("1");
    }

    public void setIsUseInterest(String isUseInterest) {
        this.isUseInterest = isUseInterest;
    }

    /**
     * Unlike the rate getters, this returns the raw string rather than a number.
     */
    public String getInvestNum() {
        return investNum;
    }
}
