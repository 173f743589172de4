/*
 * Builds the home recommendation screen: a looping banner strip, a pager of recommended projects
 * with left and right arrows, a draggable chest button and a two-stage novice task animation.
 * Network results arrive in the ResultCallback fields, which parse the JSON into banners,
 * recoItems or chestInfo and post one of the MSG_ codes through activity.sendMessage. onMessage
 * then binds that data to the views. initViews assigns every view that onResume and onMessage use,
 * and it hides the banner area, pager and arrows so they appear only once their data has loaded.
 * Banners are requested once in registerCallbacks, while chest status and recommendations are
 * requested again on every onResume.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralmelor.framework.app.AppState;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.framework.util.DecimalSum;
import com.ralmelor.framework.view.FragmentClass;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.data.BannerItem;
import com.ralmelor.symedor.data.InveItem;
import com.ralmelor.symedor.data.UserInfo;
import com.ralmelor.symedor.data.api.AccountService;
import com.ralmelor.symedor.data.api.AppUpdateApi;
import com.ralmelor.symedor.data.api.RecommendService;
import com.ralmelor.symedor.controls.adapter.RecommendPagerAdapter;
import com.ralmelor.symedor.controls.advertisement.BannerFlowAdapter;
import com.ralmelor.symedor.controls.advertisement.CircleFlowIndicator;
import com.ralmelor.symedor.controls.advertisement.ViewFlow;
import com.ralmelor.symedor.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

/** 首页推荐页 */
public class HomeRecoFragment extends FragmentClass {

    /** banner加载消息 */
    public static final int MSG_BANNERS_LOADED = 10030001;
    /** 推荐项目加载消息 */
    public static final int MSG_RECOMMEND_LOADED = 10030002;
    /** 金宝箱状态事件 */
    public static final int MSG_CHEST_STATUS = 10030003;

    int reservedCount;
    /** 根视图 */
    private View rootView = null;
    /** banner所在的父ViewGroup */
    private ViewGroup adBarContainer = null;
    /** banner滚动控件 */
    private ViewFlow bannerFlow = null;
    /** 指示图控件 */
    private CircleFlowIndicator flowIndicator = null;
    /** banner的adapter */
    private BannerFlowAdapter bannerAdapter = null;
    /** 每日推荐项目外层view */
    ViewPager recoPager = null;
    /** 在viewpager中展示项目 */
    RecommendPagerAdapter recoAdapter = null;
    /** 左移动项目按钮 */
    ImageView leftArrow = null;
    /** 右移动项目按钮 */
    ImageView rightArrow = null;
    /** 金宝箱控件容器 */
    View chestView = null;
    /** 新手任务控件容器 */
    ImageView newTaskView = null;
    /** 金宝箱动画效果 */
    private TranslateAnimation chestAnimation = null;
    /** 新手任务动画1 */
    AnimationDrawable newTaskAnimOne = null;
    /** 新手任务动画2 */
    AnimationDrawable newTaskAnimTwo = null;
    /** banner集合 */
    ArrayList<BannerItem> banners = null;
    /** 首页推荐项目列表 */
    ArrayList<InveItem> recoItems = null;
    /** 金宝箱信息 */
    UserInfo chestInfo = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home_reco_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Each resume sends the chest and recommendation queries again, so the screen refreshes
        // whenever the user returns; the chest result goes to bannerLoadCallback, which posts
        // MSG_CHEST_STATUS.
        super.onResume();

        // 统计日志
        com.baidu.mobstat.StatService.onEvent(activity, "recommendInfo", AppUtils.getStatLabel(activity));

        // 重启滚动
        if (null != bannerFlow) {
            // Paired with stopAutoFlow in onPause; the null check covers the case where initViews
            // has not yet assigned bannerFlow.
            bannerFlow.startAutoFlow();
        }

        if (ViewUtils.isLoggedIn(activity)) {
            // 查询金宝箱
            AccountService.queryChestInfo(AppUtils.getUserToken(), bannerLoadCallback);
        } else {
            // Logged-out users always see the chest, and tapping it then starts login with flag 1.
            chestView.setVisibility(View.VISIBLE);
        }

        // 查询每日推荐
        RecommendService.queryRecommend(recoCallback);

