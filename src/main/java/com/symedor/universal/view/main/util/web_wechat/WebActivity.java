/*
 * Hosts a page in a WebView built at runtime, chosen by launch extras from a URL, a POSTed URL or
 * inline HTML, and links it to native code through the "symedor" JavaScript bridge and EventBus
 * KeyValue events. The static start methods fill the extras, onCreate reads them, sets up the
 * WebView and loads the page, and ChromeClient and PageClient drive the progress bar, alerts,
 * errors and link routing. Login state is pushed into the page's window.wechat.setLogin in
 * onCreate and onRestart, and loginFlags decides when to reload once after the user returns logged
 * in. Page events can set the title or supply share data, which share() turns into a link carrying
 * the hex-encoded mobile number before SocialUtil sends it, and platformListener reports the
 * result back.
 */
package com.symedor.universal.view.main.util.web_wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.symedor.sharesdk.util.SocialUtil;
import com.symedor.universal.R;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.model.ShareEntity;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.HexEncoder;
import com.symedor.universal.util.JavaScriptSymedor;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.view.main.sub_3_my.InvitationActivity;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.event.WebEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.lang.NumberUtil;
import com.symedor.util.java.net.UrlUtil;
import com.symedor.util.java.tool.FileUtil;
import com.symedor.util.project.session.KeyValue;
import com.symedor.util.project.session.ProjectPaths;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * WEB浏览
 */
public class WebActivity extends ProjectBaseActivity {

    /**
     * 类型 {@link Constants.WebType}
     */
    private static final String KEY_TYPE = "type";
    /**
     * url地址
     */
    private static final String KEY_URL = "url";
    /**
     * Post 参数
     */
    private static final String KEY_POST_PARAMS = "postParams";
    /**
     * Html页面代码(html 代码)
     */
    private static final String KEY_HTML_CODE = "htmlCode";
    /**
     * 标题
     */
    private static final String KEY_TITLE = "title";
    /**
     * 菜单类型
     */
    private static final String KEY_MENU_TYPE = "menu_type";
    /**
     * H5界面
     */
    private WebView webView;
    /**
     * 进度
     */
    private ProgressBar progressBar;
    /**
     * 标题
     */
    private String pageTitle;
    /**
     * 打开的页面的主机，只有它的链接留在这里，与"symedor"桥同在
     */
    private String pageHost;
    /**
     * 菜单类型
     */
    private int menuType;

    /**
     * 无右方别的按钮
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 邀请按钮
     */
    public static final int MENU_INVITATION = 0x0101;
    /**
     * 分享按钮
     */
    public static final int MENU_SHARE = 0x0102;
    /**
     * 分享实体
     */
    private ShareEntity shareEntity;

    /**
     * 分享按钮
     */
    private MenuItem shareMenuItem;

