/*
 * Response model for the four-step new-user task. Each stepN field holds that step's text and
 * reads "" when the server omits it.
 */
package com.symedor.universal.model;

import com.symedor.universal.model.base.BaseReturn;

/**
 * 新手任务（/event/newUserTask）：注册、开户、充值、投资四步各自的提示文字
 */
public class NewUserTaskReturn extends BaseReturn {

    private String step1 = "";  // 注册
    private String step2 = "";  // 开户
    private String step3 = "";  // 充值
    private String step4 = "";  // 投资

    public String getStep1() {
        return step1;
    }

    public String getStep2() {
        return step2;
    }

    public String getStep3() {
        return step3;
    }

    public String getStep4() {
        return step4;
    }
}
