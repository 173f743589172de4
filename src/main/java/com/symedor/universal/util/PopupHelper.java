package com.symedor.universal.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.framework.util.ActionCallback;
import com.symedor.universal.framework.util.ActionListener;
import com.symedor.universal.framework.util.ImagePicker;
import com.symedor.universal.framework.util.ViewValueListener;
import com.symedor.util.android.view.lock_pattern.LockPatternUtils;
import com.symedor.util.android.view.lock_pattern.LockPatternView;

import java.util.List;

/**
 * 弹窗工具：确认、忘记手势密码、选头像、验证手势密码、关闭推送、签到结果、帮助
 * <p>
 * Each popup is a full-screen PopupWindow over the given view, with a dimmed (or, for help,
 * blurred) backdrop and a card in the middle. Touching the backdrop or Back closes it. A button
 * closes the popup before it calls the listener, so the listener may open the next popup.
 */
public class PopupHelper {

    /** 头像拍照的请求码（UserInfoActivity收到后裁剪） */
    private static final int REQUEST_CAMERA = 0;
    /** 头像从相册选取并裁剪的请求码（UserInfoActivity收到后上传） */
    private static final int REQUEST_GALLERY = 1;
    /** 头像的裁剪比例与输出尺寸，与UserInfoActivity的startCrop一致 */
    private static final int AVATAR_ASPECT = 1;
    private static final int AVATAR_SIZE = 600;
    /** 手势密码至少连接的点数 */
    private static final int MIN_PATTERN_CELLS = 4;

    private PopupHelper() {
    }

    /**
     * 忘记手势密码：确认后调用callback（重新登录）
     */
    public static PopupWindow show(Activity activity, View parent, final ActionCallback callback) {
        View content = inflate(activity, R.layout.popup_confirm);
        final PopupWindow popup = showPopup(activity, parent, content);
        ((TextView) content.findViewById(R.id.popups_title)).setText(R.string.lbl_forgetPassword);
        ((TextView) content.findViewById(R.id.popups_message)).setText(R.string.popups_forget_pattern_message);
        ((TextView) content.findViewById(R.id.popups_ok)).setText(R.string.popups_forget_pattern_ok);
        content.findViewById(R.id.popups_cancel).setOnClickListener(dismissOnClick(popup));
        content.findViewById(R.id.popups_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        return popup;
    }

    /**
     * 提示确认，同{@link #showConfirmPopup}
     */
    public static PopupWindow show(Activity activity, View parent, String title, String message, String okText,
                                   ActionListener listener) {
        return showConfirmPopup(activity, parent, title, message, okText, listener);
    }

    /**
     * 确认弹窗：标题（为空时不显示）、内容、取消和确定按钮；确定时以true调用listener
     */
    public static PopupWindow showConfirmPopup(Activity activity, View parent, String title, String message,
                                               String okText, final ActionListener listener) {
        View content = inflate(activity, R.layout.popup_confirm);
        final PopupWindow popup = showPopup(activity, parent, content);
        TextView titleView = (TextView) content.findViewById(R.id.popups_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) content.findViewById(R.id.popups_message)).setText(message);
        if (!TextUtils.isEmpty(okText)) {
            ((TextView) content.findViewById(R.id.popups_ok)).setText(okText);
        }
        content.findViewById(R.id.popups_cancel).setOnClickListener(dismissOnClick(popup));
        content.findViewById(R.id.popups_ok).setOnClickListener(dismissThenConfirm(popup, listener));
        return popup;
    }

