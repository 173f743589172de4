/*
 * Collects a real name and an ID card number for registration, then checks the stored user state
 * on every resume. Once the user is registered, it either sends the InvestService request or
 * closes and notifies HomeActivity. Other code reaches it through the static handler, and
 * notifyBound closes it via MSG_FINISH. The back and commit buttons share one BindClickListener,
 * which is given this activity.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.model.service.InvestService;
import com.ralmelor.symedor.util.session.UserManager;

public class YeebaoRegActivity extends ActivityChild {
    public static final int MSG_BIND_SUCCESS = 10000001;
    public static final int MSG_FINISH = 10000002;
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_NEED_BIND = "isNeedBind";
    /**
     * Replaced in initActivity and on each onResume. notifyBound does nothing while it is null.
     */
    public static BindUiHandler handler = null;
    // TitleView
    private TextView titleView = null;
    private Button backButton = null;
    // UI controls
    EditText realNameInput = null;
    EditText idCardInput = null;
    private Button commitButton = null;
    // Parameters
    String mobile = "";
    // 是否需要进行签约
    private boolean needBind = false;
    private FragmentManager fragmentManager = null;

    /**
     * 回调
     */
    private ResultCallback bindCallback = new BindCallback(this);

    @Override
    public void handleMessage2(Message msg) {
        ViewGroup baseLayout = (ViewGroup) findViewById(R.id.activityBase);
        // App-level messages go to the base class first; a message it handles skips the switch.
        if (super.handleAppMessage(msg, activityContext, baseLayout) == true) {
            return;
        }

        switch (msg.what) {
            case MSG_BIND_SUCCESS: {
                onBindResult();
                break;
            }
            case MSG_FINISH: {
                exitActivity();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler = new BindUiHandler();

        // 根据用户当前的注册和签约状态处理
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Nothing happens unless user info exists with register status 1, so an unregistered user
        // keeps the form. For a registered user, needBind true with sign status 0 sends the
        // request; anything else closes the screen and notifies home 214 ms later.
        if (userInfo != null && userInfo.getRegisterStatus() == 1) {
            if (needBind && userInfo.getSignStatus() == 0) {
                InvestService.request(AppUtils.getAppContext(), bindCallback);
            } else {
                exitActivity();
                if (HomeActivity.handler != null) {
                    HomeActivity.handler.sendMessageDelayed(Message.obtain(HomeActivity.handler, 10120004), 214);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void exitActivity() {
        super.exitActivity();
    }

    @Override
    public void initActivity() {
        super.initActivity();
        handler = new BindUiHandler();

        fragmentManager = getSupportFragmentManager();

        // 获取参数
        mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        // A missing mobile extra leaves mobile null; needBind defaults to false.
        needBind = getIntent().getBooleanExtra(EXTRA_NEED_BIND, false);
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_yeebao_reg_activity);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // 初始化标题控件
        titleView = (TextView) findViewById(R.id.txtTitle);
        backButton = (Button) findViewById(R.id.btnBack);
        // The back and commit buttons share this listener, which must tell them apart by the
        // clicked view.
        backButton.setOnClickListener(clickListener);

        realNameInput = (EditText) findViewById(R.id.txtRealName);
        idCardInput = (EditText) findViewById(R.id.txtIdCard);
        commitButton = (Button) findViewById(R.id.btnCommit);
        commitButton.setOnClickListener(clickListener);
    }

    @Override
    public void onInitialized() {
        // After the base initialization, the registration success screen is told to close.
        super.onInitialized();

        // 通知注册成功页面
        UserRegiSuccActivity.sendCloseMessage();

        titleView.setText(activityContext.getResources().getString(R.string.str_yeebao_reg_title));
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定银行卡结果
     */
    private void onBindResult() {
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new BindClickListener(this);

    /**
     * 执行请求
     */
    ResultCallback requestCallback = new BindRequestCallback(this);

    /**
     * Open YeebaoRegActivity
     */
    public static void start(Context context, String mobile, boolean isNeedBind) {
        // isNeedBind true makes onResume send the InvestService request once the user is
        // registered and not yet signed.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_NEED_BIND, isNeedBind);
        intent.setClass(context, YeebaoRegActivity.class);
        context.startActivity(intent);
    }

    public static void notifyBound() {
        // Posts MSG_FINISH, which closes the screen through exitActivity.
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_FINISH));
        }
    }

    // 绑卡消息处理
    @SuppressLint("HandlerLeak")
    public class BindUiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
}
