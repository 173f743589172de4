/*
 * Shows a row of round dots, one per ViewPager page, over a SpringView layer driven by a head
 * point and a foot point. setViewPager adds the SpringView and the dot row as children of this
 * FrameLayout and installs a page listener, so the pager's adapter must already be set. On each
 * scroll step the listener moves and resizes the head and foot to stretch from the current dot
 * toward the next one. It then seeks an optional color animation and forwards the callback to a
 * listener set through setOnPageChangeListener. onLayout snaps both points onto the current dot
 * once tab positions are known.
 */
package com.symedor.universal.mywidget.spring_indicator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symedor.universal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spring-style dot indicator which is attached to the given ViewPager.
 */
public class SpringIndicator extends FrameLayout {
    //ViewPager分頁顏色變換長度
    private static final int ANIMATION_DURATION = 3000;
    //分頁顏色顏色
    private int indicatorColor;

    /**
     * normalColor, selectedColor and indicatorColor hold color resource IDs, not color values;
     * indicatorColor is resolved with getColor where it is used.
     */
    private int normalColor;
    private int selectedColor;
    private float textSize;
    private int textBgResId;

    // delta radius = maxRadius - minRadius
    private float radiusRange;

    //最大點長度
    private float maxRadius;
    //最小點長度
    private float minRadius;

    private SpringView springView;
    private LinearLayout tabContainer;
    private ViewPager viewPager;

    // mock tabs, one dot per ViewPager page
    private List<ImageView> tabs;

    // colors to let color changing, and array to store them
    private int colorsResId;
    /**
     * Filled only when a colors array resource is given; its entries become the color animator's
     * keyframes.
     */
    private int[] colors;

    /**
     * Optional; when it is null, every tab click switches the page.
     */
    private TabClickInterceptor tabClickListener;

    //--指示器顏色動畫-----------------
    private ObjectAnimator colorAnimator;

    // tension of the spring, shapes the atan() response of head and foot movement
    private float springTension = 0.5f;

    // head moves during [0, headPhaseEnd), foot moves during (footPhaseStart, 1]
    private float headPhaseEnd = 0.6f;
    /**
     * Derived once from the default headPhaseEnd, giving 0.4, so head and foot move together while
     * the offset is between 0.4 and 0.6.
     */
    private float footPhaseStart = 1.0f - headPhaseEnd;

    public SpringIndicator(Context context) {
        this(context, null);
    }
    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * The pager holds this class's own listener, so outside code registers here and receives each
     * callback after the spring has been updated.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    @SuppressWarnings("ResourceType")
    private void readAttributes(AttributeSet attrs) {
        // Defaults first; each is then replaced by the matching styled attribute when the layout
        // sets it.
        normalColor = R.color.gray;
        selectedColor = R.color.red;
        //分頁顏色顏色
        indicatorColor = R.color.yellow;
        textSize = getResources().getDimension(R.dimen.si_default_text_size);
        //最大點長度
        maxRadius = getResources().getDimension(R.dimen.si_default_radius_max);
        //最小點長度
        minRadius = getResources().getDimension(R.dimen.si_default_radius_min);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpringIndicator);
        // The raw indices follow the order of the attributes in R.styleable.SpringIndicator.
        normalColor = typedArray.getResourceId(0, normalColor);
        selectedColor = typedArray.getResourceId(1, selectedColor);
        textSize = typedArray.getDimension(3, textSize);
        textBgResId = typedArray.getResourceId(2, 0);
        indicatorColor = typedArray.getResourceId(4, indicatorColor);
        colorsResId = typedArray.getResourceId(5, 0);
        maxRadius = typedArray.getDimension(6, maxRadius);
        minRadius = typedArray.getDimension(7, minRadius);
        typedArray.recycle();

