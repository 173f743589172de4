/*
 * Drives the "more" tab: it shows the logged-in user's points balance and daily sign-in state,
 * handles the sign-in tap, and opens the help, safety, invite, peanut park and peanut record
 * pages. Data flows through the EventBus: signCallback and userInfoCallback post ProfileEvent
 * keys, and onEventMainThread turns them into a sign-in popup or a refresh through updateUserInfo.
 * onResume refetches user info each time the fragment comes back while logged in, and clears the
 * display otherwise. Actions that need an account send logged-out users to LoginActivity instead.
 */
package com.symedor.universal.view.main.sub_4_find;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.framework.util.ActionListener;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.blur.BitmapUtil;
import com.symedor.universal.util.PopupHelper;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.main.sub_3_my.PeanutParkActivity;
import com.symedor.universal.view.main.sub_3_my.PeanutRecordActivity;
import com.symedor.universal.view.main.sub_3_my.event.BankCardEvent;
import com.symedor.universal.view.main.sub_3_my.event.ProfileEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.NetworkChangeHandler;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 更多页面
 */
public class MoreFragment extends ProjectBaseFragment implements View.OnClickListener {

    /**
     * Handles the daily sign-in reply. On code 0 it first posts the sign-in result for the popup,
     * then refetches user info so the balance and sign icon catch up; any other code shows the
     * server text as a toast.
     */
    private HttpCallback signCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
        }

        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.EVENT_KEY_2,
                        response.getData()));
                ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), userInfoCallback);
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    /**
     * Receives the user profile. On code 0 the parsed MyReturn is cached in SessionState and the
     * avatar in SharedPrefs before EVENT_KEY_3 is posted, so the event handler reads the fresh
     * data from SessionState. Errors are ignored and leave the screen as it was.
     */
    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {

                // 用户信息
                MyReturn models = JsonUtil.fromJson(response.getData(), MyReturn.class);
                SessionState.getInstance().setMyData(models);//用户信息类
                SharedPrefs.getInstance().putString("avatar", models.getAvatar());
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.EVENT_KEY_3,
                        response.getData()));

            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // For a sign-in result the data is parsed as a JSON map, and the icon switches to signed
        // at once. The popup gets "+" joined with the changeVal value, and the consecutiveDays
        // value as text.
        if (event.getKey().equals(ProfileEvent.EVENT_KEY_2)) {
            Map mp = JsonUtil.parseMap(event.getValue().toString());
            mViewHelper.setImageResource(R.id.img_sign, R.drawable.icon_found_sign);
            // The popup is anchored to the host activity's activityBase view, so the fragment must
            // be attached to an activity that has that view.
            View viewBase = getActivity().findViewById(R.id.activityBase);
            PopupHelper.showSignResult(getActivity(), viewBase, "+" + mp.get("changeVal"), mp.get("consecutiveDays").toString());
        } else if (event.getKey().equals(ProfileEvent.EVENT_KEY_3)) {
            updateUserInfo(SessionState.getInstance().getMyData());
        } else if (event.getKey().equals(BankCardEvent.EVENT_KEY_2)) {
            updateUserInfo((MyReturn) null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_4_more;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }

    /**
     * 所有点击事件都实现了{@link #onClick(android.view.View)}.
     */
    private void bindClickListeners() {
        mViewHelper.getView(R.id.lly_help).setOnClickListener(this);
        mViewHelper.getView(R.id.safe_linear).setOnClickListener(this);
        mViewHelper.getView(R.id.symedor_linear).setOnClickListener(this);
        mViewHelper.getView(R.id.invite_linear).setOnClickListener(this);
        mViewHelper.getView(R.id.img_sign).setOnClickListener(this);
        mViewHelper.getView(R.id.txt_peanut_record).setOnClickListener(this);

        // setPadding takes pixels, so the top offset of 40 is raw pixels, not dp.
        if (Build.VERSION.SDK_INT >= 19) {
            // 沉浸式通知所需的padding
            ((ViewGroup) mViewHelper.getView(R.id.rly_more_part1)).setPadding(0, 40, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the balance and sign state reflect changes made on other
        // screens.
        if (CommonUtils.isLoggedIn()) {       //登陆完成
            ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), userInfoCallback);
        } else {    //未登录
            updateUserInfo((MyReturn) null);//将用户数据清空
        }
    }

    @Override
    public void onClick(View viewItem) {
        switch (viewItem.getId()) {
            // updateUserInfo(null) is where this listener gets attached. A logged-out tap opens
            // login, and a logged-in tap falls through and does nothing.
            case R.id.txt_earning_amount:
                if (!CommonUtils.isLoggedIn()) {
                    LoginActivity.show(getActivity());
                    return;  //未登录，跳转登陆界面
                }
                break;
            case R.id.txt_peanut_record:
                if (CommonUtils.isLoggedIn()) {//用户登陆后才可进行此操作
                    PeanutRecordActivity.start(getActivity());
                } else {    //未登录，跳转登陆界面
                    LoginActivity.show(getActivity());
                }
                break;
            case R.id.img_sign:
                if (CommonUtils.isLoggedIn()) {//登陆完成
                    // The result comes back in signCallback; nothing on screen changes until then.
                    AccountProviderFactory.create().dailySignIn(null, SharedPrefs.getInstance().getToken(), signCallback);
                } else {    //未登录，跳转登陆界面
                    LoginActivity.show(getActivity());
                }
                break;
            case R.id.symedor_linear:
                PeanutParkActivity.start(getActivity());
                break;
            case R.id.invite_linear:      // 邀请好友
                String sharePath = "recommend";
                // The invite and safety pages both get their URLs by path name from SessionState,
                // then through UrlBuilder, before WebActivity opens them.
                String shareUrl = SessionState.getInstance().getWechatUrl(sharePath);
                WebActivity.start(getActivity(), UrlBuilder.buildUrl(shareUrl, false, true),
                        getActivity().getString(R.string.invitation_award), 257);
                break;
            case R.id.safe_linear:      // 安全保障
                String safeUrl = "safe";
                String safeUrlTo = SessionState.getInstance().getWechatUrl(safeUrl);
                WebActivity.start(mContext, UrlBuilder.buildUrl(safeUrlTo, false, true), getString(R.string.str_safe_proguard));
                break;
            case R.id.lly_help:
                // The help popup is shown over a blurred snapshot of activityBase, and its action
                // leads on to callPromptListener. The "callOur" analytics event is logged on each
                // tap.
                View viewBase = getActivity().findViewById(R.id.activityBase);
                Bitmap ImageBitmap = BitmapUtil.blur(viewBase, 16, 8, true);
                PopupHelper.showHelpPopup(getActivity(), viewBase, ImageBitmap, callPromptListener);
                StatService.onEvent(getActivity(), "callOur", UserInfo.getInstance().getAddress());
                break;
            default:
                break;
        }
    }

    /**
     * 更新页面个人信息，为空时显示未登录状态
     */
    private void updateUserInfo(MyReturn returnModel) {

        // There are three states: a model while logged in shows the formatted available points, a
        // model while logged out leaves the amount text untouched, and null shows the login prompt
        // and makes the text tappable.
        if (returnModel != null) {
            if (CommonUtils.isLoggedIn())
                mViewHelper.setText(R.id.txt_earning_amount, MoneyFormat.formatPrice("" + returnModel.getAvailableIntegral()));
        } else {
            mViewHelper.setText(R.id.txt_earning_amount, getString(R.string.login_look));
            mViewHelper.getView(R.id.txt_earning_amount).setOnClickListener(this);
        }

        // The icon shows signed only for a non-null model that reports hasSigned; null always
        // shows not signed.
        if (returnModel != null && returnModel.hasSigned()) {
            mViewHelper.setImageResource(R.id.img_sign, R.drawable.icon_found_sign);
        } else {
            mViewHelper.setImageResource(R.id.img_sign, R.drawable.icon_found_not_sign);
        }
    }

    /**
     * This is the second step of the help flow. It asks for confirmation showing the service
     * number and hours, with dialCallListener as the confirm action; exceptions are printed and
     * not rethrown.
     */
    private ActionListener callPromptListener = new ActionListener() {
        @Override
        public void onAction(Object t) {
            try {
                PopupHelper.showConfirmPopup(getActivity(),
                        mViewHelper.getRootView(),
                        "",
                        getString(R.string.service_call) + "\n" +
                                getString(R.string.service_time),
                        getActivity().getResources().getString(R.string.str_more_call),
                        dialCallListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 拨打客服电话监听
     */
    private ActionListener dialCallListener = new ActionListener() {
        @Override
        public void onAction(Object v) {
            try {
                // Dashes are stripped from the service number before dialing; for example "12-34"
                // becomes "1234".
                NetworkChangeHandler.dial(getActivity(), getString(R.string.service_call).replace("-", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
