package com.symedor.universal.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * @Description: 简易对话框（对话框为系统构建对话框）
 */
@Deprecated
public class SimpleAlertDialog {
    /**
     * Every call shares this one builder. It is created on first use with the context passed at
     * that time, and later contexts are not applied to it.
     */
    private static volatile AlertDialog.Builder builder;

    private SimpleAlertDialog(){

    }

    /**
     * 获取对话框构建器
     * @return 对话框构建器
     */
    private synchronized static AlertDialog.Builder getBuilder(Context context) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        Context context1;
        // A null context skips building and returns whatever builder already exists.
        if (weakReference.get() == null) {
            return builder;
        }
        context1 = weakReference.get();
        if (builder == null) {
            builder = new AlertDialog.Builder(context1);
        }
        return builder;
    }

    /**
     * 隐藏对话框
     */
    public static void dismiss2(){
        if(builder != null){
            builder.create().dismiss();
        }
    }

    /**
     * 显示带信息对话框
     * @param message 　信息
     */
    public static void showMessage(Context context, String message){
        getBuilder(context).setMessage(message).show();
    }

    /**
     * 显示带标题和信息对话框
     * @param title　标题
     * @param message 　信息
     */
    public static void showTitledMessage(Context context, String title, String message){
        getBuilder(context).setTitle(title).setMessage(message).show();
    }

    public static void showConfirm(Context context, String title, String message, String positive){
        getBuilder(context).setTitle(title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button only closes the dialog. Callers get no click callback.
                dialog.dismiss();
            }
        }).show();
    }
    
}