        //分頁色彩渐變
        if (colorsResId != 0) {
            colors = getResources().getIntArray(colorsResId);
        }
        // Span between the largest and smallest dot radius, used to scale radius changes while
        // scrolling.
        radiusRange = maxRadius - minRadius;
    }

    /**
     * Attaches the indicator to the given ViewPager and creates one tab per page.
     *
     * @param viewPager The guest ViewPager
     */
    public void setViewPager(ViewPager viewPager) {
        // Expects the pager to have an adapter, since createTabs reads its page count. It must
        // also run before the first changed layout, since onLayout reads tabs.
        this.viewPager = viewPager;
        setupViews();
        addPageListener();
    }

    private void setupViews() {
        createSpringView();
        createTabContainer();
        createTabs();
    }

    private void createSpringView() {
        springView = new SpringView(getContext());
        springView.setIndicatorColor(getResources().getColor(indicatorColor));
        // Added before the tab row, so the FrameLayout draws it underneath the dots.
        addView(springView);
    }

    private void createTabContainer() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        addView(tabContainer);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void createTabs() {
        // All dots share one LayoutParams with weight 1 and have identical drawables, so the row
        // spreads them evenly at equal widths.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        tabs = new ArrayList<>();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            ImageView imgTemp = new ImageView(getContext());

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(getResources().getColor(indicatorColor)); // 小球顏色
            // The radius is cast to int before doubling, so minRadius 4.7 gives an 8 by 8 pixel
            // oval.
            shape.setSize((int)minRadius * 2, (int)minRadius * 2);   // 小球大小

            imgTemp.setImageDrawable(shape);
            imgTemp.setLayoutParams(tabParams);

            final int index = i;
            imgTemp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click switches pages only when there is no interceptor or it returns true;
                    // a false from onTabClick keeps the current page.
                    boolean intercepted = (tabClickListener != null) &&
                            !tabClickListener.onTabClick(index);
                    if (!intercepted) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });

            tabs.add(imgTemp);
            tabContainer.addView(imgTemp);
        }
    }

    private void updateSpringPosition() {
        // Puts head and foot on the centre of the current page's dot. Tabs must be laid out first,
        // because getX and getWidth read zero before layout.
        View selectedTab = tabs.get(viewPager.getCurrentItem());

        springView.getHeadPoint().setX(selectedTab.getX() + selectedTab.getWidth() / 2);
        springView.getHeadPoint().setY(selectedTab.getY() + selectedTab.getHeight() / 2);

        springView.getFootPoint().setX(selectedTab.getX() + selectedTab.getWidth() / 2);
        springView.getFootPoint().setY(selectedTab.getY() + selectedTab.getHeight() / 2);

        springView.updateSpring();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the bounds changed, so the positions are recomputed after the dots are
        // placed or resized.
        if (changed)
            updateSpringPosition();
    }

    private void addPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (pageChangeListener != null)
                    pageChangeListener.onPageSelected(position);
            }

            // position is the page on the left of the visible pair, and positionOffset runs from 0
            // to 1 toward position + 1.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // headPhaseEnd and footPhaseStart split the offset range into phases of head and foot movement
                if (position < tabs.size() - 1) {

                    /*--變長------------------------------*/
                    if (positionOffset < 0.5f) {
                        // Head radius stays at minRadius for the first half, then grows linearly
                        // to maxRadius; for example, offset 0.75 gives minRadius + 0.5 *
                        // radiusRange.
                        springView.getHeadPoint().setRadius(minRadius);
                    } else {
                        springView.getHeadPoint().setRadius(minRadius + (positionOffset - 0.5f) / (1f - 0.5f) * radiusRange);
                    }
                    /*--變短------------------------------*/
                    if (positionOffset < 0.5f) {
                        // Foot radius shrinks linearly from maxRadius at offset 0 to minRadius at
                        // 0.5; for example, offset 0.25 gives minRadius + 0.5 * radiusRange.
                        springView.getFootPoint().setRadius(minRadius + radiusRange * (1f - (positionOffset / 0.5f)));
                    } else {
                        springView.getFootPoint().setRadius(minRadius);
                    }

                    /*--變長------------------------------*/
                    float headX = 1f;
                    // The atan curve maps offset 0 to 0 and headPhaseEnd to 1, with a steeper
                    // middle. Offset 0.3 at tension 0.5 gives an atan argument of 0 and a rate of
                    // exactly 0.5; past headPhaseEnd the head stays at 1.
                    if (positionOffset < headPhaseEnd) {
                        // head fly to destination, rate follows atan(), at [0, 1]
                        float rateX = (float) ((Math.atan(positionOffset / headPhaseEnd * 2 * springTension - springTension) +
                                Math.atan(springTension)) / (2 * Math.atan(springTension)));
                        headX = rateX;
                    }
                    // getTabDistance is negative when the next dot lies to the right, so
                    // subtracting headX times it moves the head right. At headX 1 the head lands
                    // on the next dot's centre, because all dots share one width.
                    springView.getHeadPoint().setX(getTabCenterX(position) - headX * getTabDistance(position));

                    /*--變短------------------------------*/
                    float footX = 0;
                    // The foot stays put until the offset passes footPhaseStart, then follows the
                    // same curve up to 1; offset 0.7 gives argument 0 and rate 0.5.
                    if (positionOffset > footPhaseStart) {
                        // foot trail head, rate follows atan(), at [0, 1]
                        float rateX = (float) ((Math.atan((positionOffset - footPhaseStart) / (1 - footPhaseStart)
                                * 2 * springTension - springTension) +
                                Math.atan(springTension)) / (2 * Math.atan(springTension)));

                        footX = rateX;
                    }
                    springView.getFootPoint().setX(getTabCenterX(position) - footX * getTabDistance(position));

                    /*--小點重複------------------------------*/
                    if (positionOffset == 0) {
                        springView.getHeadPoint().setRadius(maxRadius);
                        springView.getFootPoint().setRadius(maxRadius);
                    }
                } else {
                    // On the last page there is no next dot to stretch toward, so both points sit
                    // on this dot at full size; this branch also keeps getTabDistance from reading
                    // position + 1.
                    springView.getHeadPoint().setX(getTabCenterX(position));
                    springView.getFootPoint().setX(getTabCenterX(position));
                    springView.getHeadPoint().setRadius(maxRadius);
                    springView.getFootPoint().setRadius(maxRadius);
                }

                /*--顏色變換--------------------------------------------*/
                if (colorsResId != 0) {
                    // Maps the overall scroll position onto the animator's timeline: 3 pages,
                    // position 1 and offset 0.5 give 1.5 / 3 = 0.5, which selects the color at
                    // 1500 of 3000 ms.
                    float fractionOffset = position + positionOffset;
                    fractionOffset /= viewPager.getAdapter().getCount();
                    seekAnimation((int) (ANIMATION_DURATION * fractionOffset));
                }
                // The spring layer is asked to redraw only here, after both points have their
                // final values for this step.
                springView.postInvalidate();
                /*--自訂的監聽器---------------------------------*/
                if (pageChangeListener != null)
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (pageChangeListener != null)
                    pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }
    private float getTabDistance(int position) {
        // Valid only for positions below tabs.size() - 1; the result is negative when the tab at
        // position + 1 lies to the right.
        return tabs.get(position).getX() - tabs.get(position + 1).getX();
    }
    private float getTabCenterX(int position) {
        // getWidth() / 2 is integer division, so an odd width loses the half pixel.
        return tabs.get(position).getX() + tabs.get(position).getWidth() / 2;
    }

    /************* 以下為指示器顏色動畫(colorAnimator) *********************/
    private void createColorAnimator() {
        // ObjectAnimator writes each frame through SpringView's setIndicatorColor, and
        // ArgbEvaluator blends each color channel separately between the colors entries.
        colorAnimator = ObjectAnimator.ofInt(springView, "indicatorColor", colors);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(ANIMATION_DURATION);
    }
    /**
     * The animator is never started, only seeked, so the color tracks the scroll position rather
     * than a clock; it is created lazily on the first seek.
     */
    private void seekAnimation(long playTime) {
        if (colorAnimator == null) {
            createColorAnimator();
        }
        colorAnimator.setCurrentPlayTime(playTime);
    }
    /******************* 以下為getter、setter *****************************************/
    public List<ImageView> getTabs() {
        // Returns the field itself, which is null until setViewPager has run.
        return tabs;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(TabClickInterceptor tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}
