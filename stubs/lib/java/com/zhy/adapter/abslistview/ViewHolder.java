package com.zhy.adapter.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the list-row ViewHolder of the zhy base-adapter library
 * (com.zhy.adapter.abslistview.ViewHolder): not the real library. Only the members the app calls.
 * <p>
 * A holder belongs to one inflated row: it is stored as the row's tag and caches the views found
 * in it, so a recycled row reuses both.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(View itemView) {
        mConvertView = itemView;
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a list row: a recycled convertView keeps its holder,
     * a null one is inflated from layoutId into a new row. The position is not kept: no caller
     * asks the holder for it.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(itemView);
        }
        return (ViewHolder) convertView.getTag();
    }

    /** The row's root view. */
    public View getConvertView() {
        return mConvertView;
    }

    /** The view of the row with the given id, found once and then cached. */
    public View getView(int viewId) {
        // Returns a plain View that the caller must cast, whereas the library's getView is generic
        // and returns the type the caller asks for.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /** Sets the text of a TextView. */
    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** Sets the image of an ImageView from a resource. */
    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /** VISIBLE or GONE. */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets the click listener of a view. */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** Sets the background of a view from a resource. */
    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** Sets the text colour of a TextView. */
    public ViewHolder setTextColor(int viewId, int textColor) {
        ((TextView) getView(viewId)).setTextColor(textColor);
        return this;
    }
}
