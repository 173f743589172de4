/*
 * Shows a dialog with a password grid, a close image and a confirm button, and hands a
 * six-character payment password to a callback. newInstance puts the callback and a cancelable
 * flag into the arguments Bundle. onCreateView wires the views, and onClick reads the grid when
 * confirm is pressed. The callback is Serializable so it can travel in the Bundle. It is called
 * only after the entered text passes the length check and the dialog has been dismissed.
 */
package com.symedor.universal.util.dialog.dialog_fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.symedor.universal.R;
import com.symedor.universal.mywidget.password_view.GridPasswordView;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.dialog.listener.DialogUnBindBankCardFragmentListener;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.java.lang.StringUtil;

/**
 * 作用:解绑银行卡弹出付款的输入密码框
 */

public class UnBindBankCardDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener, View.OnClickListener {

    private static final String KEY_LISTENER = "listener";

    private static final String KEY_CANCELABLE = "cancelable";

    /**
     * Overwritten by every newInstance call, so it refers to the fragment created last.
     */
    private static UnBindBankCardDialogFragment instance;

    /**
     * Set in onCreateView and read when confirm is pressed, so the confirm branch relies on the
     * view having been created first.
     */
    private GridPasswordView passwordView;

    public static UnBindBankCardDialogFragment
    newInstance(DialogUnBindBankCardFragmentListener listener, boolean cancelable) {
        instance = new UnBindBankCardDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putSerializable(KEY_LISTENER, listener);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A missing flag is treated as cancelable.
        boolean cancelable = getArguments().getBoolean(KEY_CANCELABLE, true);
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_unbind_bank_card, container, false);
        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.img_close);
        //让AlertDialog的背景色透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imgClose.setOnClickListener(this);
        passwordView = (GridPasswordView) dialogView.findViewById(R.id.card_number);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView, (int) DensityUtil.dpToPx(10.0F), 0
                , (int) DensityUtil.dpToPx(10.0F), 0)
                .setCancelable(cancelable);
        // Applies the flag to the fragment, which decides whether the back key and outside taps
        // may close the dialog.
        setCancelable(cancelable);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                //来自另一个页面
                DialogUnBindBankCardFragmentListener listener =
                        (DialogUnBindBankCardFragmentListener)
                                getArguments().getSerializable(KEY_LISTENER);
                String payPwd = passwordView.getPassWord();
                // Rejects an empty grid or any length other than six, so "12345" or "1234567" only
                // shows a toast and keeps the dialog open.
                if (StringUtil.isEmpty(payPwd)
                        || payPwd.length() != 6) {
                    ToastUtil.getInstance().showMessage(getActivity(),
                            getString(R.string.txt_card_number_no));
                } else {
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closing.
                    dismiss();
                    listener.onClick(payPwd);
                }
                break;
        }


    }
}
