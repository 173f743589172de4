/*
 * Shows the novice task screen: a tall banner scaled to the screen width, with four task images
 * (register, open hosting, recharge, invest) laid over it at offsets proportional to the width.
 * When the user is logged in, onResume and onInitialized request task info from AccountService
 * through userTaskListener. updateTaskButtons turns the user's status fields into a Boolean tag
 * and a finished picture on each task image. Other code reaches the screen through the static
 * handler, whose messages go to handleMessage2. handleMessage2 lets the base class try each
 * message first, then refreshes the tags, shows a task reward, exits or finishes.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelor.framework.core.AppState;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.utils.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.TaskInfo;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.model.service.AccountService;
import com.ralmelor.symedor.util.user.UserManager;
import com.ralmelor.symedor.util.ViewUtils;

import java.util.ArrayList;

/**
 * 新手活动
 */
public class EventNewUserTaskActivity extends ActivityChild {

    /**
     * Message ids handled by handleMessage2. The four *_DONE ids cast msg.obj to String, and
     * applyTaskReward acts only when it equals one of the KEY_NEW_USER_* values.
     */
    public static final int MSG_UPDATE_TAGS = 10000001;
    public static final int MSG_REGISTER_DONE = 10000002;
    public static final int MSG_YEEBAO_DONE = 10000003;
    public static final int MSG_RECHARGE_DONE = 10000004;
    public static final int MSG_INVEST_DONE = 10000005;
    public static final int MSG_REFRESH_TASKS = 10000006;

    public static final int MSG_FINISH = 10000007;


    /**
     * Status strings compared with equals in applyTaskReward; each one selects one reward id
     * getter on taskInfo.
     */
    public static final String KEY_NEW_USER_REGISTER = "isNewUserRigester";
    public static final String KEY_NEW_USER_YEEBAO_REGISTER = "isNewUserYeebaoRigester";
    public static final String KEY_NEW_USER_RECHARGE = "isNewUserRecharge";
    public static final String KEY_NEW_USER_INVEST = "isNewUserInvest";

    /**
     * Replaced by a fresh UiHandler in initActivity and on every resume, so senders post to the
     * instance created most recently. It is null until the first of those runs, which sendRefresh
     * checks.
     */
    public static UiHandler handler = null;


    private TextView titleText = null;            // 页面标题

    private Button backButton = null;

    private ImageView taskBanner = null;

    ImageView registerImage = null;
    ImageView openHostingImage = null;
    ImageView rechargeImage = null;
    ImageView investImage = null;

    private ArrayList<RecordItem> taskItems = null;      //任务列表数据
    /**
     * Source of reward ids for applyTaskReward; while it is null, every reward message is ignored.
     */
    TaskInfo taskInfo = null;
    /**
     * Source of the open-hosting, recharge and invest statuses in updateTaskButtons. While it is
     * null, only the register image is updated for a logged-in user.
     */
    UserInfo userInfo2 = null;


    private FragmentManager fragmentManager = null;

    private String statusText = "";

    private View.OnClickListener clickListener = new TaskClickListener(this);

    private ResultCallback dataListener = new TaskDataCallback(this);

    private ResultCallback userTaskListener = new TaskUserCallback(this);


    /**
     * 处理消息回调
     */
    @Override
    public void handleMessage2(Message msg) {
        // The base class gets the message first, and the switch runs only when handleAppMessage
        // returns false, so ids it claims never reach these cases.
        ViewGroup activityBase = (ViewGroup)findViewById(R.id.activityBase);
        if (!super.handleAppMessage(msg, activityContext, activityBase)) {
            switch (msg.what) {
                case MSG_UPDATE_TAGS: {
                    refreshTaskState();
                    break;
                }
                case MSG_REGISTER_DONE: {
                    // The cast needs msg.obj to be a String or null; any other type throws
                    // ClassCastException.
                    applyTaskReward((String)msg.obj);
                    break;
                }
                case MSG_YEEBAO_DONE: {
                    applyTaskReward((String)msg.obj);
                    break;
                }
                case MSG_RECHARGE_DONE: {
                    applyTaskReward((String)msg.obj);
                    break;
                }
                case MSG_INVEST_DONE: {
                    applyTaskReward((String)msg.obj);
                    break;
                }
                case MSG_REFRESH_TASKS: {
                    // A refresh request closes the screen through exitActivity rather than
                    // redrawing it; sendRefresh posts this id.
                    exitActivity();
                    break;
                }
                case MSG_FINISH: {
                    finish();
                    break;
                }
            }
        }
    }

