/*
 * Supplies a VerticalPager with pages taken from a fixed list of ImageViews, one page per list
 * entry. Each page's own ImageView is added on instantiate, used as the page key, and removed on
 * destroy, so the container must be a VerticalPager.
 */
package com.symedor.universal.adapter;

import android.view.View;
import android.widget.ImageView;

import com.symedor.universal.mywidget.verticalpager.PagerAdapter;
import com.symedor.universal.mywidget.verticalpager.VerticalPager;

import java.util.ArrayList;

/**
 * VerticalPager的图片页适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
	
	/**
	 * Prebuilt pages, indexed by pager position; the list is held, not copied.
	 */
	ArrayList<ImageView> pageViews;

	public ImagePagerAdapter(ArrayList<ImageView> pageViews) {
		this.pageViews = pageViews;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((VerticalPager) container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
        ImageView view = pageViews.get(position);
        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
		((VerticalPager) container).addView(view);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
