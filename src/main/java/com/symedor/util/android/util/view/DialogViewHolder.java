/*
 * Sets a dialog's layout and gives id-based helpers to read and fill its views. Each helper goes
 * through findView, which searches the dialog once per id and keeps the result in viewCache. Apart
 * from getText, which returns an empty string for a missing view, the helpers need the id to name
 * a view of the cast type.
 */
package com.symedor.util.android.util.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.symedor.util.android.util.StringResources;
import com.symedor.util.java.lang.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Dialog的视图管理
 */


public class DialogViewHolder {
    private final SparseArray<View> viewCache;
    private Dialog dialog;

    public DialogViewHolder(Dialog dialog, int layoutRes) {
        this.dialog = dialog;
        // The layout is set before any lookup, because findView searches only the dialog's current
        // content.
        this.dialog.setContentView(layoutRes);
        this.viewCache = new SparseArray();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View v = this.viewCache.get(viewId);
        if (v == null) {
            // A null result is cached too but reads back as absent, so a missing id is searched
            // again on each call.
            v = this.dialog.findViewById(viewId);
            this.viewCache.put(viewId, v);
        }
        return (T) v;
    }

    public String getText(int viewId) {
        TextView v = (TextView) findView(viewId);
        return v == null ? "" : StringUtil.trimToEmpty(v.getText().toString());
    }

    public void setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
    }

    public void setTextRes(int viewId, int stringId) {
        ((TextView) findView(viewId)).setText(StringResources.getInstance().getString(stringId));
    }

    public void setImageRes(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) findView(viewId)).setImageBitmap(bitmap);
    }

    public void loadImage(int viewId, String imageUrl) {
        // ImageLoader delivers the image asynchronously and must be configured before this call.
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId));
    }

    public void loadImageWithOptions(int viewId, String imageUrl, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId), options, listener);
    }

    public void setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    /**
     * Only sets the video source. Nothing starts playback here.
     */
    public void setVideoUrl(int viewId, String videoUrl) {
        ((VideoView) findView(viewId)).setVideoURI(Uri.parse(videoUrl));
    }

}
