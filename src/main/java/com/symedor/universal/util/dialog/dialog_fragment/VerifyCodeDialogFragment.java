/*
 * Shows an alert dialog with a verification image, an input field and a hidden tip line, and
 * passes the typed code to a callback. newInstance puts the texts, the cancelable flag and the
 * Serializable callback into the arguments, while the first image goes into a static field. The
 * fragment is registered with EventBus from onCreate to onDestroy. While registered,
 * onEventMainThread swaps in a new image or shows a tip when a matching KeyValue event arrives.
 * Tapping the image asks the callback for a new one. onStart replaces the positive button's
 * handler, so submitting passes the text to the callback without closing the dialog.
 */
package com.symedor.universal.util.dialog.dialog_fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.dialog.listener.DialogFragmentGetTextListener;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

public class VerifyCodeDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITIVE_TEXT = "positive_str";
    private static final String KEY_NEGATIVE_TEXT = "negative_str";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_LISTENER = "listener";

    /**
     * Overwritten by every newInstance call, so it refers to the fragment created last.
     */
    private static VerifyCodeDialogFragment instance;

    /**
     * Kept outside the arguments Bundle and shared by all instances, so the latest newInstance
     * call decides the first image any instance shows when its dialog is built.
     */
    private static Bitmap codeBitmap;
    /**
     * These three views are set in onCreateDialog. After that, events update them and the positive
     * button reads the input.
     */
    private EditText codeInput;
    private TextView tipText;
    private ImageView codeImage;

    public static VerifyCodeDialogFragment
    newInstance(CharSequence title, CharSequence positiveStr, CharSequence negativeStr,
                boolean cancelable, Bitmap bitmap, DialogFragmentGetTextListener listener) {
        instance = new VerifyCodeDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence(KEY_TITLE, title);
        args.putCharSequence(KEY_POSITIVE_TEXT, positiveStr);
        args.putCharSequence(KEY_NEGATIVE_TEXT, negativeStr);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putSerializable(KEY_LISTENER, listener);
        instance.setArguments(args);
        codeBitmap = bitmap;
        return instance;
    }

    /**
     * EventBus calls this on the main thread for each posted KeyValue, so the views can be changed
     * directly. The key selects the action, and the value is cast to the matching type. An empty
     * tip leaves the tip line as it was.
     */
    public void onEventMainThread(KeyValue keyValue) {
        if (keyValue.getKey().equals(OrderEvent.EVENT_VERIFY_CODE_IMAGE)) {
            Bitmap bitmap = (Bitmap) keyValue.getValue();
            codeImage.setImageBitmap(bitmap);
        } else if (keyValue.getKey().equals(OrderEvent.EVENT_VERIFY_CODE_TIP)) {
            String text = (String) keyValue.getValue();
            if (!TextUtils.isEmpty(text)) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(text);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits event delivery to the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence title = getArguments().getCharSequence(KEY_TITLE);
        CharSequence positiveStr = getArguments().getCharSequence(KEY_POSITIVE_TEXT);
        CharSequence negativeStr = getArguments().getCharSequence(KEY_NEGATIVE_TEXT);
        // A missing flag is treated as cancelable.
        boolean cancelable = getArguments().getBoolean(KEY_CANCELABLE, true);

        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_verify_code, null);
        codeInput = (EditText) dialogView.findViewById(R.id.edt_code);
        tipText = (TextView) dialogView.findViewById(R.id.txt_code_tip);
        codeImage = (ImageView) dialogView.findViewById(R.id.img_code);
        codeImage.setImageBitmap(codeBitmap);
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read from the arguments on each tap; if none was given, tapping
                // does nothing.
                DialogFragmentGetTextListener l = (DialogFragmentGetTextListener) getArguments().getSerializable(KEY_LISTENER);
                if (l != null) {
                    l.onImageClick();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With null button listeners, AlertDialog still dismisses on click; onStart overrides this
        // for the positive button.
        builder.setTitle(title)
                .setPositiveButton(positiveStr, null)
                .setNegativeButton(negativeStr, null)
                .setView(dialogView, (int) DensityUtil.dpToPx(10.0F), 0
                        , (int) DensityUtil.dpToPx(10.0F), 0)
                .setCancelable(cancelable);
        // DialogFragment applies its own flag to the dialog after this returns.
        setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment shows its dialog in super.onStart, so the positive button exists by this
        // point.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Setting the listener on the Button itself replaces AlertDialog's own click handling.
            // As a result, the dialog stays open after submit until something else dismisses it.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragmentGetTextListener listener = (DialogFragmentGetTextListener)
                            getArguments().getSerializable(KEY_LISTENER);
                    if (listener != null) {
                        // The raw text is passed even when it is empty; any checking is left to
                        // the callback.
                        listener.onDialogClick(dialog, codeInput.getText().toString());
                    }
                }
            });
        }
    }
}
