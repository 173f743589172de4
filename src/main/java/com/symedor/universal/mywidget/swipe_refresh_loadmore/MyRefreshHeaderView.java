package com.symedor.universal.mywidget.swipe_refresh_loadmore;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.symedor.universal.R;

/**
 * 自定义下拉刷新样式
 */
public class MyRefreshHeaderView extends SwipeRefreshHeaderLayout {

    private AnimationDrawable peanutAnimation;

    public MyRefreshHeaderView(Context context) {
        super(context);
    }

    public MyRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ImageView imageView = (ImageView) findViewById(R.id.img_peanut);
        // The drawable of img_peanut must be an AnimationDrawable, or this cast fails during
        // inflation.
        peanutAnimation = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRefresh() {
        // onRefresh() and onRelease() share this guard, so calling either one, in any order or repeatedly, only
        // starts the animation when it is not already running.
        if (!peanutAnimation.isRunning()) {
            peanutAnimation.start();
        }
    }

    @Override
    public void onRelease() {
        if (!peanutAnimation.isRunning()) {
            peanutAnimation.start();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        // Stops with no running check. Calling onRefresh() or onRelease() afterwards starts the animation again.
        peanutAnimation.stop();
    }
}
