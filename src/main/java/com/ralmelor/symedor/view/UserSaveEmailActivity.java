/*
 * Lets the user replace their email address: the old address, passed in the "mail" extra by start,
 * is shown masked, and the new one is entered in an edit field. On save the input is checked for
 * emptiness and then for format, the network is checked, and AccountService.updateEmail is called
 * with callback4. On code 0 the callback shows a success tip and posts MSG_SAVE_OK with a 2000 ms
 * delay, and handleMessage2 then closes the screen. Failures are reported as toasts, and
 * MSG_REFRESH sent through sendRefresh also closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.framework.json.JsonResult;
import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.data.RecordItem;
import com.ralmelor.symedor.data.api.AccountService;
import com.ralmelor.symedor.util.ViewUtils;

import java.util.ArrayList;

public class UserSaveEmailActivity extends ActivityChild {

	/**
	 * MSG_SAVE_OK closes the screen after a successful save; MSG_REFRESH closes it on request from
	 * outside.
	 */
	public static final int MSG_SAVE_OK = 10220001;
	public static final int MSG_REFRESH = 10220002;
	
	/**
	 * Intent key used both by start and by initActivity for the old address.
	 */
	public static final String EXTRA_MAIL = "mail";

	/**
	 * Static so that sendRefresh and callback4 can post to the live screen; it is replaced in
	 * initActivity and onResume.
	 */
	public static MessageHandler handler = null;

	private TextView titleText = null;
	private Button backButton = null;
	
	private TextView originalMailText = null;
	EditText newMailEdit = null;
	private Button saveButton = null;

	private RelativeLayout rootLayout = null;

	private String originalMail = "";
	private ArrayList<RecordItem> mailList = null;

	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == backButton) {
				exitActivity();
			}else if(v == saveButton ){
				// Checks run in order: an empty field shows a toast saying the address cannot be
				// empty, then a value failing ViewUtils.isEmail shows a format error, and only a
				// value that passes both is sent.
				String mail = newMailEdit.getText().toString();
				if(mail == null || mail.equals("")){
					ViewUtils.showToast("邮箱地址不能为空");
				}else if(!ViewUtils.isEmail(mail)){
					ViewUtils.showToast("邮箱地址格式不正确");
				}else{
					
					// With no network a connection-error toast is shown and nothing is sent.
					if(AppUtils.isNetworkAvailable(AppUtils.getContext())){						
						AccountService.updateEmail(mail, "", callback4);
					}else{
						ViewUtils.showToast("网络连接错误，请检查设置或稍后再试");
					}					
				}
			}
		}
	};
	
	/**
	 * Handles the updateEmail answer: a null or empty answer is ignored, and a non-zero code shows
	 * the server's message.
	 */
	ResultCallback callback4 = new ResultCallback(){

		@Override
		public void onResult(String result) {

			if(result != null && !result.equals("")){
				JsonResult jr = new JsonResult(result);
				if(jr.getCode() == 0){
					ViewUtils.showTip("保存邮箱地址成功");
					// The 2000 ms delay lets the success tip be seen before MSG_SAVE_OK closes the
					// screen.
					handler.sendEmptyMessageDelayed(MSG_SAVE_OK, 2000);
				}else{
					ViewUtils.showToast(jr.getMessage());
				}
			}			
		}

		
	};

	@Override
	public void handleMessage2(Message msg) {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activityBase);

		// The base class gets each message first, and only messages it does not handle reach the
		// switch.
		if (!super.handleAppMessage(msg,activityContext, viewGroup)) {

			switch (msg.what) {

			case MSG_SAVE_OK: {
				
				exitActivity();

				break;
			}
			case MSG_REFRESH:
				exitActivity();
				break;				
			
			default:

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

		// A new handler on each resume keeps the static field pointing at this instance.
		handler = new MessageHandler();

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

		handler = new MessageHandler();

		fragmentManager = getSupportFragmentManager();
		
		Intent intent = getIntent();
		// Takes the old address from the extra set by start; onInitialized reads it to build the
		// masked text.
		originalMail = intent.getStringExtra(EXTRA_MAIL);
		
		
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_save_mail_activity);
	}

	@Override
	public void setupListeners() {

		super.setupListeners();

		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		originalMailText = (TextView) findViewById(R.id.txtOriginalMail);
		
		newMailEdit = (EditText) findViewById(R.id.edtNewMail);
		saveButton = (Button) findViewById(R.id.btnSaveMail);
		saveButton.setOnClickListener(clickListener);		
		

		rootLayout = (RelativeLayout) findViewById(R.id.activityBase);		
		
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		
		// Update title label and masked original mail.
		titleText.setText(activityContext.getResources().getString(
				R.string.str_user_my_update_mail));
		
		// With an old address present, the text keeps its first four characters, puts "****" after
		// them, and keeps everything from the first "@" to the end, so the rest of the part before
		// "@" is hidden.
		if(!originalMail.equals("")){
			originalMailText.setText(getString(R.string.str_user_my_original_mail)
					+ originalMail.substring(0, 4) + "****" + originalMail.substring(originalMail.indexOf("@")));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateList(){
		
		if(mailList != null){
			
		}
		
	}

	/**
	 * Forwards each message to handleMessage2 on the thread that created the handler.
	 */
	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	/**
	 * Passes the current address under EXTRA_MAIL so the new screen can show it masked.
	 */
	public static void start(Context context, String mail) {
		
		Intent intent = new Intent();
		
		intent.putExtra(EXTRA_MAIL, mail);
		intent.setClass(context, UserSaveEmailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Posts MSG_REFRESH, which closes this screen; it does nothing while no handler exists.
	 */
	public static void sendRefresh() {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH));
		}
	}	

}
