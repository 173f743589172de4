/*
 * Adapts a list of string-keyed maps to a list view, with one row per map and every row built from
 * the same layout. getView obtains an ItemViewHolder, reusing the recycled row when there is one,
 * and hands it with the row's map to the subclass's bindItem. It then returns the holder's root
 * view. addData and clearData change rows in place and then notify the list to redraw.
 */
package com.symedor.util.android.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 以List&lt;Map&gt;为数据的适配器
 * <p/>
 * 每一行使用同一个布局，子类在bindItem()中把一行数据绑定到视图上
 */

public abstract class MapListAdapter extends BaseAdapter {
    protected final int layoutRes;
    protected Context context;
    protected LayoutInflater inflater;
    protected List<Map<String, Object>> rows;

    public MapListAdapter(Context context, List<Map<String, Object>> rows, int layoutRes) {
        // A null list becomes an empty ArrayList, so getCount and addData work without a null
        // check.
        List rowList = rows == null ? new ArrayList() : rows;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.rows = rowList;
        this.layoutRes = layoutRes;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    /**
     * 追加一页数据. A null entry (the server's "no more pages" mark) is not shown.
     */
    public void addData(List<Map<String, Object>> page) {
        // page itself must not be null. For example, a page of three entries with one null adds
        // two rows.
        for (Map<String, Object> row : page) {
            if (row != null) {
                this.rows.add(row);
            }
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        this.rows.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    public Map<String, Object> getRow(int position) {
        return (Map) this.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    public Object getItem(int position) {
        return getRow(position);
    }

    public abstract void bindItem(ItemViewHolder holder, Map<String, Object> row);

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = createItemHolder(position, convertView, parent);
        bindItem(holder, getRow(position));
        return holder.getRootView();
    }

    private ItemViewHolder createItemHolder(int position, View convertView, ViewGroup parent) {
        return ItemViewHolder.obtain(this.context, convertView, parent, this.layoutRes, position);
    }
}
