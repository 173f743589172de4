/*
 * Shown after registration: when the session's new-user status is REGISTER, it fetches the
 * new-user task and shows its first step in a dialog, with commas turned into line breaks. The
 * confirm button posts an event asking to open third-party account binding. Skipping, or leaving
 * the screen in any other way, opens MainActivity with argument 2 through onDestroy.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.symedor.universal.R;
import com.symedor.universal.model.NewUserTaskReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectConstant;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.sub_3_my.event.OrderEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

public class RegisterSuccessActivity extends ProjectBaseActivity implements View.OnClickListener {

	/**
	 * Stores the raw response data with setShareUrl, then parses it and passes the text of step 1
	 * to the main thread as EVENT_KEY_21.
	 */
	private HttpCallback newUserTaskCallback = new HttpCallback() {
		@Override
		public void onResponse(HttpMessage httpMessage) {
			if (httpMessage.getCode() == 0) {
				SessionState.getInstance().setShareUrl(httpMessage.getData());
				NewUserTaskReturn newUserTaskReturn = JsonUtil.fromJson(httpMessage.getData(), NewUserTaskReturn.class);
				EventBus.getDefault().post(new OrderEvent(OrderEvent.EVENT_KEY_21, newUserTaskReturn.getStep1()));
			} else {
				ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The task is fetched only when the status is REGISTER.
		if (CommonUtils.getNewUserStatus(SessionState.getInstance().getMyData()) == ProjectConstant.NewUserStatus.REGISTER) {
			ApiProviderFactory.create().getNewUserTask(this, newUserTaskCallback);
		}
	}

	private void initView() {
		setToolbarTitle(getResources().getString(R.string.register_success));
		(mViewHelper.getView(R.id.btn_confirm_bind)).setOnClickListener(this);
		(mViewHelper.getView(R.id.txt_pass)).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every way of leaving, including Back, ends in MainActivity.start(this, 2).
		MainActivity.start(this, 2);
	}

	@Override
	public void onEventMainThread(KeyValue key) {
		super.onEventMainThread(key);
		if (key.getKey().equals(OrderEvent.EVENT_KEY_21)) {
			String message = (String) key.getValue();
			// 替换英文逗号或中文逗号，改为换行显示
			if (message.contains(",")) {
				message = message.replace(",", "\n");
			} else if (message.contains("\uff0c")) {
				message = message.replace("\uff0c", "\n");
			}
			CommonDialogManager.showTitled(this, getString(R.string.tip_congratulate_achieve),
					message, getString(R.string.txt_i_know));
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager methodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (v.getId()) {
			case R.id.btn_confirm_bind:
				// Posts the bind request and keeps this screen open.
				EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_OPEN_THIRD_ACCOUNT));
				break;
			case R.id.txt_pass:
				// onDestroy also calls MainActivity.start(this, 2) once this finish completes.
				finish();
				MainActivity.start(this, 2);
				break;
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RegisterSuccessActivity.class);
		context.startActivity(intent);
	}

}