    /**
     * 选头像：拍照（请求码0，结果待裁剪）或从相册选取并裁剪（请求码1），结果在{@link ImagePicker#getTempFile()}
     */
    public static PopupWindow showPhotoPopup(final Activity activity, View parent) {
        View content = inflate(activity, R.layout.popup_photo);
        final PopupWindow popup = showPopup(activity, parent, content);
        content.findViewById(R.id.popups_cancel).setOnClickListener(dismissOnClick(popup));
        content.findViewById(R.id.popups_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ImagePicker.startCamera(activity, REQUEST_CAMERA);
            }
        });
        content.findViewById(R.id.popups_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ImagePicker.startGallery(activity, AVATAR_ASPECT, AVATAR_ASPECT, AVATAR_SIZE, AVATAR_SIZE,
                        REQUEST_GALLERY);
            }
        });
        return popup;
    }

    /**
     * 验证手势密码：画出已保存的手势后关闭弹窗，以手势串（{@link LockPatternUtils#patternToString}）调用listener；
     * 点数不足或与保存的不符时提示重画
     */
    public static PopupWindow showGestureVerifyPopup(final Activity activity, View parent,
                                                     final ViewValueListener listener) {
        View content = inflate(activity, R.layout.popup_gesture_verify);
        final PopupWindow popup = showPopup(activity, parent, content);
        final TextView messageView = (TextView) content.findViewById(R.id.popups_message);
        final LockPatternView patternView = (LockPatternView) content.findViewById(R.id.popups_lock_pattern);
        content.findViewById(R.id.popups_cancel).setOnClickListener(dismissOnClick(popup));
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                messageView.setText(R.string.util_lockpattern_continue_gesture);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (pattern.size() < MIN_PATTERN_CELLS) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    messageView.setText(R.string.util_lockpattern_confirm_forget_lenght_error);
                } else if (!new LockPatternUtils(activity).checkPattern(pattern)) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    messageView.setText(R.string.popups_gesture_verify_wrong);
                } else {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onValue(patternView, LockPatternUtils.patternToString(pattern));
                    }
                }
            }
        });
        return popup;
    }

    /**
     * 关闭推送的确认：listener得到Boolean，"仍要关闭"为false，取消或直接关掉弹窗为true（继续接收）
     */
    public static PopupWindow showPushMessagePopup(Activity activity, View parent, int imageRes, String message,
                                                   final ActionListener listener) {
        View content = inflate(activity, R.layout.popup_confirm);
        final PopupWindow popup = showPopup(activity, parent, content);
        ImageView imageView = (ImageView) content.findViewById(R.id.popups_image);
        imageView.setImageResource(imageRes);
        imageView.setVisibility(View.VISIBLE);
        content.findViewById(R.id.popups_title).setVisibility(View.GONE);
        ((TextView) content.findViewById(R.id.popups_message)).setText(message);
        ((TextView) content.findViewById(R.id.popups_ok)).setText(R.string.popups_push_close);
        // Whichever way the popup closes, the listener hears once: false only for the close button.
        final boolean[] receive = {true};
        content.findViewById(R.id.popups_cancel).setOnClickListener(dismissOnClick(popup));
        content.findViewById(R.id.popups_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receive[0] = false;
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onAction(receive[0]);
                }
            }
        });
        return popup;
    }

    /**
     * 签到结果：获得的花生豆（如"+5"）和连续签到天数
     */
    public static PopupWindow showSignResult(Activity activity, View parent, String points, String days) {
        View content = inflate(activity, R.layout.popup_sign_result);
        PopupWindow popup = showPopup(activity, parent, content);
        ((TextView) content.findViewById(R.id.popups_sign_points))
                .setText(activity.getString(R.string.popups_sign_points, points));
        ((TextView) content.findViewById(R.id.popups_sign_days))
                .setText(activity.getString(R.string.popups_sign_days, days));
        content.findViewById(R.id.popups_ok).setOnClickListener(dismissOnClick(popup));
        return popup;
    }

    /**
     * 帮助：以background（如模糊的截屏）为底，显示客服电话与服务时间；"联系客服"时以true调用listener
     */
    public static PopupWindow showHelpPopup(Activity activity, View parent, Bitmap background,
                                            final ActionListener listener) {
        View content = inflate(activity, R.layout.popup_help);
        final PopupWindow popup = showPopup(activity, parent, content);
        if (background != null) {
            ((ImageView) content.findViewById(R.id.popups_image)).setImageBitmap(background);
        }
        ((TextView) content.findViewById(R.id.popups_message)).setText(
                activity.getString(R.string.service_call) + "\n" + activity.getString(R.string.service_time));
        content.findViewById(R.id.popups_cancel).setOnClickListener(dismissOnClick(popup));
        content.findViewById(R.id.popups_ok).setOnClickListener(dismissThenConfirm(popup, listener));
        return popup;
    }

    private static View inflate(Activity activity, int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }

    /**
     * Shows content full screen over parent (the activity's window when parent is null).
     */
    private static PopupWindow showPopup(Activity activity, View parent, View content) {
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background is needed for Back and outside touches to reach the window on old releases.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // The content fills the window, so a touch on the backdrop lands on its root.
        content.setOnClickListener(dismissOnClick(popup));
        View anchor = parent != null ? parent : activity.getWindow().getDecorView();
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popup;
    }

    /**
     * 关闭弹窗后以 Boolean.TRUE 回调（监听器可为空）
     */
    private static View.OnClickListener dismissThenConfirm(final PopupWindow popup, final ActionListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onAction(Boolean.TRUE);
                }
            }
        };
    }

    private static View.OnClickListener dismissOnClick(final PopupWindow popup) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        };
    }
}
