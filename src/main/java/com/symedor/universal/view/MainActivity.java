/*
 * Hosts the app's four bottom tabs, keeping one fragment per tab and moving between them by hiding
 * and showing with slide animations. On creation it sends several network requests: account info,
 * push switch, unread count, promotion, tab theme, app version and page config. Their callbacks
 * either store results in SessionState and SharedPrefs or post EventBus events that come back to
 * onEventMainThread. That handler fills two bit fields: mDialogChecked records which of four
 * startup checks have replied, and mDialogStatus records which popups are wanted. Once every check
 * has replied, at most one popup chain starts, in the order update, emergency message, unread
 * count, promotion. The activity also routes clicked pushes and a pending SessionState bundle on
 * onStart, applies a server tab theme loaded through Glide, and asks for confirmation before the
 * back key closes it.
 */
package com.symedor.universal.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.symedor.universal.R;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.util.check_update2.CheckUpdateHelper;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.EmergencyDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.view.main.sub_1_home.RecommendFragment;
import com.symedor.universal.view.main.sub_1_home.helper.HomeEventIds;
import com.symedor.universal.view.main.sub_2_investment.project.InvestListTabFragment;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_3_my.MessageListActivity;
import com.symedor.universal.view.main.sub_3_my.MyFragment;
import com.symedor.universal.view.main.sub_3_my.MyInvestActivity;
import com.symedor.universal.view.main.sub_3_my.OpenDepositoryActivity;
import com.symedor.universal.view.main.sub_3_my.PeanutRecordActivity;
import com.symedor.universal.view.main.sub_3_my.RepaymentCalendarActivity;
import com.symedor.universal.view.main.sub_3_my.event.BankCardEvent;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.sub_4_find.MoreFragment;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.universal.view.util.lock_pattern.LockPatternUnlockActivity;
import com.symedor.universal.view.util.lock_pattern.event.LockPatternEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.util.http.okhttp.callback.config.PageConfigCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.symedor.xgpush.XGPushEvent;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Main screen activity; it receives tab button clicks through onClick and, as the emergency
 * dialog's close listener, marks the shown message read in onClose.
 */
public class MainActivity extends ProjectBaseActivity implements View.OnClickListener, EmergencyDialogFragment.CloseListener {

    /**
     * 与tab对应
     */
    public static final int TAB_HOME = 0;
    /**
     * The TAB_* values are the keys of fragments and the accepted values of the menu_index extra
     * in onNewIntent; their numeric order also decides the slide direction in switchTab.
     */
    public static final int TAB_INVEST = 1;
    public static final int TAB_MY = 2;
    public static final int TAB_MORE = 3;
    private final static int MAX_INDEX = 3;

    // 弹框状态位：同一时间只出一个弹框，弹出完毕后再执行另一个业务逻辑
    private int mDialogStatus = 0;
    // 各业务弹框的请求结果是否已返回
    private int mDialogChecked = 0;
    /**
     * Event key for the promotion reply; the class-name prefix keeps it apart from the other keys
     * compared in onEventMainThread, where the promotionCommand branch consumes it.
     */
    private final String promotionCommand = getClass().getSimpleName() + "command_promation";
    /**
     * Event key for the tab theme reply, consumed by the tabMenuCommand branch of
     * onEventMainThread.
     */
    private final String tabMenuCommand = getClass().getSimpleName() + "command_tab_menu";

    /**
     * Index of the tab on screen; -1 until the first switchTab in onCreate, so that first call has
     * no old fragment to pause or hide.
     */
    private int currentTab = -1;
    /**
     * One fragment per tab constant, created once in initFragments and reused; switchTab adds each
     * to the container on first use and afterwards only hides and shows it.
     */
    private SparseArray<Fragment> fragments;

    /**
     * Raw statement JSON received with EVENT_STATEMENT_LOADED; showMessagePopup reads its title
     * and content, and onClose reads its messageId.
     */
    private String messageJson;
    /**
     * imageUrl, targetUrl and adType are set together from a non-empty promotion reply; adType 1
     * opens targetUrl as a web page, and adType 2 treats it as a project id.
     */
    private String imageUrl;
    private int adType;
    private String targetUrl;
    /**
     * The push click event stores the payload here and sets hasPushNotification; the next onStart
     * without a pending bundle routes it through handlePushRoute and clears the flag.
     */
    private String pushJson;
    /**
     * For each tab key ("home", "investment", "my", "find"), holds the downloaded icons under
     * "select" and "unselect"; a tab's icon is built only when both are present.
     */
    private HashMap<String, HashMap<String, Drawable>> tabIconDrawables;
    /**
     * Counts steps taken in the popup chain; the message, skip and ad steps do nothing once it
     * equals 2, while the update popup increments it without that check.
     */
    private int tipShowCount;
    private boolean hasPushNotification;

