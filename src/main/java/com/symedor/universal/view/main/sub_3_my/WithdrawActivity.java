/*
 * Lets the user withdraw part or all of a balance to a bank card. onCreate asks for the card and
 * balance, balanceCallback posts the response through EventBus, and onEventMainThread passes it to
 * showAccountInfo, which stores availableAmount and fills the views. The withdraw button checks
 * the typed amount against a 0.1 minimum and availableAmount, then calls withdrawCash; its
 * callback opens PayWebActivity with the returned data. The static requestClose and refresh post
 * events that make an open instance finish or query the balance again, and statement JSON from an
 * event is kept for the banner, its alert and onClose.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.EmergencyDialogFragment;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.sub_3_my.event.TransferEvent;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.symedor.xgpush.XGPushEvent;

import java.math.BigDecimal;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class WithdrawActivity extends ProjectBaseActivity implements View.OnClickListener, EmergencyDialogFragment.CloseListener {

    //可用余额
    private String availableAmount;
    /**
     * Raw JSON from the last statement event. onClick shows it again and onClose reads its
     * messageId, so both need EVENT_STATEMENT_LOADED to have arrived first.
     */
    private String statementJson;
    /**
     * Each branch matches on the key string alone, so it does not matter which KeyValue subclass
     * carries the key. The keys are random per process, so they must come from the event constants
     * and never be written as literals.
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(XGPushEvent.EVENT_SHOWED)) {
            CommonUtils.refreshUserInfo();
        } else if (event.getKey().equals(MyPageEvent.EVENT_STATEMENT_LOADED)) {
                statementJson = (String) event.getValue();
                Map<String, Object> jsonMap = JsonUtil.parseMap(statementJson);
                String official_title = MapUtil.getString(jsonMap, "title");
                int status = MapUtil.getInt(jsonMap, "status");
                // Status 2 skips the automatic alert and any other status shows it at once. In
                // both cases the banner below becomes visible and clickable, so the user can open
                // the alert again.
                if (status != 2) {
                    CommonUtils.showAlertFromJson(this, statementJson);
                }

                mViewHelper
                        .setText(R.id.include_statement_official, official_title);
                mViewHelper.getView(R.id.include_statement_official)
                        .setVisibility(View.VISIBLE);
                mViewHelper.getView(R.id.include_statement_official)
                        .setOnClickListener(this);
        }else if (event.getKey().equals(MyPageEvent.EVENT_CLOSE_WITHDRAW)) {
            finish();
        }else if (event.getKey().equals(TransferEvent.EVENT_KEY_3)) {
            // refresh() posts this key: the balance is queried again.
            ApiProviderFactory.create().getBankInfo(mContext, SharedPrefs.getInstance().getToken(), balanceCallback);
        }else if (event.getKey().equals(MyPageEvent.EVENT_BALANCE_LOADED)) {
            // The value is the raw data string that balanceCallback posted, parsed here into the
            // map that showAccountInfo reads.
            Map<String, Object> infoData = JsonUtil.parseMap((String) event.getValue());
            showAccountInfo(infoData);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The result arrives later through balanceCallback and EVENT_BALANCE_LOADED. Until then
        // availableAmount is null and checkAndWithdraw refuses every amount.
        ApiProviderFactory.create().getBankInfo(mContext, SharedPrefs.getInstance().getToken(), balanceCallback);
        CommonUtils.refreshUserInfo();
    }



    private void initViews() {
        setToolbarTitle(getString(R.string.btn_my_get_money));
        mViewHelper.getView(R.id.btn_withdraw_soon).setOnClickListener(this);
        final EditText edt_withdraw = (EditText) mViewHelper
                .getView(R.id.edt_withdraw);
        // 设置小数位数控制
        edt_withdraw.setFilters(new InputFilter[]{decimalFilter});
        // The watcher only recolours the button; the limit on decimal places comes from
        // decimalFilter.
        edt_withdraw.addTextChangedListener(amountWatcher);
    }

    /**
     * An empty map leaves availableAmount and the balance and card views as they were, but the
     * all-amount checkbox is enabled either way. Each call sets a new listener, which replaces the
     * previous one.
     */
    private void showAccountInfo(Map<String, Object> infoData) {
        if (infoData.size() != 0) {
            // Kept as the server's string so that checkAndWithdraw can compare it exactly through
            // BigDecimal.
            availableAmount = MapUtil.getString(infoData, "amount");
            // 设为可用余额
            mViewHelper.setText(R.id.txt_useable_amount, MoneyFormat.formatPriceFloat(availableAmount));
            mViewHelper.setText(R.id.txtBankName, MapUtil.getString(infoData, "bankName"));
            mViewHelper.setText(R.id.txtBankNum, MapUtil.getString(infoData, "cardNo"));

            ImageView logoImg = (ImageView) mViewHelper.getView(R.id.img_bank_logo);
            String bankCode = MapUtil.getString(infoData, "bankCode");

            CommonUtils.setBankBackground(bankCode, logoImg);
        }
        // 设置全部提现组件
        CheckBox ckb_all = (CheckBox) mViewHelper.getView(R.id.ckb_withdraw_all);
        ckb_all.setEnabled(true);
        ckb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking copies the current availableAmount into the field, which also fires
                // amountWatcher; unchecking empties the field. Later edits to the field do not
                // uncheck the box.
                if (isChecked) {
                    mViewHelper.setText(R.id.edt_withdraw, availableAmount);
                } else {
                    mViewHelper.setText(R.id.edt_withdraw, "");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 如果点击公告，显示
            case R.id.include_statement_official:
                CommonUtils.showAlertFromJson(this, statementJson);
                break;
            case R.id.btn_withdraw_soon:
                // 获取输入的金额并trim
                String amount = mViewHelper.getText(R.id.edt_withdraw)
                        .trim();

                // NumberUtils.isNumber rejects an empty or blank string, so empty input gets this
                // toast and does not reach checkAndWithdraw.
                if (!org.apache.commons.lang3.math.NumberUtils.isNumber(amount)) {
                    ToastUtil.getInstance().showMessage(this, getString(R.string.tip_please_input_valid_num));
                } else {
                    checkAndWithdraw(amount);
                    // This runs after checkAndWithdraw whatever that method decided, so the
                    // subtitle is set even when a toast refused the amount.
                    SessionState.getInstance().setWechatSubtitle(amount);
                }

                break;
        }

    }

    /**
     * Checks run in order: empty text, then the 0.1 minimum, then the balance. Only input that
     * passes all three is sent to withdrawCash. Example: with availableAmount "100.5", the input
     * "100.50" passes because BigDecimal.compareTo ignores scale and returns 0, while "100.51"
     * returns 1 and is refused.
     */
    private void checkAndWithdraw(String amount) {
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.getInstance().showMessage(this, getApplicationContext().getResources().getString(R.string.str_user_input_withdrawals));
            //提现最小金额控制
        } else if (Double.parseDouble(amount) < 0.1) {
            ToastUtil.getInstance().showMessage(this, getString(R.string.tip_withdraw_money_limit_RMB1));
            //输入提现金额大于余额
        } else if (availableAmount == null || new BigDecimal(amount).compareTo(new BigDecimal(availableAmount)) == 1) {
            ToastUtil.getInstance().showMessage(this, "提现金额超出了可用余额");
        } else {
            ApiProviderFactory.create().withdrawCash(null, amount,withdrawCallback);
        }
    }


    /**
     * Gives the button a solid background while the field holds any text and a translucent one
     * while it is empty. It runs after every change, including text set by the checkbox listener.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(((EditText) mViewHelper.getView(R.id.edt_withdraw)).getText().toString())) {
                mViewHelper.getView(R.id.btn_withdraw_soon).setBackgroundResource(R.drawable.shape_rect_cor4_yellow);
            } else {
                mViewHelper.getView(R.id.btn_withdraw_soon).setBackgroundResource(R.drawable.shape_rect_cor4_yellow_trans);
            }
        }
    };

    /**
     * 限制输入框输入的小数位数不超过两位
     */
    InputFilter decimalFilter = new InputFilter() {

        // Returning null keeps the typed source unchanged. Only dest, the text before the edit, is
        // inspected: when it contains a dot, overflow is its fractional length minus one, and that
        // many characters are cut from the end of source. Example: dest "12.3" gives overflow 0,
        // so "4" is kept; dest "12.34" gives overflow 1, so "5" becomes subSequence(0, 0), which
        // is empty, and is dropped. dstart is not checked, so the same cut applies to digits typed
        // before the dot.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;

            // 删除的操作，不过滤
            if (!"".equals(source.toString())) {
                String[] split = dest.toString().split("\\.");
                if (split.length > 1) {
                    int overflow = split[1].length() + 1 - 2;
                    // 如果超出预期位数，则source不追加
                    if (overflow > 0) {
                        result = source.subSequence(start, Math.max(start, end - overflow));
                    }
                }
            }

            return result;
        }
    };

    // 获取余额回调
    private HttpCallback balanceCallback = new HttpCallback() {

        // A non-zero code shows the server's text and stops. On success the data string is posted
        // as EVENT_BALANCE_LOADED, which serves both the first load and the queries started by
        // refresh.
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() != 0) {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                return;
            }
            EventBus.getDefault().post(
                    new MyPageEvent(MyPageEvent.EVENT_BALANCE_LOADED, message.getData()));
        }
    };

    private HttpCallback withdrawCallback = new HttpCallback() {

        @Override
        public void onResponse(HttpMessage message) {
            // Uses the same code check as balanceCallback. On success the response data is passed
            // unchanged to PayWebActivity.start.
            if (message.getCode() != 0) {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                return;
            }
            String paramStr = message.getData();
            PayWebActivity.start(mContext, paramStr);
        }
    };

    /**
     * An open WithdrawActivity finishes when it receives this event, so other screens can close it
     * without holding a reference to it.
     */
    public static void requestClose() {
        EventBus.getDefault().post(new MyPageEvent(
                MyPageEvent.EVENT_CLOSE_WITHDRAW));
    }

    /**
     * 提现完成后刷新打开着的提现页
     */
    public static void refresh() {
        EventBus.getDefault().post(new TransferEvent(TransferEvent.EVENT_KEY_3));
    }

//跳转到提现页面
public static void start(Context activity) {
        // An explicit intent with no extras; the screen loads everything it needs in onCreate.
        Intent intent = new Intent();
        intent.setClass(activity, WithdrawActivity.class);
        activity.startActivity(intent);
        }

// 关闭紧急公告的事件通知
@Override
public void onClose() {
    // Clears the dialog fragments first, then sends the statement's messageId, taken from
    // statementJson, to updateMessages with a null callback, so the result is not handled here.
    BusinessDialogManager.clearFragments(this);
    Map<String, Object> statementMap = JsonUtil.parseMap(statementJson);
    String messageId = MapUtil.getString(statementMap, "messageId");
    ApiProviderFactory.create().updateMessages(null, SharedPrefs.getInstance().getToken(), messageId, null);
}
}
