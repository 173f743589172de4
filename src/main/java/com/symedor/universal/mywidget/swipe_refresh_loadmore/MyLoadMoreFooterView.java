/*
 * Footer for a swipe-to-load layout that drives its prompt text, progress bar and success image
 * from the layout's callbacks. It finds its three child views once it is inflated. While the
 * footer is dragged, onMove picks a pull or release prompt by comparing the drag with a fixed
 * pixel threshold. onLoadMore then shows the loading text and spinner, and onComplete swaps the
 * spinner for the success image. onPrepare and onReset hide the image again. Every callback uses
 * the child views without null checks, so onFinishInflate must run first.
 */
package com.symedor.universal.mywidget.swipe_refresh_loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.symedor.universal.R;
import com.symedor.universal.util.DensityUtil;

/**
 * 自定义加载更多样式
 */
public class MyLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    /**
     * Threshold in pixels, computed once per instance from 48dp; the int cast drops any fractional
     * pixel.
     */
    private int releaseDistance = (int) DensityUtil.dpToPx(48.0F);

    private TextView loadMoreText;
    private ImageView successImage;
    private ProgressBar progressBar;

    public MyLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public MyLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // If the inflated layout lacks any of these ids, findViewById returns null and the later
        // callbacks throw NullPointerException.
        loadMoreText = (TextView) findViewById(R.id.txt_load_more);
        successImage = (ImageView) findViewById(R.id.img_success);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // After completion, further moves leave the text and images exactly as onComplete set
        // them.
        if (!isComplete) {
            successImage.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // The release prompt shows only when y is at or below -releaseDistance. With a
            // threshold of 144, y = -150 gives 150 >= 144 and the release text; y = -100 or any
            // positive y gives the pull text.
            if (-y >= releaseDistance) {
                loadMoreText.setText(R.string.ptr_release_load);
            } else {
                loadMoreText.setText(R.string.ptr_pull_load);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The success image is not touched here; onPrepare and incomplete moves are what hide it.
        loadMoreText.setText(R.string.ptr_loading);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onComplete() {
        // The text is left unchanged, so it still reads as loading while the success image shows.
        progressBar.setVisibility(GONE);
        successImage.setVisibility(VISIBLE);
    }

    @Override
    public void onPrepare() {
        successImage.setVisibility(GONE);
    }

    @Override
    public void onReset() {
        successImage.setVisibility(GONE);

    }
}
