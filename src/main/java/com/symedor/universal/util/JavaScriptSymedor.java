/*
 * Exposes @JavascriptInterface methods that page JavaScript in a WebView can call to dial, reload,
 * open app screens, read the app version or login data, and ask the hosting screen to close, share
 * or retitle. Calls that touch the WebView are posted through a Handler. Screen changes go either
 * straight through activity start methods or out as EventBus events for other screens to act on.
 * Several methods first post a CLOSE WebEvent and then, 214 ms later, a KeyValue, so the web
 * screen is closed before the next screen reacts.
 */
package com.symedor.universal.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.symedor.universal.R;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_3_my.MyInvestActivity;
import com.symedor.universal.view.main.sub_3_my.PeanutParkActivity;
import com.symedor.universal.view.main.sub_3_my.PeanutRecordActivity;
import com.symedor.universal.view.main.sub_3_my.ProductDetailActivity;
import com.symedor.universal.view.main.sub_3_my.RegisterActivity;
import com.symedor.universal.view.main.sub_3_my.TicketPageActivity;
import com.symedor.universal.view.main.sub_3_my.TradeRecordActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.universal.view.main.util.web_wechat.event.WebEvent;
import com.symedor.util.android.NetworkChangeHandler;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.java.lang.StringUtil;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * Description: 用于web网页与app的交互。
 */

public class JavaScriptSymedor {
    public static final String JAVASCRPT_NAME_MAIN = "symedor";
    private FragmentActivity activity;

    /**
     * Created on the thread that builds this object; JavaScript interface calls arrive on a
     * WebView background thread, so WebView work is posted here instead of run directly.
     */
    private Handler handler = new Handler();
    private WebView webView;

    public JavaScriptSymedor(FragmentActivity activity, WebView webView) {

        this.activity = activity;
        this.webView = webView;
    }

    /*
     * 拨打电话 String phone
     * */
    @JavascriptInterface
    public void callAndroid(String phone) {
        NetworkChangeHandler.dial(activity, phone);

    }

