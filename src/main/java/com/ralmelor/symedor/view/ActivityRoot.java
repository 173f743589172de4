package com.ralmelor.symedor.view;

import com.ralmelor.framework.view.ActivityClass;

/**
 * 应用顶层界面（启动、引导、首页等）的基类
 */
public abstract class ActivityRoot extends ActivityClass {
}
