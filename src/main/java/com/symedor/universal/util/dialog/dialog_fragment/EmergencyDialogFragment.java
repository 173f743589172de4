/*
 * Shows a notice dialog with no title bar, a transparent background, a title, content text and a
 * close image. newInstance puts the title and content into the arguments and casts the Context to
 * CloseListener, so the caller must implement that interface. onAttach and onDetach keep the
 * static listener tied to the hosting activity. The close image hands closing to the listener when
 * one is set, and otherwise dismisses the dialog itself.
 */
package com.symedor.universal.util.dialog.dialog_fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;

/**
 * @Description: 紧急行情弹框
 */

public class EmergencyDialogFragment extends DialogFragment {

    /**
     * Static, so the listener comes from the most recent newInstance context or attached host and
     * is shared by every instance.
     */
    private static CloseListener closeListener;

    /**
     * @param context Context
     * @param title   标题
     * @param content 内容
     * @return DialogFragment 对象
     */
    public static EmergencyDialogFragment newInstance(Context context, String title, String content) {
        EmergencyDialogFragment f = new EmergencyDialogFragment();
        Bundle bundle = new Bundle();
        // This throws ClassCastException if the context does not implement CloseListener, which
        // applies to the activity passed to showEmergency.
        closeListener = (CloseListener) context;
        bundle.putString("title", title);
        bundle.putString("content", content);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Restores the listener from the host after recreation, but only when the host implements
        // CloseListener.
        if (context instanceof CloseListener) {
            closeListener = (CloseListener) context;
        }
    }

    @Override
    public void onDetach() {
        // The listener is cleared only when it is this fragment's own activity, so a listener set
        // by another context stays in place.
        if (closeListener == getActivity()) {
            closeListener = null;
        }
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.dialog_emergency, container, false);

        TextView txtTitle = (TextView) v.findViewById(R.id.txt_title);
        TextView txtContent = (TextView) v.findViewById(R.id.txt_content);
        ImageView imgClose = (ImageView) v.findViewById(R.id.img_close);

        txtTitle.setText(title);
        txtContent.setText(content);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, the dialog is not dismissed here; closing is left to
                // onClose.
                if (closeListener != null) {
                    closeListener.onClose();
                } else {
                    dismiss();
                }
            }
        });
        return v;
    }

    /**
     * 关闭监听器
     */
    public interface CloseListener {
        void onClose();
    }
}
