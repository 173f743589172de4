package com.symedor.universal.util.dialog;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.symedor.universal.util.dialog.dialog_fragment.CommonDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;

/**
 * @Description: 对话框管理类
 */

public class CommonDialogManager extends BaseDialogManager {

    /**
     * 展示带文字消息的对话框
     *
     * @param context Context
     * @param message 内容
     */
    public static void showMessage(Context context, String message) {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // The arguments follow the same order as the other calls here: title, message, ok, ng.
        // Only the message is set.
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(null, message, null, null, null, true, null);
        // showMessage and showMessageRes share the "_message" tag, so a new message replaces the
        // one on screen.
        String tag = CommonDialogFragment.class.getSimpleName() + "_message";
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 展示带文字消息的对话框，消息为资源
     *
     * @param context Context
     * @param message 文字内容资源，0不展示
     */
    public static void showMessageRes(Context context, int message) {
        // A resource id of 0 becomes a null message.
        String msg = getString(context, message);
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(null, msg, null, null, null, true, null);
        String tag = CommonDialogFragment.class.getSimpleName() + "_message";
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 展示带文字消息的对话框,对话框标记好
     *
     * @param context Context
     * @param message 内容
     * @param tag     dialog标记
     */
    public static void showMessageWithTag(Context context, String message, String tag) {
        // The caller's tag picks the slot. Reusing a tag replaces that dialog, and distinct tags
        // let several dialogs show at once.
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(null, message, null, null, null, true, null);
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 展示带文字消息的对话框，消息为资源,对话框标记好
     *
     * @param context Context
     * @param message 文字内容资源，0不展示
     * @param tag     dialog标记
     */
    public static void showMessageResWithTag(Context context, int message, String tag) {
        // A resource id of 0 becomes a null message.
        String msg = getString(context, message);
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(null, msg, null, null, null, true, null);
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 展示带标题的对话框,带OK（确定）按钮
     *
     * @param context Context
     * @param title   标题
     * @param message 内容
     * @param ok      确定按钮文字
     */
    public static void showTitled(Context context, String title, String message, String ok) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, message, ok, null, null, true, null);
        // showTitled, showTitledWithListener and showTitledRes share the "_title" tag and replace
        // one another.
        String tag = CommonDialogFragment.class.getSimpleName() + "_title";
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);

    }

    /**
     * 展示带标题的对话框,带OK（确定）按钮，监听用户点击
     *
     * @param context  Context
     * @param title    标题
     * @param message  内容
     * @param ok       确定按钮文字
     * @param listener DialogFragmentListener
     */
    public static void showTitledWithListener(Context context, String title,
                                              String message, String ok, DialogFragmentListener listener) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // Same as showTitled, except the listener receives the button clicks.
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, message, ok, null, null, true, listener);
        String tag = CommonDialogFragment.class.getSimpleName() + "_title";
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);

    }

    /**
     * 展示带标题的对话框,数据资源形式
     *
     * @param context Context
     * @param title   标题，0不展示
     * @param message 内容，0不展示
     * @param ok      确定按钮文字, 0不展示
     */
    public static void showTitledRes(Context context, int title, int message, int ok) {
        // Each id of 0 becomes null. For example, ok = 0 passes a null button text.
        String t = getString(context, title);
        String m = getString(context, message);
        String o = getString(context, ok);
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(t, m, o, null, null, true, null);
        String tag = CommonDialogFragment.class.getSimpleName() + "_title";
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);

    }

    /**
     * 展示带标题的对话框,带OK（确定）按钮，带标记
     *
     * @param context  Context
     * @param title    标题
     * @param message  内容
     * @param ok       确定按钮文字
     * @param tag      dialog标记
     * @param listener DialogFragmentListener
     */
    public static void showTitledWithTag(Context context, String title,
                                         String message, String ok, String tag, DialogFragmentListener listener) {
        // The caller's tag is used both to remove the earlier dialog and to show this one.
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, message, ok, null, null, true, listener);
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);

    }

    /**
     * 标准对话框,带标记
     *
     * @param context    Context
     * @param title      标题
     * @param message    内容
     * @param ok         确定按钮文字
     * @param ng         取消按钮文字
     * @param listener   DialogFragmentListener
     * @param fragmentID dialog fragment identity
     */
    public static void showStandardWithTag(Context context, String title,
                                           String message, String ok, String ng,
                                           DialogFragmentListener listener, String fragmentID) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, message, ok, ng, null, true, listener);
        // fragmentID works as the fragment tag.
        removeFragment(context, fragmentID);
        fragment.show(ft, fragmentID);
        tags.add(fragmentID);

    }

    /**
     * 标准对话框
     *
     * @param context  Context
     * @param title    标题
     * @param message  内容
     * @param ok       确定按钮文字
     * @param ng       取消按钮文字
     * @param listener DialogFragmentListener
     */
    public static void showStandard(Context context, String title,
                                    String message, String ok, String ng, DialogFragmentListener listener) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, message, ok, ng, null, true, listener);
        // showStandard and showStandardRes share the "_standard" tag and replace one another.
        String tag = CommonDialogFragment.class.getSimpleName() + "_standard";
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);

    }

    /**
     * 标准对话框
     *
     * @param context  Context
     * @param title    标题，0不展示
     * @param message  内容，0不展示
     * @param ok       确定按钮文字, 0不展示
     * @param ng       取消按钮文字，0不展示
     * @param listener DialogFragmentListener
     */
    public static void showStandardRes(Context context, int title, int message, int ok, int ng, DialogFragmentListener listener) {
        // Each id of 0 becomes null before it reaches the fragment.
        String t = getString(context, title);
        String m = getString(context, message);
        String o = getString(context, ok);
        String n = getString(context, ng);
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(t, m, o, n, null, true, listener);
        String tag = CommonDialogFragment.class.getSimpleName() + "_standard";
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);

    }

    /**
     * Maps id 0 to null, since 0 is never a valid resource id. Any other id that cannot be found
     * throws Resources.NotFoundException.
     */
    private static String getString(Context context, int c) {
        return c == 0 ? null : context.getString(c);
    }
}
