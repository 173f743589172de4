/*
 * Hosts a payment or account web flow in a WebView and maps its outcome back into the app. start
 * packs the load mode, URL, POST body or HTML source into the Intent and records the caller's
 * simple class name in a static field. onCreate configures the WebView, exposes JavaScriptWeb to
 * page scripts and loads content by mode, falling back to a bundled error page when no URL is
 * given. Results arrive as EVENT_PAY_COMPLETE events posted by notifyPayComplete and are routed
 * through handleResult. Leaving by back or up may first show a dialog, chosen by getBackAction
 * from the caller and SessionState flags.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.symedor.universal.R;
import com.symedor.universal.util.JavaScriptWeb;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectConstant;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_1_home.NewUserTaskActivity;
import com.symedor.universal.view.main.sub_1_home.event.NewUserTaskEvent;
import com.symedor.universal.view.main.sub_2_investment.event.InvestmentEvent;
import com.symedor.universal.view.main.sub_2_investment.project.InvestConfirmActivity;
import com.symedor.universal.view.main.util.web_pay.event.PayWebEvent;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

/**
 * 支付页面
 */
public class PayWebActivity extends ProjectBaseActivity {
    
    public static final String TYPE_REGISTER = "Register";
    public static final String TYPE_RECHARGE = "recharge";
    public static final String TYPE_INVEST = "invest";
    public static final String TYPE_WITHDRAW = "withdraw";
    public static final String TYPE_BIND_BANK_CARD = "bindBankCard";
    
    /**
     * WEB页面参数
     */
    private static final String
            EXTRA_TYPE = "type", EXTRA_URL = "url",
            EXTRA_POST_PARAMS = "postParams", EXTRA_HTML_CODE = "htmlCode";
    /**
     * Static, so it is shared by all instances and overwritten by every call to start; it reflects
     * the most recent caller, not necessarily the one that opened the current page.
     */
    private static String sourceActivityName; // 调用者的ActivityName
    
