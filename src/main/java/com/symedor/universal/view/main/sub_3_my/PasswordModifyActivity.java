/*
 * Screen for changing the login password. onClick checks all three fields at once and collects
 * every problem into one newline-separated toast. Only when no problem is found does it send the
 * old and new passwords, hex-encoded, to the account service. On success the callback stores the
 * returned token, then posts an event under this screen's own tag, and onEventMainThread reacts to
 * that tag by confirming and closing the screen.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symedor.universal.R;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.util.HexEncoder;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * 密码修改
 */
public class PasswordModifyActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * The tag is the simple class name plus "bus_success", so only events posted by this screen's
     * callback close it.
     */
    private final String busSuccessTag = getClass().getSimpleName() + "bus_success";

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);

        if (keyValue.getKey().equals(busSuccessTag)) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_password_modify_success));
            // Closing happens only after the token has been saved in requestCallback, because the
            // event is posted after that write.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.str_user_my_change_password));

        mViewHelper.findView(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_modify;
    }

    @Override
    public void onClick(View v) {
        // All three fields are read before the switch; validation below treats an empty string as
        // missing.
        final String oldP = mViewHelper.getText(R.id.edt_old_password);
        final String newP = mViewHelper.getText(R.id.edt_new_password);
        final String newP2 = mViewHelper.getText(R.id.edt_new_password_confirm);
        switch (v.getId()) {
            case R.id.btn_ok:
                // Every check appends to this string, and a newline goes in only when something is
                // already there, so no message starts with a blank line.
                String message = "";
                if (oldP.equals("")) {
                    message = getString(R.string.str_user_my_old_login_password_input);
                }
                if (newP.equals("")) {
                    message += message.equals("") ? "" : "\n";
                    message += getString(R.string.str_user_my_new_login_password_input);
                } else {
                    // The allowed password format comes from a string resource, and it is checked
                    // only when a new password was entered.
                    if (!Pattern.matches(getString(R.string.str_regular_password), newP)) {
                        message += message.equals("") ? "" : "\n";
                        message += getString(R.string.info_need_password_format_error);
                    }
                }
                if (newP2.equals("")) {
                    message += message.equals("") ? "" : "\n";
                    message += getString(R.string.str_user_my_ok_new_login_password_input);
                }
                // This runs even when both fields are empty. If old, new and confirm are all
                // empty, the message has three prompts and no mismatch line, because "" equals "".
                if (!newP2.equals(newP)) {
                    message += message.equals("") ? "" : "\n";
                    message += getString(R.string.str_user_my_input_password_different);
                }

                if (message.equals("")) {
                    // Both passwords are converted with HexEncoder.stringToHex before sending; the
                    // confirm field is used only for checking and is never sent.
                    AccountProviderFactory.create().changePassword(null, SharedPrefs.getInstance().getUserId(), HexEncoder.stringToHex(oldP), HexEncoder.stringToHex(newP), requestCallback);
                } else {
                    ToastUtil.getInstance().showMessage(this, message);
                }
                break;
        }
    }

    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage http) {
            if (http.getCode() == 0) {
                // On success the response holds a new token, which replaces the stored "token"
                // value.
                Map<String, Object> dataMap = JsonUtil.parseMap(http.getData());
                String token = MapUtil.getString(dataMap, "token");
                SharedPrefs.getInstance().put("token", token);

                // Posting through EventBus sends the success handling to onEventMainThread, which
                // checks for busSuccessTag.
                EventBus.getDefault().post(new MyPageEvent(busSuccessTag));
            } else {
                ToastUtil.getInstance().showMessage(mContext, http.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
        }
    };

    /**
     * Launches this screen from any Context by setting the class on a plain Intent; no extras are
     * needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PasswordModifyActivity.class);
        context.startActivity(intent);
    }
}
