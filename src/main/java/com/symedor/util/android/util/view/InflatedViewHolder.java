/*
 * Inflates a layout against a parent without attaching it, and offers id-based helpers for reading
 * and filling its views. The caller must add getRootView() to the view hierarchy itself. Each
 * helper finds its view through findView, which searches rootView once per id and caches the
 * result in viewCache. All helpers except getText expect the id to name a view of the cast type.
 */
package com.symedor.util.android.util.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.symedor.util.android.util.StringResources;
import com.symedor.util.java.lang.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class InflatedViewHolder {
    private final SparseArray<View> viewCache;
    private View rootView;

    public InflatedViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        // Passing parent with false resolves the root's layout params against that parent but
        // leaves attaching to the caller. If parent is null, those params are dropped.
        this.rootView = inflater.inflate(layoutRes, parent, false);
        this.viewCache = new SparseArray();
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Same as getRootView.
     */
    public View getContentView() {
        return this.rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View v = this.viewCache.get(viewId);
        // A cached null reads back as absent, so an id missing from the layout is searched again
        // on every call.
        if (v == null) {
            v = this.rootView.findViewById(viewId);
            this.viewCache.put(viewId, v);
        }
        return (T) v;
    }

    /**
     * Same as findView.
     */
    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    /**
     * Same as findView.
     */
    public <T extends View> T findViewById(int viewId) {
        return findView(viewId);
    }

    public String getText(int viewId) {
        TextView v = (TextView) findView(viewId);
        // Returns an empty string when the id has no view, instead of throwing.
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

    /**
     * Same as setImageRes.
     */
    public void setImageResource(int viewId, int resId) {
        setImageRes(viewId, resId);
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) findView(viewId)).setImageBitmap(bitmap);
    }

    public void loadImage(int viewId, String imageUrl) {
        // ImageLoader displays the image asynchronously and must be initialized beforehand.
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId));
    }

    public void loadImageWithOptions(int viewId, String imageUrl, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId), options, listener);
    }

    public void setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    public void setVideoUrl(int viewId, String videoUrl) {
        ((VideoView) findView(viewId)).setVideoURI(Uri.parse(videoUrl));
    }

}
