/*
 * Shows a SimpleFlashView with two banners in a Robolectric activity, jumps to the second page and
 * taps it. The click listener is expected to receive position 1, and BannerManager to hold the
 * banners in the order given. The ImageLoader singleton is initialised before the view is created,
 * and the banners are set before the listener.
 */
package com.symedor.util_view_pager.flash_view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.symedor.util_view_pager.flash_view.model.BannerManager;
import com.symedor.util_view_pager.flash_view.model.PageChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SimpleFlashViewTest {

    private static Map<String, Object> banner(int type, String target) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("imageUrl", "");
        map.put("type", type);
        map.put("target", target);
        return map;
    }

    @Test
    public void aTapReportsTheShownPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Universal Image Loader refuses to display images before init, so it is configured before
        // any banner is set.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        SimpleFlashView flashView = new SimpleFlashView(activity);
        // The 300 × 150 size puts the tap at (150, 75) on the centre of the page.
        activity.setContentView(flashView, new ViewGroup.LayoutParams(300, 150));
        final List<Integer> clicked = new ArrayList<Integer>();
        flashView.setBanners(Arrays.asList(banner(1, "http://a"), banner(2, "12")));
        flashView.setOnPageClickListener(new PageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                clicked.add(position);
            }
        });
        flashView.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        // A down and an up at the same point 50 ms apart, with no move between them, make a tap
        // rather than a swipe.
        long t = SystemClock.uptimeMillis();
        flashView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 75, 0));
        flashView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 75, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(1), clicked);
        assertEquals("12", BannerManager.getInstance().getBannerItems().get(1).getTarget());
    }
}