    /**
     * 弹框广告, 点击弹框后跳转页面
     */
    private DialogFragmentListener adDialogListener = new DialogFragmentListener() {
        // The positive button opens the promotion target: adType 1 as a web page built from
        // targetUrl, adType 2 as a project detail page. The negative button only clears the dialog
        // fragments.
        @Override
        public void onDialogClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    BusinessDialogManager.clearFragments(mContext);
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    if (adType == 1) {
                        WebActivity.start(mContext, UrlBuilder.buildUrl(targetUrl, false, true), mContext.getString(R.string.activity));
                    } else if (adType == 2) {
                        // A non-numeric target such as "abc" throws NumberFormatException, which
                        // is printed, and no page opens.
                        try {
                            ProjectDetailActivity.start(mContext, Integer.valueOf(targetUrl));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 更新账户信息的网络请求回调
     */
    private HttpCallback accountCallback = new HttpCallback() {

        // Code 0 stores the parsed MyReturn in SessionState, notifies listeners with
        // UPDATE_USER_INFO and saves the account id under "push_user_flag". Any other code is
        // treated as an expired token and blanks it. onError does nothing, so the token is kept.
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                String content = message.getData();
                MyReturn my = JsonUtil.fromJson(content, MyReturn.class);
                if (my != null) {
                    SessionState.getInstance().setMyData(my);
                    EventBus.getDefault().post(new HomeEventIds(UuidConstants.UPDATE_USER_INFO));
                    String accountId = my.getAccountId();
                    SharedPrefs.getInstance().putString("push_user_flag", accountId);
                }
            } else {
                // 如果用户的token失效，则清空本地的token
                SharedPrefs.getInstance().putString("token", "");
            }
        }

        @Override
        public void onError(Request request, Exception e) {

        }
    };

    /**
     * tab icon/back color
     */
    private HttpCallback tabThemeCallback = new HttpCallback() {
        // Success forwards the theme payload as a tabMenuCommand event. Failures only toast and
        // log and post nothing, so the tab buttons stay as they are; the theme takes no part in
        // the popup bits.
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new UuidConstants(tabMenuCommand, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                DebugLog.error("tabCallback---" + message.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * 弹框广告
     */
    private HttpCallback promotionCallback = new HttpCallback() {

        // Every outcome posts a promotionCommand event: the data on success, and null on a failure
        // code or a network error. This means bit 1 of mDialogChecked is always set and the popup
        // chain is never left waiting for this reply.
        @Override
        public void onResponse(HttpMessage message) {
            super.onResponse(message);
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new UuidConstants(promotionCommand, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                DebugLog.error("promotionCallback---" + message.getText());
                EventBus.getDefault().post(new UuidConstants(promotionCommand, null));
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
            EventBus.getDefault().post(new UuidConstants(promotionCommand, null));
        }
    };

    /**
     * 查询未读消息的网络请求回调
     */
    private HttpCallback notificationCallback = new HttpCallback() {

        // Success posts unreadCount as a string; a failure code or an error posts null. In either
        // case the EVENT_UNREAD_COUNT branch sets bit 2 of mDialogChecked, and only a positive
        // count also sets the status bit.
        @Override
        public void onResponse(HttpMessage message) {
            final int code = message.getCode();
            if (code == 0) {
                String data = MapUtil.getString(JsonUtil.parseMap(message.getData()), "unreadCount");
                EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_UNREAD_COUNT, data));
            } else {
                EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_UNREAD_COUNT, null));
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
            EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_UNREAD_COUNT, null));
        }
    };

