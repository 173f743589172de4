/*
 * Base for success screens: subclasses build their content in initContent, and for users not
 * flagged as new the base fetches a promotion for ad position 1002 and shows it in a dialog. Two
 * events must both arrive before the dialog appears, a 500 ms timer event and the promotion data
 * event, and each is recorded as one bit in receivedFlags. Depending on its type, the dialog's
 * positive button opens a web page or a project detail, and its negative button clears dialog
 * fragments.
 */
package com.symedor.universal.view.main.util.web_pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 成功结果界面的基类，非新用户会请求并弹出活动推广框
 */
public abstract class BaseInvestSuccessActivity extends ProjectBaseActivity implements View.OnClickListener {
    /**
     * Bit 1 marks the timer event and bit 2 the promotion data; a value of 3 means both have
     * arrived.
     */
    private int receivedFlags = 0;
    /**
     * Keys include the concrete subclass's simple name. For example, a subclass named PaySuccess
     * gets "PaySuccesscommand_time_out", so one subclass never matches another's events.
     */
    private final String timeOutCommand = getClass().getSimpleName() + "command_time_out";
    private final String promotionCommand = getClass().getSimpleName() + "command_promation";
    private String imageUrl;
    private String targetUrl;
    private int actionType;

    private DialogFragmentListener dialogListener = new DialogFragmentListener() {
        @Override
        public void onDialogClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Type 1 treats the target as a URL for WebActivity. Type 2 treats it as a
                    // project id, so "42" opens project 42, while a non-numeric target is caught
                    // and nothing opens. Other types do nothing.
                    if (actionType == 1) {
                        WebActivity.start(mContext, UrlBuilder.buildUrl(targetUrl, false, true), getString(R.string.activity));
                    } else if (actionType == 2) {
                        try {
                            ProjectDetailActivity.start(mContext, Integer.valueOf(targetUrl));
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    BusinessDialogManager.clearFragments(mContext);
                    break;

                default:
                    break;
            }
        }
        
    };

    private HttpCallback promotionCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
        }

        @Override
        public void onResponse(HttpMessage response) {
            super.onResponse(response);
            if (response.getCode() == 0) {
                // Empty data, or data made only of braces, counts as no promotion. For example,
                // "{}" becomes "" after stripping and posts nothing, so the timer bit alone never
                // shows a dialog.
                if (!TextUtils.isEmpty(response.getData()) && !TextUtils.isEmpty(response.getData()
                                                            .replace("{", "")
                                                            .replace("}", ""))) {
                    EventBus.getDefault().post(new UuidConstants(promotionCommand, response.getData()));
                }
            }else {
                DebugLog.print(response.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(timeOutCommand)) {
            receivedFlags |= 1;
        } else if (event.getKey().equals(promotionCommand)) {
            Map<String, Object> maps = JsonUtil.parseMap((String) event.getValue());
            imageUrl = MapUtil.getString(maps, "imageUrl");
            targetUrl = MapUtil.getString(maps, "target");
            actionType = MapUtil.getInt(maps, "type");
            receivedFlags |= 2;
        }
        // Whichever event arrives second triggers the dialog, so it appears no sooner than 500 ms
        // after onCreate.
        if (receivedFlags == 3) {
            if (!SessionState.getInstance().getMyData().isNewUser()) {
                BusinessDialogManager.showPromotion(this,imageUrl, dialogListener);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent runs before the promotion work starts, so subclass content exists before any
        // dialog can show.
        initContent();
        if (!SessionState.getInstance().getMyData().isNewUser()) {
            // new Handler() binds to the main thread's looper here. Posting the timer through
            // EventBus lets both signals meet in onEventMainThread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UuidConstants(timeOutCommand));
                }
            }, 500L);
            ApiProviderFactory.create().getAdPosition(null,"1002", promotionCallback);
        }
    }

    protected abstract void initContent();

}
