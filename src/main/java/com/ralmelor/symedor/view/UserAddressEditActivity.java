/*
 * Form screen for changing a saved address. The address arrives as a JSON string extra, which
 * initActivity converts into an AddressInfo. The form has name, mobile, address and postcode
 * inputs, plus back, save and confirm buttons that all use one click listener. A static
 * AddressHandler, replaced in initActivity and onResume, feeds messages to handleMessage2.
 * handleMessage2 closes the screen on MSG_REFRESH, MSG_EDIT_FINISH or MSG_EDIT_SUCCESS.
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
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.AddressInfo;
import com.ralmelor.symedor.model.RecordItem;

import java.util.ArrayList;

public class UserAddressEditActivity extends ActivityChild {

	public static final int MSG_EDIT_SUCCESS = 10310001;
	public static final int MSG_EDIT_FINISH = 10310002;
	/**
	 * This value matches the refresh codes of the add-address and bank-binding screens. They do
	 * not clash, because each sendRefresh posts only to its own class's handler.
	 */
	public static final int MSG_REFRESH = 10000002;
	
	public static final String EXTRA_JSON_DATA = "jsonData";
	
	/**
	 * Static, so sendRefresh can post without an instance. It is null until some instance runs
	 * initActivity or onResume.
	 */
	public static UserAddressEditActivity.AddressHandler handler = null;
	
	private TextView titleText = null;
	private Button backButton = null;
	
	EditText showNameInput = null;
	EditText mobileInput = null;
	EditText addressInput = null;
	EditText postcodeInput = null;
	
	private Button saveButton = null;
	private Button confirmButton = null;
	
	/**
	 * Starts empty, then initActivity replaces it with the extra, which is null when the intent
	 * has none.
	 */
	private String jsonData = "";

	private ArrayList<RecordItem> addressList = null;
	
	/**
	 * Stays null when no usable JSON extra was given, so any code that reads it has to handle
	 * null.
	 */
	AddressInfo addressInfo = null;

	private FragmentManager fragmentManager = null;
	
	private View.OnClickListener clickListener = new EditAddressClickListener(this);
	
	ResultCallback dataCallback = new EditAddressDataCallback(this);
	
	ResultCallback submitCallback = new EditAddressSubmitCallback(this);
	
	@Override
	public void handleMessage2(Message msg){
		ViewGroup vgActivityBase = (ViewGroup)findViewById(R.id.activityBase);
		// handleAppMessage sees each message first. When it returns true, the switch below is
		// skipped.
		if (super.handleAppMessage(msg, activityContext, vgActivityBase)){
		}else{
			switch (msg.what) {
				case MSG_REFRESH:
					// MSG_REFRESH goes through the base exitActivity, while the two edit codes
					// call finish directly.
					exitActivity();
					break;
	            case MSG_EDIT_FINISH:
	            	finish();
	            	break;
	            case MSG_EDIT_SUCCESS:
	            	finish();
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
		
		// Recreated on every resume, so sendRefresh targets this instance again once it is back in
		// the foreground.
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
		
		handler = new AddressHandler();
		fragmentManager = getSupportFragmentManager();
		jsonData = getIntent().getStringExtra(EXTRA_JSON_DATA);	    
		
		// A missing extra or an empty string skips the conversion and leaves addressInfo null.
		if (jsonData != null && !jsonData.equals("")){
			// The value from AppUtils.fromJson is cast to AddressInfo, so for AddressInfo.class it
			// must return that type or the cast throws.
			addressInfo = (AddressInfo) AppUtils.fromJson(jsonData, AddressInfo.class);
		}
	}
	
	@Override
	public void setupViews() {
		// Set contentview layout file
		setContentView(R.layout.layout_user_address_edit_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleText = (TextView)findViewById(R.id.txtTitle);
		
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		showNameInput = (EditText)findViewById(R.id.edtInputShowName);
		mobileInput = (EditText)findViewById(R.id.edtInputMobile);
		addressInput = (EditText)findViewById(R.id.edtInputAddress);
		postcodeInput = (EditText)findViewById(R.id.edtInputPostcode);
		
		saveButton = (Button)findViewById(R.id.btnDetermine);
		// The save and confirm buttons share clickListener with the back button.
		saveButton.setOnClickListener(clickListener);
		
		confirmButton = (Button)findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void onInitialized(){
		super.onInitialized();

		titleText.setText(activityContext.getResources().getString(R.string.str_user_input_update_address));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshAddresses(){
		if (addressList != null){
		}
	}
	
	/**
	 * The caller passes the address as JSON text. Passing null or an empty string opens the form
	 * with no AddressInfo.
	 */
	public static void start(Context context, String jsonData) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_JSON_DATA, jsonData); 
		intent.setClass(context, UserAddressEditActivity.class);  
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
	public class AddressHandler extends Handler  {  
	    @Override
	    public void handleMessage(Message msg) {  
			// Forwards the message to the enclosing activity. It runs on the thread that created
			// the handler.
			UserAddressEditActivity.this.handleMessage2(msg);

	        super.handleMessage(msg);  
	    }  
	}
}
