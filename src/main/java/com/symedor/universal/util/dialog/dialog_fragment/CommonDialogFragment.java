/*
 * Alert-style dialog fragment whose title, message, button texts and click listener all travel in
 * the fragment's arguments. newInstance packs them into a Bundle; onCreateDialog reads them back
 * and builds an AlertDialog with this fragment handling all three buttons; onClick takes the
 * listener from the same Bundle and passes on the button. Because arguments are kept when the
 * system recreates a fragment, the dialog can be rebuilt later with the same content and listener.
 */
package com.symedor.universal.util.dialog.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.symedor.universal.util.dialog.listener.DialogFragmentListener;

/**
 * 通用对话框：标题、消息和至多三个按钮，点击经DialogFragmentListener回传
 */
public class CommonDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * These keys are shared by newInstance, onCreateDialog and onClick; renaming one side breaks
     * the others.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE_TEXT = "positive_str";
    private static final String KEY_NEGATIVE_TEXT = "negative_str";
    private static final String KEY_NEUTRAL_TEXT = "neutral_str";
    private static final String KEY_LISTENER = "listener";

    /**
     * A null title, message or button text leaves that part out; with no button texts the dialog
     * has no buttons. The listener may be null.
     *
     * @param title      标题
     * @param message    内容
     * @param ok         确定按钮文字（BUTTON_POSITIVE）
     * @param cancel     取消按钮文字（BUTTON_NEGATIVE）
     * @param neutral    中间按钮文字（BUTTON_NEUTRAL）
     * @param cancelable 返回键和点击外部能否关闭
     * @param listener   按钮点击监听
     */
    public static CommonDialogFragment newInstance(String title, String message, String ok, String cancel,
                                                   String neutral, boolean cancelable,
                                                   DialogFragmentListener listener) {
        CommonDialogFragment f = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, ok);
        args.putString(KEY_NEGATIVE_TEXT, cancel);
        args.putString(KEY_NEUTRAL_TEXT, neutral);
        // putSerializable compiles here only because DialogFragmentListener is Serializable; the
        // listener is stored with the other arguments.
        args.putSerializable(KEY_LISTENER, listener);
        f.setArguments(args);
        // The flag is set on the fragment and not on the builder, because DialogFragment applies
        // its own cancelable value to the dialog it shows.
        f.setCancelable(cancelable);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // AlertDialog leaves out a null title or message and hides a button whose text is null.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(args.getString(KEY_POSITIVE_TEXT), this)
                .setNegativeButton(args.getString(KEY_NEGATIVE_TEXT), this)
                .setNeutralButton(args.getString(KEY_NEUTRAL_TEXT), this);
        return builder.create();
    }

    /**
     * The dialog closes after any button, and the listener hears which one.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is read at click time from the arguments; when it is null, the click just
        // closes the dialog.
        DialogFragmentListener listener = (DialogFragmentListener) getArguments().getSerializable(KEY_LISTENER);
        if (listener != null) {
            listener.onDialogClick(dialog, which);
        }
    }
}