    private ProgressBar progressBar; // WEB页面加载进度条
    private View animationView; // 正在加载数据动画播放视图
    private WebView webView; // 支付页面浏览器
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_web;
    }
    
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        
        if (keyValue.getKey().equals(PayWebEvent.EVENT_PAY_COMPLETE)) {
            // 支付交易结果完成事件
            String returnData = (String) keyValue.getValue();
            handleResult(returnData);
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 进度条
        progressBar = (ProgressBar) mViewHelper.getView(R.id.progressBar);
        // The bar and the wait animation start hidden. The wait animation is shown once loading
        // begins below, and PayWebChromeClient hides both when progress reaches 100.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        // 动画
        animationView = mViewHelper.getView(R.id.viewAnimation);
        animationView.setVisibility(View.INVISIBLE);
        // 浏览器
        webView = (WebView) mViewHelper.getView(R.id.webView);
        webView.setWebChromeClient(new PayWebChromeClient());
        webView.setWebViewClient(new PayWebViewClient());
        webView.setBackgroundColor(getResources().getColor(R.color.white));
        
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); // 是否网页可以缩放
        settings.setBuiltInZoomControls(true); // 网页缩放控件开关
        settings.setUseWideViewPort(true); // 使用宽视口
        settings.setLoadWithOverviewMode(true); // 按屏幕宽度缩放内容
        settings.setJavaScriptEnabled(true); // 是否允许执行JS
        // Page scripts can call JavaScriptWeb methods through the global name WebJavaScript, which
        // needs JavaScript enabled as set just above.
        webView.addJavascriptInterface(new JavaScriptWeb(this, webView), "WebJavaScript");
        
        // 获取网页类型
        Constants.WebType webType = (Constants.WebType) getIntent().getSerializableExtra(EXTRA_TYPE);
        // An Intent without a type, such as one not built by start, loads the URL as a plain GET.
        if (webType == null) {
            webType = Constants.WebType.WEB_TYPE_URL_NORMAL;
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            // A missing or empty URL shows the bundled pay_error.html page instead of loading
            // nothing.
            url = "file:///android_asset/html_res/pay_error.html";
        }
        String postParams = getIntent().getStringExtra(EXTRA_POST_PARAMS);
        String htmlCode = getIntent().getStringExtra(EXTRA_HTML_CODE);
        
        // 加载WEB页面
        switch (webType) {
            case WEB_TYPE_URL_NORMAL:
                webView.loadUrl(url);
                break;
            
            case WEB_TYPE_URL_POST:
                if (TextUtils.isEmpty(postParams)) {
                    postParams = "";
                }
                // The body is postParams as given, encoded with String.getBytes and the platform
                // default charset; an empty string posts an empty body.
                webView.postUrl(url, postParams.getBytes());
                break;
            
            case WEB_TYPE_HTML_CODE:
                if (TextUtils.isEmpty(htmlCode)) {
                    htmlCode = "";
                }
                // The URL serves as the base URL, so relative references inside htmlCode resolve
                // against it.
                webView.loadDataWithBaseURL(url, htmlCode, "text/html", "UTF-8", null);
                break;
            
            default:
                webView.loadUrl(url);
                break;
        }
        
        // 开启加载HTML文件动画
        animationView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tween_wait_enter));
        animationView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up uses the same decision as the back key below, except that it never steps back
            // through the WebView history first.
            int action = getBackAction(sourceActivityName);
            switch (action) {
                case 1:
                    showFrozenTicketDialog();
                    break;
                case 2:
                    showNoviceDialog();
                    break;
                default:
                    finish();
                    break;
            }
        }
        // Returns true for every menu item, so none falls through to the superclass.
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView's own history; only when there is no earlier page does
            // it decide between leaving and showing a dialog.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                int action = getBackAction(sourceActivityName);
                switch (action) {
                    case 1:
                        showFrozenTicketDialog();
                        break;
                    case 2:
                        showNoviceDialog();
                        break;
                    default:
                        finish();
                        break;
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * 获取返回操作
     * @param sourceActivityName 调用者的ActivityName
     * @return 返回0不处理，返回1为出现体验券，返回2为新手指南
     */
    private int getBackAction(String sourceActivityName) {
        // Dialogs are offered only when the caller was InvestConfirmActivity. Pending login wins
        // over the flag: with both set, the result is 1 and the frozen-ticket dialog shows.
        if (!TextUtils.isEmpty(sourceActivityName) && sourceActivityName.equals(InvestConfirmActivity.class.getSimpleName())) {
            if (SessionState.getInstance().isPendingLogin()) {
                return 1;
            } else if (SessionState.getInstance().isFlagVisible()) {
                return 2;
            }
        }
        return 0;
    }
    
    /**
     * 处理返回的结果
     *
     * @param type 操作结果
     */
    public void handleResult(String type) {
        // A null or empty result closes the page, which is what notifyPayComplete with an empty
        // type asks for.
        if (TextUtils.isEmpty(type)) {
            // 关闭本页面
            finish();
        } else {
            // 新手任务
            ProjectConstant.NewUserStatus status = SessionState.getInstance().getNewUserStatus();
            // With no new-user status the method returns without finishing, so the page stays
            // open.
            if (status == null || TextUtils.isEmpty(status.name())) {
                return;
            }
            // Opens the new-user task page. For OPEN, RECHARGE or INVEST it then posts the
            // matching NewUserTaskEvent 214 ms later, through a Handler on the calling thread,
            // after the start call has returned. Any other status opens the page with no event.
            // This page is not finished on this path.
            NewUserTaskActivity.start(this);
            if (status.equals(ProjectConstant.NewUserStatus.OPEN)) {
                // 开户
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NewUserTaskEvent(NewUserTaskEvent.EVENT_OPEN, ProjectConstant.NewUserStatus.OPEN));
                    }
                }, 214);
            } else if (status.equals(ProjectConstant.NewUserStatus.RECHARGE)) {
                // 充值
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NewUserTaskEvent(NewUserTaskEvent.EVENT_RECHARGE, ProjectConstant.NewUserStatus.RECHARGE));
                    }
                }, 214);
            } else if (status.equals(ProjectConstant.NewUserStatus.INVEST)) {
                // 投资
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NewUserTaskEvent(NewUserTaskEvent.EVENT_INVEST, ProjectConstant.NewUserStatus.INVEST));
                    }
                }, 214);
            }
            
        }
    }
    
    /**
     * 返回时，出现体验券对话框，选项【继续支付】不处理，
     * 另一选项清除标记、发送事件并关闭本页面
     */
    private void showFrozenTicketDialog() {
        // The positive button has no listener, so it only dismisses the dialog and the payment
        // page stays open.
        new AlertDialog.Builder(mContext).setMessage(R.string.tip_frozen_ticket_a)
                .setPositiveButton(R.string.str_pay_continue, null)
                .setNegativeButton(R.string.back_soon, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the pending-login flag makes getBackAction stop returning 1.
                // EVENT_PAY_CANCELED is then posted before the page closes.
                SessionState.getInstance().setPendingLogin(false);
                EventBus.getDefault().post(new InvestmentEvent(InvestmentEvent.EVENT_PAY_CANCELED));
                PayWebActivity.this.finish();
            }
        }).show();
    }
    
    /**
     * 返回时弹出新手提示对话框，选项【继续支付】不处理，
     * 另一选项关闭本页面并回到主页面的投资页
     */
    private void showNoviceDialog() {
        CommonDialogManager.showStandardRes(mContext, R.string.tip_pay,
                R.string.tip_leave_connot_invest_novice, R.string.str_pay_continue, R.string.back_soon,
                new DialogFragmentListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                PayWebActivity.this.finish();
                                MainActivity.start(mContext, 1);
                                break;
                        }
                    }
                });
    }
    
    /**
     * 启动本Activity
     *
     * @param context   启动者的Context对象
     * @param type      WEB页面类型
     * @param url       访问的URL
     * @param postParam POST方式参数
     * @param htmlCode  HTML源码
     */
    public static void start(Context context, Constants.WebType type, String url, String postParam, String htmlCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_POST_PARAMS, postParam);
        intent.putExtra(EXTRA_HTML_CODE, htmlCode);
        intent.setClass(context, PayWebActivity.class);
        // The caller's simple class name is stored before starting, so getBackAction can compare
        // it with InvestConfirmActivity; a context whose class is not that activity, such as the
        // application context, never matches.
        sourceActivityName = context.getClass().getSimpleName();
        context.startActivity(intent);
    }
    
    /**
     * 启动本Activity,传URL访问方式
     *
     * @param context 启动者的Context对象
     * @param url     请求的URL
     */
    public static void start(Context context, String url) {
        // The empty POST params and HTML source are not read in normal URL mode.
        start(context, Constants.WebType.WEB_TYPE_URL_NORMAL, url, "", "");
    }
    
    /**
     * 通知第三方支付交易结果<br>
     * 由{@link PayWebActivity}类的{@link #onEventMainThread(KeyValue)}方法处理
     */
    public static void notifyPayComplete() {
        // Posts only the key; what handleResult then receives depends on the value PayWebEvent
        // carries for this constructor.
        EventBus.getDefault().post(new PayWebEvent(PayWebEvent.EVENT_PAY_COMPLETE));
    }
    
    /**
     * 通知第三方支付交易结果<br>
     * 由{@link PayWebActivity}类的{@link #onEventMainThread(KeyValue)}方法处理
     *
     * @param type 操作结果，为空时关闭支付页面
     */
    public static void notifyPayComplete(String type) {
        EventBus.getDefault().post(new PayWebEvent(PayWebEvent.EVENT_PAY_COMPLETE, type));
    }
    
    /**
     * 加载WEB页面Client
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error stops the current load and replaces the page with the
            // bundled error page; the superclass call still runs afterwards.
            view.stopLoading();
            view.loadUrl("file:///android_asset/html_res/pay_error.html");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The WebView loads the page itself: one load, and redirects and location.replace
            // keep their history entries, so back navigation works.
            return false;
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
    
    /**
     * 加载WEB页面进度
     */
    private class PayWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 更新进度条
            progressBar.setProgress(newProgress);
            // Each progress update restarts the enter animation and shows the bar, so it replays
            // on every step, e.g. at 10, 40 and 80. At 100 the exit animation plays and the bar is
            // hidden.
            progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tween_wait_enter));
            progressBar.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tween_wait_exit));
                progressBar.setVisibility(View.INVISIBLE);
                // 结束加载HTML文件动画
                if (animationView.getVisibility() == View.VISIBLE) {
                    animationView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tween_wait_exit));
                    animationView.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The toolbar follows the page's title, so it changes as the flow moves between pages.
            setToolbarTitle(title);
        }
    }
    
}
