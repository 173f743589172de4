/*
 * Its one override sends back-key presses to the inherited exitActivity.
 */
package com.ralmelor.symedor.view;

/**
 * 二级界面的基类：布局带标题栏和返回按钮(txtTitle、btnBack)，由界面自己设置；
 * 系统返回键与返回按钮一样经exitActivity关闭界面
 */
public abstract class ActivityChild extends ActivityRoot {

    @Override
    public void onBackPressed() {
        exitActivity();
    }
}
