package com.symedor.universal.util.check_update2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.symedor.universal.R;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.UpdateDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ProgressDownloadThread;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.net.UrlUtil;
import com.symedor.util.project.session.ProjectConstants;

import java.io.File;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 版本更新检查
 * <p>
 * {@link #check(boolean)} asks /event/checkUpdate for the latest version and posts the answer to
 * {@link #isNeedUpdate()} on EventBus as {@code UuidConstants(EVENT_UPDATE_CHECKED, Boolean)}; a failed
 * request posts false, so listeners always hear back. The answer's data is
 * {@code {version, updateMethod, updateDesc, url}}: updateMethod {@link #UPDATE_METHOD_FORCE}
 * forces the update, url is the APK.
 */
public class CheckUpdateHelper {

    /** updateMethod：强制更新 */
    public static final int UPDATE_METHOD_FORCE = 2;
    /** 服务器未给出文件长度时进度条的最大值（字节） */
    private static final int FALLBACK_APK_LENGTH = 10 * 1024 * 1024;

    private static CheckUpdateHelper instance;

    /** 最近一次检查结果的data，检查成功前为null */
    private Map<String, Object> updateInfo;

    private CheckUpdateHelper() {
    }

    public static synchronized CheckUpdateHelper getInstance() {
        if (instance == null) {
            instance = new CheckUpdateHelper();
        }
        return instance;
    }

    /**
     * 检查新版本，结果经EventBus发出
     *
     * @param refresh true时总是请求服务器；false时已有检查结果就直接发出该结果
     */
    public void check(boolean refresh) {
        if (!refresh && updateInfo != null) {
            postResult();
            return;
        }
        AccountProviderFactory.create().checkUpdate(null, checkCallback);
    }

    /**
     * @return 服务器的版本比当前版本（请求所带的UserInfo版本）新时为true；未检查过时为false
     */
    public boolean isNeedUpdate() {
        return updateInfo != null
                && compareVersion(MapUtil.getString(updateInfo, "version"), UserInfo.getInstance().getNickName()) > 0;
    }

    /**
     * 显示更新对话框（需有新版本）；点更新时下载APK，下载完成后打开安装
     *
     * @param activity     显示对话框的Activity
     * @param showProgress 下载时是否显示进度框（非强制更新时可关掉进度框，下载在后台继续）
     * @param listener     得到所点按钮，DialogInterface.BUTTON_POSITIVE或BUTTON_NEGATIVE
     */
    public void showUpdateDialog(final Activity activity, final boolean showProgress,
                                 final CheckDialogListener listener) {
        if (!isNeedUpdate()) {
            return;
        }
        final boolean force = MapUtil.getInt(updateInfo, "updateMethod") == UPDATE_METHOD_FORCE;
        int type = force ? UpdateDialogFragment.TYPE_FORCE_UPDATE : UpdateDialogFragment.TYPE_DUAL_BUTTON;
        BusinessDialogManager.showUpdate(activity, type, MapUtil.getString(updateInfo, "updateDesc"),
                new DialogFragmentListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            download(activity, showProgress, force);
                        }
                        if (listener != null) {
                            listener.dialogShow(which);
                        }
                    }
                });
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "3.10" is newer than "3.9" and "3.2"
     * equals "3.2.0". A leading "V"/"v" and non-digits are ignored; null counts as "".
     *
     * @return a positive number when a is newer than b, 0 when equal, negative when older
     */
    static int compareVersion(String a, String b) {
        String[] partsA = TextUtils.isEmpty(a) ? new String[0] : a.trim().split("\\.");
        String[] partsB = TextUtils.isEmpty(b) ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            long numberA = i < partsA.length ? versionPart(partsA[i]) : 0;
            long numberB = i < partsB.length ? versionPart(partsB[i]) : 0;
            if (numberA != numberB) {
                return numberA > numberB ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private void postResult() {
        EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_UPDATE_CHECKED, isNeedUpdate()));
    }

    private final HttpCallback checkCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0 && !TextUtils.isEmpty(message.getData())) {
                updateInfo = JsonUtil.parseMap(message.getData());
            }
            postResult();
        }

        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
            postResult();
        }
    };

    /**
     * Downloads the APK next to the app's other files and opens the installer when done.
     */
    private void download(final Activity activity, boolean showProgress, boolean force) {
        String url = MapUtil.getString(updateInfo, "url");
        final Context appContext = activity.getApplicationContext();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.popups_update_downloading);
        // A forced update keeps the app behind the progress until the download ends.
        progressDialog.setCancelable(!force);
        progressDialog.setCanceledOnTouchOutside(false);
        if (showProgress) {
            progressDialog.show();
        }
        String filePath = ProjectConstants.rootPath + UrlUtil.getFileName(url);
        new ProgressDownloadThread(url, FALLBACK_APK_LENGTH, filePath, progressDialog,
                new ProgressDownloadThread.ProgressCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        closeProgress(progressDialog);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }

                    @Override
                    public void onFailure(String filePath) {
                        closeProgress(progressDialog);
                        ToastUtil.getInstance().showMessage(activity,
                                activity.getString(R.string.popups_update_failed));
                    }
                }).start();
    }

    private static void closeProgress(ProgressDialog progressDialog) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity went away during the download, taking the dialog's window along.
        }
    }

    /**
     * 更新对话框的按钮回调
     */
    public interface CheckDialogListener {
        /**
         * @param which 所点按钮，DialogInterface.BUTTON_POSITIVE或BUTTON_NEGATIVE
         */
        void dialogShow(int which);
    }
}