    @JavascriptInterface
    public void initAndroid() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Calls the page's own show function, passing a fixed site address and the
                // service_call string as its two arguments.
                webView.loadUrl(String.format("javascript:show('%s','%s')",
                        "http://www.finance.example/", activity
                                .getString(R.string.service_call)));
            }
        });

    }

    /*
     * refresh an url
     */
    @JavascriptInterface
    public void refreshAndroid(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Loads the given url as is, on the Handler's thread.
                webView.loadUrl(url);
            }
        });

    }

    @JavascriptInterface
    public void activityShare2(String title) {


        // Sharing is not done here; the page's title is handed to the web screen as a SHARE
        // WebEvent.
        EventBus.getDefault().post(new WebEvent(WebEvent.SHARE, title));

    }

    @JavascriptInterface
    public void setAppParams(String params) {
        EventBus.getDefault().post(new WebEvent(WebEvent.APP_PARAMS, params));
    }

    /**
     * 投资列表
     */
    @JavascriptInterface
    @Deprecated
    public void investProject() {
        EventBus.getDefault().post(new WebEvent(WebEvent.CLOSE));
        // uniqueKey07 is posted 214 ms after CLOSE rather than with it, so screens handle the
        // close first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new KeyValue(KeyValue.uniqueKey07));
            }
        }, 214L);
    }

    /**
     * 投资列表
     */
    @JavascriptInterface
    public void invest(String productId) {
        // The raw id, before trimming, is saved as the session remark.
        SessionState.getInstance().setRemark(productId);
        productId = StringUtil.trimToEmpty(productId);
        // An id that trims to empty opens MainActivity at index 1; otherwise the trimmed text must
        // parse as an int, e.g. " 42 " opens project 42, while "abc" makes parseInt throw
        // NumberFormatException.
        if ("".equals(productId)) {
            MainActivity.start(activity, 1);
        } else {
            ProjectDetailActivity.start(activity, Integer.parseInt(productId));
        }
    }

    /**
     * 直接返回到首页
     */
    @JavascriptInterface
    @Deprecated
    public void toAppHome() {
        EventBus.getDefault().post(new WebEvent(WebEvent.CLOSE));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new KeyValue(KeyValue.uniqueKey06));
            }
        }, 214L);
    }

    /**
     * 跳转APP
     *
     * @param pageName eg.login
     */
    @JavascriptInterface
    public void gotoView(final String pageName) {
        // Null or empty page names do nothing; names not listed below reach the default branch and
        // throw a RuntimeException.
        if (!TextUtils.isEmpty(pageName)) {
            switch (pageName) {
                case "login": /** 到登录页面 */
                    // The checked flag is set before the login test, so it stays set even when the
                    // call then throws because a user is already logged in.
                    SessionState.getInstance().setChecked(true);
                    if (CommonUtils.isLoggedIn()) {
                        throw new RuntimeException("User has logined, don't open this page!");
                    }
                    LoginActivity.show(activity);
                    break;
                case "register": /** 跳注册页面 */
                    RegisterActivity.start(activity);
                    break;
                case "home":
                    // Reuses toAppHome, so the web screen is closed before uniqueKey06 goes out.
                    toAppHome();
                    break;
                case "help": /** 我的帮助 */
                    WebActivity.start(activity, UrlBuilder.buildUrl(SessionState.getInstance().getWechatUrl("helpQuestion"), false, false));
                    break;
                case "tickets":/** 投资券列表 */
                    TicketPageActivity.start(activity);
                    break;
                case "my":/** my 页面 */
                    // Same close-then-delay pattern as toAppHome, but with uniqueKey08.
                    EventBus.getDefault().post(new WebEvent(WebEvent.CLOSE));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new KeyValue(KeyValue.uniqueKey08));
                        }
                    }, 214L);
                    break;
                case "yeepayRegister":
                    EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_OPEN_THIRD_ACCOUNT));
                    break;
                case "peanut":
                    PeanutParkActivity.start(activity);
                    break;
                case "recommend":
                    WebActivity.start(activity, UrlBuilder.buildUrl(SessionState.getInstance().getWechatUrl("recommend"), false, true), activity.getString(R.string.invitation_award), 257);
                    break;
                case "myInvest":
                    MyInvestActivity.start(activity, 1);
                    break;
                case "myLog":
                    TradeRecordActivity.start(activity);
                    break;
                case "peanutLog":
                    PeanutRecordActivity.start(activity);
                    break;
                default:
                    throw new RuntimeException("This method couldn't accept this page, -->" + pageName);

            }
        }
    }

    /**
     * 获取app的版本号
     */
    @JavascriptInterface
    public String getAppVersion() {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Looks up the app's own package with no flags; versionName is the version string from
            // the app manifest.
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    @JavascriptInterface
    public void popupView() {
        EventBus.getDefault().post(new WebEvent(WebEvent.CLOSE));
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    @Deprecated
    public String userIsHasLogin() {
        return SharedPrefs.getInstance().getUserInfo();
    }

    @JavascriptInterface
    public String hasLogin() {
        // Returns the stored user info only while logged in, otherwise empty text; userIsHasLogin
        // returns it regardless of login state.
        return CommonUtils.isLoggedIn() ? SharedPrefs.getInstance().getUserInfo() : "";
    }

    /*
     * to LoginActivity.class
     */
    @JavascriptInterface
    @Deprecated
    public void toLoginVC() {
        LoginActivity.show(activity);
    }

    /**
     * Page log messages are accepted and dropped.
     */
    @JavascriptInterface
    public void log(String message) {

    }

    /**
     * 花生米详情
     */
    @JavascriptInterface
    public void peanutPark(String productId) {
        // A non-empty id opens ProductDetailActivity for that id; null or empty opens
        // PeanutParkActivity.
        if (productId != null && !productId.isEmpty()) {
            ProductDetailActivity.start(activity, productId);
        } else {
            PeanutParkActivity.start(activity);
        }
    }

    /**
     * 动态设置页面title
     *
     * @param title
     */
    @JavascriptInterface
    public void setTitle(String title) {
        // Casts the host to WebActivity, so this bridge must be built with a WebActivity; the
        // title event is posted only when that screen has a title bar.
        if (((WebActivity) activity).getTitleBar() != null) {
            EventBus.getDefault().post(new WebEvent(WebEvent.TITLE, title));
        }
    }
}