        // 新手引导动画
        startNoviceAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 停止滚动
        if (null != bannerFlow) {
            bannerFlow.stopAutoFlow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initViews() {
        super.initViews();

        // The banner container, pager and both arrows start INVISIBLE, so they keep their space,
        // and onMessage shows them once their data is loaded.
        adBarContainer = (ViewGroup) rootView.findViewById(R.id.viewAdBar);
        bannerFlow = (ViewFlow) rootView.findViewById(R.id.viewFlow);
        flowIndicator = (CircleFlowIndicator) rootView.findViewById(R.id.viewFlowindic);
        adBarContainer.setVisibility(View.INVISIBLE);

        recoPager = (ViewPager) rootView.findViewById(R.id.viewPagerRecommend);
        recoAdapter = new RecommendPagerAdapter(getActivity(), clickListener);
        recoPager.setAdapter(recoAdapter);
        recoPager.setOnPageChangeListener(pageChangeListener);
        recoPager.setVisibility(View.INVISIBLE);

        leftArrow = (ImageView) rootView.findViewById(R.id.imgLeft);
        leftArrow.setOnClickListener(clickListener);
        leftArrow.setVisibility(View.INVISIBLE);

        rightArrow = (ImageView) rootView.findViewById(R.id.imgRight);
        rightArrow.setOnClickListener(clickListener);
        rightArrow.setVisibility(View.INVISIBLE);

        chestView = rootView.findViewById(R.id.rlChest);
        chestView.setOnClickListener(clickListener);
        // The view must stay clickable, or the click listener is never dispatched.
        chestView.setClickable(true);// 默认可点击
        // The touch listener drags the chest; it lets a press pass through to the view, so a tap
        // without dragging still reaches clickListener.
        chestView.setOnTouchListener(touchListener);
        chestView.setVisibility(View.VISIBLE);
        // dx is the full screen width, which positionView clamps so the chest sits flush with the
        // right edge; dy places it 4 px below a banner of height width*307/640, e.g. width 1080
        // gives 518, so dy is 522 (both are added to the existing margins).
        positionView(chestView, AppState.getInstance().getScreenWidth(),
                (AppState.getInstance().getScreenWidth() * 307 / 640) + 4);

        newTaskView = (ImageView) rootView.findViewById(R.id.ivNewTask);
        // Both frame animations are only loaded here; startNoviceAnimation starts them and checks
        // that they are non-null first.
        newTaskAnimOne = (AnimationDrawable) this.getResources().getDrawable(R.drawable.novice_task_anim1);
        newTaskAnimTwo = (AnimationDrawable) this.getResources().getDrawable(R.drawable.novice_task_anim2);
    }

    @Override
    public void registerCallbacks() {
        super.registerCallbacks();

        // bannerCallback stores the parsed list and posts MSG_BANNERS_LOADED.
        AppUpdateApi.queryBanners(bannerCallback);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            case MSG_BANNERS_LOADED:
                // A null list means no parsed result is held, so the request is issued again; an
                // empty list leaves the banner area hidden.
                if (null == banners) {
                    AppUpdateApi.queryBanners(bannerCallback);
                    break;
                }

                if (banners.size() > 0) {
                    setupBanner();
                }
                break;
            case MSG_RECOMMEND_LOADED:
                // 绑定数据
                recoAdapter.setItems(recoItems);
                // The listener is also called directly, so arrow visibility matches the new item
                // count even when the current item does not change; any exception here is ignored
                // and the pager is still shown.
                try {
                    // 此处确保能设置PageChangeListener中的函数
                    recoPager.setCurrentItem(recoPager.getCurrentItem(), true);
                    pageChangeListener.onPageSelected(recoPager.getCurrentItem());
                } catch (Exception ex) {
                }

                recoPager.setVisibility(View.VISIBLE);
                if (!recoShown) {
                    recoShown = true;
                    recoPager.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.gg_fw_dialog_enter_anim));
                }
                break;
            case MSG_CHEST_STATUS:
                // Status "0" shows the chest and any other status hides it; with no chest info at
                // all it stays visible.
                if (null != chestInfo) {
                    if (chestInfo.getChestStatus().equals("0")) {
                        chestView.setVisibility(View.VISIBLE);

                    } else {
                        chestView.setVisibility(View.GONE);
                    }
                } else {
                    chestView.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    // 界面是否已经显示过
    private boolean recoShown = false;
    /**
     * Together with recoShown, limits each entrance animation to the first time its view appears;
     * later reloads rebind data without animating again.
     */
    private boolean bannerShown = false;

    /** 设置banner广告 */
    private void setupBanner() {
        // 设置banner图
        ViewGroup.LayoutParams params = bannerFlow.getLayoutParams();
        // Height keeps a 640:307 ratio to the screen width, e.g. 720 px wide gives 720*307/640 =
        // 345 px after integer division.
        params.width = AppState.getInstance().getScreenWidth();
        params.height = params.width * 307 / 640;
        bannerFlow.setLayoutParams(params);

        bannerAdapter = new BannerFlowAdapter(getActivity(), clickListener, banners);
        bannerAdapter.setInfiniteLoop(true);
        bannerFlow.setAdapter(bannerAdapter);
        bannerFlow.setmSideBuffer(banners.size()); // 实际图片张数
        bannerFlow.setTimeSpan(5000L); // 5s
        // Starting far from position 0 in the looping adapter lets the user swipe backwards many
        // times; e.g. 4 banners start at position 4000.
        bannerFlow.setSelection(banners.size() * 1000); // 设置初始位置
        // A single banner gets no automatic scrolling.
        bannerFlow.setCanAutoFlow(banners.size() > 1); // 启动自动播放

        flowIndicator.setPageCount(banners.size());
        bannerFlow.setFlowIndicator(flowIndicator);
        adBarContainer.setVisibility(View.VISIBLE);
        bannerFlow.startAutoFlow();

        if (!bannerShown) {
            bannerShown = true;
            adBarContainer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.gg_fw_dialog_enter_anim));
        }
    }

    /**
     * 定位view
     * 
     * @param v 待定位的view
     * @param dx x方向偏移量
     * @param dy y方向偏移量
     */
    final void positionView(View v, int dx, int dy) {
        // 计算控件宽度
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Bounds come from the full screen size in AppState, not from the parent layout.
        int width = AppState.getInstance().getScreenWidth();
        int height = AppState.getInstance().getScreenHeight();

        // The cast requires v's parent to supply FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // New position is the current margin plus the offset, e.g. screen 1080 wide, view 120
        // wide, left margin 0 and dx 1080 gives 1080, which the check below clamps to 960.
        int mLeft = lp.leftMargin + dx;
        // compare right border
        if (mLeft + v.getMeasuredWidth() > width) {
            // The right-edge clamp runs before the left one, so a view wider than the screen ends
            // up at 0.
            mLeft = width - v.getMeasuredWidth();
        }
        // compare left border
        if (mLeft < 0) {
            mLeft = 0;
        }

        int mTop = lp.topMargin + dy;
        // compare bottom border
        if (mTop + v.getMeasuredHeight() > height) {
            mTop = height - v.getMeasuredHeight();
        }
        // compare top border
        if (mTop < 0) {
            mTop = 0;
        }

        lp.setMargins(mLeft, mTop, 0, 0);
        v.setLayoutParams(lp);
    }

    /** 开始任务动画效果 */
    private void startNoviceAnimation() {
        // The first frame animation starts 500 ms after the call, and 475 ms after that the second
        // replaces it as background, so the second runs from about 975 ms on.
        if (null != newTaskView && null != newTaskAnimOne && null != newTaskAnimTwo) {
            // 新手任务动画效果
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    newTaskView.setBackgroundDrawable(newTaskAnimOne);
                    newTaskAnimOne.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newTaskView.setBackgroundDrawable(newTaskAnimTwo);
                            newTaskAnimTwo.start();
                        }
                    }, 475);
                }
            }, 500);
        }
    }

    /** 将view移动到屏幕边缘 */
    private void animateToCorner(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The view snaps horizontally to the edge its centre is nearer to and is kept vertically
        // above 70% of the screen height.
        float width = AppState.getInstance().getScreenWidth();
        float height = AppState.getInstance().getScreenHeight();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        float left = lp.leftMargin;
        float top = lp.topMargin;

        // decide movement direction
        final float endLeft; // x方向目标位置
        final float endTop; // y方向目标位置

        // 控件水平移动
        if (left + view.getMeasuredWidth() * 0.5 > width * 0.5) {
            endLeft = width - view.getMeasuredWidth();
        } else {
            endLeft = 0;
        }

        // 竖直移动
        if (top + view.getMeasuredHeight() * 0.5 > height * 0.7) {
            endTop = (float) (height * 0.7 - view.getMeasuredHeight());
        } else {
            endTop = top;
        }

        // 初始化移动动画
        chestAnimation = new TranslateAnimation(0, endLeft - left, 0, endTop - top);
        chestAnimation.setFillEnabled(true);
        chestAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The float targets are truncated to int pixels.
                lp.leftMargin = (int) endLeft;
                lp.topMargin = (int) endTop;
                view.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        chestAnimation.setDuration(256);
        chestAnimation.setRepeatCount(0);
        view.startAnimation(chestAnimation);
    }

    /** 响应banner事件 */
    private void handleBannerClick(BannerItem item) {
        int bannerType = item.getLinkType();
        String bannerValue = item.getLinkValue();

        // A null link value ignores the click, and link types other than 1 and 2 do nothing.
        if (null != bannerValue) {
            switch (bannerType) {
                case 1:
                    // Two flags are appended to the link value before WebActivity opens it.
                    WebActivity.start(activity, 0, bannerValue + "&_hideNavbar=1&_hideNavbarBottom=1", "", "",
                            getString(R.string.str_new_user_activity));

                    // 百度统计
                    com.baidu.mobstat.StatService.onEvent(activity, "bannerWeb", AppUtils.getStatLabel(activity));
                    break;
                case 2:
                    // Only an all-digit value greater than zero opens a project; e.g. "0" or "12a"
                    // fall through to the message posted to HomeActivity after 214 ms.
                    if (Pattern.compile("^[0-9]+$").matcher(bannerValue).matches()
                            && DecimalSum.isGreaterThan(new DecimalSum(bannerValue), new DecimalSum("0"))) {
                        // 启动项目详情界面
                        ProjectDetailActivity.launch(activity, Integer.parseInt(bannerValue));
                    } else if (null != HomeActivity.handler) {
                        HomeActivity.handler.sendMessageDelayed(
                                android.os.Message.obtain(HomeActivity.handler, 10120003, ""),
                                214L);
                    }
                    break;
            }
        }

    }

    // =============== 事件及回调函数相关

    /** click事件监听 */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Arrow taps move one page with animation and update the arrows directly; the bounds
            // checks keep the index within 0 to count-1.
            if (id == R.id.imgLeft) {// 左移动项目
                if (recoPager.getCurrentItem() > 0) {
                    int currentItem = recoPager.getCurrentItem();
                    recoPager.setCurrentItem(currentItem - 1, true);
                    pageChangeListener.onPageSelected(currentItem - 1);
                }
            } else if (id == R.id.imgRight) {// 右移动项目
                if (recoPager.getCurrentItem() < recoAdapter.getCount() - 1) {
                    int currentItem = recoPager.getCurrentItem();
                    recoPager.setCurrentItem(currentItem + 1, true);
                    pageChangeListener.onPageSelected(currentItem + 1);
                }
            } else if (id == R.id.bannerContainer) {// 点击广告栏
                // The banner view's tag carries its BannerItem; an untagged view ignores the tap.
                Object obj = v.getTag();
                if (null != obj) {
                    BannerItem item = (BannerItem) obj;

                    // 百度统计:首页广告点击
                    com.baidu.mobstat.StatService.onEvent(activity, "bannerClick", AppUtils.getStatLabel(activity));

                    handleBannerClick(item);
                }
            } else if (id == R.id.viewItemRoot) {// 点击每日推荐项目

                // The item view's tag holds its index as a String. An index outside recoItems, or
                // no list at all, sends the same delayed HomeActivity message as an invalid
                // banner.
                int position = Integer.parseInt((String) v.getTag());
                if (recoItems != null && position < recoItems.size()) {
                    final InveItem inveItem = recoItems.get(position);

                    // 启动项目详情界面
                    ProjectDetailActivity.launch(activity, inveItem.getProjectId());

                    // 百度统计
                    com.baidu.mobstat.StatService.onEvent(activity, "recommendProductDetail", AppUtils.getStatLabel(activity));
                } else if (null != HomeActivity.handler) {
                    HomeActivity.handler.sendMessageDelayed(
                            android.os.Message.obtain(HomeActivity.handler, 10120003, ""),
                            214L);
                }
            } else if (id == R.id.rlChest) {// 点击金宝箱
                // When logged out the chest always reacts. When logged in only a chest with status
                // "0" reacts. Flag 1 is passed when logged out and flag 2 when logged in.
                if (!ViewUtils.isLoggedIn(activity)
                        || (null != chestInfo && chestInfo.getChestStatus().equals("0"))) {
                    if (!ViewUtils.isLoggedIn(activity)) {
                        StartLoginThread thread = new StartLoginThread(1);
                        thread.start();
                    } else {
                        StartLoginThread thread = new StartLoginThread(2);
                        thread.start();
                    }
                }
            }
        }
    };

    /** 触摸事件监听 */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        /** 广告图，移动前按下点x坐标 */
        float x = 0;
        /** 广告图，移动前按下点y坐标 */
        float y = 0;
        /** 广告图响应移动操作 */
        boolean isMoving = false;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the chest view is handled; other views get false, so their touches proceed
            // normally.
            if (!(v.getId() == R.id.rlChest)) {
                return false;
            }

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Records the press point relative to the view; the press is not consumed, so
                    // the view's own handling still sees it.
                    x = event.getX();
                    y = event.getY();

                    isMoving = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float mx = event.getX();
                    float my = event.getY();

                    // Movement over 4 px on either axis counts as a drag. The press point is not
                    // updated: the view moves with the finger, so getX stays near it and each
                    // offset is a step from the last position, e.g. down at x 50 and a move to x
                    // 60 shifts the margin by 10.
                    if (Math.abs(mx - x) > 4 || Math.abs(my - y) > 4) {
                        isMoving = true;

                        positionView(v, (int) (mx - x), (int) (my - y));
                    }
                    // Returning true keeps move events away from the view's own handling.
                    return true;
                case MotionEvent.ACTION_UP:
                    // The view snaps to an edge only after a real drag. A drag is not a tap: the
                    // view's own handling gets a cancel instead of this release, so no click follows.
                    if (isMoving) {
                        animateToCorner(v);
                        isMoving = false;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    break;
            }

            return false;
        }
    };

    /** 启动登陆线程 */
    class StartLoginThread extends Thread {

        /** 跳转标识 */
        int flag;

        public StartLoginThread(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {

            // The flag is stored under HomeActivity.BUNDLE, and startLogin runs on this new thread
            // with activity cast to HomeActivity.
            Bundle data = new Bundle();
            data.putInt(HomeActivity.BUNDLE, flag);
            ((HomeActivity) activity).startLogin(data);
        }

    }

    /** banner回调函数 */
    private ResultCallback bannerCallback = new ResultCallback() {

        @Override
        public void onResult(Object sender, int requestCode, Intent info) {

            Bundle bundle = info.getExtras();
            String res = bundle.getString(ActivityRoot.BUNDLE);

            try {
                // Each element needs pictureUrl, mark, linkTo and linkType; a missing field or bad
                // JSON sets the whole list to null and posts no message.
                JSONArray jsonArray = new JSONArray(res);
                banners = new ArrayList<BannerItem>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);

                    banners.add(new BannerItem(jo.getString("pictureUrl"), jo.getString("mark"),
                            jo.getString("linkTo"), jo.getInt("linkType")));
                }

                // An empty array still posts the message, and onMessage then leaves the banner
                // area hidden.
                activity.sendMessage(MSG_BANNERS_LOADED);
            } catch (Exception e) {
                banners = null;
            }

        }
    };

    /** 首页推荐请求回调 */
    private ResultCallback recoCallback = new ResultCallback() {

        @Override
        public void onResult(Object sender, int requestCode, Intent info) {

            Bundle bundle = info.getExtras();
            String res = bundle.getString(ActivityRoot.BUNDLE);

            try {
                JSONArray arr = new JSONArray(res);
                // On failure recoItems becomes null and no message is sent, so the adapter keeps
                // whatever it was last given.
                recoItems = JsonService.deserializeInverList(arr);

                activity.sendMessage(MSG_RECOMMEND_LOADED);
            } catch (Exception ex) {
                recoItems = null;
            }
        }
    };

    /** viewpager切换 */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The left arrow hides on the first page and the right arrow on the last; with zero
            // items both hide, since 0 >= -1.
            if (arg0 <= 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }

            if (arg0 >= recoAdapter.getCount() - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    };

    /** 金宝箱查询回调函数 */
    private ResultCallback bannerLoadCallback = new ResultCallback() {

        @Override
        public void onResult(Object sender,int requestCode, Intent info) {

            String res = info.getExtras().getString(ActivityRoot.BUNDLE);
            try {
                JSONObject resObj = new JSONObject(res);
                // Only code "0" replaces chestInfo and posts MSG_CHEST_STATUS; any other code or a
                // parse error keeps the old chestInfo and shows a retry tip on layoutBase.
                if (resObj.getString("code").equals("0")) {
                    chestInfo = JsonService.deserializeUserInfo(resObj);
                    activity.sendMessage(MSG_CHEST_STATUS);
                } else {
                    UIHelper.setTips(rootView.findViewById(R.id.layoutBase),
                            "不好意思，加载失败，您可以下拉界面重新刷新！");
                }
            } catch (Exception ex) {

                UIHelper.setTips(rootView.findViewById(R.id.layoutBase), "不好意思，加载失败，您可以下拉界面重新刷新！");
            }
        }
    };

}
