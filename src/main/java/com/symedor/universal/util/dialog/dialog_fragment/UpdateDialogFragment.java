/*
 * Shows an update prompt whose buttons depend on a type code, and reports clicks to a callback as
 * a positive or negative button. newInstance stores the type and message text in the arguments but
 * keeps the callback in a static field shared by all instances. onCreateView hides the title,
 * makes the background transparent, blocks outside taps and picks the visible buttons. onClick
 * maps the pressed button to BUTTON_POSITIVE or BUTTON_NEGATIVE and then cancels the dialog. For
 * the forced-update type, onKey swallows the back key so the dialog cannot be closed that way.
 */
package com.symedor.universal.util.dialog.dialog_fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.util.android.util.ToastUtil;

public class UpdateDialogFragment extends DialogFragment implements
        DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Static, so each newInstance call replaces the callback for every instance, including ones
     * already showing.
     */
    private static DialogFragmentListener listener;
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";
    /**
     * These three codes select the button layout; any other value leaves the buttons as the layout
     * defines them, with no click listeners attached.
     */
    public static final int TYPE_DUAL_BUTTON = 0X11;
    public static final int TYPE_FORCE_UPDATE = 0X12;
    public static final int TYPE_ACKNOWLEDGE = 0X13;

    public static UpdateDialogFragment newInstance(int type, String content,
                                                   DialogFragmentListener listener) {
        UpdateDialogFragment instance = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_CONTENT, content);
        UpdateDialogFragment.listener = listener;
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int type = getArguments().getInt(KEY_TYPE);
        String content = getArguments().getString(KEY_CONTENT);
        //去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With outside taps ignored, only the buttons can close the dialog, plus the back key for
        // types other than forced update.
        getDialog().setCanceledOnTouchOutside(false); //外等处理,不会消失
        getDialog().setOnKeyListener(this);

        View view2 = inflater.inflate(R.layout.dialog_update, container, false);
        TextView txtContnet = (TextView) view2.findViewById(R.id.txt_content);
        Button btnRight = (Button) view2.findViewById(R.id.btn_right);
        Button btnLeft = (Button) view2.findViewById(R.id.btn_left);
        Button btnMiddle = (Button) view2.findViewById(R.id.btn_middle);
        txtContnet.setText(content);
        // Dual shows the left and right buttons; forced update and acknowledge show only the
        // middle button, each with its own label.
        switch (type) {
            case TYPE_DUAL_BUTTON:
                btnRight.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddle.setVisibility(View.GONE);
                btnRight.setOnClickListener(this);
                btnLeft.setOnClickListener(this);
                break;
            case TYPE_FORCE_UPDATE:
                btnRight.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.VISIBLE);
                btnMiddle.setText(R.string.txt_update_soon);
                btnMiddle.setOnClickListener(this);
                break;
            case TYPE_ACKNOWLEDGE:
                btnRight.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.VISIBLE);
                btnMiddle.setText(R.string.str_user_my_know);
                btnMiddle.setOnClickListener(this);
                break;
        }
        return view2;
    }

    @Override
    public void onClick(View v) {
        int type = getArguments().getInt(KEY_TYPE);
        // With no callback, clicks do nothing, not even close the dialog.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_right:
                    listener.onDialogClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    break;
                case R.id.btn_left:
                    listener.onDialogClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    break;
                case R.id.btn_middle:
                    // The middle button counts as positive for forced update and as negative for
                    // acknowledge.
                    if (type == TYPE_FORCE_UPDATE) {
                        listener.onDialogClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    } else if (type == TYPE_ACKNOWLEDGE) {
                        listener.onDialogClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    }
                    break;
                default:
                    break;
            }
            // Cancel runs after the callback for every button, so the callback still receives the
            // live dialog.
            getDialog().cancel();
        }
    }

    //dialog点击返回键
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        int type = getArguments().getInt(KEY_TYPE);
        // Back is consumed, with a toast, only for forced update; returning false for the other
        // types lets the dialog handle back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && type == TYPE_FORCE_UPDATE) {
            ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.forcus_update_new_version));
            return true;
        }
        return false;
    }
}
