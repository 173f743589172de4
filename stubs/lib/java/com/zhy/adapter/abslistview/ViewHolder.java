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
 * (com.zhy.adapter.abslistview.ViewHolder): not the real library. Only the members the app calls,
 * under the names it calls them by.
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
     * Returns the holder of a list row (ViewHolder.get): a recycled convertView keeps its holder,
     * a null one is inflated from layoutId into a new row. The position is not kept: no caller
     * asks the holder for it.
     */
    public static ViewHolder a(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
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

    /** The view of the row with the given id, found once and then cached (getView). */
    public View a(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /** setText */
    public ViewHolder a(int viewId, String text) {
        ((TextView) a(viewId)).setText(text);
        return this;
    }

    /** setImageResource */
    public ViewHolder a(int viewId, int resId) {
        ((ImageView) a(viewId)).setImageResource(resId);
        return this;
    }

    /** setVisible: VISIBLE or GONE */
    public ViewHolder a(int viewId, boolean visible) {
        a(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** setOnClickListener */
    public ViewHolder a(int viewId, View.OnClickListener listener) {
        a(viewId).setOnClickListener(listener);
        return this;
    }

    /** setBackgroundRes */
    public ViewHolder c(int viewId, int backgroundRes) {
        a(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** setTextColor */
    public ViewHolder d(int viewId, int textColor) {
        ((TextView) a(viewId)).setTextColor(textColor);
        return this;
    }
}