    /**
     * Handles page-driven events by key: GO_BACK, SHARE_DATA, SHARE_READY, SHARE_FAIL or
     * SET_TITLE. Any other key is only passed to the base class.
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);

        if (event.getKey().equals(WebEvent.GO_BACK)) {
            goBack();
        } else if (event.getKey().equals(WebEvent.SHARE_DATA)) {
            // 分享数据
            Object data = event.getValue();
            if (data != null) {
                // The event value is a JSON string whose "share" field holds a second JSON text,
                // which is parsed into a ShareEntity and shared at once.
                String dataJson = MapUtil.getString(JsonUtil.parseMap((String) data), "share");
                if (!TextUtils.isEmpty(dataJson)) {
                    share(JsonUtil.fromJson(dataJson, ShareEntity.class));
                }
            }
        } else if (event.getKey().equals(WebEvent.SHARE_READY)) {
            // 可进行分享通知
            String dataJson = MapUtil.getString(JsonUtil.parseMap((String) event.getValue()), "share");
            if (!TextUtils.isEmpty(dataJson)) {
                // SHARE_READY does not share. It keeps the entity for the share menu item and
                // reveals that item, which onCreateOptionsMenu created hidden.
                shareEntity = JsonUtil.fromJson(dataJson, ShareEntity.class);
                // shareMenuItem is null unless the menu was built with MENU_SHARE, so on other
                // pages the entity is stored but no item appears.
                if (shareMenuItem != null) {
                    shareMenuItem.setVisible(true);
                }
            }
        } else if (event.getKey().equals(WebEvent.SHARE_FAIL)) {
            // 微信分享失败
            ToastUtil.getInstance().showMessage(this, getString(R.string.txt_share_fail_wechat));
        } else if (event.getKey().equals(WebEvent.SET_TITLE)) {
            // 设置标题
            pageTitle = (String) event.getValue();
            if (!TextUtils.isEmpty(pageTitle)) {
                // The action bar may have been hidden by setPageTitle when the activity started
                // without a title, so a title sent by the page brings it back.
                if (!getSupportActionBar().isShowing()) {
                    getSupportActionBar().show();
                }
                setToolbarTitle(pageTitle);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launches through start overloads that omit a menu type get TYPE_NORMAL, which inflates
        // no extra menu.
        menuType = getIntent().getIntExtra(KEY_MENU_TYPE, TYPE_NORMAL);

        pageTitle = getIntent().getStringExtra(KEY_TITLE);
        setPageTitle(pageTitle);

        FrameLayout container = (FrameLayout) mViewHelper.getView(R.id.fly_web_container);
        // The WebView is built in code with the application context and added to the layout
        // container. destroyWebView later removes it from this parent. The two -1 values are
        // MATCH_PARENT for width and height.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        container.addView(webView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);

        // Clients, settings and the bridge are all set before any load below, so the first page
        // already has JavaScript enabled and window.symedor available.
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());

        configureWebSettings(); //设置webview的基本属性
        webView.addJavascriptInterface(new JavaScriptSymedor(this, webView), "symedor");

        // 读取参数
        Constants.WebType type = (Constants.WebType) getIntent().getSerializableExtra(KEY_TYPE);
        // Only the six-argument start puts a type. The other overloads arrive with none, and they
        // load the URL as a normal GET.
        if (type == null) {
            type = Constants.WebType.WEB_TYPE_URL_NORMAL;
        }
        String url = getIntent().getStringExtra(KEY_URL);
        // A null or empty URL falls back to the bundled error page.
        if (url == null || url.equals("")) {
            url = "file:///android_asset/html_res/web_error.html";
        }
        // pageHost is captured from the launch URL before any navigation. shouldOverrideUrlLoading
        // compares every later http link against it.
        pageHost = Uri.parse(url).getHost();
        String postParams = getIntent().getStringExtra(KEY_POST_PARAMS);
        String htmlCode = getIntent().getStringExtra(KEY_HTML_CODE);

        switch (type) {
            case WEB_TYPE_HTML_CODE:
                // 生成网页文件
                String fileName = "web_activity_" + NumberUtil.randomInt(100, 999) + ".html";
                File file = FileUtil.createFile(ProjectPaths.HTML_DIR + fileName);
                FileUtil.writeFile(file.getAbsolutePath(), htmlCode);
                // 文件URL
                String fileUrl = "file://" + file.getAbsolutePath();

                // 以文件地址作为基准URL加载HTML代码，以便打开其中的URL
                webView.loadDataWithBaseURL(fileUrl, htmlCode, "text/html", "UTF-8", fileUrl);
                break;

            case WEB_TYPE_URL_NORMAL:
                webView.loadUrl(url);
                break;

            case WEB_TYPE_URL_POST:
                // postParams is sent as the POST body, using the platform default charset bytes.
                webView.postUrl(url, postParams.getBytes());
                break;

            default:
                webView.loadUrl(url);
                break;
        }

        // 通知页面登录状态
        String loginState = SharedPrefs.getInstance().getLoginState();
        // The login state is spliced into the script between single quotes, so the page receives
        // it as a JavaScript string.
        webView.loadUrl("javascript:window.wechat.setLogin('" + loginState + "')");
        // 更新登录标记1
        if (CommonUtils.isLoggedIn()) {
            // Bit 1 records a login that was already present at creation. onRestart reads it to
            // avoid a reload when the user was logged in from the start.
            loginFlags |= 1;
        }
    }

    /**
     * 登录标记
     */
    private int loginFlags = 0;

