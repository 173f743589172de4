/*
 * Startup screen. It records the screen size, starts ServiceSystem and shows a three-page vertical
 * guide. When the saved version name matches the current one and canFinish is false, it forwards
 * straight to LaunchActivity instead. The guide bitmaps are decoded in setupListeners and recycled
 * in onDestroy. The last-page click listener and the page change listener are helper classes given
 * this activity, and openLaunchActivity is package-visible for them.
 */
package com.ralmelor.symedor.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symedor.universal.mywidget.verticalpager.VerticalPager;
import com.ralmelor.framework.core.AppState;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.GifView;
import com.symedor.universal.adapter.ImagePagerAdapter;
import com.ralmelor.symedor.service.ServiceSystem;

import java.util.ArrayList;

public class WelcomeActivity extends ActivityRoot {
    /**
     * Defaults to false. When true, the guide is shown even with no version change, and back
     * closes the screen.
     */
    public static final String EXTRA_CAN_FINISH = "canFinish";
    // 是否可以结束
    boolean canFinish = false;
    // Welcome view pager
    private ArrayList<Bitmap> welcomeBitmaps = null;
    ArrayList<ImageView> pageViews = null;
    ImageView lastPageView = null;
    // View pager
    private VerticalPager pager = null;
    private ImagePagerAdapter pagerAdapter = null;
    // GifView
    GifView gifUpFlag = null;
    // Target class
    private Class<?> targetClass = LaunchActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees each decoded bitmap's pixel memory right away instead of leaving it to
        // garbage collection.
        for (Bitmap bitmap : welcomeBitmaps) {
            bitmap.recycle();
        }
        welcomeBitmaps.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With canFinish, back exits through exitActivity and is consumed; otherwise the base
        // class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && canFinish) {
            exitActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initActivity() {
        // 获取屏幕的信息
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen size goes into the shared AppState before the base initialization runs.
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppState.getInstance().setScreenWidth(metrics.widthPixels);
        AppState.getInstance().setScreenHeight(metrics.heightPixels);
        // 执行底层逻辑
        super.initActivity();
        // Get some parameters
        canFinish = getIntent().getBooleanExtra(EXTRA_CAN_FINISH, false);
        // 初始化系统服务
        Intent intent = new Intent(activityContext, ServiceSystem.class);
        // The system service starts on every launch, even when the guide is skipped.
        startService(intent);
        // Show the busy icon
        this.setBusy(true);
        // 版本未变化时跳过引导页
        String version = AppUtils.getVersionName(this);
        String oldVersionCode = AppUtils.getSavedVersionName(this);
        // The guide is skipped only when the version is unchanged and canFinish is false. The same
        // version name on a normal launch goes straight on; canFinish true always shows the guide.
        if (!AppUtils.isVersionChanged(version, oldVersionCode) && !canFinish) {
            // openLaunchActivity calls finish, but initActivity still runs the lines that follow.
            openLaunchActivity();
        }
        // 去掉标题
        getWindow().setFlags(1024, 1024);
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_welcome_activity);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Add images for view pager
        welcomeBitmaps = new ArrayList<Bitmap>();
        pageViews = new ArrayList<ImageView>();
        // Decoded at full resource size; the order of the list is the page order.
        welcomeBitmaps.add(BitmapFactory.decodeResource(activityContext.getResources(), R.mipmap.welcome_1));
        // 第二页图片
        welcomeBitmaps.add(BitmapFactory.decodeResource(activityContext.getResources(), R.mipmap.welcome_2));
        welcomeBitmaps.add(BitmapFactory.decodeResource(activityContext.getResources(), R.mipmap.welcome_3));
        // 创建
        int count = welcomeBitmaps.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(activityContext);
            // 根据不同的页做不同的处理
            if (i == 0) {
                imageView.setBackgroundColor(this.getResources().getColor(R.color.color_welcome_1));
            } else if (i == 1) {
                imageView.setBackgroundColor(this.getResources().getColor(R.color.color_welcome_2));
            } else if (i == 2) {
                imageView.setBackgroundColor(this.getResources().getColor(R.color.color_welcome_3));
            }
            imageView.setLayoutParams(params);
            // 图片比例匹配界面，居中显示
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(welcomeBitmaps.get(i));
            pageViews.add(imageView);
        }
        // 设置最后一页的点击事件
        lastPageView = pageViews.get(count - 1);
        lastPageView.setOnClickListener(lastPageClickListener);
        // Set adapter for the vertical pager
        pagerAdapter = new ImagePagerAdapter(pageViews);
        pager = (VerticalPager) findViewById(R.id.verticalPager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);

        // Set the gif view
        gifUpFlag = (GifView) findViewById(R.id.gifUpFlag);
        gifUpFlag.setMovieResource(R.raw.gif_guide);
    }

    @Override
    public void handleMessage2(Message msg) {
        ViewGroup baseLayout = (ViewGroup) findViewById(R.id.activityBase);
        if (super.handleAppMessage(msg, activityContext, baseLayout) == true) {
            return;
        }

    }

    // 最后一页的点击事件
    private View.OnClickListener lastPageClickListener = new WelcomeLastPageClickListener(this);

    /**
     * 页面改变事件监听器
     */
    private VerticalPager.OnPageChangeListener pageChangeListener = new WelcomePageChangeListener(this);

    /**
     * Open LaunchActivity or something else
     */
    final void openLaunchActivity() {
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        // finish removes the welcome screen, so back from the next screen does not return here.
        startActivity(intent);
        finish();
    }
}
