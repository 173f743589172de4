/*
 * Holds three project time points (online, funding start and funding end) as unparsed strings that
 * default to "", with value equality, a matching hash and a readable toString over all three.
 */
package com.symedor.universal.model;

/**
 * 项目详情书时间节点Return
 */
public class ProjectDetailDateNodeReturn {
    private String onlineDt = "";//项目上线时间
    private String startFundingDt = "";//开始融资时间
    private String endFundingDt = "";//融资截止时间

    /**
     * Keeps all three fields at "", while the three-argument constructor stores whatever it
     * receives, null included.
     */
    public ProjectDetailDateNodeReturn() {
    }

    public ProjectDetailDateNodeReturn(String onlineDt, String startFundingDt, String endFundingDt) {
        this.onlineDt = onlineDt;
        this.startFundingDt = startFundingDt;
        this.endFundingDt = endFundingDt;
    }

    public String getOnlineDt() {
        return onlineDt;
    }

    public void setOnlineDt(String onlineDt) {
        this.onlineDt = onlineDt;
    }

    public String getStartFundingDt() {
        return startFundingDt;
    }

    public void setStartFundingDt(String startFundingDt) {
        this.startFundingDt = startFundingDt;
    }

    public String getEndFundingDt() {
        return endFundingDt;
    }

    public void setEndFundingDt(String endFundingDt) {
        this.endFundingDt = endFundingDt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProjectDetailDateNodeReturn pddnr = (ProjectDetailDateNodeReturn) o;

        // Compares the three strings null-safely, so null matches only null and "" differs from
        // null. No superclass state is involved, since the class extends only Object.
        return !(onlineDt != null ? !onlineDt.equals(pddnr.onlineDt) : pddnr.onlineDt != null) && !(startFundingDt != null ?
                !startFundingDt.equals(pddnr.startFundingDt)
                : pddnr.startFundingDt != null) && !(endFundingDt != null ? !endFundingDt.equals(pddnr.endFundingDt)
                : pddnr.endFundingDt != null);

    }

    @Override
    public int hashCode() {
        // Seeds with onlineDt's hash and folds in the other two with the 31 multiplier, with null
        // counting as 0, over the same fields equals compares.
        int result = onlineDt != null ? onlineDt.hashCode() : 0;
        result = 31 * result + (startFundingDt != null ? startFundingDt.hashCode() : 0);
        result = 31 * result + (endFundingDt != null ? endFundingDt.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProjectDetailDateNodeReturn{" +
                "onlineDt='" + onlineDt + '\'' +
                ", startFundingDt='" + startFundingDt + '\'' +
                ", endFundingDt='" + endFundingDt + '\'' +
                '}';
    }
}
