/*
 * Bridges a payment web page back into the app through @JavascriptInterface methods. payReturn
 * parses the page's JSON result, reads code, callbackUrl and text, and uses the callback name to
 * open the matching status screen, show a toast or post an event. It treats code 0 as success and
 * every other code as failure. Every path of payReturn that does not throw ends with
 * PayWebActivity.notifyPayComplete. The dial, init and reload helpers post WebView work through a
 * Handler made on the constructing thread and log each call at debug level.
 */
package com.symedor.universal.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.symedor.universal.R;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.view.main.sub_2_investment.event.InvestmentEventIds;
import com.symedor.universal.view.main.sub_3_my.RechargeActivity;
import com.symedor.universal.view.main.sub_3_my.WithdrawActivity;
import com.symedor.universal.view.main.sub_3_my.event.BankCardEvent;
import com.symedor.universal.view.main.util.web_pay.BindStatusActivity;
import com.symedor.universal.view.main.util.web_pay.ChangeCardStatusActivity;
import com.symedor.universal.view.main.util.web_pay.InvestStatusActivity;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.universal.view.main.util.web_pay.RechargeStatusActivity;
import com.symedor.universal.view.main.util.web_pay.TrusteeAccountStatusActivity;
import com.symedor.universal.view.main.util.web_pay.WithdrawStatusActivity;
import com.symedor.util.android.NetworkChangeHandler;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.java.collection.MapUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * <p/>
 * Description: 用于web网页与app的交互。
 */

public class JavaScriptWeb {
    public static final String JAVASCRPT_NAME_MAIN = "WebJavaScript";

    /**
     * Callback names the page sends in callbackUrl; both switch statements in payReturn match
     * these exactly.
     */
    public static final String REGISTER = "register";
    public static final String BIND = "bind";
    public static final String ACTIVATE = "activate";
    public static final String RESET_PWD = "reset_pwd";
    public static final String CHANGE_MOBILE = "change_mobile";
    public static final String RECHARGE = "recharge";
    public static final String INVEST = "invest";
    public static final String CASH = "cash";
    public static final String CHANGE_CARD = "change_card";

    public static final String CALLBACK_URL = "callbackUrl";

    private Context context;

    private Handler handler = new Handler();
    private WebView webView;

    public JavaScriptWeb(Context context, WebView webView) {

        this.context = context;
        this.webView = webView;
    }


    @JavascriptInterface
    public void payReturn(String jsonString) {
        // Null or empty input is rejected before any parsing.
        if (TextUtils.isEmpty(jsonString))
            throw new IllegalArgumentException("支付页面没有返回任何对象");

        Map<String, Object> map = JsonUtil.parseMap(jsonString);
        int code = MapUtil.getInt(map, "code");
        String callback = MapUtil.getString(map, CALLBACK_URL);
        String msg = MapUtil.getString(map, "text");

        // Only code 0 is success; any other code, including 4444, takes the failure branch, where
        // msg is passed to the screen shown.
        if (code == 0) {
            switch (callback) {
                case REGISTER:
                    TrusteeAccountStatusActivity.start(context, true);
                    break;
                case BIND:
                    BindStatusActivity.startWithStatus(context, true);
                    break;
                case ACTIVATE:
                    ToastUtil.getInstance().showMessage(context, "存管账户激活成功");
                    EventBus.getDefault().post(new BankCardEvent(BankCardEvent.EVENT_KEY_4));
                    break;
                case RECHARGE:
                    // Success shows the recharge status with 0, then refreshes the recharge
                    // screen.
                    RechargeStatusActivity.start(context, 0);
                    RechargeActivity.refresh();
                    break;
                case INVEST:
                    EventBus.getDefault().post(new InvestmentEventIds(InvestmentEventIds.EVENT_TICKETS_CLEARED));
                    InvestStatusActivity.start(context, true);
                    break;
                case CASH:
                    WithdrawStatusActivity.start(context, true);
                    WithdrawActivity.refresh();
                    break;
                case CHANGE_CARD:
                    ChangeCardStatusActivity.startWithStatus(context, true);
                    break;
                // These two names need no action on success; unknown names are only logged.
                case RESET_PWD:
                case CHANGE_MOBILE:
                    break;
                default:
                    DebugLog.warn(callback);
                    break;
            }
        } else {
            switch (callback) {
                case REGISTER:
                    TrusteeAccountStatusActivity.startWithReason(context, false, msg);
                    break;
                case BIND:
                    BindStatusActivity.startWithReason(context, false, msg);
                    break;
                case ACTIVATE:
                    ToastUtil.getInstance().showMessage(context, "存管账户激活失败");
                    break;
                case RECHARGE:
                    // Recharge failure maps code 4444 to status 2 and every other failing code to
                    // 1, e.g. code 5 gives 1.
                    int resultStatus = 1;
                    if (code == 4444) {
                        resultStatus = 2;
                    }
                    RechargeStatusActivity.start(context, resultStatus, msg);
                    break;
                case INVEST:
                    // Tickets-cleared is posted on both invest outcomes, always before the status
                    // screen opens.
                    EventBus.getDefault().post(new InvestmentEventIds(InvestmentEventIds.EVENT_TICKETS_CLEARED));
                    InvestStatusActivity.start(context, false, msg);
                    break;
                case CASH:
                    WithdrawStatusActivity.startWithReason(context, false, msg);
                    break;
                case CHANGE_CARD:
                    ChangeCardStatusActivity.startWithReason(context, false, msg);
                    break;
                default:
                    // Unknown callbacks, and on failure also reset_pwd and change_mobile, land
                    // here: msg is shown in a titled dialog with one acknowledge button and no
                    // listener.
                    CommonDialogManager.showTitledWithListener(context,
                            context.getString(R.string.str_tip_worm),
                            msg,
                            context.getString(R.string.txt_i_know), null);
                    break;
            }
        }

        // Runs after either switch, for every callback, including unknown ones.
        PayWebActivity.notifyPayComplete();
    }

    /*
     * 拨打电话 String phone
     */
    @JavascriptInterface
    public void callAndroid(String phone) {
        DebugLog.debug("----------------------------callAndroid----------------------------"
                + ", phone = " + phone);
        NetworkChangeHandler.dial(context, phone);
    }

    @JavascriptInterface
    public void initAndroid() {
        DebugLog.debug("----------------------------initAndroid----------------------------");

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same show call as the other bridge: a fixed site address plus the service_call
                // string.
                webView.loadUrl(String.format("javascript:show('%s','%s')",
                        "http://www.finance.example/",
                        context.getString(R.string.service_call)));
            }
        });

    }

    /*
     * refresh an url
     */
    @JavascriptInterface
    public void refreshAndroid(final String url) {
        DebugLog.debug("----------------------------refreshAndroid----------------------------"
                + ", url = " + url);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the Handler's thread, loading the url exactly as the page passed it.
                webView.loadUrl(url);
            }
        });

    }
}
