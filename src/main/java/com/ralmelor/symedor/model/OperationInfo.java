/*
 * Holds the parsed operation response; it is Serializable so it can be placed in an Intent or
 * Bundle.
 */
package com.ralmelor.symedor.model;

import java.io.Serializable;

/**
 * 项目的运营活动（/project/operation的应答数据）；没有活动时type为0
 */
public class OperationInfo implements Serializable {

    /** 活动类型：5为加息 */
    private int type = 0;
    /** 活动说明 */
    private String content = "";

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
