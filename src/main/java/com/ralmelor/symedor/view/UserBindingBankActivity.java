/*
 * Screen that asks the user to bind a bank card, with back and bind buttons on one click listener.
 * A static BindingHandler, reset in initActivity and onResume, routes messages to handleMessage2.
 * There, MSG_REFRESH closes the screen and MSG_BIND_BANK calls refreshBankList. On every resume
 * the screen checks the stored user's bank status, and when it is 1 it posts MSG_REFRESH to
 * itself, so returning here with that status closes the screen.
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
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.util.user.UserManager;

import java.util.ArrayList;

public class UserBindingBankActivity extends ActivityChild {

	/**
	 * Handled by calling refreshBankList rather than by closing the screen.
	 */
	public static final int MSG_BIND_BANK = 10000001;
	public static final int MSG_REFRESH = 10000002;
	public static final String EXTRA_PROJECT_ID = "projectId";
	
	/**
	 * Static, so sendRefresh can post without an instance. It holds the handler of the instance
	 * that last ran initActivity or onResume.
	 */
	public static UserBindingBankActivity.BindingHandler handler = null;
	
	private TextView titleText = null;
	private Button backButton = null;
	
	private Button bindButton = null;
	
	private int projectId = -1;
	
	private ArrayList<RecordItem> bankList = null;

	private FragmentManager fragmentManager = null;
	
	private View.OnClickListener clickListener = new BindingBankClickListener(this);
	
	ResultCallback dataCallback = new BindingBankDataCallback(this);
	
	@Override
	public void handleMessage2(Message msg){
		ViewGroup vgActivityBase = (ViewGroup)findViewById(R.id.activityBase);
		if (super.handleAppMessage(msg, activityContext, vgActivityBase)){
		}else{
			switch (msg.what) {
				case MSG_REFRESH:
					exitActivity();
					break;
	            case MSG_BIND_BANK:
	            	refreshBankList();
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
		
		// Must be created before the status check below, because sendRefresh posts to this field.
		handler = new BindingHandler();
		
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// A null user info, or any status other than 1, leaves the screen open. With status 1,
		// sendRefresh queues MSG_REFRESH, and handleMessage2 then runs exitActivity when the
		// message is delivered.
		if (userInfo != null && userInfo.getBankStatus() == 1){
			sendRefresh();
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
	public void initActivity(){
		super.initActivity();
		
		handler = new BindingHandler();
		fragmentManager = getSupportFragmentManager();
		// start sets no extra, so this stays -1 when the screen is opened through start.
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);	    
	}
	
	@Override
	public void setupViews() {
		// Set contentview layout file
		setContentView(R.layout.layout_user_bunding_bank_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleText = (TextView)findViewById(R.id.txtTitle);
		
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		bindButton = (Button)findViewById(R.id.btnBundingBnak);
		// The bind button shares clickListener with the back button.
		bindButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void onInitialized(){
		super.onInitialized();

		titleText.setText(activityContext.getResources().getString(R.string.str_user_cash_binding_bankcard));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshBankList(){
		if (bankList != null){
		}
	}
	
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserBindingBankActivity.class);  
		context.startActivity(intent);
	}
	
	public static void sendRefresh(){
		if (handler != null){
			// Message.obtain takes a pooled message targeted at this handler. With no handler yet,
			// nothing is sent.
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH));
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class BindingHandler extends Handler  {  
	    @Override
	    public void handleMessage(Message msg) {  
			// Forwards the message to the enclosing activity. It runs on the thread that created
			// the handler.
			UserBindingBankActivity.this.handleMessage2(msg);

	        super.handleMessage(msg);  
	    }  
	}
}
