package com.symedor.util.android;

/**
 * 应用运行环境
 */
public class AppEnvironment {

    private static AppEnvironment instance = null;

    private AppEnvironment() {
    }

    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    /**
     * 统计事件的标签：与其他统计事件相同，为 UserInfo 中保存的渠道（address）
     */
    public String getStatLabel() {
        return UserInfo.getInstance().getAddress();
    }
}
