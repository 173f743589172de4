package com.symedor.util.project.session;

/**
 * 项目目录
 */
public class ProjectPaths {

    /**
     * 网页缓存目录（由HTML代码生成的网页文件），以"/"结尾
     */
    public static final String HTML_DIR = ProjectConstants.rootPath + "html/";
}
