/*
 * Provides a name-editing screen with a text field, a save button and a back button. Save shows an
 * error toast when the field is empty. A static handler lets sendRefresh post MSG_REFRESH, which
 * handleMessage2 passes to exitActivity once the base class declines it.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.symedor.R;

public class UserMyChangeNameActivity extends ActivityChild {

	/**
	 * Only MSG_REFRESH is acted on in handleMessage2; every other code falls to the default case.
	 */
	public final static int MSG_SHOW_NAME = 1000_0001;
    public final static int MSG_REFRESH = 1000_0002;
    
    @SuppressLint("HandlerLeak")
    public class ChangeNameMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            UserMyChangeNameActivity.this.handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
    
    /**
     * Replaced by initActivity and by each onResume, so it targets the instance that last ran
     * either method.
     */
    public static ChangeNameMessageHandler handler = null;
    
    private TextView titleView = null;
	private Button backButton = null;
	private Button saveButton = null;
     
	EditText nameInput = null;
	
    /**
     * Base-class app messages are handled first; only the unhandled ones reach the switch.
     */
    @Override
    public void handleMessage2(Message msg)
    {
    	ViewGroup container = (ViewGroup) findViewById(R.id.activityBase);
    	if( !super.handleAppMessage(msg, activityContext, container) )
    	{
    		switch (msg.what) {
        	
        		case MSG_REFRESH:            	
        			exitActivity();
        			break;
        	        
        		default: break;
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
        // ensure handler is active
        handler = new ChangeNameMessageHandler();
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
    public void initActivity()
    {
        super.initActivity();
        handler = new ChangeNameMessageHandler();
        
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_user_my_change_name_activity);
    }

    @Override
    public void setupListeners()
    {
        super.setupListeners();
        
        titleView = (TextView)findViewById(R.id.txtTitle);
		backButton = (Button)findViewById(R.id.btnBack);
		
		// Back and save share clickListener, which tells them apart by object identity.
		backButton.setOnClickListener(clickListener);
		
		saveButton = (Button)findViewById(R.id.btnSave);
		
		saveButton.setOnClickListener(clickListener);
		
		nameInput = (EditText)findViewById(R.id.edtInputName);
		
    }
 
    @Override
    public void onInitialized()
    {
        super.onInitialized();
        titleView.setText( activityContext.getResources().getString(R.string.str_user_my_change_name) );
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
            
    private View.OnClickListener clickListener = new View.OnClickListener()
	{
        @Override
		public void onClick(View v)
        {
        	if(v == backButton)
        	{
        		finish();
        	}
        	else if( v == saveButton )
        	{
        		String nickname = nameInput.getText().toString();
        		// An empty field triggers the info_user_edit_name_error toast. Whitespace-only
        		// input passes, because the text is not trimmed.
        		if( nickname == null || nickname.equals("") )
        		{
        			DialogUtils.showToastMessage(activityContext, getString(R.string.info_user_edit_name_error));
        		}
        		else
        		{
        			
        		}
        	}
        }
    };
        
    ResultCallback dataCallback = new ResultCallback()
    {
    	@Override
		public void getResult(int resultCode, Throwable e, String resultMessage)
    	{
    		
    	}
    };
    
    /**
     * Needs no extras; the screen reads nothing from its intent.
     */
    public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserMyChangeNameActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Does nothing until a handler exists; then it posts MSG_REFRESH to the instance that last set
	 * it.
	 */
	public static void sendRefresh()
	{
		if( handler != null )
		{
			handler.sendMessage(Message.obtain(handler, UserMyChangeNameActivity.MSG_REFRESH));
		}
	}
}
