/*
 * Holds one lazily created EnvironmentConfig, built on the first getInstance call under the class
 * lock; buildApiUrl reads its environment name.
 */
package com.symedor.universal.util;

import com.symedor.util.project.session.AppConfig;

/**
 * 构建环境配置
 */

public class EnvironmentConfig extends AppConfig{

    private static EnvironmentConfig instance = null;

    // 禁止随意创建实例
    private EnvironmentConfig(){}

    public static synchronized EnvironmentConfig getInstance(){
        if(instance == null){
            instance = new EnvironmentConfig();
        }

        return instance;
    }

}
