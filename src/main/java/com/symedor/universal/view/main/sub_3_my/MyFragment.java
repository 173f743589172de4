/*
 * Shows the user's account page: an avatar, an unread-message badge, four money figures that can
 * be masked, coupon and repayment hints, and buttons that lead to recharge, withdraw, investments
 * and other pages. onResume requests the user info. userInfoCallback stores the parsed MyReturn in
 * SessionState and posts MY_INFO_LOADED with the raw JSON. onEventMainThread parses that JSON into
 * accountInfo and renders it through renderAccountInfo and refreshAmounts. The mask flag is read
 * from SharedPrefs in onCreate and written back on each refreshAmounts call. Recharge and withdraw
 * both branch on the session MyReturn: no third-party account, status "N", or status "A".
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.mywidget.ProgressTextListener;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.dialog_fragment.ActivateDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class MyFragment extends ProjectBaseFragment implements View.OnClickListener {
    /**
     * Preference key for the masking flag; the value is "1" for shown and "0" for hidden.
     */
    private final String visibilityKey = "isVisible";// 金额是否可见的存储键
    /**
     * Replaced in onCreate by the stored flag before any view is built.
     */
    private boolean visible = false;

    /** 交易账户信息 */
    private Map<String, Object> accountInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_3_my;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key defaults to "1", so a first run shows the amounts; any stored value other
        // than "1" counts as hidden.
        visible = SharedPrefs.getInstance().getString(visibilityKey, "1").equals("1");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached once the base class has finished its view setup, since every
        // lookup goes through mViewHelper.
        initClickListeners();
    }

    /**
     * Points each clickable view at this fragment's onClick, which dispatches on the view id.
     */
    private void initClickListeners() {
        // 设置点击监听
        mViewHelper.findView(R.id.btn_my_message).setOnClickListener(this);
        mViewHelper.findView(R.id.btn_setting).setOnClickListener(this);
        mViewHelper.findView(R.id.imgUserHeader).setOnClickListener(this);
        mViewHelper.findView(R.id.btnEye).setOnClickListener(this);// 眼睛
        // 充值、提现、优惠券、回款计划
        mViewHelper.findView(R.id.btn_recharge).setOnClickListener(this);
        mViewHelper.findView(R.id.btn_withdraw).setOnClickListener(this);
        mViewHelper.findView(R.id.view_ticket).setOnClickListener(this);
        mViewHelper.findView(R.id.view_plan).setOnClickListener(this);
        // 我的投资、交易记录
        mViewHelper.findView(R.id.btn_invest).setOnClickListener(this);
        mViewHelper.findView(R.id.btn_history).setOnClickListener(this);
        // 交易账户
        mViewHelper.findView(R.id.view_my_account).setOnClickListener(this);
        mViewHelper.findView(R.id.viewCenterMoney).setOnClickListener(this);
        mViewHelper.findView(R.id.lly_open_hosting).setOnClickListener(this);// 开通存管

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以上状态栏透明，顶部留出状态栏高度
            LinearLayout topView = (LinearLayout) mViewHelper.findView(R.id.lly_user_info);
            // The float sums are cast to int, so fractions are dropped. Left and right padding are
            // set to zero, replacing any side padding from the layout.
            topView.setPadding(0, (int) (DensityUtil.getStatusBarHeight(mContext) + DensityUtil
                    .dp(20)), 0, (int) DensityUtil.dp(10));
        }
    }

    /**
     * Masks the four amounts when hidden or when no data is loaded yet, otherwise formats them
     * from accountInfo. It then syncs the eye icon and saves the flag. Toggling before the first
     * load changes only the icon and the stored flag.
     */
    private void refreshAmounts() {
        if (!visible || accountInfo == null) {
            // 隐藏
            mViewHelper.setText(R.id.netAssets, "******");// 总资产
            mViewHelper.setText(R.id.willProfit, "******");// 待收收益
            mViewHelper.setText(R.id.sumProfit, "******");// 累计收益
            mViewHelper.setText(R.id.availableBalance, "******");// 可用余额
        } else {
            // 显示
            mViewHelper.setText(R.id.netAssets, MoneyFormat.formatPriceFloat(MapUtil.getString(
                    accountInfo, "netAssets")));
            mViewHelper.setText(R.id.willProfit, MoneyFormat.formatPriceFloat(MapUtil.getString(
                    accountInfo, "willProfit")));
            mViewHelper.setText(R.id.sumProfit, MoneyFormat.formatPriceFloat(MapUtil.getString(
                    accountInfo, "sumProfit")));
            mViewHelper.setText(R.id.availableBalance, MoneyFormat.formatPriceFloat(MapUtil.getString(
                  accountInfo, "availableBalance")));
        }
        // 隐藏/显示 改变图片及存储
        ((ImageView) mViewHelper.findView(R.id.imgEye))
                .setImageResource(visible ? R.drawable.symedor_eye_open
                        : R.drawable.symedor_eye_close);
        // Saving here, not in the click handler, means every render rewrites the stored flag,
        // including the render after data loads.
        SharedPrefs.getInstance().putString(visibilityKey, visible ? "1" : "0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 百度统计
        StatService.onEvent(getActivity(), "myInfo", UserInfo.getInstance().getAddress());

        // The request runs on every resume while logged in, and its result comes back through
        // userInfoCallback and the event bus. When logged out, no request is made and accountInfo
        // keeps whatever it last held.
        if (CommonUtils.isLoggedIn())
            ApiProviderFactory.create().getMyInfo(null,
                    SharedPrefs.getInstance().getToken(), userInfoCallback);
    }

    /** 绑定信息 */
    private void renderAccountInfo() {
        // Before any data arrives, the layout keeps its default texts and visibility.
        if (accountInfo == null)
            return;

        TextView txt_message_count = (TextView) mViewHelper.findView(R.id.txt_message_count);
        // A count of 0 or less hides the badge. 1 to 99 shows the number on a round background,
        // and anything above 99 shows "99+" on a rounded rectangle; for example, 150 unread gives
        // "99+".
        if (MapUtil.getInt(accountInfo, "unreadMsgTotal") <= 0) {// 未读消息总数
            txt_message_count.setVisibility(View.GONE);
        } else {
            txt_message_count.setVisibility(View.VISIBLE);
            if (MapUtil.getInt(accountInfo, "unreadMsgTotal") <= 99) {
                txt_message_count.setText(MapUtil.getInt(accountInfo, "unreadMsgTotal") + "");
                txt_message_count.setBackgroundResource(R.drawable.shape_circle_red_20);
            } else {
                txt_message_count.setText("99+");
                txt_message_count.setBackgroundResource(R.drawable.shape_rect_cor10_red);
            }
        }

        // 回款计划
        TextView txt_repayment_calendar = (TextView) mViewHelper
                .findView(R.id.txt_repayment_calendar);// 今日回款
        // Only the value 1 shows the today-repayment hint in red; any other value hides it.
        if (MapUtil.getInt(accountInfo, "hasRepaymentToday") == 1) {
            txt_repayment_calendar.setVisibility(View.VISIBLE);
            txt_repayment_calendar.setTextColor(getResources().getColor(R.color.red));
            txt_repayment_calendar.setText(R.string.txt_today_have_money);
        } else {
            txt_repayment_calendar.setVisibility(View.GONE);
        }

        ImageView imgUserHeader = (ImageView) mViewHelper.findView(R.id.imgUserHeader);// 头像
        Object imageViewTag = imgUserHeader.getTag();
        // The image is loaded again unless the view's tag string already equals the avatar URL; a
        // null tag always triggers a load.
        if (imageViewTag == null || !imageViewTag.toString().equals(MapUtil.getString(accountInfo, "avatar"))) {
            Constants.imageLoader.displayImage(MapUtil.getString(accountInfo, "avatar"),
                    imgUserHeader, Constants.avatarOptions, Constants.imageListener,
                    new ProgressTextListener(getActivity()));
        }

        // This visibility comes from the session MyReturn, not from accountInfo. userInfoCallback
        // stores that MyReturn before it posts the event that leads here, so both come from the
        // same response.
        if (SessionState.getInstance().getMyData().hasOpenThirdAccount()) {
            mViewHelper.findView(R.id.lly_open_hosting).setVisibility(View.GONE);
        } else {
            mViewHelper.findView(R.id.lly_open_hosting).setVisibility(View.VISIBLE);
        }
        // 优惠券(现金券数量+加息券数量)
        int couponCount = MapUtil.getInt(accountInfo, "cashCouponCount")
                + MapUtil.getInt(accountInfo, "interestCouponCount");
        // The label joins the available string, the count and the unit; for example, 2 cash and 3
        // interest coupons give the count 5. A total of 0 hides the label.
        mViewHelper.setText(R.id.txt_ticket_num, getString(R.string.txt_available) + couponCount
                + getString(R.string.str_unit_piece));
        if (couponCount == 0) {
            mViewHelper.findView(R.id.txt_ticket_num).setVisibility(View.GONE);
        } else {
            mViewHelper.findView(R.id.txt_ticket_num).setVisibility(View.VISIBLE);
        }

        // The amounts are rendered last, so the current mask state applies to the fresh data.
        refreshAmounts();
    }

    @Override
    public void onClick(View v) {
        // Most targets check login first and send logged-out users to LoginActivity. The overview,
        // message list, eye toggle and open-account banner act without a check here.
        switch (v.getId()) {
            case R.id.imgUserHeader:// 头像
                if (CommonUtils.isLoggedIn()) {
                    UserInfoActivity.start(getActivity());
                } else {
                    LoginActivity.show(getActivity());
                }
                break;
            case R.id.btn_recharge:// 充值
                handleRecharge();
                break;
            case R.id.viewCenterMoney:// 点击资金-->总概览
                OverviewActivity.start(getActivity());
                break;
            case R.id.btnEye:// 眼睛
                // Flips the mask and redraws at once; the new state is saved inside
                // refreshAmounts.
                visible = !this.visible;
                refreshAmounts();
                break;
            case R.id.view_my_account:// 交易账户-->总概览
                OverviewActivity.start(getActivity());
                break;
            case R.id.btn_withdraw:// 提现
                handleWithdraw();
                break;
            case R.id.btn_invest:// 我的投资
                // Opens the investment list on tab index 1; MyInvestActivity.start checks login
                // again.
                if (CommonUtils.isLoggedIn())
                    MyInvestActivity.start(getActivity(), 1);
                else
                    LoginActivity.show(getActivity());
                break;
            // 我的-->回款计划
            case R.id.view_plan:
                if (CommonUtils.isLoggedIn()) {
                    RepaymentCalendarActivity.start(getActivity());
                } else
                    LoginActivity.show(getActivity());
                break;
            case R.id.view_ticket:
                if (CommonUtils.isLoggedIn())
                    TicketPageActivity.start(getActivity());
                else
                    LoginActivity.show(getActivity());
                break;
            case R.id.btn_history:
                if (CommonUtils.isLoggedIn())
                    TradeRecordActivity.start(getActivity());
                else
                    LoginActivity.show(getActivity());
                break;
            case R.id.btn_my_message:// 消息
                MessageListActivity.start(getActivity(), 0);
                break;
            case R.id.btn_setting:// 设置
                if (CommonUtils.isLoggedIn()) {
                    UserInfoActivity.start(getActivity());
                } else
                    LoginActivity.show(getActivity());
                break;
            case R.id.lly_open_hosting:// 开通资金存管
                SessionState.getInstance().getMyData().getMobile();
                // Opening the account is posted as an event for another subscriber to handle. The
                // confirm dialogs in handleRecharge and handleWithdraw post the same event.
                EventBus.getDefault().post(
                        new MyPageEvent(MyPageEvent.OPEN_THIRD_ACCOUNT));
                break;
        }
    }

    /** 充值 **/
    private void handleRecharge() {
        // Requires login and a non-null session MyReturn. A null MyReturn does nothing here, while
        // handleWithdraw shows a toast in that case.
        if (CommonUtils.isLoggedIn()) {
            final MyReturn myReturn = SessionState.getInstance().getMyData();
            if (myReturn != null) {
                if (myReturn.hasOpenThirdAccount()) {// 开通了第三方
                    // Status "N" opens the recharge page and "A" offers activation; any other
                    // status does nothing.
                    if ("N".equals(myReturn.getTrustAccountStatus())) {
                        // 已激活
                        RechargeActivity.start(getActivity());
                    } else if ("A".equals(myReturn.getTrustAccountStatus())) {
                        // 未激活
                        ActivateDialogFragment.newInstance(
                                new DialogFragmentListener() {
                                    @Override
                                    public void onDialogClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Only the positive button starts activation, and the
                                            // last argument is true when no bank card is bound.
                                            // The reply goes to payCallback, which opens the
                                            // returned URL in a web page.
                                            ApiProviderFactory.create().activateBosAccount(mContext, payCallback,
                                                    !myReturn.hasBindBankCard());
                                        }
                                    }
                                }).show(getChildFragmentManager(), "ActivateDialogFragment");
                    }
                } else {
                    // 没开第三方
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.str_tip_worm)
                            .setMessage(R.string.tip_open_third_account)
                            .setPositiveButton(R.string.str_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                            EventBus.getDefault().post(
                                                    new MyPageEvent(MyPageEvent.OPEN_THIRD_ACCOUNT));
                                        }
                                    }).setNegativeButton(R.string.str_cancel, null)
                            .show();

                }
            }
        } else {
            LoginActivity.show(getActivity());
        }
    }

    /** 提现 **/
    private void handleWithdraw() {
        // Uses the same decisions as handleRecharge, but with early returns.
        if (!CommonUtils.isLoggedIn()) {// 登录与否，判断用户数据
            LoginActivity.show(getActivity());
            return;
        }

        final MyReturn myReturn = SessionState.getInstance().getMyData();
        if (null == myReturn) {
            // The session can be empty while logged in, so the user is asked to log in again
            // instead of proceeding.
            ToastUtil.getInstance().showMessage(mContext, "请重新登陆");
            return;
        }

        if (!myReturn.hasOpenThirdAccount()) {// 未开通存管
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.str_tip_worm)
                    .setMessage(R.string.tip_open_third_account)
                    .setPositiveButton(R.string.str_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    EventBus.getDefault().post(
                                            new MyPageEvent(MyPageEvent.OPEN_THIRD_ACCOUNT));
                                }
                            }).setNegativeButton(R.string.str_cancel, null)
                    .show();
        } else {
            // 是存管用户
            if ("N".equals(myReturn.getTrustAccountStatus())) {// 已激活
                WithdrawActivity.start(getActivity());
            } else if ("A".equals(myReturn.getTrustAccountStatus())) {// 未激活
                ActivateDialogFragment.newInstance(new DialogFragmentListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ApiProviderFactory.create().activateBosAccount(mContext, payCallback,
                                    !myReturn.hasBindBankCard());
                        }
                    }
                }).show(getChildFragmentManager(), "ActivateDialogFragment");
            }
        }
    }

    /** 我的信息 个人信息页*/
    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage hm) {
            // On code 0 the data is parsed twice: here into MyReturn, and later into a map by
            // onEventMainThread. Any other code shows the server text as a toast.
            if (hm.getCode() == 0) {
                MyReturn mr = JsonUtil.fromJson(hm.getData(),
                        MyReturn.class);
                // The session is updated before the event is posted, so renderAccountInfo reads
                // the matching account state.
                SessionState.getInstance().setMyData(mr);
                SharedPrefs.getInstance().putString("avatar", mr.getAvatar());
                EventBus.getDefault().post(
                        new MyPageEvent(MyPageEvent.MY_INFO_LOADED, hm.getData()));
            } else {
                ToastUtil.getInstance()
                        .showMessage(mContext, hm.getText());
            }
        }

        // Network errors change nothing, so the page keeps the data it last showed.
        @Override
        public void onError(Request request, Exception e) {
        }
    };

    /** 充值提现 **/
    private HttpCallback payCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage hm) {
            // On success the data is a URL, which opens in PayWebActivity; otherwise the server
            // text is shown.
            if (hm.getCode() == 0) {
                String url = hm.getData();
                PayWebActivity.start(mContext, url);
            } else {
                ToastUtil.getInstance().showMessage(mContext,
                        hm.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // REFRESH_MY_INFO sends a new request, and MY_INFO_LOADED carries the JSON string that is
        // parsed and rendered. Other keys are handled only by the base class.
        if (event.getKey().equals(MyPageEvent.REFRESH_MY_INFO)) {
            ApiProviderFactory.create().getMyInfo(null,
                    SharedPrefs.getInstance().getToken(),
                    userInfoCallback);
        } else if (event.getKey().equals(MyPageEvent.MY_INFO_LOADED)) {
            accountInfo = JsonUtil
                    .parseMap((String) event.getValue());
            renderAccountInfo();
        }
    }
}
