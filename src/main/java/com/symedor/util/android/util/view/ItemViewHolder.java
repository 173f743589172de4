/*
 * Ties a list row's inflated view to a holder that caches its child views by id, so a recycled row
 * reuses both. obtain either inflates a new row and stores the holder as the root view's tag, or
 * reads the holder back from the tag of the view being recycled. The remaining helpers all resolve
 * their view through findView and its viewCache.
 */
package com.symedor.util.android.util.view;

import android.content.Context;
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

public class ItemViewHolder {
    private final SparseArray<View> viewCache;
    private View rootView;
    /**
     * The row position given when this holder was created. A holder reached through a recycled
     * view keeps that first value.
     */
    private int position;

    private ItemViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.viewCache = new SparseArray();
        // Inflated against parent but not attached, because an adapter returns the view and the
        // list adds it itself.
        this.rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // The tag is how obtain finds this holder again when the view comes back for reuse.
        this.rootView.setTag(this);
    }

    /**
     * 没有可复用的视图时新建，否则取回复用视图上保存的holder
     */
    public static ItemViewHolder obtain(Context context, View contentView, ViewGroup parent, int layoutRes, int position) {
        if (contentView == null) {
            return new ItemViewHolder(context, parent, layoutRes, position);
        }
        // The view must have been built by this class, or its tag is not a holder. layoutRes and
        // position are ignored on this path, so every recycled row must share one layout.
        return (ItemViewHolder) contentView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View v = this.viewCache.get(viewId);
        if (v == null) {
            v = this.rootView.findViewById(viewId);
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
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId));
    }

    public void loadImageWithOptions(int viewId, String imageUrl, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId), options, listener);
    }

    public void setVideoUrl(int viewId, String videoUrl) {
        ((VideoView) findView(viewId)).setVideoURI(Uri.parse(videoUrl));
    }

    public View getRootView() {
        return this.rootView;
    }

    public int getPosition() {
        return this.position;
    }

}
