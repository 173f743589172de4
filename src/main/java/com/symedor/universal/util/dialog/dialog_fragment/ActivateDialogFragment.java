/*
 * Shows a dialog with no title bar and a transparent window background, holding an activate button
 * and a close image. newInstance stores the listener in a static field, so the latest call's
 * listener is shared by every instance. onClick reports only the activate button to that listener,
 * as BUTTON_POSITIVE.
 */
package com.symedor.universal.util.dialog.dialog_fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.symedor.universal.R;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;

/**
 * @Description: 激活存管
 */

public class ActivateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * This is static and not kept in the arguments, so each newInstance call replaces it for all
     * instances.
     */
    private static DialogFragmentListener listener;

    /**
     * 静态工厂方法实例化提示框
     *
     * @return DialogFragment 对象
     */
    public static ActivateDialogFragment newInstance(DialogFragmentListener l) {
        ActivateDialogFragment f = new ActivateDialogFragment();
        listener = l;
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here and not later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.dialog_activate_depository, container, false);

        v.findViewById(R.id.txt_activate_soon).setOnClickListener(this);
        v.findViewById(R.id.img_close).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // With a null listener, neither view responds, not even the close image.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.txt_activate_soon:
                    listener.onDialogClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    getDialog().dismiss();
                    break;

                // Close dismisses the dialog without notifying the listener.
                case R.id.img_close:
                    getDialog().dismiss();
                    break;

            }
        }
    }
}
