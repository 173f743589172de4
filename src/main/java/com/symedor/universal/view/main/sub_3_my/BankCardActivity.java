/*
 * Shows the user's bound bank card and offers three actions: change the card, change the reserved
 * mobile number, or unbind the card. Network results reach the screen through one HttpCallback per
 * request. Bank info and change-card results are posted back through EventBus under keys specific
 * to this class and handled in onEventMainThread. A successful unbind goes straight to
 * MainActivity. A change-card result is opened in PayWebActivity, and this screen then finishes. A
 * menu item added in code opens the quota web page.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 银行卡信息
 */
public class BankCardActivity extends ProjectBaseActivity implements View.OnClickListener {
    /**
     * Each key is the class's simple name plus a suffix, so onEventMainThread can tell these
     * responses apart from other KeyValue events it receives.
     */
    private static final String bankInfoEvent = BankCardActivity.class.getSimpleName() + "bus_bankinfor";
    private static final String changeCardEvent = BankCardActivity.class.getSimpleName() + "bus_change_card";
    private static final String unbindCardEvent = BankCardActivity.class.getSimpleName() + "bus_unbind_card";
    private static final String changeMobileEvent = BankCardActivity.class.getSimpleName() + "bus_change_mobile";

    /**
     * On success the card data is posted under bankInfoEvent and shown by showBankInfo; on failure
     * the server's text is shown as a toast.
     */
    private HttpCallback bankInfoCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(bankInfoEvent, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    private HttpCallback changeCardCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(changeCardEvent, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * An unbind result is not posted as an event. Success starts MainActivity with the argument 2,
     * and failure shows the server's message.
     */
    private HttpCallback unbindCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                MainActivity.start(mContext, 2);
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Posts changeMobileEvent on success. onEventMainThread treats it the same way as a
     * change-card result.
     */
    private HttpCallback changeMobileCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(changeMobileEvent, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * 显示网银支付页面
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // A response that parses to null is ignored, and the screen keeps its layout defaults.
        if (event.getKey().equals(bankInfoEvent)) {
            Map map = JsonUtil.parseMap((String) event.getValue());
            if (map != null)
                showBankInfo(map);
        } else if (event.getKey().equals(changeCardEvent)) {
            // The change-card data is passed to PayWebActivity as an HTML string, and this screen
            // finishes behind it.
            String html = (String) event.getValue();
            PayWebActivity.start(mContext, html);
            finish();
        } else if (event.getKey().equals(changeMobileEvent)) {
            String html = (String) event.getValue();
            PayWebActivity.start(mContext, html);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.my_bank_card));
        // Card info is requested only in onCreate, not again when the screen resumes.
        ApiProviderFactory.create().getBankInfo(mContext, SharedPrefs.getInstance().getToken(), bankInfoCallback);
        mViewHelper.getView(R.id.btn_exchange).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_unbind).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_change_mobile).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code with id 1, and onOptionsItemSelected matches on that same id.
        MenuItem quto = menu.add(Menu.NONE, 1, Menu.NONE, R.string.str_quota);
        quto.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The page address comes from the session's "recharge" URL, passed through
                // UrlBuilder before WebActivity opens it.
                WebActivity.start(this, UrlBuilder.buildUrl(SessionState.getInstance().getWechatUrl("recharge"), false, true), 
                getString(R.string.layout_recharge_quick_quota_limit));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * 显示银行卡信息
     */
    private void showBankInfo(Map<String, Object> map) {
        // An empty map leaves every view as the layout defines it.
        if (map.size() == 0) {
            return;
        }


        String bankCode = MapUtil.getString(map, "bankCode");
        CommonUtils.setBankBackground(bankCode, (ImageView) mViewHelper.getView(R.id.img_bank_logo));
        mViewHelper.setText(R.id.txt_bank_name, MapUtil.getString(map, "bankName"));
        mViewHelper.setText(R.id.txt_bank_num, MapUtil.getString(map, "cardNo"));
        String quota[] = MoneyFormat.formatAmountWithUnit(MapUtil.getString(map, "quota")),
                dayQuota[] = MoneyFormat.formatAmountWithUnit(MapUtil.getString(map, "dayQuota"));
        // The text shows the per-transaction limit and then the daily limit, separated by a comma.
        // Each limit is split by formatAmountWithUnit into an amount at index 0 and a unit at
        // index 1.
        mViewHelper.setText(R.id.txt_quota, getString(R.string.str_quota2)
                + MoneyFormat.padDecimalPlaces(quota[0], -1) + quota[1] + getString(R.string.user_recharge_time) + "," +
                MoneyFormat.padDecimalPlaces(dayQuota[0], -1) + dayQuota[1] + getString(R.string.user_recharge_day));
        // The expressFlag value decides whether the quick-pay label is visible.
        boolean quickPay = MapUtil.getBoolean(map, "expressFlag");
        mViewHelper.setVisible(R.id.txt_quick_pay, quickPay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_unbind:
                // The unbind request is sent only from the positive button. The negative button
                // has no listener, so it just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("解绑提示")
                        .setMessage("由于用户开户必须绑卡，银行卡解绑后，用户需要重新激活、绑卡后才能继续使用")
                        .setPositiveButton("确定解绑", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApiProviderFactory.create().unbindHuifuCard(mContext, unbindCallback);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.txt_change_mobile:
                // Opens the mobile-change form and closes this screen, so the card info is fetched
                // again the next time this screen is opened.
                ChangeMobileActivity.start(this);
                finish();
                break;
            case R.id.btn_exchange:
                // The result arrives in changeCardCallback and then goes through changeCardEvent.
                ApiProviderFactory.create().changeHuifuCard(mContext, changeCardCallback);
                break;
        }
    }

    /**
     * Initiate this activity
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BankCardActivity.class);
        context.startActivity(intent);
    }
}
