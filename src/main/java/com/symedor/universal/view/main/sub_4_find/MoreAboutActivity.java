/*
 * Shows the about screen: a version label, a marker that appears when an update is pending, and
 * buttons that check for updates or open the company and home pages in WebActivity. The
 * pending-update flag is read once from CheckUpdateHelper in onCreate, and it drives both the
 * marker and what the version button does. Other code can close the screen by calling
 * postGoBackEvent; onEventMainThread matches that event's key and calls goBack.
 */
package com.symedor.universal.view.main.sub_4_find;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.check_update2.CheckUpdateHelper;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.UuidConstants;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

public class MoreAboutActivity extends ProjectBaseActivity implements View.OnClickListener {

    private View versionView;
    private boolean needUpdate;// 是否需要更新
    /**
     * Once this is set, tapping the version button shows neither the dialog nor a toast, because
     * the update branch skips everything.
     */
    private boolean updateDismissed;// 是否已确认过“更新”框

    public MoreAboutActivity() {
    }

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // Only the close-about key posted by postGoBackEvent ends this screen; other keys get just
        // the base handling.
        if (event.getKey().equals(UuidConstants.EVENT_CLOSE_MORE_ABOUT)) {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up right after super.onCreate, so the layout from getLayoutId must
        // already be in place by then.
        super.onCreate(savedInstanceState);
        TextView txtVersion = (TextView) findViewById(R.id.txtVersion);//version
        TextView btnVersion = (TextView) findViewById(R.id.btnVersion);//check version
        TextView btnKnowUs = (TextView) findViewById(R.id.btnKnowUs);//know us
        TextView btnHomePage = (TextView) findViewById(R.id.btnHomePage);//home page
        versionView = findViewById(R.id.viewVersion);

        btnKnowUs.setOnClickListener(this);
        btnHomePage.setOnClickListener(this);
        btnVersion.setOnClickListener(this);

        setToolbarTitle(getString(R.string.btn_more_about));
        txtVersion.setText("V3.2.1");

        // The update state is sampled once here; a later change in CheckUpdateHelper shows up only
        // when the screen is created again.
        needUpdate = CheckUpdateHelper.getInstance().isNeedUpdate();
        if (needUpdate) {
            versionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_about;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume logs an "about" analytics event, tagged with the address from UserInfo.
        StatService.onEvent(getApplicationContext(), "about", UserInfo.getInstance().getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVersion:
                // There are three outcomes: pending and not yet confirmed shows the dialog,
                // pending but confirmed does nothing, and no update shows the up-to-date toast.
                if (needUpdate) {//需要更新时弹出更新框，点击确定后不再弹出
                    if (!updateDismissed) {
                        CheckUpdateHelper.getInstance().showUpdateDialog(MoreAboutActivity.this,
                                true,
                                new CheckUpdateHelper.CheckDialogListener() {
                                    @Override
                                    public void dialogShow(int which) {
                                        switch (which) {
                                            // Only the positive button counts as confirmation; any
                                            // other button leaves the marker visible and the
                                            // dialog available on the next tap.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                updateDismissed = true;
                                                versionView.setVisibility(View.GONE);
                                                break;
                                        }
                                    }
                                });
                    }

                } else {
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.info_is_new_version));
                }
                break;
            case R.id.btnKnowUs:
                String url = "company";
                // The company page URL is looked up in SessionState by its path name and passed
                // through UrlBuilder before WebActivity opens it.
                String aboutUs = SessionState.getInstance().getWechatUrl(url);
                WebActivity.start(mContext, UrlBuilder.buildUrl(aboutUs, false, true), getString(R.string.company_introduction));
                break;
            case R.id.btnHomePage:
                // The website that the JavaScript bridges hand to the pages.
                WebActivity.start(mContext, "http://www.finance.example/", getString(R.string.lbl_btnHomePage));
                break;
            default:
                break;
        }
    }

    /**
     * Builds an explicit intent with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MoreAboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Posts the close key on the default EventBus; an open MoreAboutActivity picks it up in
     * onEventMainThread and goes back.
     */
    public static void postGoBackEvent() {
        EventBus.getDefault().post(new UuidConstants(UuidConstants.EVENT_CLOSE_MORE_ABOUT));
    }
}
