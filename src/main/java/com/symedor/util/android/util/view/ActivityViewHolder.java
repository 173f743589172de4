/*
 * Sets an activity's layout, or only inflates one, and gives id-based helpers to read and fill its
 * views. Each helper goes through findView, which looks a view up under rootView once and keeps it
 * in viewCache, so later calls skip the tree search. The helpers assume the id resolves to a view
 * of the cast type. Only getText copes with a missing view.
 */
package com.symedor.util.android.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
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
 * <p/>
 * ViewHolder针对Activity的封装
 * <p/>
 * 按id缓存已查找到的视图
 * <p/>
 */

public class ActivityViewHolder {
    private boolean initialized = true;
    /**
     * Maps each view id to the view found for it. A missing id stores null, which reads back as
     * absent, so that id is searched again on the next call.
     */
    private final SparseArray<View> viewCache;
    private View rootView;
    private Context context;

    /**
     * The context must be a FragmentActivity, because it is cast to one to set the layout and
     * reach its window.
     */
    public ActivityViewHolder(Context activity, int layoutRes) {
        this.context = activity;
        ((FragmentActivity) this.context).setContentView(layoutRes);
        this.initialized = true;
        // Taken after setContentView, so the tree already holds the layout's views that findView
        // searches.
        this.rootView = (((FragmentActivity) this.context).getWindow().getDecorView()).getRootView();
        this.viewCache = new SparseArray();
    }

    /**
     * With initialized false the layout is only inflated, with no parent, and is not shown; the
     * caller must attach getRootView() itself. Any context serves then, not only an activity.
     */
    public ActivityViewHolder(Context activity, int layoutRes, boolean initialized) {
        this.context = activity;
        if (initialized) {
            ((FragmentActivity) this.context).setContentView(layoutRes);
            this.rootView = (((FragmentActivity) this.context).getWindow().getDecorView()).getRootView();
        } else {
            this.rootView = LayoutInflater.from(this.context).inflate(layoutRes, null);
        }
        this.initialized = initialized;
        this.viewCache = new SparseArray();
    }

    public View getRootView() {
        return this.rootView;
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
        // A missing view yields an empty string instead of a NullPointerException.
        return v == null ? "" : StringUtil.trimToEmpty(v.getText().toString());
    }

    public void setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
    }

    /**
     * Looks the string up through the shared StringResources instance, not through this holder's
     * context.
     */
    public void setTextRes(int viewId, int stringId) {
        ((TextView) findView(viewId)).setText(StringResources.getInstance().getString(stringId));
    }

    /**
     * Same as setTextRes.
     */
    public void setTextResource(int viewId, int stringId) {
        setTextRes(viewId, stringId);
    }

    /**
     * Same as setTextRes.
     */
    public void setText(int viewId, int stringId) {
        setTextRes(viewId, stringId);
    }

    public void setImageRes(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) findView(viewId)).setImageBitmap(bitmap);
    }

    public void loadImage(int viewId, String imageUrl) {
        // ImageLoader loads the image asynchronously and sets it when it is ready. Its global
        // instance must already be configured.
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId));
    }

    public void loadImageWithOptions(int viewId, String imageUrl, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findView(viewId), options, listener);
    }

    public void setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    /**
     * Only sets the source. Playback is not started here.
     */
    public void setVideoUrl(int viewId, String videoUrl) {
        ((VideoView) findView(viewId)).setVideoURI(Uri.parse(videoUrl));
    }

    public void setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they also give up their layout space, unlike INVISIBLE.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
