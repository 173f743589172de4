/*
 * A ViewPager that builds one CENTER_CROP ImageView per banner map and loads each picture through
 * Universal Image Loader with memory and disk caching. It advances one page every four seconds in
 * a loop. One self-rescheduling Runnable, posted on the view's own handler, drives the loop;
 * startFlash and removeCallbacks switch it on new data, touch, attach and detach. setBanners also
 * refills the shared BannerManager list, so a page index names the same item in both places.
 */
package com.symedor.util_view_pager.flash_view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util_view_pager.flash_view.model.BannerItem;
import com.symedor.util_view_pager.flash_view.model.BannerManager;
import com.symedor.util_view_pager.flash_view.model.PageChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自动轮播的banner
 * <p/>
 * 每个banner一页图片，按住时停止轮播，松开后继续。点击某页时回调 {@link PageChangeListener#onPageChanged(int)}。
 */
public class SimpleFlashView extends ViewPager {
    /**
     * 轮播间隔(毫秒)
     */
    private static final long FLASH_INTERVAL = 4000;

    /**
     * Page views in page order; the adapter hands out these same instances, and each one's click
     * reports its index in this list.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private PageChangeListener onPageClickListener;

    /**
     * 翻到下一页(最后一页之后回到第一页)，并安排下一次
     */
    private final Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            // With three pages the index goes 0, 1, 2, 0. imageViews.size() is never zero here
            // because startFlash posts only while there are at least two pages.
            setCurrentItem((getCurrentItem() + 1) % imageViews.size());
            postDelayed(this, FLASH_INTERVAL);
        }
    };

    public SimpleFlashView(Context context) {
        super(context);
    }

    public SimpleFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示banner。每项的图片地址为imageUrl，点击类型为type，目标为target；
     * 同时填入 {@link BannerManager}，页码即其中的下标
     */
    public void setBanners(List<Map<String, Object>> banners) {
        // The manager's list is cleared and refilled in place, so code holding it sees the new
        // banners; with banners null or empty both lists end empty and no carousel runs.
        List<BannerItem> bannerItems = BannerManager.getInstance().getBannerItems();
        bannerItems.clear();
        imageViews.clear();
        if (banners != null) {
            for (Map<String, Object> banner : banners) {
                BannerItem item = new BannerItem(MapUtil.getString(banner, "imageUrl"),
                        MapUtil.getInt(banner, "type"), MapUtil.getString(banner, "target"));
                bannerItems.add(item);

                // Read before the add, so the first view gets 0, matching the index of the
                // BannerItem just added.
                final int position = imageViews.size();
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after setBanners still
                        // receives the clicks.
                        if (onPageClickListener != null) {
                            onPageClickListener.onPageChanged(position);
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(item.getImageUrl(), imageView, options);
                imageViews.add(imageView);
            }
        }
        // A new adapter on each call makes the pager drop its old pages and ask for the new count.
        setAdapter(new FlashAdapter());
        startFlash();
    }

    public void setOnPageClickListener(PageChangeListener listener) {
        onPageClickListener = listener;
    }

    /**
     * 多于一页时开始(或重新计时)轮播
     */
    private void startFlash() {
        // Removing first means repeated calls restart the four-second wait instead of queuing
        // extra Runnables that would turn the pages faster.
        removeCallbacks(flashRunnable);
        if (imageViews.size() > 1) {
            postDelayed(flashRunnable, FLASH_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Down pauses the loop; up or cancel restarts the full interval, so the page never turns
        // under a finger or right after it lifts. The event still goes on to the pager, keeping
        // swipes and clicks working.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(flashRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startFlash();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after a detach; before setBanners there are no views, so nothing is
        // posted.
        startFlash();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-posting Runnable would keep running for a view that is no longer
        // shown.
        removeCallbacks(flashRunnable);
        super.onDetachedFromWindow();
    }

    private class FlashAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView is added each time; destroyItem takes it out of the container, so
            // it has no parent when the pager asks for that page again.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
