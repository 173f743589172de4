/*
 * File helpers that log failures through android.util.Log instead of throwing. createFile makes
 * the parent directories and an empty file. writeFile builds on it to replace a file's contents
 * with UTF-8 text and reports success as a boolean.
 */
package com.symedor.util.java.tool;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 创建文件（连同上级目录），已存在时直接返回
     * <p>
     * A failure is logged and the File is still returned, so a later write reports it.
     * </p>
     *
     * @param path 文件路径
     * @return 文件
     */
    public static File createFile(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // getParentFile is null for a bare name such as "a.txt", and then no directory is made.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(FileUtil.class.getName(), "cannot create " + path, e);
            }
        }
        return file;
    }

    /**
     * 文件是否存在
     */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 以UTF-8写入文本，覆盖原内容；文本为null时写成空文件
     *
     * @param path    文件路径
     * @param content 文本
     * @return 是否写入成功
     */
    public static boolean writeFile(String path, String content) {
        Writer writer = null;
        try {
            // FileOutputStream without append truncates, so old text never survives; if createFile
            // could not make the file, opening it throws an IOException and the method returns
            // false.
            writer = new OutputStreamWriter(new FileOutputStream(createFile(path)), "UTF-8");
            if (content != null) {
                writer.write(content);
            }
            return true;
        } catch (IOException e) {
            Log.e(FileUtil.class.getName(), "cannot write " + path, e);
            return false;
        } finally {
            // writer stays null when opening fails, so close runs only on a stream that was
            // opened; closing also flushes the buffered text to the file.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(FileUtil.class.getName(), "cannot close " + path, e);
                }
            }
        }
    }
}
