/*
 * Shows a promotional image in a dialog with no title bar and a transparent background, plus jump
 * and close controls. newInstance puts the image URL into the arguments and the listener into a
 * static field shared by every instance. onCreateView loads the image through Universal Image
 * Loader, and onClick reports close as BUTTON_NEGATIVE and jump as BUTTON_POSITIVE.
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
import android.widget.ImageView;

import com.symedor.universal.R;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 营销推广活动弹框
 */

public class PromotionDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String IMAGE_URL_KEY = "image_url";

    /**
     * This is static, so the listener from the latest newInstance call serves every instance.
     */
    private static DialogFragmentListener listener;

    /**
     * 静态工厂方法实例化
     *
     * @return DialogFragment 对象
     */
    public static PromotionDialogFragment newInstance(String imageUrl, DialogFragmentListener l) {
        PromotionDialogFragment f = new PromotionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL_KEY, imageUrl);
        listener = l;
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        String imageUrl = getArguments().getString(IMAGE_URL_KEY);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Touching outside does not close the dialog, so only the two controls act on it.
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.dialog_promotion, container, false);
        ImageView img_banner = (ImageView) v.findViewById(R.id.img_banner);
        v.findViewById(R.id.btn_jump).setOnClickListener(this);
        v.findViewById(R.id.img_close).setOnClickListener(this);
        // The image loads asynchronously with the shared display options.
        ImageLoader.getInstance().displayImage(imageUrl, img_banner, Constants.DISPLAY_IMAGE_OPTIONS);
        return v;
    }

    @Override
    public void onClick(View view) {
        // With a null listener, neither control responds, so the dialog cannot be closed through
        // its views.
        if (null != listener) {
            switch (view.getId()) {
                // Close only notifies the listener; the dialog stays open unless the listener
                // dismisses it.
                case R.id.img_close:
                    listener.onDialogClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    break;
                case R.id.btn_jump:
                    listener.onDialogClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    getDialog().dismiss();
                    break;
            }
        }
    }
}
