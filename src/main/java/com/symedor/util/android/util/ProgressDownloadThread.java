/*
 * Downloads one URL to a file on a background thread while driving a ProgressDialog, then reports
 * the outcome through ProgressCallback. run() opens an HTTPS connection, after SslUtil.init(), or
 * a plain HTTP one, sets the dialog maximum from the reported content length, copies the body in
 * 1024-byte chunks while setting the dialog progress to the running byte total, and posts a status
 * code to the handler. The handler maps that code to onSuccess or onFailure with the file path, on
 * the thread whose Looper it was bound to.
 */
package com.symedor.util.android.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.symedor.util.java.ssl.SslUtil;
import com.symedor.util.java.tool.FileUtil;
import com.symedor.util.java.lang.StringUtil;
import com.symedor.util.java.net.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Android带进度条文件下载线程
 */
public class ProgressDownloadThread extends Thread {
    private static final int MSG_FAILURE = 1;
    private static final int MSG_SUCCESS = 2;

    String url;//文件下载URL信息
    int fallbackLength;//内容长度未知时使用的进度条最大值
    String filePath;//文件存储路径
    ProgressDialog progressDialog;//进度显示栏对象
    ProgressCallback callback = null;//回调对象信息

    public ProgressDownloadThread(String url, int fallbackLength, String filePath, ProgressDialog progressDialog, ProgressCallback callback) {
        this.url = url;
        this.fallbackLength = fallbackLength;
        String localPath = StringUtil.trimToEmpty(filePath);
        // A blank or null filePath falls back to the name UrlUtil derives from the URL; otherwise
        // the trimmed path is used.
        this.filePath = "".equals(localPath) ? UrlUtil.getFileName(url) : localPath;
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL connectUrl = new URL(url);
            if (url.toLowerCase(Locale.getDefault()).startsWith("https")) {
                SslUtil.init();
                HttpsURLConnection conn = (HttpsURLConnection) connectUrl.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(3 * 1000);
                conn.connect();
                int contentLength = conn.getContentLength();
                // getContentLength() reports -1 when the length is unknown, so -1 with
                // fallbackLength 1000 sets the maximum to 1000, while a real length of 20480 is
                // used as is.
                contentLength = ((contentLength <= 0) ? fallbackLength : contentLength);
                progressDialog.setMax(contentLength);
                inputStream = conn.getInputStream();
            } else {
                HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(3 * 1000);
                conn.connect();
                int contentLength = conn.getContentLength();
                contentLength = ((contentLength <= 0) ? fallbackLength : contentLength);
                progressDialog.setMax(contentLength);
                inputStream = conn.getInputStream();
            }
            if (inputStream != null) {
                File file = FileUtil.createFile(filePath);
                fileOutputStream = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int len = -1;
                int process = 0;
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                    // Progress is cumulative bytes, not a percentage: reads of 1024 and then 500
                    // bytes set progress to 1024 and then 1524, against the maximum set above.
                    process += len;
                    progressDialog.setProgress(process);
                }
                fileOutputStream.flush();
            }
            // Sent only when the connection, file creation and every write succeeded.
            handler.sendEmptyMessage(MSG_SUCCESS);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_FAILURE);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_FAILURE);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
            }
        }
    }

    /**
     * Built during construction by the no-argument Handler constructor, so callbacks run on the
     * constructing thread's Looper; constructing on a thread without a Looper fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FAILURE:
                    if (callback != null) {
                        callback.onFailure(filePath);
                    }
                    break;
                case MSG_SUCCESS:
                    if (callback != null) {
                        callback.onSuccess(filePath);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the resolved file path in both outcomes, so callers learn which path was targeted
     * even on failure.
     */
    public interface ProgressCallback {
        public void onSuccess(String filePath);

        public void onFailure(String filePath);
    }
}
