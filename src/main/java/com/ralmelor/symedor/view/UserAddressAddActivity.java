/*
 * Form screen for adding a user address, with inputs for name, mobile, address and postcode, a
 * default checkbox, and back and submit buttons that share one click listener. A static
 * AddressHandler is created in initActivity and again in each onResume, so other code can reach
 * the current instance through sendRefresh. That handler passes each message it receives to
 * handleMessage2. MSG_REFRESH and MSG_ADD_ADDRESS both close the screen through exitActivity, and
 * other codes are ignored unless handleAppMessage takes them.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.symedor.R;

public class UserAddressAddActivity extends ActivityChild {

	/**
	 * Handled the same way as MSG_REFRESH: the screen exits.
	 */
	public static final int MSG_ADD_ADDRESS = 10320001;
	public static final int MSG_REFRESH = 10000002;
	public static final String EXTRA_PROJECT_ID = "projectId";
	
	/**
	 * Static, so sendRefresh can post without an instance. It points at the handler of the last
	 * instance to run initActivity or onResume, and it is null until one does.
	 */
	public static UserAddressAddActivity.AddressHandler handler = null;
	
	private TextView titleText = null;
	private Button backButton = null;
	
	EditText nameInput = null;
	EditText mobileInput = null;
	EditText addressInput = null;
	EditText postCodeInput = null;
	CheckBox defaultCheck = null;
	private Button submitButton = null;

	private int projectId = -1;
	
	String defaultFlag = "1";

	private FragmentManager fragmentManager = null;
	
	private View.OnClickListener clickListener = new AddAddressClickListener(this);
	
	ResultCallback dataCallback = new AddAddressDataCallback(this);
	
	@Override
	public void handleMessage2(Message msg){
		ViewGroup vgActivityBase = (ViewGroup)findViewById(R.id.activityBase);
		if (super.handleAppMessage(msg, activityContext, vgActivityBase)){
		}else{
			switch (msg.what) {
				case MSG_REFRESH:
					exitActivity();
					break;
	            case MSG_ADD_ADDRESS:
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
		
		// Recreated on every resume, so the static field targets this instance again when it
		// returns to the foreground, even if another instance replaced it in the meantime.
		handler = new AddressHandler();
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
		
		// Also set here, so sendRefresh reaches this screen before its first onResume.
		handler = new AddressHandler();
		fragmentManager = getSupportFragmentManager();
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);	    
	}
	
	@Override
	public void setupViews() {
		// Set contentview layout file
		setContentView(R.layout.layout_user_address_add_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleText = (TextView)findViewById(R.id.txtTitle);
		
		backButton = (Button)findViewById(R.id.btnBack);
		// The back and submit buttons share clickListener, so it receives clicks from both.
		backButton.setOnClickListener(clickListener);
		
		nameInput = (EditText)findViewById(R.id.edtInputName);
		mobileInput = (EditText)findViewById(R.id.edtInputMobile);
		addressInput = (EditText)findViewById(R.id.edtInputAddress);
		postCodeInput = (EditText)findViewById(R.id.edtInputPostCode);
		defaultCheck = (CheckBox)findViewById(R.id.checkIsDefault);

		
		submitButton = (Button)findViewById(R.id.btnDetermine);
		submitButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void onInitialized(){
		super.onInitialized();

		titleText.setText(activityContext.getResources().getString(R.string.str_user_update_address));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * No project id goes into the intent, so projectId stays -1 when the screen is opened this
	 * way.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserAddressAddActivity.class);  
		context.startActivity(intent);
	}
	
	public static void sendRefresh(){
		if (handler != null){
			// Message.obtain takes a message from the pool with this handler as its target. With
			// no handler yet, the call does nothing.
			handler.sendMessage(Message.obtain(handler, MSG_REFRESH));
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class AddressHandler extends Handler  {  
	    @Override
	    public void handleMessage(Message msg) {  
			// Forwards the message to the enclosing activity. It runs on the thread that created
			// the handler in initActivity or onResume.
			UserAddressAddActivity.this.handleMessage2(msg);

	        super.handleMessage(msg);  
	    }  
	}
}
