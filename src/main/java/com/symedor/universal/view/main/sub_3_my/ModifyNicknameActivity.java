/*
 * Edits the nickname. afterTextChanged keeps the input within 16 GBK bytes and enables the save
 * button only for non-empty text. onClick sends the text through AccountProviderFactory, and
 * nicknameCallback either reloads the profile and leaves the screen or shows the server text.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.symedor.universal.R;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.squareup.okhttp.Request;

import java.nio.charset.Charset;

import de.greenrobot.event.EventBus;

public class ModifyNicknameActivity extends ProjectBaseActivity implements TextWatcher, View.OnClickListener {

    private EditText nicknameEditText;
    /**
     * Last input that fit the byte limit; afterTextChanged restores it when an edit goes over. It
     * starts empty.
     */
    private String lastNickname = "";

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyNicknameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.modify_nickname));

        mViewHelper.getView(R.id.btn_save).setOnClickListener(this);
        nicknameEditText = (EditText) mViewHelper.getView(R.id.edt_nickame);
        nicknameEditText.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:

                // Checked again here, because the button's enabled state is set only by
                // afterTextChanged; before the first edit, the button has whatever state the
                // layout gives it.
                if (nicknameEditText.getText().length() != 0){
                    AccountProviderFactory.create().saveNickname(
                            null,
                            SharedPrefs.getInstance().getToken(),
                            nicknameEditText.getText().toString(),
                            nicknameCallback);
                }else{
                    ToastUtil.getInstance().showMessage(this,getString(R.string.str_user_my_change_name_style));
                }

                break;
            default:
                break;
        }
    }

    private HttpCallback nicknameCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            // Leaves errors to HttpCallback's own handling; the screen stays open.
            super.onError(request, e);
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                // Posted before goBack, so EVENT_RELOAD_PROFILE listeners are notified before this screen
                // closes.
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_RELOAD_PROFILE));
                goBack();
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

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled for any non-empty text.
        boolean enable = s.length() == 0 ? false : true;
        mViewHelper.getView(R.id.btn_save).setEnabled(enable);

        // 昵称按GBK编码不能超过16字节，超出时恢复为上一次的内容
        if (s.toString().getBytes(Charset.forName("GBK")).length > 16) {
            ToastUtil.getInstance().showMessage(this,getString(R.string.str_user_my_change_name_style));
            // Replacing the text fires afterTextChanged again; that pass sees the restored text,
            // which fits, so it only stores it in lastNickname and stops. In GBK an ASCII
            // character takes one byte and a Chinese character two, so the limit allows 16 ASCII
            // or 8 Chinese characters.
            s.replace(0, s.length(), lastNickname);
        } else {
            lastNickname = s.toString();
        }
    }

}
