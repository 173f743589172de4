/*
 * Shared image-loading setup: one ImageLoader, one set of DisplayImageOptions and one loading
 * listener. Each of them is also published under several other field names that all refer to the
 * same object, so any name can be passed to ImageLoader.displayImage, as LockPatternSetActivity
 * does for the avatar.
 */
package com.symedor.universal.util.constants;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 公共常量：网页类型，图片加载器及其显示选项和监听
 */
public class Constants {

    /**
     * 网页类型：普通URL，POST请求的URL，HTML代码
     */
    public enum WebType {
        WEB_TYPE_URL_NORMAL,
        WEB_TYPE_URL_POST,
        WEB_TYPE_HTML_CODE
    }

    /** 图片加载器（须先由Application初始化） */
    public static final ImageLoader IMAGE_LOADER = ImageLoader.getInstance();
    /**
     * This is the same instance as IMAGE_LOADER, so it too must wait for the Application to
     * configure the loader before use.
     */
    public static final ImageLoader imageLoader = IMAGE_LOADER;

    /** 图片显示选项：内存和磁盘缓存 */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * All five option names hold one object, so avatars also get memory and disk caching and
     * RGB_565 decoding, which uses two bytes per pixel and keeps no transparency.
     */
    public static final DisplayImageOptions IMAGE_OPTIONS = DISPLAY_IMAGE_OPTIONS;
    public static final DisplayImageOptions displayOptions = DISPLAY_IMAGE_OPTIONS;
    public static final DisplayImageOptions imageOptions = DISPLAY_IMAGE_OPTIONS;
    public static final DisplayImageOptions avatarOptions = DISPLAY_IMAGE_OPTIONS;

    /**
     * 图片加载监听：加载完成后把图片地址记在视图的tag上，页面据此判断同一地址不必重新加载
     */
    public static final ImageLoadingListener IMAGE_LISTENER = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null) {
                // Only a completed load writes the tag; a failed or cancelled load leaves the
                // view's previous tag in place.
                view.setTag(imageUri);
            }
        }
    };
    /**
     * These aliases are the same listener object, so every one of them writes the image address
     * into the view's tag.
     */
    public static final ImageLoadingListener imageListener = IMAGE_LISTENER;
    public static final ImageLoadingListener imageLoadingListener = IMAGE_LISTENER;
    public static final ImageLoadingListener loadingListener = IMAGE_LISTENER;

    private Constants() {
    }
}
