/*
 * Lets the user replace the account email. onCreate shows the current address with part of it
 * masked; onClick checks the new address against a pattern and sends it; emailCallback posts
 * EVENT_EMAIL_SAVED on success, and onEventMainThread answers that by closing the screen. A
 * non-zero response code leaves the screen open and shows the server text.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.symedor.universal.R;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.lang.StringUtil;
import com.symedor.util.project.session.KeyValue;

import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public class ModifyEmailActivity extends ProjectBaseActivity implements View.OnClickListener {


    /**
     * Starts this screen with an explicit intent and no extras; the current email is read from
     * SessionState instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyEmailActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);

        // Arrives from emailCallback after a successful save, so the screen closes only once the
        // server has accepted the address.
        if (event.getKey().equals(MyPageEvent.EVENT_EMAIL_SAVED)) {

            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.str_user_my_update_mail));

        mViewHelper.getView(R.id.btn_OK).setOnClickListener(this);

        MyReturn myData = SessionState.getInstance().getMyData();
        if (myData != null) {
            String email = myData.getEmail();
            if (!StringUtil.isEmpty(email)){
                if (!email.equals("")){
                    if (email.substring(0,email.indexOf("@")).length()>4){
                        email = email.substring(0,4)+"****"+email.substring(email.indexOf("@"),email.length());
                    }else{
                        email = email.substring(0,email.indexOf("@"))+"****"+email.substring(email.indexOf("@"),email.length());
                    }
                }
                mViewHelper.setText(R.id.txt_original_mail,getString(R.string.str_user_my_old_mail)+email);
            }else{
                // With no stored email, the old-address line is hidden; when getMyData returns
                // null, the line keeps its layout state.
                mViewHelper.setVisible(R.id.txt_original_mail,false);
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK:
                EditText mEdtInput = (EditText) mViewHelper.getView(R.id.edt_email_input);
                if (!mEdtInput.getText().toString().equals("")){
                    if (Pattern.matches("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,})+)$",mEdtInput.getText().toString())){
                        AccountProviderFactory.create().saveEmail(
                                null,
                                SharedPrefs.getInstance().getToken(),
                                mEdtInput.getText().toString(),
                                emailCallback);
                        // Shown as soon as the request is sent, before the server answers.
                        ToastUtil.getInstance().showMessage(this,getString(R.string.str_user_mail_change));
                    }else{
                        ToastUtil.getInstance().showMessage(this,getString(R.string.str_user_mail_style));
                    }
                }else{
                    ToastUtil.getInstance().showMessage(this,getString(R.string.str_user_my_new_mail_address));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only onResponse is overridden, so transport errors get HttpCallback's own handling.
     */
    private HttpCallback emailCallback = new HttpCallback() {

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_EMAIL_SAVED));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

}
