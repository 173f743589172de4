/*
 * Turns BannerInfo objects into row maps for the ActivityAdapter base class and keeps a parallel
 * list of the same objects. That way getBanner(position) returns the activity behind a displayed
 * row.
 */
package com.ralmelor.symedor.controls.adapter;

import android.support.v4.app.FragmentActivity;

import com.ralmelor.symedor.model.BannerInfo;
import com.symedor.universal.adapter.ActivityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动列表适配器：行由ActivityAdapter显示（图片、状态标签），数据为BannerInfo
 */
public class ActivityPageAdapter extends ActivityAdapter {

    /**
     * This list and the adapter's rows are filled together in the same order, so index i in one
     * matches row i in the other.
     */
    private final ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();

    public ActivityPageAdapter(FragmentActivity act) {
        super(act);
    }

    /**
     * 以这一页的活动替换列表内容；null项（列表结束标记）不显示
     */
    public void updateItems(ArrayList<BannerInfo> items) {
        banners.clear();
        // Both this list and the base adapter's rows are cleared, so each call replaces the page
        // instead of adding to it.
        clear();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (BannerInfo banner : items) {
            // A null entry is skipped in both lists, which keeps positions aligned. A page of [a,
            // null] becomes a single row with getBanner(0) equal to a.
            if (banner != null) {
                banners.add(banner);
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("imageUrl", banner.getImageUrl());
                row.put("status", banner.getStatus());
                row.put("statusName", banner.getStatusName());
                rows.add(row);
            }
        }
        addItems(rows);
    }

    /**
     * 第position行的活动
     */
    public BannerInfo getBanner(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return banners.get(position);
    }
}