    private void  applyTaskReward(final String status){
        // A null or empty status, or no taskInfo yet, shows nothing. A status matching none of the
        // four keys also falls through with no effect.
        if (status == null || status.equals("") || taskInfo == null)
            return;

        if (status.equals(KEY_NEW_USER_REGISTER))
            ViewUtils.showTaskReward(taskInfo.getRegisterRewardId());
        else if (status.equals(KEY_NEW_USER_YEEBAO_REGISTER))
            ViewUtils.showTaskReward(taskInfo.getYeebaoRewardId());
        else if (status.equals(KEY_NEW_USER_RECHARGE))
            ViewUtils.showTaskReward(taskInfo.getRechargeRewardId());
        else if (status.equals(KEY_NEW_USER_INVEST))
            ViewUtils.showTaskReward(taskInfo.getInvestRewardId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the static handler, so messages sent from elsewhere reach this live
        // instance.
        handler = new UiHandler();
        if (ViewUtils.isLoggedIn(activityContext))
        {
            // Task info is requested only for a logged-in user, and the reply goes to
            // userTaskListener.
            AccountService.getTaskInfo(AppUtils.getUserId(), userTaskListener);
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
    public void exitActivity(){
        super.exitActivity();
    }

    /**
     * 初始化Activity
     */
    @Override public void initActivity() {
        super.initActivity();

        // Created here as well as in onResume, so messages can be posted before the first resume.
        handler = new UiHandler();

        fragmentManager = getSupportFragmentManager();
    }

    @Override public void setupViews() {
        setContentView(R.layout.layout_event_new_user_task_activity);
    }

    @Override public void setupListeners() {
        super.setupListeners();
        // 设置监听器
        titleText = (TextView)findViewById(R.id.txtTitle);  // 标题
        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);

        registerImage = (ImageView)findViewById(R.id.ivRegister);
        registerImage.setOnClickListener(clickListener);

        openHostingImage = (ImageView)findViewById(R.id.ivOpenHosting);
        openHostingImage.setOnClickListener(clickListener);

        rechargeImage = (ImageView)findViewById(R.id.ivRecharge);
        rechargeImage.setOnClickListener(clickListener);

        investImage = (ImageView)findViewById(R.id.ivInvestment);
        investImage.setOnClickListener(clickListener);

        //调整任务活动栏图片
        taskBanner = (ImageView)findViewById(R.id.ivNewUserTask);
        // The banner keeps a 828:1912 width-to-height ratio at full screen width. On a 1080 px
        // screen the height is 1080 * 1912 / 828 = 2493 after integer division; multiplying before
        // dividing keeps the fraction that dividing first would lose.
        ViewGroup.LayoutParams layoutParams = taskBanner.getLayoutParams();
        layoutParams.width = AppState.getInstance().getScreenWidth();
        layoutParams.height = layoutParams.width * 1912 /828;
        taskBanner.setLayoutParams(layoutParams);

        int screenWidth = AppState.getInstance().getScreenWidth();
        // Measuring with UNSPECIFIED specs gives each image its natural size now, before any
        // layout pass, so getMeasuredHeight below returns a real height rather than 0.
        int  w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int  h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        registerImage.measure(w, h);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)registerImage.getLayoutParams();
        // The top margin puts the image's bottom edge at 732/828 of the screen width, the same 828
        // divisor the banner uses. At 1080 px this is 1080 * 732 / 828 = 954, minus the image
        // height. The three images below follow the same rule with their own offsets.
        layoutParams2.topMargin = screenWidth * 732 /828 - registerImage.getMeasuredHeight();
        registerImage.setLayoutParams(layoutParams2);

        openHostingImage.measure(w, h);
        layoutParams2 = (FrameLayout.LayoutParams)openHostingImage.getLayoutParams();
        layoutParams2.topMargin = screenWidth * 1037 /828 -  openHostingImage.getMeasuredHeight();
        openHostingImage.setLayoutParams(layoutParams2);

        rechargeImage.measure(w, h);
        layoutParams2 = (FrameLayout.LayoutParams)rechargeImage.getLayoutParams();
        layoutParams2.topMargin = screenWidth * 1397 /828 -  rechargeImage.getMeasuredHeight();
        rechargeImage.setLayoutParams(layoutParams2);

        investImage.measure(w, h);
        layoutParams2 = (FrameLayout.LayoutParams)investImage.getLayoutParams();
        layoutParams2.topMargin = screenWidth * 1727 /828 -  investImage.getMeasuredHeight();
        investImage.setLayoutParams(layoutParams2);
    }

    /**
     * 重载基类同名的方法
     * 子类应该在该方法中填充控件的数据
     */
    @Override public void onInitialized() {
        super.onInitialized();

        // 设置标题
        titleText.setText(activityContext.getResources().getString(R.string.str_new_user_task));

        //请求任务状态列表
        if (ViewUtils.isLoggedIn(activityContext))
        {
            AccountService.getTaskInfo(AppUtils.getUserId(), userTaskListener);
        }
        // The update check reports to dataListener.
        com.ralmelor.symedor.model.service.AppUpdateApi.checkUpdate(dataListener);
        // Runs with whatever userInfo2 holds at this moment; for a logged-in user with no
        // userInfo2 yet, only the register image changes.
        updateTaskButtons();
    }

    private void updateTaskButtons()
    {
        // Each image's tag is a Boolean. When logged out, only the register task is tagged true.
        if (!ViewUtils.isLoggedIn(activityContext))
        {
            openHostingImage.setTag(false);
            rechargeImage.setTag(false);
            investImage.setTag(false);
            registerImage.setTag(true);
        }
        else
        {
            // A logged-in user counts as registered, so the register task always shows its
            // finished picture.
            registerImage.setTag(false);
            registerImage.setImageResource(R.mipmap.img_novice_task_one_end);

            if (userInfo2 == null)
                return;

            // Tasks unlock in order: open hosting (status 1), then recharge (status 1), then
            // invest. The first unfinished step gets tag true and each later one false. Example:
            // hosting 1 and recharge 0 give recharge true and invest false, and only the first two
            // images switch to finished pictures.
            if (userInfo2.getOpenHostingStatus() == 1)//已开户
            {
                openHostingImage.setTag(false);
                openHostingImage.setImageResource(R.mipmap.img_novice_task_two_end);
                if (userInfo2.getRechargeStatus() == 1)//已充值
                {
                    rechargeImage.setTag(false);
                    rechargeImage.setImageResource(R.mipmap.img_novice_task_three_end);
                    // Invest status is a String compared with "0", and any other value counts as
                    // done. getInvestStatus must not return null here, or equals throws.
                    if (userInfo2.getInvestStatus().equals("0"))
                    {
                        investImage.setTag(true);
                    }
                    else
                    {
                        investImage.setTag(false);
                        investImage.setImageResource(R.mipmap.img_novice_task_four_end);
                    }
                }
                else
                {
                    rechargeImage.setTag(true);
                    investImage.setTag(false);
                }
            }
            else
            {
                openHostingImage.setTag(true);
                rechargeImage.setTag(false);
                investImage.setTag(false);
            }
        }

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Clears the last page recorded in UserManager whenever the screen restarts after being
        // stopped.
        UserManager.getInstance().setLastPage("");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshTaskState(){
        updateTaskButtons();
    }

    /**
     * Launches this screen with an explicit Intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EventNewUserTaskActivity.class);
        context.startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, so handleMessage2
     * runs there before the base Handler's own handling.
     */
    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleMessage2(msg);
            super.handleMessage(msg);
        }
    }

    /**
     * Does nothing while no handler exists. Otherwise it posts MSG_REFRESH_TASKS, which closes the
     * screen through exitActivity.
     */
    public static void sendRefresh(){
        if (handler != null)
            handler.sendMessage(Message.obtain(handler, MSG_REFRESH_TASKS));
    }
}
