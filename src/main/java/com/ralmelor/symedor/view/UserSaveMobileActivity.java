/*
 * Screen for the user's mobile number: it sets its title, binds the back button to exitActivity,
 * and finds the text view for the old number. initActivity reads the EXTRA_MOBILE extra, which
 * start sets, into mobileId, with -1 when it is absent. Like the other screens it keeps a static
 * MessageHandler that forwards to handleMessage2, where MSG_UPDATE_DATA runs updateList and
 * MSG_REFRESH closes the screen.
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

import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;

import java.util.ArrayList;

public class UserSaveMobileActivity extends ActivityChild {

	/**
	 * These codes are posted only to this class's own handler, so they are handled by this
	 * screen's handleMessage2.
	 */
	public static final int MSG_UPDATE_DATA = 10000001;
	public static final int MSG_REFRESH = 10000002;
	
	public static final String EXTRA_MOBILE = "mobile";

	/**
	 * Static so that sendRefresh can reach the live screen; it is replaced in initActivity and
	 * onResume.
	 */
	public static MessageHandler handler = null;

	private TextView titleText = null;
	private Button backButton = null;
	
	private TextView originalMobileText = null;

	/**
	 * -1 marks that no EXTRA_MOBILE extra was read.
	 */
	private int mobileId = -1;
	private ArrayList<RecordItem> mobileList = null;

	private FragmentManager fragmentManager = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == backButton) {
				exitActivity();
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

			case MSG_UPDATE_DATA: {
				
				updateList();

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
		mobileId = intent.getIntExtra(EXTRA_MOBILE, -1);
		
	}

	@Override
	public void setupViews() {

		setContentView(R.layout.layout_user_my_save_mobile_activity);
	}

	@Override
	public void setupListeners() {

		super.setupListeners();

		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		originalMobileText = (TextView) findViewById(R.id.txtOriginalMobile);
		
		
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		
		// Update title label.
		titleText.setText(activityContext.getResources().getString(
				R.string.str_user_my_update_mobile));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateList(){
		
		if(mobileList != null){
			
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
	 * Puts the number under EXTRA_MOBILE, the key that initActivity reads.
	 */
	public static void start(Context context, String mobile) {
		
		Intent intent = new Intent();
		
		intent.putExtra(EXTRA_MOBILE, mobile);
		intent.setClass(context, UserSaveMobileActivity.class);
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
