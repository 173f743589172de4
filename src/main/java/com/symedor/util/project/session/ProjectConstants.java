package com.symedor.util.project.session;

import android.os.Environment;

/**
 * 项目存储常量
 */
public class ProjectConstants {

    /**
     * 应用在外部存储上的根目录，以"/"结尾
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/symedor_cache/";
}
