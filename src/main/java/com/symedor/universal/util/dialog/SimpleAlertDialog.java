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
    private static volatile WeakReference<AlertDialog> shownDialog;

    private SimpleAlertDialog(){

    }

    /**
     * 获取对话框构建器
     * @return 对话框构建器
     */
    private synchronized static AlertDialog.Builder getBuilder(Context context) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        Context context1;
        // Each call builds its own builder with the context passed at that time. A null context
        // builds nothing, so the show call that follows throws NullPointerException.
        if (weakReference.get() == null) {
            return null;
        }
        context1 = weakReference.get();
        return new AlertDialog.Builder(context1);
    }

    /**
     * 隐藏对话框
     */
    public static void dismiss2(){
        AlertDialog dialog = shownDialog == null ? null : shownDialog.get();
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * 显示带信息对话框
     * @param message 　信息
     */
    public static void showMessage(Context context, String message){
        shownDialog = new WeakReference<>(getBuilder(context).setMessage(message).show());
    }

    /**
     * 显示带标题和信息对话框
     * @param title　标题
     * @param message 　信息
     */
    public static void showTitledMessage(Context context, String title, String message){
        shownDialog = new WeakReference<>(getBuilder(context).setTitle(title).setMessage(message).show());
    }

    public static void showConfirm(Context context, String title, String message, String positive){
        shownDialog = new WeakReference<>(getBuilder(context).setTitle(title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button only closes the dialog. Callers get no click callback.
                dialog.dismiss();
            }
        }).show());
    }
    
}
