/*
 * Confirms how much a user invests in a project or a transfer project, checks that amount, and
 * starts the payment. The static start overloads put the project data into Intent extras, onCreate
 * reads them back with defaults, and each edit of the amount is checked in afterTextChanged, which
 * asks the server for expected profit and may ask for a ticket choice. Server callbacks mostly
 * post EventBus events, and onEventMainThread turns them into the shared ticket fields (ticketIds,
 * ticketOffset, ticketMode, rateTicket) and the view text. The confirm button runs confirmInvest,
 * which checks the amount, balance, third-party account and agreement, then shows a dialog that
 * calls initiateTender; payCallback opens the payment web page. AppStateManager holds 0 while the
 * page is alive and -1 after onDestroy.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.symedor.universal.R;
import com.symedor.universal.framework.state.AppStateManager;
import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.model.TicketCashReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.util.java.tool.DecimalMath;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.dialog.BusinessDialogManager;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.util.dialog.dialog_fragment.EmergencyDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.view.main.sub_2_investment.event.InvestmentEventIds;
import com.symedor.universal.view.main.sub_3_my.RechargeActivity;
import com.symedor.universal.view.main.sub_3_my.TicketCashChooseActivity;
import com.symedor.universal.view.main.sub_3_my.TicketMassChooseActivity;
import com.symedor.universal.view.main.sub_3_my.TicketRateChooseActivity;
import com.symedor.universal.view.main.sub_3_my.event.CouponEvent;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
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
import com.squareup.okhttp.Request;

import org.apache.commons.lang3.math.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 确认投资
 */
public class InvestConfirmActivity extends ProjectBaseActivity implements TextWatcher, View.OnClickListener, EmergencyDialogFragment.CloseListener {

    /**
     * Intent extra keys written by newIntent and the transfer start overload, and read in onCreate
     * and onClick; the project id uses the literal key "project_id" instead.
     */
    private static final String KEY_PROJECT_NAME = "key_project_name";
    private static final String KEY_AMOUNT_FLOOR = "key_amount_floor";//起投金额
    private static final String KEY_AMOUNT_CEIL = "key_amount_ceil";//限购金额
    private static final String KEY_IS_NEW_USER = "key_is_new_user";
    private static final String KEY_IS_USE_TICKET = "key_is_use_ticket";
    private static final String KEY_IS_USE_INTEREST = "key_is_use_interest";
    private static final String KEY_TRANSFER_PROJECT_ID = "key_transfer_project_id";
    private static final String KEY_TENDER_TYPE = "key_tender_type";
    /**
     * Stays -1 when the intent has no "project_id" extra; the value goes into the profit,
     * agreement and tender requests.
     */
    private int projectId = -1;
    private int transferProjectId = -1;//转让项目ID，购买普通项目时为-1
    /**
     * Replaced only when the intent carries KEY_TENDER_TYPE, which only the transfer start
     * overload sets.
     */
    private String tenderType = "1";//投标类型：1普通项目，2转让项目
    /**
     * Values of ticketMode: refreshTicketText shows the generic ticket prompt for MODE_DEFAULT and
     * the formatted ticketOffset for MODE_OFFSET.
     */
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_OFFSET = 2;
    /**
     * Both bounds are replaced in onCreate and later read with Double.parseDouble, so they must
     * hold numeric text.
     */
    private String amountFloor = "0";
    private String amountCeil = "0";
    private String ticketIds = "";//所使用的抵用券ID，多个ID间用逗号分隔
    /**
     * Set in afterTextChanged to 0.5% of the amount, rounded down to a multiple of 5, and passed
     * to both cash ticket choosers.
     */
    private String rewardAmount = "";
    /**
     * Whole-number sum of the chosen cash tickets; confirmInvest subtracts it from the amount and
     * sends it with the tender.
     */
    private int ticketOffset;// 现金券抵用金额
    private int ticketMode = MODE_DEFAULT;
    /**
     * Starts true and is toggled by img_check; while false, confirmInvest shows a toast instead of
     * the pay dialog.
     */
    private boolean agreeChecked = true;
    /**
     * Assigned only in refreshBalance, which reads SessionState after the profile has been
     * fetched; the click handlers and the amount checks read isNewUser and the balance from it.
     */
    private MyReturn userInfo;
    private ArrayList<TicketCashReturn> ticketList;
    /**
     * Chosen rate ticket as a map with "rate" and "rateTicketId"; null means no rate ticket is
     * chosen.
     */
    private Map<String, Object> rateTicket;
    private String statementJson;//活动书Json


