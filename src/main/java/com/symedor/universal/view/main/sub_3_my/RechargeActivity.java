/*
 * Runs the quick-recharge screen: it asks getBankInfo for the user's card and limits, and
 * quotaCallback does not touch views but reposts the result on EventBus so onEventMainThread can
 * fill the bank panel. The amount field keeps at most two decimals through amountFilter. The
 * recharge button checks the amount before directRecharge. A successful payCallback is posted back
 * as EVENT_KEY_2, which opens PayWebActivity. Static helpers post the keys that close or reload
 * this screen, and statementData is shared between the statement banner, its click and onClose.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.EmergencyDialogFragment;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.sub_3_my.event.TransferEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.symedor.xgpush.XGPushEvent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Map;

/**
 * description: 快速充值
 */
public class RechargeActivity extends ProjectBaseActivity
        implements View.OnClickListener, EmergencyDialogFragment.CloseListener {

    /**
     * Raw statement JSON from the last EVENT_STATEMENT_LOADED event; null until that event
     * arrives, and read again by the banner click and by onClose for its messageId.
     */
    private String statementData;

    /**
     * Bank-reserved mobile number, set by showQuotaInfo only when the bank info reports
     * expressFlag true.
     */
    private String usrBankMobile;

    @Override
    public void onEventMainThread(KeyValue event) {
        // The base class handles the event first; the key then picks exactly one branch below.
        super.onEventMainThread(event);

        if (event.getKey().equals(TransferEvent.EVENT_KEY_1)) {
            // EVENT_KEY_1 comes from postFinishEvent and closes this screen.
            this.finish();

        } else if (event.getKey().equals(TransferEvent.EVENT_KEY_3)) {
            // refresh() posts this key: the quota and balance are queried again.
            ApiProviderFactory.create().getBankInfo(mContext, SharedPrefs.getInstance().getToken(), quotaCallback);

        } else if (event.getKey().equals(XGPushEvent.EVENT_SHOWED)) {

            // A shown push message may change account data, so the user info is reloaded.
            CommonUtils.refreshUserInfo();

        } else if (event.getKey().equals(MyPageEvent.EVENT_STATEMENT_LOADED)) {
            statementData = (String) event.getValue();
            if (!TextUtils.isEmpty(statementData)) {
                Map<String, Object> map = JsonUtil.parseMap(statementData);
                String title = MapUtil.getString(map, "title");
                // A status other than 2 pops the alert at once; with status 2 only the title
                // banner is shown, and tapping it opens the same alert through onClick.
                if (MapUtil.getInt(map, "status") != 2) {
                    CommonUtils.showAlertFromJson(this, statementData);
                }

                mViewHelper.setText(R.id.include_statement_official, title);
                mViewHelper.getView(R.id.include_statement_official).setVisibility(View.VISIBLE);
                mViewHelper.getView(R.id.include_statement_official).setOnClickListener(this);
            }
        } else if (event.getKey().equals(TransferEvent.EVENT_KEY_2)) {
            // EVENT_KEY_2 carries the successful directRecharge data as a JSON string, which the
            // payment web page receives unchanged.
            String jsonObjectStr = (String) event.getValue();

            PayWebActivity.start(mContext, jsonObjectStr);

        } else if (event.getKey().equals(MyPageEvent.EVENT_BANK_INFO_LOADED)) {
            // Posted by quotaCallback; parsing happens here on the main thread before the views
            // are filled.
            Map<String, Object> reqMap = JsonUtil.parseMap((String) event.getValue());
            showQuotaInfo(reqMap);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Reloads user info so the available balance read later in showQuotaInfo comes from fresh
        // session data.
        CommonUtils.refreshUserInfo();
    }

    private void initViews() {
        setToolbarTitle(R.string.quick_recharge);

        EditText edtWithdraw = (EditText) mViewHelper.getView(R.id.edt_withdraw);
        // The filter limits decimals while typing; the watcher only restyles the button, so
        // onClick still validates the full amount.
        edtWithdraw.setFilters(new InputFilter[] { amountFilter });
        edtWithdraw.addTextChangedListener(textWatcher);

        mViewHelper.getView(R.id.btn_recharge).setOnClickListener(this);

        //快速充值限额
        ApiProviderFactory.create().getBankInfo(mContext, SharedPrefs.getInstance().getToken(), quotaCallback);
    }

    /**
     * Switches the recharge button between the solid and the transparent yellow shape depending on
     * whether the field is empty; it never disables the button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(
                (((EditText) mViewHelper.getView(R.id.edt_withdraw))
                    .getText()
                    .toString()))) {

                mViewHelper.getView(R.id.btn_recharge)
                    .setBackgroundResource(R.drawable.shape_rect_cor4_yellow);

            } else {
                mViewHelper.getView(R.id.btn_recharge)
                    .setBackgroundResource(R.drawable.shape_rect_cor4_yellow_trans);
            }
        }
    };

    /**
     * 编辑框金额限制
     */
    InputFilter amountFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {

            // Empty source means a deletion and always passes. Otherwise, if the existing text
            // already has two or more decimals, the inserted text is shortened by the excess.
            // Example: dest "12.34" splits to "34", length 3, dValue 1; typing one character
            // (start 0, end 1) returns subSequence(0, 0), so it is dropped. For dest "12." the
            // split drops the trailing empty part, leaving one element, so input is accepted.
            // Returning null keeps the source as typed.
            if (!"".equals(source.toString())) {

                String[] strings = dest.toString().split("\\.");
                if (strings.length > 1) {
                    int length = strings[1].length() + 1;
                    int dValue = length - 2;
                    if (dValue > 0) {
                        return source.subSequence(start, Math.max(start, end - dValue));
                    }
                }
            }
            return null;
        }
    };

    /**
     * Id of the single menu item this screen adds.
     */
    private static final int MENU_QUOTA = Menu.FIRST + 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_QUOTA, 0, R.string.str_quota).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case MENU_QUOTA:
                // Limit page address comes from the session under the key "recharge" and is passed
                // through UrlBuilder before the web screen opens.
                String quotaUrl = SessionState.getInstance().getWechatUrl("recharge");
                quotaUrl = UrlBuilder.buildUrl(quotaUrl, false, true);
                WebActivity.start(this, quotaUrl, getString(R.string.layout_recharge_quick_quota_limit));
                break;
            default:
                // Other items, such as the toolbar home button, are left to the base class.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private HttpCallback quotaCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage msg) {
            // Code 0 means success; the data is reposted as EVENT_BANK_INFO_LOADED instead of
            // updating views here. Any other code shows the server text as a toast.
            if (msg.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_BANK_INFO_LOADED, msg.getData()));

            } else {
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };

    private void showQuotaInfo(Map<String, Object> reqMap) {

        // A null map leaves every view untouched, including the balance.
        if (reqMap != null) {

            // The balance comes from the session's user data, not from this response.
            String availableStr = String.valueOf(SessionState
                .getInstance()
                .getMyData()
                .getAvailableBalance());
            mViewHelper.setText(R.id.txt_available_amount, MoneyFormat.formatPriceFloat(availableStr));

            boolean status = MapUtil.getBoolean(reqMap, "expressFlag");
            // Without expressFlag the bank panel and limit text keep their layout visibility.
            if (status) {
                mViewHelper.setVisible(R.id.lly_bank_info, true);
                mViewHelper.setVisible(R.id.txt_quota, true);

                String bankName = MapUtil.getString(reqMap, "bankName");
                String cardNo = MapUtil.getString(reqMap, "cardNo");
                // 获取银行预留手机号
                usrBankMobile = MapUtil.getString(reqMap, "usrBankMobile");
                // formatAmountWithUnit returns the number at index 0 and its unit at index 1, for
                // both the per-transaction and daily limits.
                String[] money = MoneyFormat.formatAmountWithUnit(MapUtil.getString(reqMap, "quota"));
                String[] moneys = MoneyFormat.formatAmountWithUnit(MapUtil.getString(reqMap, "dayQuota"));

                mViewHelper.setText(R.id.txt_bank_name, bankName);
                mViewHelper.setText(R.id.txt_bank_num, cardNo);
                //保留两位小数，出现只有一位小数的情况补全为两位
                mViewHelper.setText(R.id.txt_quota, getString(R.string.str_quota2) + MoneyFormat.padDecimalPlaces(money[0], -1) + money[1] +
                    getString(R.string.user_recharge_time) + "," + MoneyFormat.padDecimalPlaces(moneys[0], -1) + moneys[1] +
                    getString(R.string.user_recharge_day));

                ImageView imgBankLogo = (ImageView) mViewHelper.getView(R.id.img_bank_logo);

                String imgBankLogoUrl = MapUtil.getString(reqMap, "bankLogo");
                // Glide loads the logo asynchronously into the image view, tied to this activity.
                Glide.with(this).load(imgBankLogoUrl).into(imgBankLogo);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_statement_official:
                CommonUtils.showAlertFromJson(this, statementData);
                break;

            case R.id.btn_recharge:

                // Checks run in order: empty, not numeric, below 2, above 1000000; each shows a
                // message and stops. With compareTo the bounds are inclusive: "1.5" gives -1 and
                // hits the lower limit, "1000000" gives 0 and is accepted, "1000000.01" gives 1
                // and hits the upper limit. Scale is ignored, so "2.00" passes.
                String amount = (mViewHelper.getText(R.id.edt_withdraw)).trim();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.getInstance().showMessage(this, getString(R.string.str_project_pop_recharge));
                    return;
                }

                if (!org.apache.commons.lang3.math.NumberUtils.isNumber(amount)) {
                    ToastUtil.getInstance().showMessage(this, getString(R.string.tip_please_input_valid_num));
                    return;
                }

                if (new BigDecimal(amount).compareTo(
                    new BigDecimal("2")) == -1) {
                    CommonDialogManager.showTitledRes(this, R.string.str_tip_worm,
                        R.string.recharge_amount_limit_down, R.string.txt_i_know);
                    return;
                }

                if (new BigDecimal(amount).compareTo(
                    new BigDecimal("1000000")) == 1) {

                    CommonDialogManager.showTitledRes(this, R.string.str_tip_worm,
                        R.string.recharge_amount_limit_up, R.string.txt_i_know);
                    return;
                }
                doRecharge(amount);
                // The amount is stored for RechargeStatusActivity, even when doRecharge only opens
                // the login screen.
                SessionState.getInstance().setWechatTitle(amount);
                break;
        }
    }

    private void doRecharge(String amount) {
        // Logged in, the amount goes to directRecharge with payCallback; otherwise the login
        // screen opens and nothing is sent.
        if (CommonUtils.isLoggedIn()) {
            ApiProviderFactory.create().directRecharge(mContext, amount, payCallback);

        } else {
            LoginActivity.show(this);
        }
    }

    private HttpCallback payCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage respMessage) {

            // Success is posted as EVENT_KEY_2 so the payment page is opened from
            // onEventMainThread; failure shows the server text.
            if (respMessage.getCode() == 0) {
                EventBus.getDefault().post(new TransferEvent(
                    TransferEvent.EVENT_KEY_2, respMessage.getData()));

            } else {
                ToastUtil.getInstance().showMessage(mContext, respMessage.getText());
            }
        }
    };

    /**
     * Other screens close this one through the bus without holding a reference to it.
     */
    public static void postFinishEvent() {
        EventBus.getDefault().post(new TransferEvent(TransferEvent.EVENT_KEY_1));
    }

    /**
     * 充值完成后刷新打开着的充值页
     */
    public static void refresh() {
        EventBus.getDefault().post(new TransferEvent(TransferEvent.EVENT_KEY_3));
    }

    @Override
    public void onClose() {
        // Called when the emergency dialog closes: its fragments are cleared, then the statement's
        // messageId is sent to updateMessages.
        BusinessDialogManager.clearFragments(this);
        String messageId = MapUtil.getString(JsonUtil.parseMap(statementData), "messageId");
        ApiProviderFactory.create().updateMessages(null, SharedPrefs.getInstance().getToken(), messageId, null);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        // Explicit intent with no extras; the screen loads all its data itself.
        intent.setClass(context, RechargeActivity.class);
        context.startActivity(intent);
    }
}
