/*
 * Shows one investment project and lets the user share it or start investing in it. onCreate reads
 * the project id from the intent and requests the project's details. A successful response is
 * stored in projectDetail and announced on the event bus, and onEventMainThread then calls
 * bindProjectData to fill the screen. The invest button and calculator start disabled and the
 * central panel starts hidden, so none of them can be used until that binding runs. The invest
 * button checks the terminal codes, the login and the third-party account before it opens the
 * confirm screen, an activation dialog or the login screen. A share result JSON that arrives as an
 * event is kept, and its code is reported to the server when a share completes.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.mobstat.StatService;
import com.symedor.sharesdk.util.SocialUtil;
import com.symedor.universal.R;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.model.ProjectDetailReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.dialog.dialog_fragment.ActivateDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.universal.view.main.util.web_wechat.event.WebEvent;
import com.symedor.universal.framework.util.Amount;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.symedor.util.project.session.ProjectConstants;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProjectDetailActivity extends ProjectBaseActivity implements View.OnClickListener {
    /**
     * -1 is the default when the intent carries no "project_id" extra, and it is then the value
     * passed to the detail request, the repayment plan and the invest list.
     */
    private int projectId = -1; // 项目 ID
    /**
     * Null until detailCallback receives a successful response; share() checks for this, while
     * bindProjectData and the click handlers read it directly.
     */
    private ProjectDetailReturn projectDetail; // 项目详情返回值
    /**
     * Holds the last value delivered under the WebEvent.SHARE_RESULT key; onComplete parses its
     * "code" field and reports it.
     */
    private String shareResultJson = "";

    /**
     * Only a completed share contacts the server. A failure on either WeChat platform is posted to
     * the event bus, so onEventMainThread shows the failure toast on the main thread.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.i("--------分享成功啦--------", "分享成功啦" + platform);
            Map ret = JsonUtil.parseMap(shareResultJson);
            final int code = MapUtil.getInt(ret, "code");
            // The report is fire-and-forget because emptyCallback ignores both the reply and any
            // error; it is sent with the token held in SharedPrefs.
            ApiProviderFactory.create().reportShareSuccess(null, SharedPrefs.getInstance().getToken(), code, emptyCallback);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.i("--------分享失败啦--------", "分享失败啦" + platform);
            // Errors on every other platform are only logged.
            if (platform.getName().equals("Wechat") || platform.getName().equals("WechatMoments")) {
                EventBus.getDefault().post(new WebEvent(WebEvent.SHARE_FAIL));
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(ProjectDetailActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
            Log.i("--------分享失败啦--------", "分享取消啦" + platform);

        }
    };

    /**
     * Used for calls whose reply does not matter; it drops both success and error.
     */
    private HttpCallback emptyCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage response) {
        }

        @Override
        public void onError(Request request, Exception e) {
        }
    };


    /**
     * Only code 0 counts as success. Any other code shows the server's text and leaves
     * projectDetail null, so the screen stays in its disabled starting state. Binding is deferred
     * to the bus event rather than done here.
     */
    private HttpCallback detailCallback = new HttpCallback() {

        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                projectDetail = JsonUtil.fromJson(response.getData(), ProjectDetailReturn.class);
                EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_PROJECT_DETAIL_LOADED));
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    /**
     * On success the response data is handed unchanged to PayWebActivity; the account activation
     * request from the invest button uses this callback.
     */
    private HttpCallback payCallback = new HttpCallback() {

        @Override
        public void onResponse(HttpMessage response) {
            if (response.getCode() == 0) {
                String result = response.getData();
                PayWebActivity.start(mContext, result);
            } else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };


    /**
     * Dispatches bus events by key: a close event calls goBack, a loaded detail triggers binding,
     * a share result is stored for the next completed share, and a WeChat share failure shows a
     * toast.
     */
    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(UuidConstants.EVENT_CLOSE_PROJECT_DETAIL)) {
            goBack();
        } else if (keyValue.getKey().equals(UuidConstants.EVENT_PROJECT_DETAIL_LOADED)) {
            bindProjectData();
        }else if(keyValue.getKey().equals(WebEvent.SHARE_RESULT)){
            shareResultJson = (String) keyValue.getValue();
        }else if (keyValue.getKey().equals(WebEvent.SHARE_FAIL)) {
            ToastUtil.getInstance().showMessage(this, getString(R.string.txt_share_fail_wechat));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the extra that start() writes.
        projectId = getIntent().getIntExtra("project_id", -1);

        initViews();
        // Requested once per creation; the result comes back through detailCallback.
        ApiProviderFactory.create().getProjectDetail(mContext, projectId, detailCallback);
    }

    private void initViews() {
        mViewHelper.getView(R.id.fly_repayment_plan).setOnClickListener(this);
        mViewHelper.getView(R.id.fly_risk_info).setOnClickListener(this);
        mViewHelper.getView(R.id.fly_more_info).setOnClickListener(this);
        mViewHelper.getView(R.id.btnInvest).setOnClickListener(this);
        // Stays hidden until bindProjectData makes it visible with the enter animation.
        mViewHelper.getView(R.id.viewCenter).setVisibility(View.INVISIBLE);
        mViewHelper.getView(R.id.btnInvest).setEnabled(false);
        mViewHelper.getView(R.id.imgbtn_counter).setEnabled(false);
        mViewHelper.getView(R.id.imgbtn_counter).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a "projectDetail" stat event each time the screen comes to the foreground.
        StatService.onEvent(getApplicationContext(), "projectDetail", UserInfo.getInstance().getAddress());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;

        // Only the share item is consumed here; every other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    /**
     * Runs after each successful detail load. The order of the button steps matters: the invest
     * button is first enabled only for status 3. A new-user project then overrides that with the
     * session user's new-user flag. Last, statuses 4 to 7 disable the button again, so that rule
     * wins. If the session has no user data, the new-user override is skipped.
     */
    private void bindProjectData() {
        setToolbarTitle(projectDetail.getProjectName());
        /**
         * 新手标
         */
        if (projectDetail.getIsNewUser()) {
            // New-user projects show no progress bar or invest list and never get the invest-list
            // click listener.
            mViewHelper.getView(R.id.fly_progressBar).setVisibility(View.GONE);
            mViewHelper.getView(R.id.fly_invest_list).setVisibility(View.GONE);
        } else {
            ProgressBar progressBar2 = (ProgressBar) mViewHelper.getView(R.id.progressBar);
            progressBar2.setSecondaryProgress(0);
            progressBar2.setProgress(0);
            mViewHelper.getView(R.id.fly_invest_list).setOnClickListener(this);
        }

        //项目状态为 3 时才可以投资
        mViewHelper.getView(R.id.btnInvest).setEnabled(projectDetail.getStatus() == 3);
        mViewHelper.getView(R.id.imgbtn_counter).setEnabled(projectDetail.getStatus() == 3);
        //新手标是否可投
        if (projectDetail.getIsNewUser()) {
            MyReturn myReturn = SessionState.getInstance().getMyData();
            if (myReturn != null) {
                if (myReturn.isNewUser()) {
                    mViewHelper.getView(R.id.btnInvest).setEnabled(true);
                    mViewHelper.getView(R.id.imgbtn_counter).setEnabled(true);
                } else {
                    mViewHelper.setText(R.id.btnInvest, getString(R.string.str_user_new));
                    mViewHelper.getView(R.id.btnInvest).setEnabled(false);
                    mViewHelper.getView(R.id.imgbtn_counter).setEnabled(false);
                }
            }
        }
        mViewHelper.setText(R.id.txtPercent, projectDetail.getAnnualizedRateNormal() + ""); // 年化率

        // The extra rate is shown only when it is greater than zero; for a rate of 0 the
        // comparison fails and all the add-rate views are hidden.
        String interestAddStr = MoneyFormat.stripTrailingZeros(String.valueOf(projectDetail.getAnnualizedRateAdd()));
        if (!TextUtils.isEmpty(interestAddStr) && Amount.isGreaterThan(new Amount(interestAddStr), new Amount("0"))) {
            mViewHelper.setText(R.id.tvAnnualizedRateAdd, interestAddStr);
            mViewHelper.getView(R.id.tvAnnualizedRateAdd).setVisibility(View.VISIBLE);   //  加息
            mViewHelper.setVisible(R.id.txt_annualized_rate_add, true);
            mViewHelper.setText(R.id.txt_annualized_rate_add, getString(R.string.txt_add_interest) + interestAddStr + "%");
            mViewHelper.getView(R.id.tvAdd).setVisibility(View.VISIBLE);
            mViewHelper.getView(R.id.tvPercent2).setVisibility(View.VISIBLE);
        } else {
            mViewHelper.getView(R.id.tvAnnualizedRateAdd).setVisibility(View.GONE);   // 加息
            mViewHelper.getView(R.id.tvAdd).setVisibility(View.GONE);
            mViewHelper.getView(R.id.tvPercent2).setVisibility(View.GONE);
        }
        mViewHelper.setText(R.id.txtTime, String.valueOf(projectDetail.getProjectDuration())); // 投资期限
        /**
         * 投资期限单位 1 天 2 月
         */
        if (projectDetail.getDurationUnit() == 1) {
            // Unit 1 is days and unit 2 is months; any other value leaves the label as the layout
            // set it.
            mViewHelper.setTextRes(R.id.txt_duration_unit_name, R.string.str_day);
        } else if (projectDetail.getDurationUnit() == 2) {
            mViewHelper.setTextRes(R.id.txt_duration_unit_name, R.string.str_unit_month2);
        }

        // The cast truncates. A float rate of 45.8 sets the progress to 45, while the text below
        // formats it with %.0f as "46%".
        if (!projectDetail.getIsNewUser()) {
            ((ProgressBar) mViewHelper.getView(R.id.progressBar)).setProgress((int) projectDetail.getFloatRate());
        }

        // Statuses 4 to 7 hide the vote area, zero the progress bar and lock the invest and
        // calculator buttons, whatever the checks above decided.
        if (projectDetail.getStatus() == 4 || projectDetail.getStatus() == 5 || projectDetail.getStatus() == 6 || projectDetail.getStatus() == 7) {
            mViewHelper.getView(R.id.llVote).setVisibility(View.GONE);
            if (!projectDetail.getIsNewUser()) {
                ((ProgressBar) mViewHelper.getView(R.id.progressBar)).setProgress(0);
            }
            mViewHelper.getView(R.id.btnInvest).setEnabled(false);
            mViewHelper.getView(R.id.imgbtn_counter).setEnabled(false);
        }

        // For new-user projects the financing field is relabelled and shows the number of
        // investors instead of the planned amount.
        if (projectDetail.getIsNewUser()) {
            mViewHelper.setText(R.id.txt_financing_title, "已投人数：");
            mViewHelper.setText(R.id.txtFinancingMoney, MoneyFormat.formatPrice(projectDetail.getInvestNum()));   //已投人数
        } else {
            mViewHelper.setText(R.id.txtProjectProgram, String.format("%.0f%%", projectDetail.getFloatRate()));  // 项目方案
            // 已融资金额
            mViewHelper.setText(R.id.txtFinancingMoney,
                    MoneyFormat.formatPriceFloat(projectDetail.getPlanAmount()));
        }
        mViewHelper.setText(R.id.txtVoteMoney, MoneyFormat.formatPriceFloat(projectDetail.getAmount()));  // 剩余可投资金额

        mViewHelper.setText(R.id.txtReturnWay, String.format(projectDetail.getRepaymentModeName()));  // 还款方式
        mViewHelper.setText(R.id.txtStartingAmount, String.format(MoneyFormat.formatPriceFloat(projectDetail.getStartingAmount())));  // 起投金额

        /**
         * 招标截止日期
         */
        mViewHelper.setText(R.id.txtEndDate, String.format(projectDetail.getBiddingDeadline()));

        ImageView sImg = (ImageView) mViewHelper.getView(R.id.imgStateName);

        // Status 3 hides the badge and statuses 4 and 5 have their own icons; every other status,
        // including 6 and 7, uses ic_state_name4.
        if (projectDetail.getStatus() == 3) {
            mViewHelper.getView(R.id.imgStateName).setVisibility(View.INVISIBLE);
        } else if (projectDetail.getStatus() == 4) {
            sImg.setImageResource(R.drawable.ic_state_name1);
            mViewHelper.getView(R.id.imgStateName).setVisibility(View.VISIBLE);

        } else if (projectDetail.getStatus() == 5) {
            sImg.setImageResource(R.drawable.ic_state_name2);
            mViewHelper.getView(R.id.imgStateName).setVisibility(View.VISIBLE);

        } else {
            sImg.setImageResource(R.drawable.ic_state_name4);
            mViewHelper.getView(R.id.imgStateName).setVisibility(View.VISIBLE);
        }

        if (!projectDetail.getIsNewUser()) {
            mViewHelper.setText(R.id.txt_invest_list, String.format(getApplicationContext().getResources().getString(R.string.str_project_detail_invest), projectDetail.getInvestmentCount())); // 投资记录
        }
        // Made visible only at this point, so the panel appears with its data already in place.
        mViewHelper.getView(R.id.viewCenter).setVisibility(View.VISIBLE);
        mViewHelper.getView(R.id.viewCenter).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tween_enter)); // 动画

        // 项目类别
        if (projectDetail.getProjectType() != 0) {
            // For type 0 the label keeps its layout state; it is never hidden here.
            mViewHelper.setText(R.id.txt_project_type, projectDetail.getProjectTypeName());
            mViewHelper.setVisible(R.id.txt_project_type, true);
        }

        mViewHelper.setVisible(R.id.txt_is_new_user, projectDetail.getIsNewUser());
        mViewHelper.setVisible(R.id.txt_is_use_ticket, projectDetail.getIsUseTicket());
        mViewHelper.setVisible(R.id.txt_is_use_interest, projectDetail.getIsUseInterest());
        mViewHelper.setVisible(R.id.txt_is_can_assign, projectDetail.getIsCanAssign());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fly_more_info:
                openMoreInfo(); // 项目详情
                break;
            case R.id.fly_repayment_plan:
                openRepaymentPlan(); // 还款计划
                break;
            case R.id.fly_risk_info:
                openRiskInfo(); // 风险说明
                break;
            case R.id.fly_invest_list:
                openInvestList(); // 投资列表
                break;
            case R.id.imgbtn_counter://收益计算器
                // This case only runs after binding, because the calculator button starts disabled
                // and only bindProjectData enables it.
                ProfitCalculateActivity.launch(mContext, projectId, projectDetail.getProjectName(), projectDetail.getAnnualizedRate(),
                        projectDetail.getProjectDuration(), projectDetail.getDurationUnit(), projectDetail.getIsNewUser(), projectDetail.getAmount(), projectDetail.getStartingAmount());
                break;
            case R.id.btnInvest:
                // Investing goes ahead only when the terminal codes contain "1"; otherwise the
                // toast lists the other allowed terminals. For example, for codes containing "0"
                // and "3", info becomes the PC string, then "、", then the WeChat string, and that
                // text is inserted into terminal_codes_info.
                if (!projectDetail.getTerminalCodes().contains("1")) {
                    String info = "";
                    if (projectDetail.getTerminalCodes().contains("0")) {//电脑端
                        info = this.getString(R.string.terminal_codes_pc);
                    }
                    if (projectDetail.getTerminalCodes().contains("2")) {//iOS
                        info += (info.equals("") ? "" : "、") + this.getString(R.string.terminal_codes_ios);
                    }
                    if (projectDetail.getTerminalCodes().contains("3")) {//微信端
                        info += (info.equals("") ? "" : "、") + this.getString(R.string.terminal_codes_weixin);
                    }
                    info = String.format(this.getString(R.string.terminal_codes_info), info);
                    ToastUtil.getInstance().showMessage(this, info);
                } else {
                    if (CommonUtils.isLoggedIn()) {
                        MyReturn myReturn = SessionState.getInstance().getMyData();
                        // With no cached user data, tapping the button does nothing.
                        if (myReturn != null) {
                            if (myReturn.hasOpenThirdAccount()) {
                                // Account status "N" goes to the confirm screen and "A" asks the
                                // user to activate first; any other status does nothing.
                                if ("N".equals(myReturn.getTrustAccountStatus())) {
                                    InvestConfirmActivity.start(mContext, projectDetail.getProjectId(),
                                            projectDetail.getProjectName(),
                                            projectDetail.getStartingAmount(),
                                            projectDetail.getAmount(),
                                            projectDetail.getIsNewUser(),
                                            projectDetail.getIsUseTicket(),
                                            projectDetail.getIsUseInterest()
                                    );
                                } else if ("A".equals(myReturn.getTrustAccountStatus())) {
                                    ActivateDialogFragment.newInstance(new DialogFragmentListener() {
                                        @Override
                                        public void onDialogClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // The last argument is true when no bank card is
                                                // bound; a successful reply opens the pay web page
                                                // through payCallback.
                                                ApiProviderFactory.create().activateBosAccount(mContext, payCallback, !myReturn.hasBindBankCard());
                                            }
                                        }
                                    }).show(getSupportFragmentManager(), "ActivateDialogFragment");
                                }
                            } else {
                                // Runs when the user has no third-party account. OK posts an event
                                // asking the My page to start opening one, and Cancel just closes
                                // the dialog.
                                new AlertDialog.Builder(mContext)
                                        .setTitle(R.string.str_tip_worm)
                                        .setMessage(R.string.tip_open_third_account)
                                        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_OPEN_THIRD_ACCOUNT));
                                            }
                                        }).
                                        setNegativeButton(R.string.str_cancel, null).
                                        show();
                            }
                        }
                    } else {
                        // When the user is not logged in, the login screen opens and projectId is
                        // recorded as the session's selected index.
                        LoginActivity.show(this);
                        SessionState.getInstance().setSelectedIndex(projectId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The title comes from the project name and the content from the rate, the duration with its
     * unit and the repayment mode. The link comes from the session's "projectDetail" template.
     */
    private void share() {
        // 详情尚未加载时无法分享
        if (projectDetail == null) {
            return;
        }

        String durationUnitName = "";
        String shareTitle = "【示例理财】" + projectDetail.getProjectName();
        if (projectDetail.getDurationUnit() == 1) {
            // Besides naming the unit, this step also rewrites the on-screen unit label for
            // day-based projects.
            mViewHelper.setTextRes(R.id.txt_duration_unit_name, R.string.str_day);
            durationUnitName = this.getString(R.string.str_day);
        } else if (projectDetail.getDurationUnit() == 2) {
            durationUnitName = this.getString(R.string.str_unit_month2);
        }
        String shareContent = this.getString(R.string.my_invest_sort_type1) + projectDetail.getAnnualizedRate() + "%,"
                + this.getString(R.string.my_invest_sort_type3) + projectDetail.getProjectDuration() + durationUnitName + ","
                + this.getString(R.string.str_my_inve_project_detail_repayment_mode) + projectDetail.getRepaymentModeName();
        // The ":projectId" placeholder in the template is replaced with this project's id.
        String shareUrl = SessionState.getInstance().getWechatUrl("projectDetail").replace(":projectId", "" + projectDetail.getProjectId());
        String shareImgUrl = ProjectConstants.rootPath + "share_icon.png";
        // The launcher icon is written to the shared path so the share has a local image. If
        // saving fails, the error is printed and the share still goes ahead with the same path.
        try {
            CommonUtils.saveResourceAsPng(this, R.mipmap.ic_launcher, shareImgUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SocialUtil.INSTANCE.share(this, shareTitle, shareContent, shareUrl, shareImgUrl, shareListener);

    }

    private void openRepaymentPlan() {
        RepaymentPlanActivity.start(this, projectId);
    }

    /**
     * Records a "risk" stat event, then shows the project's risk text in the web screen as HTML
     * code.
     */
    private void openRiskInfo() {
        StatService.onEvent(getApplicationContext(), "risk", UserInfo.getInstance().getAddress());
        String riskInfo = projectDetail.getRiskInfo();
        WebActivity.start(this, Constants.WebType.WEB_TYPE_HTML_CODE, "", "", riskInfo, getString(R.string.txt_risk_info));
    }

    private void openInvestList() {
        InvestRecordActivity.start(this, projectId);
    }

    /**
     * The more-info address is the session's "moreDetail" template with the project id filled in,
     * passed through UrlBuilder.buildUrl with both flags false.
     */
    private void openMoreInfo() {
        WebActivity.start(this, UrlBuilder.buildUrl(SessionState.getInstance().getWechatUrl("moreDetail").replace(":projectId", "" + projectDetail.getProjectId()), false, false), null);
    }

    /**
     * Entry point for other screens; it writes the same "project_id" key that onCreate reads.
     */
    public static void start(Context context, int projectId) {
        Intent intent = new Intent();
        intent.putExtra("project_id", projectId);
        intent.setClass(context, ProjectDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Any open detail screen handles this key in onEventMainThread by calling goBack.
     */
    public static void postCloseEvent() {
        EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_CLOSE_PROJECT_DETAIL));
    }
}
