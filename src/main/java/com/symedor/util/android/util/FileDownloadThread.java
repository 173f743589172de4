/*
 * Downloads one URL to a local file on a background thread and reports the result through a
 * DownloadCallback. run() opens an HTTPS connection, after SslUtil.init(), or a plain HTTP one,
 * copies the body in 1024-byte chunks to the path from UrlUtil.getFileName, then posts a status
 * code to the handler. The handler turns that code into onSuccess or onFailure with the file path,
 * so the callback runs on the thread whose Looper the handler was bound to, not on the download
 * thread.
 */
package com.symedor.util.android.util;

import android.os.Handler;
import android.os.Message;

import com.symedor.util.java.ssl.SslUtil;
import com.symedor.util.java.tool.FileUtil;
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
 * Android文件下载线程
 */
public class FileDownloadThread extends Thread {
    private static final int MSG_FAILURE = 1;
    private static final int MSG_SUCCESS = 2;

    //文件下载URL信息
    String url;
    //文件存储路径
    String filePath;
    //回调对象信息
    DownloadCallback callback = null;

    /**
     * The target path always comes from the URL; this class takes no explicit destination.
     */
    public FileDownloadThread(String url, DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
        this.filePath = UrlUtil.getFileName(this.url);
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
                // Connect timeout is 5000 ms and each read may block at most 3000 ms; a timeout
                // surfaces as an IOException and reaches the failure branch.
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(3 * 1000);
                conn.connect();
                inputStream = conn.getInputStream();
            } else {
                HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(3 * 1000);
                conn.connect();
                inputStream = conn.getInputStream();
            }
            if (inputStream != null) {
                File file = FileUtil.createFile(filePath);
                fileOutputStream = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
                fileOutputStream.flush();
            }
            // Reached only if nothing above threw, including file creation and every write.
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
     * Created during construction by the no-argument Handler constructor, so it binds to the
     * Looper of the thread that builds this object; that thread must have a Looper or construction
     * fails.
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
     * 下载回调类
     */
    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onFailure(String filePath);
    }
}
