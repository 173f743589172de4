package com.symedor.universal.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器
 * <p/>
 * 每行由layoutId填充，经ViewHolder（com.zhy.adapter.abslistview.ViewHolder）交给convert绑定数据。
 * 数据方法的布尔参数为true时先清空再放入（刷新），false时追加（加载更多）；单参数形式即为true。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    private final int layoutId;
    private final List<T> data;

    public CommonAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    /**
     * The given list itself backs the rows (a null one is replaced by an empty list), so the
     * caller can look up a clicked position in it.
     */
    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    /**
     * 绑定一行数据
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * The adapter's own list: changing it changes the rows after the next notifyDataSetChanged.
     */
    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        addData(list, true);
    }

    public void setData(List<T> list, boolean clear) {
        addData(list, clear);
    }

    public void addData(List<T> list) {
        addData(list, true);
    }

    /**
     * A null list adds nothing.
     */
    public void addData(List<T> list, boolean clear) {
        if (clear) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateData(List<T> list, boolean clear) {
        addData(list, clear);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
