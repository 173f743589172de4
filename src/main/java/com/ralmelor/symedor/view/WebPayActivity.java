/*
 * Runs a payment page in a WebView, opened through start with a load type, a URL and an optional
 * POST body or HTML. initActivity reads the extras, setupListeners wires the views and clients,
 * and onInitialized issues the load and shows a waiting overlay until progress reaches 100. Page
 * scripts reach the app through the JavaScriptWeb bridge, while notifyPaid and postPayResult send
 * MSG_PAY_RESULT to the static handler. Every exit goes through exitActivity, which refreshes
 * account data when logged in and, after a non-empty pay result, may open the new-user task
 * screen.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.service.AccountService;
import com.ralmelor.symedor.util.JavaScriptWeb;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.session.UserManager;

public class WebPayActivity extends ActivityChild {
    /**
     * Same numeric value as WebActivity.MSG_RESULT. This causes no conflict because each activity
     * has its own handler.
     */
    public static final int MSG_PAY_RESULT = 10050001;
    public static final int TYPE_LOAD_URL = 0;
    public static final int TYPE_POST_URL = 1;
    public static final int TYPE_LOAD_HTML = 2;
    public static final String ACTION_YEEBAO_REGISTER = "yeebaoRegister";
    public static final String ACTION_BIND_BANK_CARD = "bindBankCard";
    public static final String ACTION_INVEST = "invest";
    public static final String ACTION_RECHARGE = "recharge";
    public static final String ACTION_WITHDRAW = "withdraw";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_POST_PARAMS = "postParams";
    public static final String EXTRA_JSON_DATA = "jsonData";
    public static final String EXTRA_HTML_CODE = "htmlCode";
    /**
     * Target of notifyPaid and postPayResult. It is replaced, never cleared, in initActivity and
     * onResume; while it is still null, those methods drop the message.
     */
    public static PayUiHandler handler = null;
    // UI controls
    private Button backButton = null;
    private TextView titleView = null;
    private WebView webView = null;
    private ProgressBar progressBar = null;
    private View animationView = null;
    // Parameters
    private int loadType = TYPE_LOAD_URL;
    private String url = "";
    private String postParams = "";
    private String htmlCode = "";
    /**
     * Set only by MSG_PAY_RESULT. A non-empty value makes exitActivity check for a pending
     * new-user task.
     */
    private String payResult = "";

    private View.OnClickListener backClickListener = new PayBackClickListener(this);
    /**
     * Passed to the account refresh that exitActivity starts for a logged-in user.
     */
    private ResultCallback requestCallback = new PayRequestCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as consumed. Back calls exitActivity rather than a plain finish,
        // so the account refresh and the task check still run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
        }
        return true;
    }

    @Override
    public void exitActivity() {
        // Only the logged-out branch calls finish here. For a logged-in user, this method itself
        // does not finish; it starts the AccountService refresh with requestCallback.
        if (ViewUtils.isLoggedIn(activityContext)) {
            AccountService.refreshAccountInfo(AppUtils.getAppContext(), requestCallback);
        }else {
            finish();
        }

        // Runs in both branches. notifyPaid posts no object, so payResult becomes null and this
        // block is skipped, while postPayResult("ok") enters it.
        if (payResult != null && !payResult.equals("")) {
            // The task type is matched by exact string. Each known type posts its own message
            // code, carrying the type as obj, 214 ms later; any other non-empty type opens the
            // task screen with no message.
            String type = UserManager.getInstance().getNewUserTask();
            if (type != null && !type.equals("")) {
                EventNewUserTaskActivity.start(activityContext);
                if (type.equals("isNewUserYeebaoRigester")) {
                    EventNewUserTaskActivity.handler.sendMessageDelayed(Message.obtain(EventNewUserTaskActivity.handler, 10000003, "isNewUserYeebaoRigester"), 214);
                }else if (type.equals("isNewUserRecharge")) {
                    EventNewUserTaskActivity.handler.sendMessageDelayed(Message.obtain(EventNewUserTaskActivity.handler, 10000004, "isNewUserRecharge"), 214);
                }else if (type.equals("isNewUserInvest")) {
                    EventNewUserTaskActivity.handler.sendMessageDelayed(Message.obtain(EventNewUserTaskActivity.handler, 10000005, "isNewUserInvest"), 214);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the static handler so results reach the resumed instance.
        handler = new PayUiHandler();
    }

    @Override
    public void initActivity() {
        super.initActivity();
        handler = new PayUiHandler();
        loadType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_LOAD_URL);
        url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null || url.equals("")) {
            // A missing or empty URL shows the bundled pay error page.
            url = "file:///android_asset/html_res/pay_error.html";
        }
        postParams = getIntent().getStringExtra(EXTRA_POST_PARAMS);
        htmlCode = getIntent().getStringExtra(EXTRA_HTML_CODE);
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_web_pay_activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupListeners() {
        super.setupListeners();

        // TitleView
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.txtTitle);
        // Starts blank; PayChromeClient fills it with each page title as it arrives.
        titleView.setText("");

        // WebView
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        animationView = findViewById(R.id.viewAnimation);
        // The waiting overlay stays hidden until onInitialized starts its enter animation.
        animationView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new PayChromeClient());
        webView.setWebViewClient(new PayPageClient());
        webView.setBackgroundColor(getResources().getColor(R.color.color_white));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Page scripts reach this bridge as the global object WebJavaScript.
        webView.addJavascriptInterface(new JavaScriptWeb(this, webView), "WebJavaScript");
    }

    @Override
    public void onInitialized() {
        // Load the web page
        switch (loadType) {
            case TYPE_LOAD_URL:
                webView.loadUrl(url);
                break;
            case TYPE_POST_URL:
                webView.postUrl(url, postParams.getBytes());
                break;
            case TYPE_LOAD_HTML:
                webView.loadDataWithBaseURL(url, htmlCode, "text/html", "UTF-8", null);
                break;
            default:
                webView.loadUrl(url);
                break;
        }

        super.onInitialized();

        // The overlay appears only after the load is issued. PayChromeClient hides it when
        // progress first reaches 100.
        Animation enterAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_wait_enter_anim);
        animationView.startAnimation(enterAnimation);
        animationView.setVisibility(View.VISIBLE);
    }

    /**
     * Open WebPayActivity to display a pay page
     */
    public static void start(Context context, int type, String url, String postParams, String htmlCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_POST_PARAMS, postParams);
        intent.putExtra(EXTRA_HTML_CODE, htmlCode);
        intent.setClass(context, WebPayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reports a payment without a result string, so exitActivity skips the new-user task check.
     */
    public static void notifyPaid() {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_PAY_RESULT));
        }
    }

    /**
     * Sends a result string. Like notifyPaid, it does nothing until some instance has set up
     * handler.
     */
    public static void postPayResult(String payResult) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_PAY_RESULT, payResult));
        }
    }

    /**
     * Handle messages
     */
    @Override
    public void handleMessage2(Message msg) {
        ViewGroup baseLayout = (ViewGroup) findViewById(R.id.activityBase);
        // App-level messages go to the base class first; a message it handles never reaches the
        // switch.
        if (super.handleAppMessage(msg, activityContext, baseLayout) == true) {
            return;
        }

        switch (msg.what) {
            case MSG_PAY_RESULT: {
                // msg.obj must be a String or null. Any MSG_PAY_RESULT closes the flow through
                // exitActivity, whatever the value.
                payResult = (String) msg.obj;
                exitActivity();
                break;
            }
        }
    }

    // Pay page client
    private class PayPageClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load the error page
            view.stopLoading();
            // Any reported load error replaces the page with the bundled pay error page.
            view.loadUrl("file:///android_asset/html_res/pay_error.html");
            super.onReceivedError(view, errorCode, description, failingUrl);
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

    // Pay chrome client
    private class PayChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Every update restarts the enter animation and shows the bar. At 100 the exit
            // animation runs and the bar is hidden, along with the overlay if it is still shown,
            // so 30 then 100 leaves nothing visible.
            progressBar.setProgress(newProgress);
            progressBar.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_wait_enter_anim));
            progressBar.setVisibility(View.VISIBLE);

            if (newProgress == 100) {
                progressBar.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_wait_exit_anim));
                progressBar.setVisibility(View.INVISIBLE);
                if (animationView.getVisibility() == View.VISIBLE) {
                    animationView.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.gg_fw_wait_exit_anim));
                    animationView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // There is no title extra here, so every received page title replaces the header text.
            titleView.setText(title);
        }
    }

    @SuppressLint("HandlerLeak")
    public class PayUiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
}