    /**
     * Single entry point for the EventBus events posted by this page's callbacks and by the ticket
     * choosers, dispatched on the event key.
     */
    @Override
    public void onEventMainThread(KeyValue kv) {
        super.onEventMainThread(kv);
        if (kv.getKey().equals(InvestmentEventIds.EVENT_CLOSE_PAGE)) {
            finish();
        }
        // Both kinds of ticket are dropped; applyTickets(null) leaves ticketOffset at 0 and
        // ticketMode at MODE_DEFAULT.
        if (kv.getKey().equals(InvestmentEventIds.EVENT_TICKETS_CLEARED)) {
            ticketList = null;
            rateTicket = null;
            applyTickets(null);
        } else if (kv.getKey().equals(InvestmentEventIds.EVENT_CASH_TICKETS_CHOSEN)) {
            // applyTickets counts only the tickets in this list whose isUse() is true.
            ticketList = (ArrayList<TicketCashReturn>) kv.getValue();
            applyTickets(ticketList);
        } else if (kv.getKey().equals(CouponEvent.EVENT_COUPONS_CHOSEN)) {//选择抵用券
            Map<String, Object> valueMap = (Map<String, Object>) kv.getValue();
            // couponsIds arrives as bracketed list text, so stripping the brackets turns e.g.
            // "[3,7]" into "3,7", the comma-separated form ticketIds uses; the given amount
            // becomes the offset as it is, and the mode is set to MODE_OFFSET even when that
            // amount is 0.
            ticketIds = MapUtil.getString(valueMap, "couponsIds").replace("[", "").replace("]", "");
            ticketOffset = MapUtil.getInt(valueMap, "amount");
            ticketMode = MODE_OFFSET;
            refreshTicketText();
        } else if (kv.getKey().equals(InvestmentEventIds.EVENT_USER_INFO_UPDATED)) {//刷新账户余额等信息
            refreshBalance();
        } else if (kv.getKey().equals(XGPushEvent.EVENT_SHOWED)) {//后台推送信息，更新账户信息
            // A shown push message triggers a profile refresh through CommonUtils.
            CommonUtils.refreshUserInfo();
        } else if (kv.getKey().equals(MyPageEvent.EVENT_STATEMENT_LOADED)) {
            // When the statement JSON is non-null, its title is shown in a clickable row whose
            // click shows the same JSON as an alert; a null value leaves the row as it is.
            statementJson = (String) kv.getValue();
            if (statementJson != null) {
                Map<String, Object> statementMap = JsonUtil.parseMap(statementJson);
                String title = MapUtil.getString(statementMap, "title");
                MapUtil.getInt(statementMap, "status");
                mViewHelper.setText(R.id.include_statement_official, title);
                mViewHelper.getView(R.id.include_statement_official).setVisibility(View.VISIBLE);
                mViewHelper.getView(R.id.include_statement_official).setOnClickListener(this);
            }
        } else if (kv.getKey().equals(CouponEvent.EVENT_COUPON_COUNT_LOADED)) {
            // Posted by useTicketCallback; a count of 100 or more opens the mass chooser with that
            // count, any other count except -1 opens the normal chooser, which also gets the
            // ceiling and the current ticketIds.
            Map<String, Object> valueMap = JsonUtil.parseMap((String) kv.getValue());
            int couponCount = MapUtil.getInt(valueMap, "cashCouponCount");//总抵用券数
            if (couponCount != -1) {
                if (couponCount >= 100) {
                    TicketMassChooseActivity.start(InvestConfirmActivity.this, rewardAmount, mViewHelper.getText(R.id.edt_invest_amount), couponCount);
                } else {
                    TicketCashChooseActivity.start(InvestConfirmActivity.this, mViewHelper.getText(R.id.edt_invest_amount),
                            rewardAmount, amountCeil, ticketIds);
                } }
        } else if (kv.getKey().equals(InvestmentEventIds.EVENT_RATE_TICKET_CHOSEN)) {
            // The rate is stored as a fraction and shown times 100, e.g. 0.015 becomes "+1.5%" in
            // red; a null choice restores the gray prompt and hides the rate-ticket profit line.
            rateTicket = (Map<String, Object>) kv.getValue();
            if (rateTicket != null) {
                mViewHelper.setText(R.id.rate_ticket_status, "+" + DecimalMath.multiply2(MapUtil.getDouble(rateTicket, "rate"), 100) + "%");
                TextView tv = (TextView) mViewHelper.getView(R.id.rate_ticket_status);
                tv.setTextColor(getResources().getColor(R.color.red));
            } else {
                mViewHelper.setText(R.id.rate_ticket_status, R.string.user_user_ticket_change);
                mViewHelper.getView(R.id.txt_rate_ticket_profit).setVisibility(View.GONE);
                TextView tv = (TextView) mViewHelper.getView(R.id.rate_ticket_status);
                tv.setTextColor(getResources().getColor(R.color.gray));
            }
            // Profit is recomputed for the current amount whether a rate ticket was chosen or
            // cleared.
            ApiProviderFactory.create().getRegularInterestProfit(null, projectId
                    , mViewHelper.getText(R.id.edt_invest_amount)
                    , MapUtil.getString(rateTicket, "rateTicketId"), rateTicketCallback);
        } else if (kv.getKey().equals(UuidConstants.EVENT_PROFIT_CALCULATED)) {// 项目的收益计算
            // Posted by rateTicketCallback; projectProfit is always shown, but the rate-ticket
            // profit line is changed only while the state is not -1, that is, before onDestroy.
            Map<String, Object> resultMap = JsonUtil.parseMap((String) kv.getValue());
            mViewHelper.setText(R.id.txt_will_profit, MapUtil.getString(resultMap, "projectProfit"));
            if (AppStateManager.getInstance().getState() != (-1)) {
                double ticketProfit = MapUtil.getDouble(resultMap, "rateTicketProfit");//加息券预期收益
                // A profit of 0.0 hides the line; any other value is shown as e.g. "+ 12.5".
                if (ticketProfit == 0.0) {
                    mViewHelper.getView(R.id.txt_rate_ticket_profit).setVisibility(View.GONE);
                } else {
                    mViewHelper.setText(R.id.txt_rate_ticket_profit, "+ " + ticketProfit);
                    mViewHelper.getView(R.id.txt_rate_ticket_profit).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invest_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the page as open again for the profit handler's state check (onDestroy marks it gone).
        AppStateManager.getInstance().setState(0);
        setToolbarTitle(getString(R.string.user_user_investment_ok));
        // A normal-project intent has no transfer extras, so transferProjectId stays -1 and
        // tenderType stays "1".
        projectId = getIntent().getIntExtra("project_id", -1);
        transferProjectId = getIntent().getIntExtra(KEY_TRANSFER_PROJECT_ID, -1);
        if (getIntent().hasExtra(KEY_TENDER_TYPE)) {
            tenderType = getIntent().getStringExtra(KEY_TENDER_TYPE);
        }
        amountFloor = getIntent().getStringExtra(KEY_AMOUNT_FLOOR);
        // A missing or empty floor becomes "100" and a missing or empty ceiling becomes
        // "88888888", so the later parseDouble calls always get a number.
        if (amountFloor == null || amountFloor.equals("")) {
            amountFloor = "100";
        }
        amountCeil = getIntent().getStringExtra(KEY_AMOUNT_CEIL);
        if (amountCeil == null || amountCeil.equals("")) {
            amountCeil = "88888888";
        }
        mViewHelper.setText(R.id.txt_amount, MoneyFormat.formatPriceFloat(amountCeil));
        boolean isNewUser = getIntent().getBooleanExtra(KEY_IS_NEW_USER, false);
        if (isNewUser) {//是新手用户
            mViewHelper.setText(R.id.txt_amount_name, getString(R.string.str_novice_amount));
            // A ceiling above 10000 goes past the 10000 cap that checkAmountStatus gives new
            // users, so the explain icon is shown and made clickable.
            if (Double.parseDouble(amountCeil) > 10000) {
                mViewHelper.getView(R.id.img_explain_amount).setVisibility(View.VISIBLE);
                mViewHelper.getView(R.id.img_explain_amount).setOnClickListener(this);

            }
        }
        mViewHelper.getView(R.id.txt_ticket_cash).setOnClickListener(this);
        mViewHelper.getView(R.id.btn_confirm_buy).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_loan_agreement).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_recharge).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_all_invest).setOnClickListener(this);
        mViewHelper.getView(R.id.img_check).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_ticket_rate).setOnClickListener(this);
        String hint = String.format(getString(R.string.info_need_amount_than), amountFloor);
        ((EditText) mViewHelper.getView(R.id.edt_invest_amount)).setHint(hint);
        ((EditText) mViewHelper.getView(R.id.edt_invest_amount)).addTextChangedListener(this);
        CommonUtils.refreshUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The profile is fetched each time the page starts; userInfoCallback stores it and posts
        // EVENT_USER_INFO_UPDATED, whose handler calls refreshBalance, the only place userInfo is
        // assigned.
        ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getUserId(), userInfoCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read by the profit-calculated handler in onEventMainThread.
        AppStateManager.getInstance().setState(-1);
    }

    @Override
    public void onClick(View view) {
        // Read once for every click; only the two ticket cases use it, and they require it to be
        // non-empty.
        String amount = mViewHelper.getText(R.id.edt_invest_amount);
        switch (view.getId()) {
            case R.id.include_statement_official://活动书弹窗
                CommonUtils.showAlertFromJson(InvestConfirmActivity.this, statementJson);
                break;
            case R.id.img_explain_amount://说明弹窗
                new AlertDialog.Builder(this).setTitle(R.string.str_tip_worm)
                        .setMessage(R.string.str_user_project_detail_limit)
                        .setPositiveButton(R.string.str_user_my_know, null)
                        .show();
                break;
            case R.id.txt_all_invest:
                fillAllBalance();
                break;
            case R.id.txt_recharge:
                RechargeActivity.start(this);
                break;
            case R.id.txt_ticket_cash:
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.please_input_amount));
                    break;
                }
                // New users are refused before the project's ticket flag is checked, so they
                // always get the new-user message.
                boolean canUseTicket = getIntent().getBooleanExtra(KEY_IS_USE_TICKET, false);
                if (userInfo.isNewUser()) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.new_user_can_not_user_ticket));
                } else if (!canUseTicket) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.project_can_not_use_ticket));
                } else {
                    // The chooser is not opened here: the statistics result is posted as
                    // EVENT_COUPON_COUNT_LOADED and the handler picks the chooser by count.
                    ApiProviderFactory.create().getCashCouponStatistic(null, SharedPrefs.getInstance().getUserId(), 0, useTicketCallback);
                }
                break;
            case R.id.txt_ticket_rate:
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.please_input_amount));
                    break;
                }
                boolean canUseInterest = getIntent().getBooleanExtra(KEY_IS_USE_INTEREST, false);
                if (userInfo.isNewUser()) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.new_user_can_not_user_ticket_rate));
                } else if (!canUseInterest) {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.project_can_not_use_interest));
                } else {
                    // Amounts above 50000 cannot use a rate ticket; text that does not parse
                    // counts as 0 and passes this check.
                    if (NumberUtils.toDouble(amount.trim(), 0) > 50000) {
                        ToastUtil.getInstance().showMessage(mContext, getString(R.string.txt_use_rate_coupon_limit));
                        return;
                    }
                    // rateTicketListCallback opens the rate ticket chooser only when the returned
                    // resultList has entries.
                    ApiProviderFactory.create().getRateCouponPageList(null, SharedPrefs.getInstance().getUserId(), 0, 10, 1, rateTicketListCallback);
                }
                break;
            case R.id.img_check:
                ImageView imgCheck = (ImageView) mViewHelper.getView(R.id.img_check);
                if (agreeChecked) {
                    agreeChecked = false;
                    imgCheck.setBackgroundResource(R.drawable.icon_hook_null);
                } else {
                    agreeChecked = true;
                    imgCheck.setBackgroundResource(R.drawable.icon_hook_yellow);
                }
                break;
            case R.id.txt_loan_agreement:
                // The agreement URL template from SessionState gets this project id and a fixed
                // amount of 0 before UrlBuilder finishes it.
                String buidUrl = SessionState.getInstance().getWechatUrl("dqAgreement").replace(":projectId", projectId + "").replace(":amount","0");
                String url = UrlBuilder.buildUrl(buidUrl, false, true);
                WebActivity.start(this,
                        url,
                        getString(R.string.loan_agreement));
                break;

            case R.id.btn_confirm_buy:
                confirmInvest();
                break;
            default:
                break;
        }
    }

    /**
     * Same result handling as the other callbacks here: code 0 is success, code 1 shows the
     * message and opens the login screen, and any other code only shows the message.
     */
    private HttpCallback useTicketCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {//0成功
                // Success is turned into an event instead of opening a chooser here, so the choice
                // is made in onEventMainThread.
                EventBus.getDefault()
                        .post(new CouponEvent(CouponEvent.EVENT_COUPON_COUNT_LOADED, message.getData()));
            } else if (message.getCode() == 1) {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                LoginActivity.show(mContext);
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Puts the whole available balance into the amount field; setting the text runs
     * afterTextChanged, so the usual checks and profit request follow. When the field already
     * equals the balance, only a toast is shown.
     */
    private void fillAllBalance() {
        String amount = mViewHelper.getText(R.id.edt_invest_amount).trim();
        String balance = userInfo.getAvailableBalance() + "";
        if (DecimalMath.isEqual(amount, balance)) {
            ToastUtil.getInstance().showMessage(this, getString(R.string.tip_all_invest_over));
        } else {
            mViewHelper.setText(R.id.edt_invest_amount, balance);
        }
    }

    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                MyReturn myReturn = JsonUtil.fromJson(message.getData(), MyReturn.class);
                // The profile goes into SessionState rather than into userInfo; the posted event
                // makes refreshBalance copy it over.
                SessionState.getInstance().setMyData(myReturn);
                SharedPrefs.getInstance().put("avatar", myReturn.getAvatar());
                EventBus.getDefault().post(new InvestmentEventIds(InvestmentEventIds.EVENT_USER_INFO_UPDATED));
            } else if (message.getCode() == 1) {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                LoginActivity.show(mContext);
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Shared by both profit requests; success data is posted as EVENT_PROFIT_CALCULATED and shown
     * by onEventMainThread.
     */
    private HttpCallback rateTicketCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {//0成功
                EventBus.getDefault()
                        .post(new UuidConstants(UuidConstants.EVENT_PROFIT_CALCULATED, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    private HttpCallback payCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                // The tender response data is handed to the payment web page as it is.
                PayWebActivity.start(mContext, message.getData());
                String rateTicketId = MapUtil.getString(rateTicket, "rateTicketId");
                // False only when both the cash ticket ids and the rate ticket id are empty;
                // choosing either kind makes it true.
                boolean haveCoupon = !(TextUtils.isEmpty(ticketIds) && TextUtils.isEmpty(rateTicketId));
                SessionState.getInstance().setPendingLogin(haveCoupon);
                SessionState.getInstance().setFlagVisible(userInfo.isNewUser());
            } else if (message.getCode() == 1) {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                LoginActivity.show(mContext);
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Checks each edit of the amount, resets the chosen cash tickets and, for a valid amount,
     * refreshes expected profit and ticket suggestions.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Any text starting with '0', such as "05" or "0.5", is cleared; clearing runs this method
        // again with empty text, which takes the empty branch below before this call returns.
        if (mViewHelper.getText(R.id.edt_invest_amount).indexOf('0') == 0) {
            TextView temp = (TextView) mViewHelper.getView(R.id.edt_invest_amount);
            temp.setText("");
            return;
        }
        if (TextUtils.isEmpty(s)) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.please_input_amount));
            mViewHelper.setText(R.id.txt_will_profit, "0.00");
            // With no amount the buy button is disabled and the shown profit resets to "0.00".
            mViewHelper.getView(R.id.btn_confirm_buy).setEnabled(false);
        } else {
            mViewHelper.getView(R.id.btn_confirm_buy).setEnabled(true);
            // Every edit drops the chosen cash tickets, with their ids and offset.
            ticketList = null;
            ticketIds = "";
            ticketOffset = 0;
            // Text that does not parse becomes 0, which lands in the below-floor branch unless the
            // floor is 0 or less.
            double amount = NumberUtils.toDouble(s.toString(), 0);
            if (amount >= Double.valueOf(amountFloor)) {
                // Status 2 cannot occur here because the amount already reaches the floor;
                // statuses 3 and 1 only show a toast.
                switch (checkAmountStatus(amount, userInfo.isNewUser(), Double.parseDouble(amountFloor), Double.parseDouble(amountCeil))) {
                    case 3://高于限购金额
                        ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_user_more_than));
                        break;
                    case 1://新手超出限额
                        ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_user_project_detail_limit));
                        break;
                    case 0://金额正确
                        //项目预期收益
                        String rateTicketId = rateTicket != null ? MapUtil.getString(rateTicket, "rateTicketId") : "";
                        ApiProviderFactory.create().getRegularInterestProfit(null, projectId
                                , mViewHelper.getText(R.id.edt_invest_amount)
                                , rateTicketId, rateTicketCallback);
                        // Example: 2300 gives 0.005 * 2300 = 11.5, divided by 5 is 2.3, floored to
                        // 2, times 5 gives "10.0".
                        rewardAmount = String.valueOf(Math.floor(0.005 * amount / 5.0) * 5.0);
                            // From 1000 up, the mode goes back to MODE_DEFAULT and an automatic
                            // ticket choice is requested with the ceiling; hasTicketCallback posts
                            // EVENT_HAS_TICKET when the returned list has entries.
                            if(amount >= 1000 ){
                                ticketMode = MODE_DEFAULT;
                                ApiProviderFactory.create().intelligentChoose(null,
                                        SharedPrefs.getInstance().getUserId(), amountCeil,hasTicketCallback);
                            }
                        break;
                }
            } else {
                // Below the floor no profit is requested; the profit resets and the rate-ticket
                // profit line is hidden.
                mViewHelper.setText(R.id.txt_will_profit, "0.00");
                mViewHelper.getView(R.id.txt_rate_ticket_profit).setVisibility(View.GONE);
            }
            // Redraws the ticket label from ticketMode; ticketOffset is now 0, and ticketMode was
            // reset only on the 1000-and-up path.
            refreshTicketText();
        }
    }

    private HttpCallback hasTicketCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {// 0成功  有数据
                // The response data is parsed as a JSON array, and the event is posted only when
                // the array has entries.
                JSONArray list = JSONArray.parseArray(message.getData());
                if (list.size() > 0)
                    EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_HAS_TICKET,1));
            } else if (message.getCode() == 1) {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                LoginActivity.show(mContext);
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Copies the profile from SessionState into userInfo and shows its balance; "invest all" is
     * enabled only when the balance reaches the floor, e.g. a balance of 80 with a floor of 100
     * disables it.
     */
    private void refreshBalance() {
        userInfo = SessionState.getInstance().getMyData();// 我的账户 数据
        double balance = userInfo.getAvailableBalance();
        mViewHelper.setText(R.id.txt_available_balance, MoneyFormat.formatPriceFloat(balance + ""));
        if (balance >= Double.parseDouble(amountFloor)) {//如果余额大于起投金额
            mViewHelper.getView(R.id.txt_all_invest).setEnabled(true);
        } else {
            mViewHelper.getView(R.id.txt_all_invest).setEnabled(false);
        }
    }


    private HttpCallback rateTicketListCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {//0成功
                Map<String, Object> map = JsonUtil.parseMap(message.getData());
                // The chooser is only opened, with no data passed; an empty resultList shows a "no
                // rate tickets" toast instead.
                String resultList = MapUtil.getString(map, "resultList");
                JSONArray list = JSONArray.parseArray(resultList);
                if (list.size() > 0) {
                    TicketRateChooseActivity.start(mContext);
                } else {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.tip_have_no_ticket_rate));
                }
            } else if (message.getCode() == 1) {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                LoginActivity.show(mContext);
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Sums the tickets marked in use with Amount and joins their ids, e.g. in-use tickets 12 and
     * 15 worth 10 and 20 give ticketIds "12,15" and an offset of 30.
     */
    private void applyTickets(ArrayList<TicketCashReturn> ticketList) {
        Amount ticketsAmount = new Amount("0");
        if (ticketList != null && ticketList.size() != 0) {
            // ticketIds is rebuilt only for a non-empty list; for a null or empty list it keeps
            // its old value while the offset drops to 0.
            ticketIds = "";
            for (TicketCashReturn ticket : ticketList) {
                if (ticket.isUse()) {
                    Amount money = new Amount(ticket.getAmount());
                    ticketsAmount.add(money);
                    if (ticketIds.equals("")) {
                        ticketIds = ticket.getTicketId() + "";
                    } else {
                        ticketIds += "," + ticket.getTicketId();
                    }
                }
            }
        }
        // The sum is rendered with no decimals and parsed as an int, with 0 if parsing fails; an
        // offset of 0 sets MODE_DEFAULT, any other value MODE_OFFSET.
        ticketOffset = NumberUtils.toInt(ticketsAmount.toPlainString(0), 0);
        if (ticketOffset == 0) {
            ticketMode = MODE_DEFAULT;
        } else {
            ticketMode = MODE_OFFSET;
        }
        refreshTicketText();
    }

    private void confirmInvest() {
        String inputStr = mViewHelper.getText(R.id.edt_invest_amount).trim();
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtil.getInstance().showMessage(this, getString(R.string.please_input_amount));
        } else {
            double inputAmount = NumberUtils.toDouble(inputStr, 0);// 用户输入的 值 不包括其他换成的值
            // Same status codes as in afterTextChanged, but here status 2 is reported too, because
            // no floor check happens first.
            switch (checkAmountStatus(inputAmount, userInfo.isNewUser(), Double.parseDouble(amountFloor), Double.parseDouble(amountCeil))) {
                case 2://低于起投金额
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_user_small_than));
                    break;
                case 3://高于限购金额
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_user_more_than));
                    break;
                case 1://新手超出限额
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_user_project_detail_limit));
                    break;
                case 0://金额正确
                    double balance = userInfo.getAvailableBalance();
                    // Shortfall after tickets, e.g. amount 5000, balance 3000 and offset 50 give
                    // 1950.0; when the offset covers the gap, e.g. 3020, 3000 and 30 give -10.0,
                    // no recharge dialog appears and the flow goes on.
                    String info = String.valueOf(inputAmount - balance - ticketOffset);
                    final String tip = String.format(getString(R.string.str_tip_balance_charge), MoneyFormat.formatPriceFloat(info));
                    if (balance < inputAmount && Double.valueOf(info) > 0) {
                        new AlertDialog.Builder(mContext).setTitle(R.string.str_balance_less)
                                .setMessage(tip).setPositiveButton(R.string.btn_my_recharge, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    RechargeActivity.start(mContext);
                                }
                            }
                        })
                                .setNegativeButton(R.string.str_cancel, null)
                                .show();
                    } else {
                        // Without a third-party account no tender is made; the dialog's OK button
                        // posts EVENT_OPEN_THIRD_ACCOUNT.
                        if (userInfo.hasOpenThirdAccount()) {
                            // Amount and project name are stored in SessionState before the
                            // agreement check, so they are set even when the agreement blocks
                            // payment.
                            SessionState.getInstance().setInvestAmount(inputAmount);
                            SessionState.getInstance().setProjectName(getIntent().getStringExtra(KEY_PROJECT_NAME));
                            if (!agreeChecked) {//是否同意借款协议
                                ToastUtil.getInstance().showMessage(mContext, getString(R.string.user_user_invest));
                            } else {
                                // New users tender with empty rate and cash ticket ids and an
                                // offset of 0, whatever tickets are in the fields.
                                if (userInfo.isNewUser()) { //新手标逻辑
                                    CommonDialogManager.showStandardRes(this,
                                            R.string.tip_pay,
                                            R.string.tip_novice_once_add_amount,
                                            R.string.modify_amount,
                                            R.string.goto_pay,
                                            new DialogFragmentListener() {
                                                @Override
                                                public void onDialogClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case DialogInterface.BUTTON_NEGATIVE:// goto pay
                                                            ApiProviderFactory.create().initiateTender(null, projectId, transferProjectId,
                                                                    inputStr, "", "", 0, tenderType, payCallback);
                                                            break;
                                                        case DialogInterface.BUTTON_POSITIVE://modify_amount
                                                            // Puts the cursor at the end of the amount and
                                                            // forces the soft keyboard open so the amount can be
                                                            // edited.
                                                            EditText editText = (EditText) mViewHelper.getView(R.id.edt_invest_amount);
                                                            editText.setSelection(editText.length());
                                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                } else {
                                    String rateTicketId = rateTicket != null ? MapUtil.getString(rateTicket, "rateTicketId") : "";
                                    String inputAmountTip = getString(R.string.arg_invest_amount, MoneyFormat.formatPriceFloat(inputStr));
                                    String ticketOffsetTip = getString(R.string.arg_cash_ticket_offset, ticketOffset);
                                    // Real payment is the amount minus the cash offset, e.g.
                                    // "5000" minus "50" is shown as 4950.
                                    String realPayAmount = getString(R.string.arg_real_pay, MoneyFormat.formatPriceFloat(DecimalMath.subtract(inputStr, ticketOffset + "")));
                                    // Copied to a final local for the listener; ticketIds and
                                    // ticketOffset are fields, so the tender uses their values at
                                    // the time the button is pressed.
                                    final String rateTicketIdFinal = rateTicketId;

                                    CommonDialogManager.showStandard(this,
                                            getString(R.string.tip_pay),
                                            inputAmountTip + "\n" + ticketOffsetTip + "\n" + realPayAmount,
                                            getString(R.string.goto_pay),
                                            getString(R.string.str_cancel),
                                            new DialogFragmentListener() {
                                                @Override
                                                public void onDialogClick(DialogInterface dialog, int which) {
                                                    //确定按钮 支付+跳转
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {

                                                        ApiProviderFactory.create().initiateTender(null, projectId, transferProjectId,
                                                                inputStr, rateTicketIdFinal, ticketIds, ticketOffset, tenderType, payCallback);
                                                    }
                                                }
                                            });
                                }
                            }
                        } else {
                            new AlertDialog.Builder(mContext).setTitle(R.string.str_tip_worm)
                                    .setMessage(R.string.tip_open_third_account)
                                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_OPEN_THIRD_ACCOUNT));
                                        }
                                    })
                                    .setNegativeButton(R.string.str_cancel, null)
                                    .show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the ticket label from ticketMode; any other mode value leaves the label as it is.
     */
    private void refreshTicketText() {
        switch (ticketMode) {
            case MODE_DEFAULT:
                mViewHelper.setText(R.id.txt_ticket_num, getString(R.string.user_user_ticket_change));
                break;
            case MODE_OFFSET:
                String offset = String.format(getString(R.string.txt_offset_amount_num), ticketOffset);
                mViewHelper.setText(R.id.txt_ticket_num, offset);
                break;
        }
    }

    /**
     * 0：金额正确；1：新手超出限额；2：低于起投金额；3：高于限购金额
     */
    protected int checkAmountStatus(double amount, boolean isNewUser, double amountFloor, double amountCeil) {
        // The new-user cap comes first, so a new user entering 20000 gets 1 even when it is above
        // the ceiling; then the floor, then the ceiling, with both bounds inclusive, e.g. floor
        // 100 and ceiling 5000 give 2 for 50, 3 for 6000 and 0 for 100.
        int status = 0;
        if (isNewUser && amount > 10000) {
            status = 1;
        } else {
            if (amount < amountFloor) {
                status = 2;
            } else if (amount > amountCeil) {
                status = 3;
            }
        }
        return status;
    }

    /**
     * Opens the page for a normal project; transferProjectId and tenderType keep their defaults
     * because no transfer extras are set.
     */
    public static void start(Context context, int projectId, String projectName, String amountFloor, String amountCeil, boolean isNewUser, boolean isUseTicket, boolean isUseInterest) {
        context.startActivity(newIntent(context, projectId, projectName, amountFloor, amountCeil, isNewUser, isUseTicket, isUseInterest));
    }

    /**
     * Builds the shared extras; KEY_TRANSFER_PROJECT_ID and KEY_TENDER_TYPE are added only by the
     * transfer overload.
     */
    private static Intent newIntent(Context context, int projectId, String projectName, String amountFloor, String amountCeil, boolean isNewUser, boolean isUseTicket, boolean isUseInterest) {
        Intent intent = new Intent();
        intent.putExtra("project_id", projectId);
        intent.putExtra(KEY_PROJECT_NAME, projectName);
        intent.putExtra(KEY_AMOUNT_FLOOR, amountFloor);
        intent.putExtra(KEY_AMOUNT_CEIL, amountCeil);
        intent.putExtra(KEY_IS_NEW_USER, isNewUser);
        intent.putExtra(KEY_IS_USE_TICKET, isUseTicket);
        intent.putExtra(KEY_IS_USE_INTEREST, isUseInterest);
        intent.setClass(context, InvestConfirmActivity.class);
        return intent;
    }

    /**
     * 购买转让项目：投标时带上转让项目ID和投标类型；不可使用优惠券和加息券
     */
    public static void start(Context context, int projectId, int transferProjectId, String type, String projectName, String amountFloor, String amountCeil, boolean isNewUser) {
        // Ticket and interest flags are forced to false, so both ticket clicks show the "project
        // cannot use" message for non-new users.
        Intent intent = newIntent(context, projectId, projectName, amountFloor, amountCeil, isNewUser, false, false);
        intent.putExtra(KEY_TRANSFER_PROJECT_ID, transferProjectId);
        intent.putExtra(KEY_TENDER_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Posts EVENT_CLOSE_PAGE on the default bus; onEventMainThread finishes the page when it
     * receives it.
     */
    public static void closePage() {
        EventBus.getDefault().post(new InvestmentEventIds(InvestmentEventIds.EVENT_CLOSE_PAGE));
    }

    @Override
    public void onClose() {//活动书
        // Clears the dialog fragments, then reports the statement's messageId from statementJson
        // with no callback, so the outcome is not observed.
        BusinessDialogManager.clearFragments(InvestConfirmActivity.this);
        //msg_read
        String messageId = MapUtil.getString(JsonUtil.parseMap(statementJson), "messageId");
        ApiProviderFactory.create().updateMessages(null, SharedPrefs.getInstance().getUserId(), messageId, null);
    }
}
