/*
 * Builds the home recommendation tab: a banner carousel, three shortcut buttons, a notice bar, a
 * featured project card and a sliding new-user gift box. onViewCreated fires requests for
 * shortcuts, banners and the notice list. Most HTTP callbacks repost the raw response as a
 * UuidConstants event, and onEventMainThread parses it and fills the matching views. The box's
 * visibility is driven by login state and user-info events through setBoxVisible, and each such
 * call also requests the recommended project, whose response fills the project card. The notice
 * bar chains two requests: the list first, then the detail of its first notice.
 */
package com.symedor.universal.view.main.sub_1_home;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.symedor.universal.R;
import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.mywidget.roundProgress.RoundProgress;
import com.symedor.universal.mywidget.roundProgress.RoundWaveProgress;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_3_my.PeanutProductListActivity;
import com.symedor.universal.view.main.sub_3_my.event.BankCardEvent;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
import com.symedor.universal.view.main.sub_1_home.helper.BannerClickHandler;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.DeviceInfo;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.tool.DecimalMath;
import com.symedor.util.project.session.KeyValue;
import com.symedor.util_view_pager.flash_view.SimpleFlashView;
import com.symedor.util_view_pager.flash_view.model.BannerItem;
import com.symedor.util_view_pager.flash_view.model.BannerManager;
import com.symedor.util_view_pager.flash_view.model.PageChangeListener;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RecommendFragment extends ProjectBaseFragment implements View.OnClickListener {

    boolean dataLoaded = false;
    /**
     * Becomes true once revealBox has positioned the box. After that, setBoxVisible only toggles
     * visibility and never re-runs the slide-in.
     */
    boolean boxShown = false;
    /**
     * Stays 0 until fillProject runs, so "buy soon" before that opens ProjectDetailActivity with
     * id 0.
     */
    private int projectId;//查看最新项目的ID
    private ImageView boxImage;//新手有礼各种礼
    /**
     * Stays null unless a shortcut response with exactly three entries arrives. While null,
     * onClick uses fixed fallback actions for the three shortcut slots.
     */
    private BannerClickHandler shortcutAdapter;//三个快捷按钮Adapter

    private MyReturn userInfo;//用户信息
    /**
     * Null until a notice detail arrives. Afterwards it holds the header text from txt_remind
     * followed by the notice body, shown as HTML when the bar is tapped.
     */
    private String remindContent;//最新公告

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(UuidConstants.EVENT_LATEST_PROJECT)) {//最新项目
            Map<String, Object> project = JsonUtil.parseMap((String) event.getValue());
            if (project != null) {
                fillProject(project);
            }
        } else if (event.getKey().equals(UuidConstants.EVENT_USER_INFO)) {//用户信息请求结果
            // A new user keeps the box visible; any other user hides it. Either way setBoxVisible
            // also refreshes the recommended project.
            userInfo = SessionState.getInstance().getMyData();
            if (userInfo != null) {
                setBoxVisible(userInfo.isNewUser());
            }
        } else if (event.getKey().equals(OrderEvent.EVENT_USER_DATA_CHANGED)) {
            userInfo = SessionState.getInstance().getMyData();
            if (userInfo != null) {
                setBoxVisible(userInfo.isNewUser());
            }
        } else if (event.getKey().equals(BankCardEvent.EVENT_SHOW_BOX)) {
            setBoxVisible(true);
        } else if (event.getKey().equals(UuidConstants.EVENT_SHORTCUT_MENU)) {//快捷按钮
            List<Map<String, Object>> shortcuts = JsonUtil.parseMapList((String) event.getValue());
            // The layout has exactly three shortcut slots, so any other count is ignored. The
            // buttons then keep their layout content and use the fallbacks in onClick.
            if (shortcuts.size() == 3) {
                shortcutAdapter = new BannerClickHandler(getActivity(), shortcuts);
                fillShortcuts(shortcuts);
            }
        } else if (event.getKey().equals(UuidConstants.EVENT_NOTICE_LIST)) {//公告列表
            String jsonRsp = (String) event.getValue();
            if (!TextUtils.isEmpty(jsonRsp)) {
                fillRemind(jsonRsp);
            }
        } else if (event.getKey().equals(UuidConstants.EVENT_NOTICE_DETAIL)) {//公告详情
            Map<String, Object> jsonObj = JsonUtil.parseMap((String) event.getValue());
            remindContent = (String) jsonObj.get("content");
            String title = (String) jsonObj.get("title");
            String createDate = (String) jsonObj.get("createDate");
            // Fills the txt_remind template by replacing every occurrence of the literal words
            // "title" and "createDate" with the notice title and a "发布时间：" label plus the date,
            // then appends the notice content.
            remindContent = getString(R.string.txt_remind).replace("title", title).replace("createDate", "发布时间：" + createDate) + remindContent;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_1_recommend;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The three requests are independent. Their callbacks only post events, so the order of
        // the replies does not matter.
        ApiProviderFactory.create().getShortcutMenu(null, 3, shortcutCallback);  // 获取快捷按钮信息
        ApiProviderFactory.create().getCarousel(null, bannerCallback);         // 获取banner图片
        ApiProviderFactory.create().getNoticePageList(null, remindListCallback);  // 获取公告列表
    }

    private void initViews() {
        //初始化banner轮播图
        SimpleFlashView flashView = (SimpleFlashView) mViewHelper.findViewById(R.id.main_flash_view);
        ViewGroup.LayoutParams lp = flashView.getLayoutParams();
        lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Keeps the banner at a 640:307 aspect ratio across the full screen width. For example, a
        // 1080px-wide screen gives 1080 * 307 / 640 = 518px of height after integer division.
        lp.height = lp.width * 307 / 640;
        flashView.setLayoutParams(lp);
        //初始化按钮监听
        mViewHelper.findViewById(R.id.btn_buy_soon).setOnClickListener(this);
        mViewHelper.findViewById(R.id.lly_shortcut_menu_1).setOnClickListener(this);
        mViewHelper.findViewById(R.id.lly_shortcut_menu_2).setOnClickListener(this);
        mViewHelper.findViewById(R.id.lly_shortcut_menu_3).setOnClickListener(this);
        mViewHelper.findViewById(R.id.lly_remind_msg).setOnClickListener(this);
        boxImage = (ImageView) mViewHelper.findViewById(R.id.img_box);
        boxImage.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged-out users always see the box; for logged-in users it waits for a user-info event.
        // This call also requests the project with isNew "1".
        if (!CommonUtils.isLoggedIn()) {
            setBoxVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a "recommendInfo" Baidu Mobile Stats event each time the tab resumes, labelled
        // with UserInfo's address.
        StatService.onEvent(getActivity(), "recommendInfo", UserInfo.getInstance().getAddress());
    }

    /**
     * 该方法只执行一次
     */
    private void revealBox() {
        // The 280dp default is used only if this runs again after boxShown is set; then the box
        // just re-slides 280dp with no repositioning.
        int slideHeight = (int) DensityUtil.dpToPx(280);
        int dpToPx = 0;
        if (!boxShown) {
            slideHeight = mViewHelper.findViewById(R.id.main_flash_view).getLayoutParams().height;
            // Places the box just below the banner. The right edge sits 10dp past the drawable's
            // intrinsic width from the screen edge, and the top is 130dp lower. This needs a
            // loaded drawable and FrameLayout params.
            slideHeight -= boxImage.getPaddingTop();
            int width = boxImage.getDrawable().getIntrinsicWidth();
            width += (int) DensityUtil.dpToPx(10);

            dpToPx = (int) DensityUtil.dpToPx(130);
            setViewMargins(boxImage, Resources.getSystem().getDisplayMetrics().widthPixels - width, slideHeight + dpToPx);
            boxImage.setVisibility(View.VISIBLE);
            boxShown = true;
        }
        // The slide distance equals the box's top margin, so it drops from the top of its
        // FrameLayout. For example, a 518px banner with 20px top padding at density 3 gives 498 +
        // 390 = 888px.
        slideBox(slideHeight + dpToPx);
    }

    /**
     * Moves the box from pixels above its place down to its laid-out position with a bounce over
     * 2.5 seconds. Since the end offset is 0, not keeping the fill leaves it where the layout puts
     * it.
     */
    private void slideBox(int pixels) {
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, -pixels, 0);
        slideAnimation.setFillAfter(false);
        slideAnimation.setInterpolator(new BounceInterpolator());
        slideAnimation.setDuration(2500);

        boxImage.startAnimation(slideAnimation);
    }

    private void setViewMargins(View view, int left, int top) {
        FrameLayout.LayoutParams selfParam = (FrameLayout.LayoutParams) view.getLayoutParams();
        selfParam.leftMargin = left;
        selfParam.topMargin = top;
        view.setLayoutParams(selfParam);
    }

    // 填充快捷按钮
    private void fillShortcuts(List<Map<String, Object>> shortcuts) {
        String imgPath = "image_2x";
        double density = Resources.getSystem().getDisplayMetrics().density;
        // Only densities above 2 use the "image_3x" URL, so exactly 2.0 (xhdpi) still loads
        // "image_2x".
        if (density > 2) {
            imgPath = "image_3x";
        }
        LinearLayout shortcutLL = (LinearLayout) mViewHelper.findViewById(R.id.lly_shortcut_menu);
        for (int index = 0; index < shortcuts.size(); index++) {
            Map<String, Object> shortcut = shortcuts.get(index);
            String name = MapUtil.getString(shortcut, "name");
            String imgUrl = MapUtil.getString(shortcut, imgPath);
            LinearLayout childLayout;
            // Each child of lly_shortcut_menu must be a LinearLayout holding an ImageView at index
            // 0 and a TextView at index 1. A bad cast is rethrown with a message naming the layout
            // to check.
            try {
                childLayout = (LinearLayout) shortcutLL.getChildAt(index);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ClassCastException("检查lly_shortcut_menu的子布局是不是LinearLayout！");
            }

            ImageView imageView = (ImageView) childLayout.getChildAt(0);
            TextView textView = (TextView) childLayout.getChildAt(1);
            Glide.with(this).load(imgUrl).into(imageView);
            textView.setText(name);
        }
    }

    private void fillProject(Map<String, Object> project) {
        projectId = MapUtil.getInt(project, "projectId");
        String projectName = MapUtil.getString(project, "projectName");
        String startingAmount = MapUtil.getString(project, "startingAmount");
        int projectDuration = MapUtil.getInt(project, "projectDuration");  // 项目期限
        int durationUnit = MapUtil.getInt(project, "durationUnit");        // 期限单位
        float rate = MapUtil.getFloat(project, "rate");
        // The server sends annualizedRate as a fraction, so it is multiplied by 100 into percent
        // as a decimal string, avoiding float rounding.
        String annualizedRate = DecimalMath.multiply(MapUtil.getString(project, "annualizedRate"), "100");  // 年化收益

        mViewHelper.setText(R.id.txtRecommendName, projectName);
        mViewHelper.setText(R.id.txtMoney, MoneyFormat.formatPriceFloat(startingAmount));
        mViewHelper.setText(R.id.txtTime, String.valueOf(projectDuration));
        // Unit 1 is days and 2 is months. Any other value leaves the unit label as it was.
        if (durationUnit == 1) {    // 期限单位为日
            mViewHelper.setText(R.id.txt_duration_unit_name, getString(R.string.str_day));
        } else if (durationUnit == 2) {   // 期限单位为月
            mViewHelper.setText(R.id.txt_duration_unit_name, getString(R.string.str_unit_month2));
        }

        RoundProgress viewProgress = (RoundProgress) mViewHelper.findViewById(R.id.viewProgress);
        RoundWaveProgress viewWaveProgress = (RoundWaveProgress) mViewHelper.findViewById(R.id.viewWaveProgress);
        viewProgress.setProgress(rate);

        // The wave fill scales the percentage against 30. For example, annualizedRate 0.09 becomes
        // 9, and 9 / 30 fills the wave to about 0.3.
        BigDecimal bigDecimal = new BigDecimal(DecimalMath.divide(annualizedRate, "30"));
        float max = bigDecimal.floatValue();

        viewWaveProgress.setProgress(max);
        TextView txtYearProgress = (TextView) mViewHelper.findViewById(R.id.txtYearProgress);
        // The Impact typeface is loaded from assets on every fill, then the rate is shown rounded
        // to one decimal place.
        Typeface triviaFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/impact.ttf");
        txtYearProgress.setTypeface(triviaFont);
        txtYearProgress.setText(DecimalMath.round(annualizedRate, 1));
    }

    private void fillRemind(String rsp) {
        // Only the first notice in resultList is shown, and its noticeId fetches the detail that
        // fills remindContent. With no notice the bar stays as it is.
        JSONObject jsonObject = JSONArray.parseObject(rsp);
        JSONArray jArryResultList = jsonObject.getJSONArray("resultList");
        if (jArryResultList == null || jArryResultList.isEmpty()) {
            return;
        }
        Map<String, String> resultMap = (Map) jArryResultList.get(0);
        String noticeId = resultMap.get("noticeId");
        String title = resultMap.get("title");
        mViewHelper.setText(R.id.txt_remind_msg, title);
        ApiProviderFactory.create().getNoticeDetails(null, noticeId, noticeCallback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lly_remind_msg:
                // Opens the notice as raw HTML from remindContent, which is still null if the
                // detail request has not returned.
                WebActivity.start(mContext, Constants.WebType.WEB_TYPE_HTML_CODE, "", "", remindContent, getString(R.string.str_new_notice));
                break;
            case R.id.lly_shortcut_menu_1:
                // Without shortcut data: slot 1 opens login, slot 2 the safety page and slot 3 the
                // invitation page. With data, BannerClickHandler gets the 1-based slot and the
                // login state.
                if (shortcutAdapter == null) {
                    LoginActivity.show(mContext);
                    return;
                }
                shortcutAdapter.handleItemClick(1, CommonUtils.isLoggedIn());
                break;
            case R.id.lly_shortcut_menu_2:
                if (shortcutAdapter == null) {
                    openSafeWeb(getString(R.string.str_safe_proguard));
                    return;
                }
                shortcutAdapter.handleItemClick(2, CommonUtils.isLoggedIn());
                break;
            case R.id.lly_shortcut_menu_3:
                if (shortcutAdapter == null) {
                    openRecommendWeb(getString(R.string.invitation_award));
                    return;
                }
                shortcutAdapter.handleItemClick(3, CommonUtils.isLoggedIn());
                break;
            case R.id.btn_buy_soon:        //查看最新项目
                ProjectDetailActivity.start(getActivity(), projectId);
                break;
            case R.id.img_box:            //新手任务
                NewUserTaskActivity.start(mContext);
                break;
        }
    }

    /*
    * 获取项目
    */
    private HttpCallback projectCallback = new HttpCallback() {

        // Failures are swallowed, so a failed project request just leaves the card unchanged.
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(HttpMessage http) {
            if (http.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_LATEST_PROJECT, http.getData()));
            } else {
                DebugLog.printError(http.getText());
            }
        }
    };

    /*
    * 切换动画设置
    */
    private void setBoxVisible(boolean boxVisible) {
        // The flag is sent to the server as "1" or "0" so it can pick a project suited to new
        // users. Hiding the box also triggers this request.
        int isNew = boxVisible ? 1 : 0;
        if (boxVisible) {
            if (boxShown) {
                boxImage.setVisibility(View.VISIBLE);
            } else {
                revealBox();
            }
        } else {
            boxImage.setVisibility(View.GONE);
        }

        ApiProviderFactory.create().getRegularRecommend(null, isNew + "", projectCallback);
    }

    /*
    * 获取banner图片回调
    */
    private HttpCallback bannerCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
        }

        @Override
        public void onResponse(HttpMessage msg) {
            super.onResponse(msg);
            if (msg.getCode() == 0) {
                SimpleFlashView flashView = (SimpleFlashView) mViewHelper.findViewById(R.id.main_flash_view);
                List<Map<String, Object>> bannerList = JsonUtil.parseMapList(msg.getData());
                flashView.setBanners(bannerList);
                flashView.setOnPageClickListener(new PageChangeListener() {
                    @Override
                    public void onPageChanged(int position) {
                        // The tapped position indexes BannerManager's item list, not the
                        // bannerList local passed to setBanners.
                        BannerItem bannerItem = BannerManager.getInstance().getBannerItems().get(position);
                        handleBanner(bannerItem);
                    }
                });
            } else {
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };

    private void handleBanner(BannerItem bannerItem) {
        int type = bannerItem.getType();
        String target = bannerItem.getTarget();
        // Banners with an empty target do nothing. Type 1 opens a web page and logs "bannerWeb";
        // type 2 opens a project; type 3 opens the product list. Other types are ignored.
        if (!TextUtils.isEmpty(target)) {
            if (1 == type) {
                WebActivity.start(getActivity(), UrlBuilder.buildUrl(target, false, true), "", 258);
                StatService.onEvent(getActivity(), "bannerWeb", UserInfo.getInstance().getAddress());
            } else if (2 == type) {
                // A project target must be all digits and greater than zero. For example, "42"
                // opens project 42, while "0" or "4a" posts EVENT_BANNER_NO_PROJECT.
                if (Pattern.compile("^[0-9]+$").matcher(target).matches() && Amount.isGreaterThan(new Amount(target), new Amount("0"))) {
                    ProjectDetailActivity.start(getActivity(), Integer.parseInt(target));
                } else {
                    de.greenrobot.event.EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_BANNER_NO_PROJECT));
                }
            } else if (type == 3) {
                PeanutProductListActivity.start(mContext, 1);
            }
        }
    }

    /**
     * Posts the shortcut list as EVENT_SHORTCUT_MENU. Failures are only logged, so the buttons
     * keep their fallback behaviour.
     */
    private HttpCallback shortcutCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage msg) {
            if (msg.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_SHORTCUT_MENU, msg.getData()));
            } else {
                DebugLog.printError(msg.getText());
            }
        }
    };

    /*
    * 获取最新公告
    */
    private HttpCallback remindListCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage http) {
            if (http.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_NOTICE_LIST, http.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, http.getText());
            }
        }
    };

    /**
     * Posts the detail as EVENT_NOTICE_DETAIL, where remindContent is built. Without it, tapping
     * the bar shows no notice body.
     */
    private HttpCallback noticeCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage http) {
            if (http.getCode() == 0) {
                de.greenrobot.event.EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_NOTICE_DETAIL, http.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, http.getText());
            }
        }
    };

    private void openSafeWeb(String title) {
        // Both pages take their base URL from SessionState by key ("safe" or "recommend") and pass
        // it through UrlBuilder with the same flags. Only the recommend page passes an extra
        // request code.
        String safeUrl = SessionState.getInstance().getWechatUrl("safe");
        WebActivity.start(mContext, UrlBuilder.buildUrl(safeUrl, false, true), title);
    }

    private void openRecommendWeb(String title) {
        String recommendUrl = SessionState.getInstance().getWechatUrl("recommend");
        WebActivity.start(mContext, UrlBuilder.buildUrl(recommendUrl, false, true), title, 257);
    }

}