    /**
     * 设置是否接受消息的网络请求回调
     */
    private HttpCallback noopCallback = new HttpCallback() {

        // Reply to savePushSwitch; only the base class handling runs, and the result is not used.
        @Override
        public void onResponse(HttpMessage message) {
            super.onResponse(message);
        }

        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
        }
    };

    /**
     * 更新弹框
     */
    private HttpCallback versionCallback = new HttpCallback() {
        // Success stores the reply's "version" string in SessionState; failures toast. This has no
        // effect on popups, whose update bits come from EVENT_UPDATE_CHECKED.
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                Map<String, Object> data = JsonUtil.parseMap(message.getData());
                SessionState.getInstance().setVersionQuery(MapUtil.getString(data, "version"));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                DebugLog.error("wechatCallback---" + message.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * 条款网络请求
     */
    private PageConfigCallback configCallback = new PageConfigCallback() {
        // The page config reply arrives as an Object and is cast to String before parsing.
        @Override
        public void onResponse(Object message) {
            handleConfig((String) message);
        }

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        public void handleConfig(String data) {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = null;
                // If the data is not valid JSON, the exception is printed and json stays null, and
                // null is still stored in SessionState. An empty reply stores nothing and leaves
                // the previous value in place.
                try {
                    json = JSONObject.parseObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SessionState.getInstance().setWechatData(json);
            }
        }
    };

    /**
     * Dispatches on the event key. The four popup-check branches each set one mDialogChecked bit
     * (promotion 1, unread 2, statement 4, update 8), and when a popup is wanted they also set the
     * matching mDialogStatus bit. The trailing tryShowPopups call then lets whichever reply comes
     * last start the chain; branches that return early skip that trailing call.
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // uniqueKey01 opens the My tab and asks it to reload the profile;
        // BankCardEvent.EVENT_KEY_4 fetches account info again through accountCallback.
        if (event.getKey().equals(KeyValue.uniqueKey01)) {
            switchTab(TAB_MY, true); // 切换到个人
            EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_RELOAD_PROFILE)); // 我的投资
        } else if (event.getKey().equals(KeyValue.EVENT_SWITCH_TO_HOME)) {
            switchTab(TAB_HOME, true);
        } else if (event.getKey().equals(BankCardEvent.EVENT_KEY_4)) {
            ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(),
                    accountCallback);
        } else if (event.getKey().equals(UuidConstants.SWITCH_TAB_HOME)) {
            switchTab(TAB_HOME, true);
        } else if (event.getKey().equals(UuidConstants.SWITCH_TAB_INVEST)) {
            switchTab(TAB_INVEST, true);
        } else if (event.getKey().equals(UuidConstants.SWITCH_TAB_MY)) {
            switchTab(TAB_MY, true);
        } else if (event.getKey().equals(UuidConstants.SWITCH_TAB_MORE)) {
            switchTab(TAB_MORE, true);
        } else if (event.getKey().equals(XGPushEvent.EVENT_CLICKED)) {
            // The push payload is only remembered here; routing waits for the next onStart.
            pushJson = (String) event.getValue();
            hasPushNotification = true;
        } else if (event.getKey().equals(XGPushEvent.EVENT_SHOWED)) {
            CommonUtils.refreshUserInfo();
        } else if (event.getKey().equals(MyPageEvent.EVENT_STATEMENT_LOADED)) {
            // Bit 4 marks the statement as checked even when there is no message; an empty payload
            // tries the popups at once and returns.
            mDialogChecked |= 4;
            DebugLog.debug("mDialogChecked 优先级 2: " + mDialogChecked);
            messageJson = (String) event.getValue();
            if (TextUtils.isEmpty(messageJson)) {
                tryShowPopups();
                return;
            }
            Map<String, Object> content = JsonUtil.parseMap(messageJson);
            int status = MapUtil.getInt(content, "status");
            if (status != 2) { // 已读的消息不参与弹框
                mDialogStatus |= 4;
            }

        } else if (event.getKey().equals(LockPatternEvent.uniqueId)) {
            // 解锁成功后，推迟1000显示
            new Handler().postDelayed(new Runnable() {
                // After the lock pattern is unlocked, the popup attempt runs again 1000 ms later,
                // so a start that was refused earlier because isTopActivity returned false can
                // happen now.
                @Override
                public void run() {
                    tryShowPopups();
                }
            }, 1000);

        } else if (event.getKey().equals(promotionCommand)) {
            String data = (String) event.getValue();
            mDialogChecked |= 1;
            DebugLog.debug("mDialogChecked 优先级 4: " + mDialogChecked);
            // A reply of "{}", or one made only of braces, means there is no promotion. The
            // checked bit is already set by this point, and the popups may start on it.
            if (TextUtils.isEmpty(data) || TextUtils.isEmpty(data.replace("{", "").replace("}", ""))) {
                tryShowPopups();
                return;
            }
            Map<String, Object> adJson = JsonUtil.parseMap(data);
            // A non-empty map stores image, target and type, and sets status bit 1 to request the
            // ad; an empty map sets no status bit.
            if (adJson.size() != 0) {
                imageUrl = MapUtil.getString(adJson, "imageUrl");
                targetUrl = MapUtil.getString(adJson, "target");
                adType = MapUtil.getInt(adJson, "type");
                mDialogStatus |= 1;
            }

        } else if (event.getKey().equals(UuidConstants.EVENT_UPDATE_CHECKED)) { // 新版本更新
            mDialogChecked |= 8;
            DebugLog.debug("mDialogChecked 优先级 1: " + mDialogChecked);
            // The value is a Boolean; true sets bit 8, the highest priority, which is the update
            // popup.
            Boolean needUpdate = (Boolean) event.getValue();
            if (needUpdate) {
                mDialogStatus |= 8;
            }
        } else if (event.getKey().equals(UuidConstants.EVENT_UNREAD_COUNT)) { // 未读消息
            mDialogChecked |= 2;
            DebugLog.debug("mDialogChecked 优先级 3: " + mDialogChecked);
            String data = (String) event.getValue(); // 未读消息的个数
            // The count arrives as a string: "3" sets bit 2, while "0" or null leaves it clear.
            // Because it is parsed as a double, "2.0" also counts as positive.
            if (!TextUtils.isEmpty(data) && Double.parseDouble(data) > 0) {
                mDialogStatus |= 2;
            }

        } else if (event.getKey().equals(tabMenuCommand)) { //tab theme
            String data = (String) event.getValue();
            Map<String, Object> map = JsonUtil.parseMap(data);
            // An empty map or a themeStatus of 0 keeps the default tab look; both returns skip the
            // trailing tryShowPopups, and this branch changes no popup bits.
            if (map.size() == 0) return;
            int status = MapUtil.getInt(map, "themeStatus");
            if (status == 0) return;
            applyTheme(map);

        } else if (event.getKey().equals(MyPageEvent.EVENT_OPEN_THIRD_ACCOUNT)) { // 去开通存管账户
            openDepositoryPage();
        }

        // The popup sequence starts on whichever of the four replies arrives last; the empty
        // statement and the empty promotion start it above.
        tryShowPopups();

        // Logs both bit fields after each event; for example, checked 15 with status 9 means every
        // check has replied and the update and ad popups are wanted.
        DebugLog.debug("mDialogChecked  mDialogChecked: " + mDialogChecked);
        DebugLog.debug("mDialogChecked  mDialogStatus: " + mDialogStatus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws when a subscriber is registered twice, so any existing
        // registration is dropped before registerSticky. registerSticky also delivers the latest
        // sticky events to onEventMainThread right away.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().registerSticky(this);
        // Fragments and click listeners must exist before switchTab(TAB_HOME) shows the first
        // fragment.
        initFragments();
        switchTab(TAB_HOME, true);

        // 解锁
        LockPatternUnlockActivity.startIfEnabled(getApplicationContext());

        // 版本更新检查
        CheckUpdateHelper.getInstance().check(false);

        //更新账户信息, 登录状态下更新 用户信息
        if (CommonUtils.isLoggedIn()) {
            ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(),
                    accountCallback);
        }

        // 设置 推送消息
        boolean isPush = SharedPrefs.getInstance().getBoolean("sp_is_push_message", true);
        // Sends the stored push preference on every creation as the string "true" or "false"; it
        // defaults to true when never set.
        ApiProviderFactory.create().savePushSwitch(null, SharedPrefs.getInstance().getToken(), String.valueOf(isPush), noopCallback);

        // 获取未读消息的条数
        if (DensityUtil.isTopActivity(mContext, getClass().getName())) {
            DebugLog.info(getClass().getName());
            // The unread-count request is sent only when this activity is on top; its reply
            // supplies bit 2 of mDialogChecked.
            ApiProviderFactory.create().getMessageStatistic(null, SharedPrefs.getInstance().getToken(), notificationCallback);
        }

        CommonUtils.refreshUserInfo();

        // 弹框广告
        ApiProviderFactory.create().getAdPosition(null, "1003",
                promotionCallback);

        // tab theme
        String themeStatus = SharedPrefs.getInstance().getString("sp_bottom_menu_theme", "default");
        // Sends the last applied theme name, or "default" when none is stored; applyTheme later
        // saves a new name under the same key, so the next launch asks for it.
        ApiProviderFactory.create().getBottomMenu(null, themeStatus, tabThemeCallback);
        // 版本 更新
        ApiProviderFactory.create().getAppInfo(null, versionCallback);
        // 公众号/条款 信息
        ApiProviderFactory.create().getPageConfig(null, configCallback);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. A missing or unknown index (default -1)
        // leaves the tab unchanged; unlike onClick, TAB_MY here is opened without a login check.
        setIntent(intent);
        switch (getIntent().getIntExtra(MENU_INDEX_KEY, -1)) {
            case TAB_HOME:
                switchTab(TAB_HOME, true);
                break;
            case TAB_INVEST:
                switchTab(TAB_INVEST, true);
                break;
            case TAB_MY:
                switchTab(TAB_MY, true);
                break;
            case TAB_MORE:
                switchTab(TAB_MORE, true);
                break;
        }
    }

    private void initFragments() {
        // Keyed by the tab constants; all four fragments are built eagerly but added to the
        // FragmentManager only when switchTab first shows them.
        fragments = new SparseArray<>();
        fragments.put(TAB_HOME, new RecommendFragment());
        fragments.put(TAB_INVEST, new InvestListTabFragment());
        fragments.put(TAB_MY, new MyFragment());
        fragments.put(TAB_MORE, new MoreFragment());

        mViewHelper.getView(R.id.btn_menu_01).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_menu_02).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_menu_03).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_menu_04).setOnClickListener(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Each return to the foreground may show the unlock screen again, as onCreate does at
        // launch.
        LockPatternUnlockActivity.startIfEnabled(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A pending SessionState bundle wins over a push. When both exist, only the bundle opens
        // now, and hasPushNotification stays true until a later onStart that has no bundle.
        Bundle bundle = SessionState.getInstance().getBundle();
        if (bundle != null) {
            openTarget(bundle.getInt("key_type"), bundle.getString("key_target"));
            // The bundle is cleared after use so its target opens only once.
            SessionState.getInstance().setBundle(null);
        } else if (hasPushNotification) {
            handlePushRoute();
            hasPushNotification = false;
        }
    }

    /**
     * 重写此方法, 返回键弹出退出确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is always consumed (result true), so the activity never closes straight
        // away; only the dialog's positive button calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonDialogManager.showStandardRes(this, R.string.str_tip_worm, R.string.tip_exit_app,
                    R.string.str_ok, R.string.str_cancel, new DialogFragmentListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                finish();
                            }
                        }
                    });
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void handlePushRoute() {
        int type = -1;
        // Routes on "type": "wechat" opens its web URL; "my_account" picks a screen from its
        // value; "peanut_playground" with "record" opens the peanut records; unknown types are
        // only logged.
        Map<String, Object> bg = JsonUtil.parseMap(pushJson);
        switch (MapUtil.getString(bg, "type")) {
            case "wechat":
                String url = MapUtil.getString(bg, "wechat");
                WebActivity.start(mContext, UrlBuilder.buildUrl(url, false, false));
                break;
            case "my_account":
                String my = MapUtil.getString(bg, "my_account");
                // Maps the sub-target to a code: my_invest 0, my_message 1, my_calendar 2. Any
                // other value leaves type at -1 and opens nothing.
                switch (my) {
                    case "my_invest":   //我的投资
                        type = 0;
                        break;
                    case "my_message":  //我的消息
                        type = 1;
                        break;
                    case "my_calendar": //回款日历
                        type = 2;
                        break;
                }

                switch (type) {
                    // Case 0 has no break, so it falls into case 1. For example, my_account
                    // "my_invest" with my_message "0" opens both the investment screen and the
                    // message list.
                    case 0:
                        MyInvestActivity.start(this, MapUtil.getInt(bg, "my_invest"));
                        // 继续检查 my_message
                    case 1:
                        // my_message "0" opens the message list with argument 1, and "1" opens it
                        // with argument 0; any other value opens nothing here.
                        String myMessage = MapUtil.getString(bg, "my_message");
                        // 消息列表
                        if (myMessage.equals("0")) {
                            MessageListActivity.start(mContext, 1);
                        }
                        // 系统公告
                        else if (myMessage.equals("1")) {
                            MessageListActivity.start(mContext, 0);
                        }
                        break;
                    case 2: //回款日历
                        RepaymentCalendarActivity.start(this);
                        break;
                }
                break;
            case "peanut_playground":
                // 花生记录
                if (MapUtil.getString(bg, "peanut_playground").equals("record")) {
                    PeanutRecordActivity.start(this);
                }
                break;
            default:
                DebugLog.warn("推送消息的类型值不存在");
                break;
        }
    }

    private void switchTab(int index, boolean withAnimation) {
        // Choosing the tab already shown does nothing, so no animation or lifecycle call is
        // repeated.
        if (index != currentTab) {
            Fragment oldFragment = (currentTab < 0) ? null : fragments.get(currentTab);
            Fragment newFragment = fragments.get(index);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (withAnimation) {
                // The slide direction follows index order: moving from 0 to 2 enters from the
                // right, and from 3 to 1 enters from the left. The first call from -1 always
                // enters from the right.
                if (index > currentTab) {
                    transaction.setCustomAnimations(R.anim.util_enter_from_right, R.anim.util_exit_to_left);
                } else {
                    transaction.setCustomAnimations(R.anim.util_enter_from_left, R.anim.util_exit_to_right);
                }
            }

            // hide and show do not run fragment lifecycle callbacks, so onPause and onResume are
            // called directly on the outgoing fragment and on a returning one; a fragment shown
            // for the first time gets its lifecycle from add.
            if (oldFragment != null) {
                oldFragment.onPause();
            }
            if (newFragment.isAdded()) {
                newFragment.onResume();
            } else {
                transaction.add(R.id.main_content, newFragment);
            }
            if (oldFragment != null) {
                transaction.hide(oldFragment);
            }
            transaction.show(newFragment);
            transaction.commit();

            currentTab = index;
            // The buttons' selected state mirrors currentTab, and the state_selected icon built in
            // applyTabDrawable depends on it.
            mViewHelper.getView(R.id.btn_menu_01).setSelected(index == TAB_HOME);
            mViewHelper.getView(R.id.btn_menu_02).setSelected(index == TAB_INVEST);
            mViewHelper.getView(R.id.btn_menu_03).setSelected(index == TAB_MY);
            mViewHelper.getView(R.id.btn_menu_04).setSelected(index == TAB_MORE);
        }
    }

    private void openDepositoryPage() {
        OpenDepositoryActivity.start(this);

    }

    private void applyTheme(Map<String, Object> map) {
        final String theme = MapUtil.getString(map, "theme");
        // The theme name is saved first so that the next onCreate requests the same theme.
        SharedPrefs.getInstance().putString("sp_bottom_menu_theme", theme);
        // System density picks the icon set in loadTabButton: 2 or below (for example 2.0) uses
        // image_2x, and anything above (for example 3.0) uses image_3x.
        float densityScale = Resources.getSystem().getDisplayMetrics().density;
        final Button btnHome = (Button) mViewHelper.getView(R.id.btn_menu_01);
        final Button btnInvestment = (Button) mViewHelper.getView(R.id.btn_menu_02);
        final Button btnMy = (Button) mViewHelper.getView(R.id.btn_menu_03);
        final Button btnFind = (Button) mViewHelper.getView(R.id.btn_menu_04);

        // Replaced on each theme application; loadTabButton adds one entry per tab key.
        tabIconDrawables = new HashMap<>(4);
        String name1 = loadTabButton(map, btnHome, "home", densityScale);
        String name2 = loadTabButton(map, btnInvestment, "investment", densityScale);
        String name3 = loadTabButton(map, btnMy, "my", densityScale);
        String name4 = loadTabButton(map, btnFind, "find", densityScale);

        // Labels are set immediately, while icons arrive later from the asynchronous Glide loads.
        btnHome.setText(name1);
        btnInvestment.setText(name2);
        btnMy.setText(name3);
        btnFind.setText(name4);
    }

    private String loadTabButton(Map<String, Object> map, final Button button, final String key, float strategy) {
        // Each tab entry is a JSON string with "name" and per-density image objects, each holding
        // "select" and "unselect" URLs.
        String densityKey = strategy <= 2 ? "image_2x" : "image_3x";

        JSONObject jsonObject = JSONObject.parseObject(MapUtil.getString(map, key));
        String name = jsonObject.getString("name");
        JSONObject imgObject = jsonObject.getJSONObject(densityKey);
        String selectedUrl = imgObject.getString("select");
        String normalUrl = imgObject.getString("unselect");
        // The empty per-tab map is stored before either load starts, so both callbacks can find
        // it.
        tabIconDrawables.put(key, new HashMap<String, Drawable>());
        Glide.with(mContext).load(selectedUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawableSelected = new BitmapDrawable(mContext.getResources(), resource);
                tabIconDrawables.get(key).put("select", drawableSelected);
                // The two loads finish in either order; the callback that brings the map to two
                // entries builds the icon. If one load never completes, the button keeps its
                // previous icon.
                if (tabIconDrawables.get(key).size() == 2) {
                    applyTabDrawable(button, tabIconDrawables.get(key));
                }
            }
        });
        Glide.with(mContext).load(normalUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawableNormal = new BitmapDrawable(mContext.getResources(), resource);
                tabIconDrawables.get(key).put("unselect", drawableNormal);
                if (tabIconDrawables.get(key).size() == 2) {
                    applyTabDrawable(button, tabIconDrawables.get(key));
                }
            }
        });

        return name;
    }

    private void applyTabDrawable(Button button, HashMap<String, Drawable> map) {
        // StateListDrawable uses the first state set that matches, so selected and pressed come
        // before the empty catch-all set; placing the empty set first would always show the
        // unselected icon.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, map.get("select"));
        drawable.addState(new int[]{android.R.attr.state_pressed}, map.get("select"));
        drawable.addState(new int[]{}, map.get("unselect"));
        // setCompoundDrawables draws with the drawable's own bounds, which default to zero size,
        // so they are set from its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * Set once the popup chain has started, so later events cannot start it again.
     */
    private boolean mTheAdShown;

    /**
     * 显示弹框。
     */
    private void tryShowPopups() {
        // 15 means all four check bits (1|2|4|8) are set. For example, after the promotion, unread
        // and update replies the value is 11, and nothing happens until the statement adds 4. If
        // the activity is not on top, mTheAdShown stays false, so a later event or the unlock
        // retry can try again.
        if (mDialogChecked == 15 && !mTheAdShown) { // 当全部的业务弹框请求到后，开始检测
            boolean canShow = DensityUtil.isTopActivity(mContext, getClass().getName());
            if (canShow) {
                showPopupByPriority();
                mTheAdShown = true;
            }
        }
    }


    /**
     * 优先级排序
     */
    private void showPopupByPriority() {
        // Only the highest wanted popup is shown here; lower ones follow only through dialog
        // callbacks. Level 3 (the unread bit) shows nothing and only counts a step.
        if (hasPopupFlag(mDialogStatus, 1)) {
            showUpdatePopup();
        } else if (hasPopupFlag(mDialogStatus, 2)) {
            showMessagePopup();
        } else if (hasPopupFlag(mDialogStatus, 3)) {
            markPopupSkipped();//跳过
        } else if (hasPopupFlag(mDialogStatus, 4)) {
            showAdPopup();
        }
    }

    /**
     * 显示更新弹框
     */
    private void showUpdatePopup() {
        // Incremented without the limit check; the update popup is always the first step of the
        // chain.
        tipShowCount++;
        CheckUpdateHelper.getInstance().showUpdateDialog(this, true, new CheckUpdateHelper.CheckDialogListener() {
            @Override
            public void dialogShow(int code) {
                // The negative button continues the chain to the next wanted popup in the same
                // order; the positive button only shows the download toast, and the chain stops
                // there.
                if (code == DialogInterface.BUTTON_NEGATIVE) {
                    if (hasPopupFlag(mDialogStatus, 2)) {
                        showMessagePopup();
                    } else if (hasPopupFlag(mDialogStatus, 3)) {
                        markPopupSkipped();//跳过
                    } else if (hasPopupFlag(mDialogStatus, 4)) {
                        showAdPopup();
                    }
                } else if (code == DialogInterface.BUTTON_POSITIVE) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_download_symedor));
                }
            }
        });
    }

    private void showMessagePopup() {
        // After the update popup (1) and this message (2), the count is 2, so neither the close
        // handler's skip nor an ad step does anything.
        if (tipShowCount != 2) {
            tipShowCount++;
            // Level 2 is status bit 4, the unread statement whose JSON is held in messageJson.
            if (hasPopupFlag(mDialogStatus, 2)) {
                Map<String, Object> data = JsonUtil.parseMap(messageJson);
                BusinessDialogManager.showEmergency(this, MapUtil.getString(data, "title"),
                        MapUtil.getString(data, "content"));

            }
        }
    }

    /**
     * 跳过显示消息框，tipShowCount 加一
     */
    private void markPopupSkipped() {
        // Counts a step without showing anything; it runs for the unread-count level and when the
        // emergency dialog closes.
        if (tipShowCount != 2) {
            tipShowCount++;
        }
    }


    private void showAdPopup() {
        if (tipShowCount != 2) {
            tipShowCount++;
            // Time of the last promotion popup in milliseconds; 0 means it has never been shown.
            long adPopTime = SharedPrefs.getInstance().getLong("sp_time_ad_pop", 0L);
            long current = System.currentTimeMillis();
            // Elapsed time is counted in whole hours by integer division. A popup shown 2.5 h ago
            // gives 9,000,000 / 3,600,000 = 2, so it is skipped; after 3 h or more the popup shows
            // and the time is stamped again.
            if (adPopTime <= 0 || ((current - adPopTime) / (1000 * 60 * 60)) >= 3) { //距上次弹出超过3个小时
                BusinessDialogManager.showPromotion(this, imageUrl, adDialogListener);
                SharedPrefs.getInstance().putLong("sp_time_ad_pop", System.currentTimeMillis());
            }
        }
    }


    @Override
    public void onClose() {//关闭广播
        // Removes the dialog fragments, then sends the message's messageId through updateMessages
        // with no callback, so the result is ignored.
        BusinessDialogManager.clearFragments(this);
        final Map<String, Object> messageMap = JsonUtil.parseMap(messageJson);
        String messageId = MapUtil.getString(messageMap, "messageId");
        ApiProviderFactory.create().updateMessages(null, SharedPrefs.getInstance().getToken(), messageId, null);
        // Closing the message counts as a chain step.
        markPopupSkipped();
    }

    /**
     * 检查 mDialogStatus 中某一优先级对应的标识位是否为1
     * 优先级1：0x8 (版本更新)，
     * 优先级2：0x4 (紧急消息)，
     * 优先级3：0x2 (未读消息)，
     * 优先级4：0x1 (弹框广告)
     *
     * @param statusType 弹框状态位
     * @param level      优先级 1~4
     * @return 该优先级对应的位为1时返回 true
     */
    private boolean hasPopupFlag(int statusType, int level) {
        // For example, mDialogStatus 9 (8|1) gives true for levels 1 and 4 and false for levels 2
        // and 3; any level outside 1 to 4 gives false.
        boolean result;
        switch (level) {
            case 1: //第一优先级
                result = (statusType & 0x8) == 0x8;
                break;
            case 2: //第二优先级
                result = (statusType & 0x4) == 0x4;
                break;
            case 3: //第三优先级
                result = (statusType & 0x2) == 0x2;
                break;
            case 4: //第四优先级
                result = (statusType & 0x1) == 0x1;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }


    private void openTarget(int type, String url) {
        // Type 1 opens a web page and type 2 opens a project by id; any other type does nothing.
        switch (type) {
            case 1:
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                WebActivity.start(mContext, UrlBuilder.buildUrl(url, false, true), getString(R.string.activity));
                break;
            case 2:
                try {
                    ProjectDetailActivity.start(mContext, Integer.parseInt(url));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_01:
                switchTab(TAB_HOME, true);
                break;
            case R.id.btn_menu_02:
                switchTab(TAB_INVEST, true);
                break;
            case R.id.btn_menu_03:
                // The My tab requires login; otherwise the SessionState selected index is reset to
                // -1, the login screen is shown, and the current tab stays.
                if (CommonUtils.isLoggedIn()) {
                    switchTab(TAB_MY, true);
                } else {
                    SessionState.getInstance().setSelectedIndex(-1);
                    LoginActivity.show(this);
                }
                break;
            case R.id.btn_menu_04:
                switchTab(TAB_MORE, true);
                break;
        }
    }



    /**
     * 打开主页面并切换到指定tab
     *
     * @param context
     * @param index   tab 序号
     */
    public static void start(Context context, int index) {
        // The index extra is read only in onNewIntent; onCreate ignores it and always opens the
        // home tab.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MENU_INDEX_KEY, index);
        context.startActivity(intent);
    }

    /**
     * Extra key shared by start and onNewIntent.
     */
    private static final String MENU_INDEX_KEY = "menu_index";
}
