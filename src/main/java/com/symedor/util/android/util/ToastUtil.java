/*
 * Shows message, warning and error toasts, each with its own custom layout, while keeping at most
 * one toast from this instance on screen. Each show method first cancels the previous toast, then
 * inflates the layout through ActivityViewHolder and shows it, either directly on the main thread
 * or by posting the same work to a main-Looper handler when called from another thread.
 */
package com.symedor.util.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.symedor.util.R;
import com.symedor.util.android.util.view.ActivityViewHolder;

public class ToastUtil {
  private volatile static ToastUtil instance;

  private Toast toast;

  /**
   * Bound to the main Looper at class load, so posted work runs on the UI thread whatever thread
   * called in.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  private ToastUtil() {
  }

  /**
   * Synchronized so concurrent first calls still create only one instance.
   */
  public synchronized static ToastUtil getInstance() {
    if (instance == null) {
      instance = new ToastUtil();
    }
    return instance;
  }

  /**
   * 消息提示
   *
   * @param context 上下文
   * @param message 消息提示
   */
  public void showMessage(final Context context, final String message) {
    //取消之前的Toast
    cancel();
    //进行UI操作
    if (Looper.myLooper() == Looper.getMainLooper()) {
      // The layout is inflated anew for every toast, so no view is shared between toasts.
      ActivityViewHolder avh2 = new ActivityViewHolder(context, R.layout.util_alert_message_view, false);
      showToast(context, message, R.id.util_alert_message, avh2);
    } else {
      mainHandler.post(new Runnable() {
        public void run() {
          ActivityViewHolder avh2 = new ActivityViewHolder(context, R.layout.util_alert_message_view, false);
          showToast(context, message, R.id.util_alert_message, avh2);
        }
      });
    }
  }

  /**
   * 警告提示
   *
   * @param text 提示内容
   */
  public void showWarning(final Context context, final String text) {
    //取消之前的Toast
    cancel();
    //进行UI操作
    if (Looper.myLooper() == Looper.getMainLooper()) {
      ActivityViewHolder avh2 = new ActivityViewHolder(context, R.layout.util_alert_warning_view, false);
      showToast(context, text, R.id.util_alert_warning, avh2);
    } else {
      mainHandler.post(new Runnable() {
        public void run() {
          ActivityViewHolder avh2 = new ActivityViewHolder(context, R.layout.util_alert_warning_view, false);
          showToast(context, text, R.id.util_alert_warning, avh2);
        }
      });
    }
  }

  /**
   * 错误提示
   *
   * @param context 上下文
   * @param message 提示内容
   */
  public void showError(final Context context, final String message) {
    //取消之前的Toast
    cancel();
    //进行UI操作
    if (Looper.myLooper() == Looper.getMainLooper()) {
      ActivityViewHolder avh2 = new ActivityViewHolder(context, R.layout.util_alert_error_view, false);
      showToast(context, message, R.id.util_alert_error, avh2);
    } else {
      mainHandler.post(new Runnable() {
        public void run() {
          ActivityViewHolder avh2 = new ActivityViewHolder(context, R.layout.util_alert_error_view, false);
          showToast(context, message, R.id.util_alert_error, avh2);
        }
      });
    }
  }

  /**
   * 自定义气泡
   *
   * @param context     上下文
   * @param text        提示内容
   * @param viewId      控件ID
   * @param avh toast布局
   */
  private void showToast(Context context, String text, int viewId, ActivityViewHolder avh) {
    // The field is replaced before show so a later cancel() targets this toast; the default text
    // view is swapped for the inflated layout and the text is written into viewId.
    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    toast.setView(avh.getRootView());
    avh.setText(viewId, text);
    toast.show();
  }

  /**
   * 取消显示
   */
  public void cancel() {
    // Nulling the field makes repeated cancel calls harmless no-ops.
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
  }
}
