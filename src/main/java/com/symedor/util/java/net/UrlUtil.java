/*
 * Static string helpers for URLs that work on character positions only, with no parsing or
 * encoding. normalize collapses repeated slashes before the query. appendParams joins an already
 * encoded parameter string with the right separator. getFileName takes the last path segment.
 */
package com.symedor.util.java.net;

/**
 * URL工具
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * 合并路径中重复的"/"，保留"scheme://"，查询串不变
     * <p>
     * 例: "http://host:80/f/api//account/my" → "http://host:80/f/api/account/my"
     * </p>
     */
    public static String normalize(String url) {
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        String rest = query < 0 ? "" : url.substring(query);
        int schemeEnd = path.indexOf("://");
        String scheme = "";
        if (schemeEnd >= 0) {
            scheme = path.substring(0, schemeEnd + 3);
            path = path.substring(schemeEnd + 3);
        }
        return scheme + path.replaceAll("/{2,}", "/") + rest;
    }

    /**
     * 在URL后追加查询参数，已有"?"时用"&"连接
     * <p>
     * 例: ("http://a/b", "x=1&y=2") → "http://a/b?x=1&y=2"；("http://a/b?k=v", "x=1") → "http://a/b?k=v&x=1"
     * </p>
     *
     * @param url    URL
     * @param params 已编码的参数串，如"x=1&y=2"
     */
    public static String appendParams(String url, String params) {
        if (params == null || params.length() == 0) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + params;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + "&" + params;
    }

    /**
     * URL路径的最后一段（不含查询串和锚点），如"http://a/b/app.apk?v=2"得"app.apk"
     */
    public static String getFileName(String url) {
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        // A "#" before the first "?" ends the path there. With no "/" at all, lastIndexOf gives -1
        // and the whole path is returned. A trailing "/" gives an empty name.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
