/*
 * Keeps the app's process-wide debug flag, environment name and channel name in one lazily created
 * instance. Each value keeps its field default until a caller sets it.
 */
package com.symedor.util.project.session;

import android.util.Log;

/**
 * App配置
 */
public class AppConfig {
    private static AppConfig instance = null;           // 唯一实例

    private boolean debug = false;                  // 调试模式
    private String environment = "development";     // 环境名称
    private String channel = null;                  // 渠道名称

    protected AppConfig() {
        // Logs the runtime class name at debug level each time an instance is built.
        Log.d(this.getClass().getName(), "................" + this.getClass().getName() + "..................");
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    // 调试模式
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    // 环境名称
    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }


    // 渠道名称

    public String getChannel() {
        // A null channel, which is the starting state, is stored as an empty string, so this
        // getter never returns null.
        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