    /**
     * 配置WebView设置属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        // Settings must be applied before the first load in onCreate. The app cache goes in the
        // application's cache directory.
        WebSettings ws = webView.getSettings();

        // 启用JavaScript
        ws.setJavaScriptEnabled(true);
        //加载需要显示网页,WebView默认是使用缓存的
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启 Application Caches 功能
        ws.setAppCacheEnabled(true);


        // 支持 localStorage
        ws.setDomStorageEnabled(true);

        // 设置支持数据库
        ws.setDatabaseEnabled(true);
        // 设置存储路径
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCacheDir);

        // 启用支持缩放
        ws.setSupportZoom(true);
        // 设置显示缩放按钮
        ws.setBuiltInZoomControls(true);
        // 缩放至屏幕大小
        ws.setLoadWithOverviewMode(true);
        // 支持通过JS打开新窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 单列布局
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //  启用 js 处理以弹出新窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        // 19 及以上关闭 webview 调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static, so this applies to every WebView in the
            // process and not only to this one.
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // menuType comes from the launch extras, and only MENU_INVITATION and MENU_SHARE add
        // items. MENU_SHARE keeps a reference to its item so SHARE_READY can reveal it later.
        switch (menuType) {
            // 邀请好友
            case MENU_INVITATION:
                inflater.inflate(R.menu.menu_invitation, menu);
                break;
            // 分享数据
            case MENU_SHARE:
                inflater.inflate(R.menu.menu_share, menu);
                // 动态显示可分享制定菜单
                shareMenuItem = menu.findItem(R.id.action_share);
                shareMenuItem.setVisible(false);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // 邀请好友
            case R.id.action_invitation:
                // A logged-out user is sent to the login screen instead of the invitation screen.
                if (CommonUtils.isLoggedIn()) {
                    InvitationActivity.start(this);
                } else {
                    LoginActivity.show(this);
                }
                break;
            // 分享数据
            case R.id.action_share:
                if (!CommonUtils.isLoggedIn()) {
                    LoginActivity.show(this);
                }
                // Shares the entity kept from the last SHARE_READY event. share() itself redirects
                // to login when no mobile number is on record.
                share(shareEntity);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 需要发送是否登录标记
        String loginState = SharedPrefs.getInstance().getLoginState();
        // The page is told the current login state on every restart, which includes a return from
        // the login screen.
        webView.loadUrl("javascript:window.wechat.setLogin('" + loginState + "')");
        // 更新登录标记2
        if (CommonUtils.isLoggedIn()) {
            // Bit 2 records that the user is logged in on a restart.
            loginFlags |= 2;
        }
        // 需要从登录页面返回才刷新
        // 最后重新刷新
        if (loginFlags == 2) {
            webView.reload();
            loginFlags |= 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 销毁WEBVIEW
        destroyWebView();
    }

    /**
     * Handles load errors, certificate errors and link routing for the embedded page.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed load is stopped and the bundled error page is shown in its place.
            view.stopLoading();
            // 跳转到错误加载页面
            view.loadUrl("file:///android_asset/html_res/web_error.html");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 证书校验失败时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A web link off the opened page's host goes to the browser, away from the bridge.
            if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), pageHost)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Otherwise the WebView loads the page itself: one load, and redirects and
            // location.replace keep their history entries, so back navigation works.
            return false;
        }


        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    }

    private class ChromeClient extends WebChromeClient {

        /**
         * Each progress update shows the bar at the new value. At 100 it is set to GONE, so it
         * reappears when the next load reports progress.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 进度条处理
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.str_tip_worm)
                    .setMessage(message)
                    .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .show();

            return true;
        }
    }

    /**
     * Returns the latest title, which is either the launch title or one set by a SET_TITLE event.
     */
    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * 设置顶部标题
     */
    private void setPageTitle(String title) {
        if (title == null) {
            getSupportActionBar().hide();
        } else {
            setToolbarTitle(title);
        }
    }


