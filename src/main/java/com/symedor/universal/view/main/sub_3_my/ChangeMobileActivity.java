/*
 * Collects a new mobile number and sends it through the changeHuifuMobile request. A blank or
 * invalid number stops with a toast. On success the returned data is opened in PayWebActivity and
 * this screen finishes; on failure the server's message is shown and the form stays open.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ValidateUtil;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

/**
 * 修改银行预留手机号
 */
public class ChangeMobileActivity extends ProjectBaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("修改银行预留手机号");

        mViewHelper.getView(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The input is trimmed first, so input made only of spaces counts as empty and
                // gets the empty-number message.
                String mobileNum = mViewHelper.getText(R.id.edt_phone_num).trim();
                if(TextUtils.isEmpty(mobileNum)) {
                    ToastUtil.getInstance().showMessage(this, "手机号不能为空");
                } else if(!ValidateUtil.isMobileNumber(mobileNum)) {
                    ToastUtil.getInstance().showMessage(this, "请输入正确的11位手机号码");
                } else {
                    // Success passes the response data to PayWebActivity and closes this form;
                    // failure leaves the form open so the number can be corrected.
                    ApiProviderFactory.create().changeHuifuMobile(this, mobileNum, new HttpCallback() {
                        @Override
                        public void onResponse(HttpMessage message) {
                            if (message.getCode() == 0) {
                                PayWebActivity.start(mContext, message.getData());
                                finish();
                            } else {
                                ToastUtil.getInstance().showMessage(mContext, message.getText());
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Initiate this activity
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeMobileActivity.class);
        context.startActivity(intent);
    }
}
