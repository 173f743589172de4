/*
 * Lets the signed-in user change their password. The confirm button validates the three fields,
 * encrypts and hex-encodes the old and new passwords, and sends them with the user token through
 * AccountService.changePassword. The reply comes back on callback3, which posts a message to the
 * static handler. ChangePassHandler forwards every message to handleMessage2, which lets the base
 * class's handleAppMessage try it first and otherwise dispatches on msg.what. The handler is a
 * static field rebuilt in initActivity and onResume, so callbacks and the static sendFinishMessage
 * reach whichever instance set it most recently.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelor.framework.net.ResultBean;
import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.model.service.AccountService;

import org.apache.commons.codec.binary.Hex;

import java.util.ArrayList;

public class UserChangePassActivity extends ActivityChild { 
	
	/**
	 * Stays null until the first instance runs initActivity or onResume, which is why
	 * sendFinishMessage checks it before posting.
	 */
	public static UserChangePassActivity.ChangePassHandler handler = null;
    
    /**
     * These codes are compared against msg.what in handleMessage2.
     */
    public static final int MSG_REFRESH = 10000001;
    public static final int MSG_FINISH = 10000002;
    public static final int MSG_ERROR = 10000003;
    
    private TextView titleView = null;
    private Button backButton = null;
    
    EditText oldPasswordEdit = null;
    EditText newPasswordEdit = null;
    EditText confirmPasswordEdit = null;
    private Button determineButton = null;
    
    /**
     * Intent extra key read in initActivity. launch puts no extra under it, so a screen opened
     * through launch keeps projectId at -1.
     */
    public static final String PROJECT_ID = "projectId";
    
    private int projectId = -1;
    
    private ArrayList<RecordItem> dataList = null;
    
    private FragmentManager fragmentManager = null;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick (View v) {
            // Both buttons share this listener, so the view id picks the action.
            switch(v.getId()) {
            case R.id.btnBack:
                exitActivity();
                break;
            case R.id.btnDetermine:
            	
            	String oldPasswordString=oldPasswordEdit.getText().toString();
            	String newPasswordString=newPasswordEdit.getText().toString();
            	String confirmPasswordString=confirmPasswordEdit.getText().toString();
            	// The checks run in this order, and the first failure shows a one-button dialog
            	// and stops: empty old password, empty new password, new password under 6
            	// characters, then confirm mismatch. For example, a new password "abc12" (5
            	// characters) stops at the length check even when the confirm field matches.
            	if(oldPasswordString.equals("")||oldPasswordString==null) {
            		 Dialog dialog = new AlertDialog.Builder(UserChangePassActivity.this)
            		    .setMessage(activityContext.getResources().getString(R.string.str_pay_old_password_error))
            		    .setPositiveButton(activityContext.getResources().getString(R.string.str_ok), null)
            		    .show();

            	}else if(newPasswordString.equals("")){
           		 Dialog dialog = new AlertDialog.Builder(UserChangePassActivity.this)
        		    .setMessage(activityContext.getResources().getString(R.string.str_pay_password_null_error))
        		    .setPositiveButton(activityContext.getResources().getString(R.string.str_ok), null)
        		    .show();
            	}else if(newPasswordString.length()<6){
           		 Dialog dialog = new AlertDialog.Builder(UserChangePassActivity.this)
        		    .setMessage(activityContext.getResources().getString(R.string.str_user_password_length))
        		    .setPositiveButton(activityContext.getResources().getString(R.string.str_ok), null)
        		    .show();
            	}else if(confirmPasswordString.equals(newPasswordString)){
            		try {
	            		String oldpassword = null;
	                    // Each password goes through the same three steps: AppUtils.encrypt on its
	                    // bytes in the platform default charset, then Hex.encodeHex (two lowercase
	                    // hex characters per byte), then AppUtils.encodeParam. A 16-byte encrypted
	                    // value becomes 32 hex characters before encoding.
	                    char[] val1 = Hex.encodeHex(AppUtils.encrypt(oldPasswordString.getBytes()));
	                    oldpassword = new String (val1);
	                    String oldPasswordString2=AppUtils.encodeParam(oldpassword);
	                    
	            		String newpassword = null;
	                    char[] val = Hex.encodeHex(AppUtils.encrypt(newPasswordString.getBytes()));
	                    newpassword = new String (val);
	                    String newPasswordString2=AppUtils.encodeParam(newpassword);
	                    
	                    
	                    // The outcome arrives later on callback3, not as a return value here.
	                    AccountService.changePassword(AppUtils.getUserToken(),oldPasswordString2,newPasswordString2, callback3);
            		} catch (Exception ex) {
            			// Any exception from encryption or from the call is only logged. The user
            			// sees no dialog and stays on the screen.
            			Log.w(UserChangePassActivity.class.getName(),
            					"handleClickBtnRegist", ex);
            		}
            	}else{
           		 Dialog dialog = new AlertDialog.Builder(UserChangePassActivity.this)
        		    .setMessage(activityContext.getResources().getString(R.string.str_user_new_password_again_error))
        		    .setPositiveButton(activityContext.getResources().getString(R.string.str_ok), null)
        		    .show();
            	}
        		
        	}
        }
    };
    /**
     * Bridges the service reply back to the handler. Success posts MSG_REFRESH; failure posts
     * MSG_ERROR with the server's description as msg.obj.
     */
    ResultCallback callback3 = new ResultCallback() {
        @Override
        public void doResult (ResultBean result) {
            handler.sendMessage(Message.obtain(handler, 
                    MSG_REFRESH));
        }

        @Override
        public void doError (ResultBean result) {
            handler.sendMessage(Message.obtain(handler, 
                    MSG_ERROR, result.getResultDesc()));
        }
    };
    
    @Override
    public void handleMessage2 (Message msg) {
        ViewGroup mainView = (ViewGroup) findViewById(R.id.activityBase);
        if (!super.handleAppMessage(msg, activityContext, mainView)){
            // Reached only for messages the base class did not consume, that is, when
            // handleAppMessage returns false.
            switch(msg.what){
            case MSG_REFRESH:
                refreshData();
                break;
            case MSG_FINISH:
                exitActivity();
                break;
            case MSG_ERROR:
                // MSG_FINISH is only queued here, so the toast below shows first and the exit runs
                // once the queued message is processed. The text comes from callback3's doError.
                sendFinishMessage();
                AppUtils.showToast(
            		msg.obj.toString(), 
            		activityContext, true);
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
        // Rebuilt on every resume so the static field points back at this instance after another
        // instance replaced it.
        handler = new ChangePassHandler();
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
        
        handler = new ChangePassHandler();
        fragmentManager = getSupportFragmentManager();
        // Falls back to -1 when the Intent carries no such extra.
        projectId = 
            getIntent().getIntExtra(PROJECT_ID, -1);
        //从Intent中获得的数据
    }
    
    @Override
    public void setupViews() {
        setContentView(R.layout.layout_user_change_pass_activity);
    }
    
    @Override
    public void setupListeners() {
        super.setupListeners();

        // The views are looked up here, so the setText call on titleView in onInitialized needs
        // this method to have run first.
        titleView = (TextView)findViewById(R.id.txtTitle);
        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        oldPasswordEdit = (EditText) findViewById(R.id.edtOldPassword);
        newPasswordEdit = (EditText) findViewById(R.id.edtNewPassword);   
        confirmPasswordEdit = (EditText) findViewById(R.id.edtNewPasswordOk);  
        determineButton = (Button) findViewById(R.id.btnDetermine);
        determineButton.setOnClickListener(clickListener);
    }
    
    @Override
    public void onInitialized() {
        super.onInitialized();
        titleView.setText(activityContext.getResources()
                .getString(R.string.str_user_my_change_password));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void refreshData() {
        if (dataList != null) {        
        }
    }
    
    /**
     * Opens the screen with no extras.
     */
    public static void launch (Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserChangePassActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Lets other screens close this one. It does nothing while no instance has set the handler.
     */
    public static void sendFinishMessage() {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_FINISH));
        }
    }
    
    @SuppressLint("HandlerLeak")
    public class ChangePassHandler extends Handler {
        @Override
        public void handleMessage (Message msg) {
            // Hands the message to the outer instance's handleMessage2 before the default Handler
            // processing.
            handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
}
