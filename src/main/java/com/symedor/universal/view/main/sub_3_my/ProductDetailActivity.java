/*
 * Shows one product's detail page in a WebView and lets the user pick a quantity and start an
 * exchange. onCreate requests the product by the id in the extra, and the response is reposted as
 * PRODUCT_DETAIL. onEventMainThread stores the parsed map in product and calls showProduct, which
 * sets up the WebView and loads the detail URL. The exchange button's state comes from comparing
 * the product "price" with the available points kept in SessionState, in showProduct and again in
 * each onStart. onClick keeps the quantity in the count text and starts OrderConfirmActivity when
 * the user asks to exchange.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.JavaScriptSymedor;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;

import java.util.Map;

public class ProductDetailActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * Null until the detail response has been parsed; it is also the object sent with the exchange
     * event.
     */
    private Map<String, Object> product;

    private WebView webView;

    /**
     * A zero code forwards the raw data string to onEventMainThread, and any other code shows the
     * server text.
     */
    private HttpCallback productCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (0 == httpMessage.getCode()) {
                de.greenrobot.event.EventBus.getDefault().post(
                        new MyPageEvent(MyPageEvent.PRODUCT_DETAIL, httpMessage.getData()));
            }else{
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    @Override
	public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(MyPageEvent.PRODUCT_DETAIL)) {
            product = JsonUtil.parseMap((String) event.getValue());
            showProduct();

        }
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.str_user_my_product_detail));
        // The quantity lives only in this text view, starting at 1; onClick parses it back on
        // every tap.
        mViewHelper.setText(R.id.txt_count, "1");
        mViewHelper.getView(R.id.img_reduce).setOnClickListener(this);
        mViewHelper.getView(R.id.img_plus).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_exchange).setOnClickListener(this);
        
        webView = (WebView) mViewHelper.getView(R.id.webview);
        ProgressBar progressBar = (ProgressBar) mViewHelper.getView(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        
        // The key "project_id" matches the one written by start(), and its value is sent to the
        // server as the product id.
        String projectId = getIntent().getStringExtra("project_id");
        ApiProviderFactory.create().getProductDetail(null, projectId, productCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Button exchangeButton = (Button) mViewHelper.getView(R.id.btn_exchange);
        if (CommonUtils.isLoggedIn()) {
            int availableIntegral;
            // Missing session data counts as zero points, so any positive price disables the
            // button.
            if(SessionState.getInstance().getMyData() != null)
                availableIntegral = SessionState.getInstance().getMyData().getAvailableIntegral();
            else
                availableIntegral =0;
            // With a price of 500 and 300 points available the button shows the shortfall text and
            // is disabled; with 500 points or more it is enabled.
            if (MapUtil.getInt(product, "price") > availableIntegral) {
                exchangeButton.setText(getString(R.string.btn_my_score_lack));
                exchangeButton.setEnabled(false);
            } else {
                exchangeButton.setText(getString(R.string.soon_exchange));
                exchangeButton.setClickable(true);
                exchangeButton.setEnabled(true);
            }
            // While logged in, the detail page is reloaded each time the activity returns to the
            // foreground.
            loadDetailPage();
        }
    }
    
    @Override
    public void onClick(View view) {
        TextView count = (TextView) mViewHelper.getView(R.id.txt_count);

        switch (view.getId()) {
            case R.id.img_reduce: {
                int value = Integer.parseInt(count.getText().toString());
                // The quantity never drops below 1: at "1" a reduce tap leaves it unchanged.
                if (value > 1) {
                    count.setText(String.valueOf(--value));
                }
                break;
            }
            case R.id.img_plus:
                // Plus has no upper bound, and the points check does not take the quantity into
                // account.
                count.setText(String.valueOf(Integer.parseInt(count.getText().toString()) + 1));
                break;
            case R.id.btn_exchange:
                if(CommonUtils.isLoggedIn()) {
                    OrderConfirmActivity.start(this, count.getText().toString());
                    // The product map is posted on a main-thread Handler after the delay, so it
                    // reaches subscribers only after OrderConfirmActivity has been started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            de.greenrobot.event.EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EXCHANGE_PRODUCT, product));
                        }
                    },214);
                }else{
                    LoginActivity.show(this);
                }
                break;
            default:
                break;
        }
    }

    private void showProduct() {
        if (product == null) {
            return;
        }

        Button exchangeButton = (Button) mViewHelper.getView(R.id.btn_exchange);
        
        // When not logged in, the button only gets the please-login text; a click still reaches
        // onClick, which opens the login screen.
        if (CommonUtils.isLoggedIn()) {
            int availableIntegral = 0;
            if(SessionState.getInstance().getMyData() != null)
                availableIntegral = SessionState.getInstance().getMyData().getAvailableIntegral();
            // This branch only disables the button and has no else that enables it.
            if (MapUtil.getInt(product, "price") > availableIntegral) {
                exchangeButton.setText(getString(R.string.btn_my_score_lack));
                exchangeButton.setClickable(false);
                exchangeButton.setEnabled(false);
            }
        } else {
            exchangeButton.setText(getString(R.string.please_first_login));
        }

        setupWebView(webView);
        loadDetailPage();
    }
    
    private void loadDetailPage() {
    	// The URL template is taken from the session under "productDetail", and its ":productId"
    	// placeholder is replaced with the product's id.
    	String httpUrl = SessionState.getInstance().getWechatUrl("productDetail").replace(":productId", MapUtil.getString(product, "productId"));
    	String url = UrlBuilder.buildUrl(httpUrl, false, true);
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings settings = webView.getSettings();
        // Zoom and the wide viewport let a desktop-width page fit the screen and be zoomed.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
        // Scripts in the loaded page reach JavaScriptSymedor's exposed methods through the global
        // name "symedor".
        webView.addJavascriptInterface(new JavaScriptSymedor(this, webView), "symedor");
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is shown on every progress update and hidden again once loading reaches 100.
            ProgressBar progressBar = (ProgressBar) mViewHelper.getView(R.id.progressBar);
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
            if(newProgress==100) {
                progressBar.setVisibility(View.GONE);
            }

        }
    }
    
    /**
     * The id is stored under "project_id", the key onCreate reads back.
     */
    public static void start(Context context, String projectId) {
        Intent intent = new Intent();
        intent.putExtra("project_id", projectId);
        intent.setClass(context, ProductDetailActivity.class);
        context.startActivity(intent);
    }
}
