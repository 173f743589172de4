/*
 * Shows one web page in a WebView, chosen by intent extras as a plain URL load, a POST or an HTML
 * string, and routes messages from the page and other screens back into the activity. initActivity
 * reads the extras, setupListeners finds the views, configures the WebView and exposes the
 * JavaScriptSymedor bridge, and onInitialized then loads the page, so setupListeners must run
 * before onInitialized. The static handler lets other code post messages without a reference to
 * the activity, and handleMessage2 acts on them.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmelor.framework.util.ImageDownloadTask;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.ShareInfo;
import com.ralmelor.symedor.util.JavaScriptSymedor;
import com.ralmelor.symedor.util.session.UserManager;

public class WebActivity extends ActivityChild {
    public static final int MSG_RESULT = 10050001;
    /**
     * Message codes posted to handler; handleMessage2 offers each message to the base class first
     * and only then checks these codes.
     */
    public static final int MSG_SAVE_IMAGE = 10050002;
    public static final int MSG_BACK_HOME = 10050003;
    public static final int MSG_OPEN_HOME = 10050004;
    public static final int TYPE_LOAD_URL = 0;
    public static final int TYPE_POST_URL = 1;
    public static final int TYPE_LOAD_HTML = 2;
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_POST_PARAMS = "postParams";
    public static final String EXTRA_JSON_DATA = "jsonData";
    public static final String EXTRA_HTML_CODE = "htmlCode";
    public static final String EXTRA_TITLE = "title";
    /**
     * Replaced in initActivity and in every onResume, so it points at the most recently created or
     * resumed instance.
     */
    public static UiHandler handler = null;
    // UI controls
    private Button backButton = null;
    private TextView titleView = null;
    private WebView webView = null;
    private ProgressBar progressBar = null;
    // Parameters
    private int loadType = TYPE_LOAD_URL;
    /**
     * Also serves as the base URL for HTML loads and as the reference host when
     * shouldOverrideUrlLoading decides which links leave the app.
     */
    private String url = "";
    private String postParams = "";
    private String htmlCode = "";
    private String title = "";
    private View.OnClickListener backClickListener = new WebBackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-created here so that messages reach this instance again after another WebActivity has
        // taken over the static field.
        handler = new UiHandler();

        // Reload the current page when a reload was requested
        if (UserManager.getInstance().needReload()) {
            if (webView != null) {
                // The URL is read before the blank load, because loading replaces what getUrl
                // returns.
                String currentUrl = webView.getUrl();
                webView.loadUrl("");
                webView.loadUrl(currentUrl);
            }
            // Clearing the flag limits the reload to one per request.
            UserManager.getInstance().setNeedReload(false);
        }
    }

    @Override
    public void initActivity() {
        super.initActivity();
        handler = new UiHandler();

        // Get parameters from intent
        loadType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_LOAD_URL);
        url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty URL falls back to the bundled error page, so every load type and the
        // host check always have a non-null URL.
        if (url == null || url.equals("")) {
            url = "file:///android_asset/html_res/web_error.html";
        }
        // These two are not defaulted and may stay null when the extra is absent.
        postParams = getIntent().getStringExtra(EXTRA_POST_PARAMS);
        htmlCode = getIntent().getStringExtra(EXTRA_HTML_CODE);

        // Get title
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // A null title becomes empty, so onReceivedTitle can fill in the page's own title later.
        if (title == null) {
            title = "";
        }
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_web_activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupListeners() {
        super.setupListeners();

        // TitleView
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(title);
        // WebView
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden at zero until onProgressChanged reports the first progress value.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebPageClient());
        webView.setBackgroundColor(getResources().getColor(R.color.color_white));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Page scripts reach the bridge as the global "symedor", which works only because
        // JavaScript is enabled above.
        webView.addJavascriptInterface(new JavaScriptSymedor(this, webView), "symedor");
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
                // Relative links in htmlCode resolve against url, and no history URL is given.
                webView.loadDataWithBaseURL(url, htmlCode, "text/html", "UTF-8", null);
                break;
            default:
                webView.loadUrl(url);
                break;
        }

        super.onInitialized();
    }

    /**
     * Handle messages
     */
    @Override
    public void handleMessage2(Message msg) {
        ViewGroup baseLayout = (ViewGroup) findViewById(R.id.activityBase);
        // When the base class reports the message as handled, it is not examined again here.
        if (super.handleAppMessage(msg, activityContext, baseLayout) == true) {
            return;
        }

        switch (msg.what) {
            case MSG_SAVE_IMAGE: {
                if (msg.obj != null) {
                    ShareInfo shareInfo = (ShareInfo) msg.obj;
                    if (shareInfo != null) {
                        // The image goes to symedor_cache/images under external storage, and the
                        // callback receives the same ShareInfo.
                        ImageDownloadTask work = new ImageDownloadTask(activityContext, shareInfo.getImageUrl(), Environment.getExternalStorageDirectory().getPath() + "/symedor_cache/images/", new ImageSaveCallback(this, shareInfo));
                        work.start();
                    }
                }
                break;
            }
            case MSG_BACK_HOME: {
                if (HomeActivity.handler != null) {
                    // If HomeActivity has no handler, nothing happens and this screen stays open.
                    HomeMoreActivityPageActivity.notifyRefresh();
                    exitActivity();
                    // The message to HomeActivity is queued 214 ms after this activity is told to
                    // exit.
                    HomeActivity.handler.sendMessageDelayed(Message.obtain(HomeActivity.handler, 10120003, ""), 214);
                }
                break;
            }
            case MSG_OPEN_HOME: {
                if (HomeActivity.handler != null) {
                    HomeMoreActivityPageActivity.notifyRefresh();
                    exitActivity();
                    // Same sequence as MSG_BACK_HOME, but with a different code posted to
                    // HomeActivity.
                    HomeActivity.handler.sendMessageDelayed(Message.obtain(HomeActivity.handler, 10120005, ""), 214);
                }
                break;
            }
        }
    }

    // Web page client
    private class WebPageClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load the error page
            view.stopLoading();
            view.loadUrl("file:///android_asset/html_res/web_error.html");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A web link off the opened page's host goes to the browser, away from the bridge.
            if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebActivity.this.url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Otherwise the WebView loads the page itself: one load, and redirects and
            // location.replace keep their history entries, so back navigation works.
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

    // Progress chrome client
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar stays visible during loading and is hidden again only when progress reaches
            // 100.
            progressBar.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title2) {
            super.onReceivedTitle(view, title2);
            // This checks the activity's title field from the intent, not title2, so the page
            // title is used only when no title was passed.
            if (title == null || title.equals("")) {
                titleView.setText(title2);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the handler, which is the thread
            // running the lifecycle methods that construct it.
            handleMessage2(msg);
            super.handleMessage(msg);
        }
    }

    /**
     * Open WebActivity to display a web page
     */
    public static void start(Context context, int type, String url, String postParams, String htmlCode, String title) {
        // Null extras are allowed here, because initActivity substitutes defaults for the type,
        // the URL and the title.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_POST_PARAMS, postParams);
        intent.putExtra(EXTRA_HTML_CODE, htmlCode);
        intent.putExtra(EXTRA_TITLE, title);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }
}