    /**
     * 强制销毁WebView
     */
    public void destroyWebView() {
        // The WebView is detached from its container before destroy() and the field is nulled, so
        // a second call does nothing.
        if (webView != null) {
            webView.removeAllViews();

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.setTag(null);
            webView.clearHistory();

            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            // Back moves through the WebView's history first and closes the activity only when
            // there is none. In both cases the key is reported as consumed.
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    this.finish();
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;

    }


    /**
     * 带参数启动
     */
    public static void start(Context context, Constants.WebType type, String url, String postParams, String htmlCode, String title) {
        // Used for POST and inline-HTML launches. postParams is read only for WEB_TYPE_URL_POST
        // and htmlCode only for WEB_TYPE_HTML_CODE.
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_POST_PARAMS, postParams);
        intent.putExtra(KEY_HTML_CODE, htmlCode);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    /**
     * menuType should be MENU_INVITATION or MENU_SHARE to get a menu. Any other value shows no
     * extra item.
     */
    public static void start(Context context, String url, String title, int menuType) {
        Intent intent = new Intent();
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_MENU_TYPE, menuType);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    /**
     * 按 URL 默认方式启动
     */
    public static void start(Context context, String url) {
        // Sets no title, so the action bar stays hidden until the page sends SET_TITLE.
        Intent intent = new Intent();
        intent.putExtra(KEY_URL, url);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    /**
     * 标题栏（布局中的R.id.toolbar），没有时为null
     */
    public View getTitleBar() {
        // Returns the toolbar view by id.
        return findViewById(R.id.toolbar);
    }

    /**
     * 分享回调
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            DebugLog.log("分享成功---" + platform);
            webView.loadUrl("javascript:window.wechat.shareSuccessCallback()");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            DebugLog.log("分享失败---" + platform + "---" + throwable.toString());
            // Only the two WeChat platform names post SHARE_FAIL on the default EventBus. Errors
            // from other platforms are only logged.
            if (platform.getName().equals("Wechat") || platform.getName().equals("WechatMoments")) {
                EventBus.getDefault().post(new WebEvent(WebEvent.SHARE_FAIL));
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.getInstance().showMessage(mContext, "分享取消");
            DebugLog.log("分享取消" + platform);
        }
    };

    /**
     * 分享功能
     */
    private void share(ShareEntity shareEntity) {
        MyReturn myReturn = SessionState.getInstance().getMyData();
        // With no user data, or an empty mobile number, the user is sent to login and nothing is
        // shared.
        if (myReturn == null || myReturn.getMobile().equals("")) {
            LoginActivity.show(this);
        } else {
            // 拼接链接参数
            String mobile = HexEncoder.stringToHex(myReturn.getMobile());
            // The mobile number is hex-encoded and appended with the fixed ad parameter as the hm
            // parameter of the entity's link.
            String shareUrl = UrlUtil.appendParams(shareEntity.getLink(), "ad=d0ae3819-9b9a-46d7-9467-7a0d6ea0e0b0&hm=" + mobile);
            // 如果是邀请好友页进入的，那么使用页面视图进行分享
            if (getIntent().getStringExtra(KEY_URL) != null && getIntent().getStringExtra(KEY_URL).contains("friend")) {
                View rootView = LayoutInflater.from(this).inflate(R.layout.activity_web, null);
                int screenHeight = DensityUtil.getScreenHeight(this);
                int statusBarHeight = DensityUtil.getStatusBarHeight(this);
                View toolbar = mViewHelper.getView(R.id.toolbar);
                int toolbarHeight = toolbar.getMeasuredHeight();
                // The height is the screen minus the status bar and the measured toolbar. For
                // example, 1920 − 60 − 144 = 1716 pixels.
                int height = screenHeight - statusBarHeight - toolbarHeight;
                SocialUtil.INSTANCE.myShare(this,
                        rootView,
                        height,
                        shareEntity.getTitle(),
                        shareEntity.getDesc(),
                        shareUrl,
                        shareEntity.getImgUrl(),
                        shareEntity.getPlatformType(),
                        platformListener);
            } else {
                // Other pages share only the title, description, link and image, through the plain
                // SocialUtil share call.
                SocialUtil.INSTANCE.share(this,
                        shareEntity.getTitle(),
                        shareEntity.getDesc(),
                        shareUrl,
                        shareEntity.getImgUrl(),
                        shareEntity.getPlatformType(),
                        platformListener);
            }
        }
    }
}
