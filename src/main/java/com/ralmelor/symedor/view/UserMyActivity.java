/*
 * Shows the user's account details (avatar, username, real name, ID card, mobile, email, bank card
 * and the gesture-switch state) and routes each row's button to the matching edit, login or
 * authentication screen. On resume it records a statistics event and refreshes the gesture switch
 * icon; when logged in, it also asks AccountService for the user. accountCallback then posts
 * MSG_SHOW_INFO so that showUserInfo redraws, on the handler's thread, from the user UserManager
 * returns. Avatar changes go through a pick dialog, onActivityResult, an optional crop step and an
 * upload whose response is stored as the "userInfo" preference. Other screens reach this one
 * through the static handler, via sendRefresh and the message codes below.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.utils.AppUtils;
import com.ralmelor.framework.utils.ImageUtils;
import com.ralmelor.framework.utils.MessageCallback;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.ImageLoadListener;
import com.ralmelor.symedor.model.UserInfo;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.common.ImageLoaderConfig;
import com.ralmelor.symedor.util.common.UserManager;

public class UserMyActivity extends ActivityChild {
	
	/**
	 * Codes handled in handleMessage2. MSG_REFRESH_LOGIN_PASS and MSG_REFRESH_USER both trigger
	 * the same user-info fetch.
	 */
	public final static int MSG_SHOW_INFO = 1021_0001;
    public final static int MSG_REFRESH = 1021_0002;
    public final static int MSG_LOGIN_CHANGED = 1021_0003;
    public final static int MSG_REFRESH_LOGIN_PASS = 1021_0004;
    public final static int MSG_REFRESH_USER = 1021_0005;
    
    @SuppressLint("HandlerLeak")
    public class UserMyMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            UserMyActivity.this.handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
    
    /**
     * Set by initActivity and replaced on every onResume, so sendRefresh and accountCallback post
     * to the instance that last ran either method.
     */
    public static UserMyMessageHandler handler = null;
    
    private TextView titleView = null;
	private Button backButton = null;
	
	// 头像
	private ImageView avatarView = null;
	
	private TextView usernameView = null;
	private TextView nameView = null;
	private TextView nameCardView = null;
	private TextView mobileView = null;
	private TextView emailView = null;
	private TextView bankcardView = null;
	
	private Button headPortraitButton = null;
	private Button usernameButton = null;
	private Button logoutButton = null;
	private Button mobileButton = null;
	private Button emailButton = null;
	private Button bankcardButton = null;
	private Button loginPassButton = null;
	private Button gesturePassButton = null;
	private ImageView switchView = null;
	private Button nameButton = null;
	private Button nameCardButton = null;
	
	/**
	 * The user last read by showUserInfo; null when UserManager returned none.
	 */
	UserInfo userInfo3 = null;
	
    /**
     * Base-class messages are tried first. MSG_LOGIN_CHANGED sets the logout button label from the
     * current login state before handing off to exitActivity.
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
        	        
        		case MSG_SHOW_INFO:
        			showUserInfo();
        			break;
        			
        		case MSG_LOGIN_CHANGED:
        			logoutButton.setText(
        					ViewUtils.isLoggedIn(activityContext) ? 
        							R.string.btn_my_logout : R.string.btn_my_login);
        			exitActivity();
        	        break;
        			
        		case MSG_REFRESH_LOGIN_PASS:
        			AccountService.getUserInfo(AppUtils.getRequestContext(), accountCallback);
        			break;
        			
        		case MSG_REFRESH_USER:
        			AccountService.getUserInfo(AppUtils.getRequestContext(), accountCallback);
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
        StatService.onEvent(activityContext, "myDetail", AppUtils.getStatLabel(activityContext));
        // ensure handler is active
        handler = new UserMyMessageHandler();
        
        
        // An empty stored "stringMD5" preference shows the off icon; any other value shows the on
        // icon.
        if( AppUtils.getPreference(activityContext, "stringMD5", "").equals("") )
		{
			switchView.setImageResource(R.mipmap.gesture_password_off);
		}
		else
		{
			switchView.setImageResource(R.mipmap.gesture_password_on);
		}
        
        // The fetch is skipped when logged out, so the screen keeps what onInitialized drew.
        if( ViewUtils.isLoggedIn(activityContext) )
        {
        	AccountService.getUserInfo(AppUtils.getRequestContext(), accountCallback);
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

    private FragmentManager fragmentManager = null;
    @Override
    public void initActivity()
    {
        super.initActivity();
        handler = new UserMyMessageHandler();
        
        fragmentManager = getSupportFragmentManager();
        
      
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_user_my_activity);
    }

    @Override
    public void setupListeners()
    {
        super.setupListeners();
        
        titleView = (TextView)findViewById(R.id.txtTitle);
		backButton = (Button)findViewById(R.id.btnBack);
		
		backButton.setOnClickListener(clickListener);
		
		this.avatarView = (ImageView)findViewById(R.id.imgHeadPortrait);
		
		usernameView = (TextView)findViewById(R.id.txtUsername);
		
		headPortraitButton = (Button)findViewById(R.id.btnHeadPortrait);
		headPortraitButton.setOnClickListener(clickListener);
		
		usernameButton = (Button)findViewById(R.id.btnUsername);
		usernameButton.setOnClickListener(clickListener);
		
		logoutButton = (Button)findViewById(R.id.btnLogout);
		logoutButton.setOnClickListener(clickListener);
		
		mobileButton = (Button)findViewById(R.id.btnMobile);
		mobileButton.setOnClickListener(clickListener);
		
		emailButton = (Button)findViewById(R.id.btnEmail);   
		emailButton.setOnClickListener(clickListener);
		
		
		bankcardButton = (Button)findViewById(R.id.btnBankcard);
		bankcardButton.setOnClickListener(clickListener);
		
		loginPassButton = (Button)findViewById(R.id.btnLoginPass);
		loginPassButton.setOnClickListener(clickListener);
		
		
		gesturePassButton = (Button)findViewById(R.id.btnGesturePass);
		gesturePassButton.setOnClickListener(clickListener);
		
		this.nameView = (TextView)findViewById(R.id.txtName);
		this.nameCardView = (TextView)findViewById(R.id.txtNameCard);
		
		
		this.mobileView = (TextView)findViewById(R.id.txtMobile);
		this.emailView = (TextView)findViewById(R.id.txtEmail);
		this.bankcardView = (TextView)findViewById(R.id.txtBankcard);
		
		this.switchView = (ImageView)findViewById(R.id.imgSwitch); 
		
		this.nameButton = (Button)findViewById(R.id.btnName);
		this.nameButton.setOnClickListener(clickListener);
		
		this.nameCardButton = (Button)findViewById(R.id.btnNameCard);
		this.nameCardButton.setOnClickListener(clickListener);
		
    }
 
    @Override
    public void onInitialized()
    {
        super.onInitialized();
        titleView.setText( activityContext.getResources().getString(R.string.str_user_my_infor) );
        
        // Draws straight away from whatever user UserManager already returns, before any fetch
        // started in onResume completes.
        showUserInfo();
        
    }
    
    
    /**
     * Opens YeebaoRegActivity with the user's mobile when realNameStatus is 0. It is called after
     * each successful account fetch, so every such fetch opens the screen again while the status
     * stays 0.
     */
    final void openYeebaoRegIfNeeded()
    {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if( userInfo!=null && userInfo.getRealNameStatus() == 0 )
        {
        	YeebaoRegActivity.start(activityContext, userInfo.getMobile(), false);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK results are acted on. Request 0 sends the temp image URI to
        // ImageUtils.startCrop, and requests 1 and 2 upload the file behind that same URI.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0:
            	ImageUtils.startCrop(ImageUtils.getTempImageUri(), activityContext, 1, 1, 600, 600, 
            			2);
                break;
            case 1:
            case 2:
                if (data != null) {
                	String path = ImageUtils.getPathFromUri(ImageUtils.getTempImageUri());
                	// The upload is skipped when the URI resolves to a null or empty path;
                	// otherwise that path is passed as both path arguments of uploadAvatar.
                	if( path != null && !path.equals("") )
                	{
                		AccountService.uploadAvatar( AppUtils.getRequestContext(), path, path, avatarUploadCallback );
                	}
                		
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Receives the dialog's choice as a Bundle and starts the pick from the source that ImageUtils
     * reads out of it.
     */
    MessageCallback photoPickListener = new MessageCallback(){
    	@Override
        public void onCallBack(Bundle data)
    	{
    		ImageUtils.startPick(activityContext, ImageUtils.getPickSource(data), true);
    	}
    };
    
    private View.OnClickListener clickListener = new View.OnClickListener()
	{
        @SuppressWarnings("deprecation")
		@Override
		public void onClick(View v)
        {
        	
        	// Read on every click, so each button sees the current user, or null when UserManager
        	// has none.
        	final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        	
        	if(v == backButton)
        	{
        		finish();
        	}
        	else if(v == headPortraitButton)
        	{
        		ImageUtils.showPickDialog(activityContext, photoPickListener, false);
        		
        	}
        	else if(v == usernameButton)
        	{
        		// Only an empty username, or no user at all, opens the username editor. This
        		// matches the arrow drawable that showUserInfo adds for empty names.
        		if( userInfo != null && !userInfo.getUsername().equals("") )
        		{
        			
        		}
        		else
        		{
        			// 如果用户名为空，就跳转到编辑用户名页面
        			UserMyEditUsernameActivity.start(activityContext);
        		}
        		
        	}
        	else if(v == logoutButton)
        	{
        		// With a user, a confirm dialog is shown. Without one, the button acts as a login
        		// button and this screen closes.
        		if( userInfo != null )
        		{
        		
            		AppDialog appDialog = new AppDialog(activityContext);
            	    
            		String leftBtnText = getString( R.string.str_cancel );
            	    String rightBtnText = getString( R.string.str_sure );
            	    
            	    appDialog.showOnlyTitleDialog(getString(R.string.str_note), 
            				getString(R.string.info_note_logout_confirm), 
            				leftBtnText, rightBtnText,
            				new DialogListener()
            				{
								@Override
    							public void onItemClick(String rowId)
								{
									// Any rowId other than "0" logs out through AccountService and
									// closes this screen; "0" does nothing.
									if( rowId.equals("0") )
            						{
            							
            						}
            						else
            						{
            							AccountService.logout( activityContext, AppUtils.getRequestContext() );
            							finish();
            						}
    							}
            				});
        		
        		} // end of if( userInfo != null )
        		else
        		{
        			LoginActivity.start(activityContext);
        			finish();
        		}
        	}
        	
        	else if(v == mobileButton)
        	{
        		UserMyMobileActivity.start(activityContext);
        	}
        	else if(v == emailButton)
        	{
        		UserMyEmailActivity.start(activityContext);
        	}
        	else if(v == bankcardButton)
        	{
        		// 判断是否实名认证，无实名认证弹框处理
        		if(userInfo == null){
        			// No user opens login, and a non-empty real name goes straight to
        			// WithdrawActivity. Otherwise a cancellable dialog offers authentication.
        			LoginActivity.start(activityContext);
        		}else if(!userInfo.getRealName().equals("")){
        			WithdrawActivity.start(activityContext, true, false);
        		}else{
        			String leftBtnText = getString( R.string.str_cancel );
            	    String rightBtnText = getString( R.string.str_sure );
            	    
        			final Context context = activityContext;
           		    AppDialog appDialog = new AppDialog(activityContext);
           		    appDialog.setCaption(getString(R.string.str_note));
           		    appDialog.setDetail(getString(R.string.str_user_info_authentication));
           		    appDialog.setLeftButton(leftBtnText);
           		    appDialog.setRightButton(rightBtnText);
           		    appDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
           		    appDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
           		    appDialog.setCancelable(true);
           		    appDialog.setCancelableOutside(true);
           		    // The right button opens LastedAuthenticationActivity through the captured
           		    // context; no left-button listener is set here.
           		    appDialog.setRightClickListener(new View.OnClickListener()
           		    {
						@Override
						public void onClick(View v) {
							LastedAuthenticationActivity.start(context,true);
						}
           		    });
           		    appDialog.show();
        		}
        		
        	}
        	else if(v == loginPassButton)
        	{
        		UserMyLoginActivity.start(activityContext);
        	}
        	else if(v == gesturePassButton)
        	{
        		UserMyGestureActivity.start(activityContext);
        	}
        	else if( v == nameButton )
        	{
        		
        	}
        	else if( v == nameCardButton )
        	{
        		
        	}
        }
    };
        
    /**
     * On success it sends MSG_SHOW_USER and hands off to exitActivity. On failure it re-fetches
     * the user, so accountCallback can redraw the screen.
     */
    ResultCallback updateCallback = new ResultCallback()
    {
    	@Override
		public void getResult(int resultCode, Throwable e, String resultMessage)
    	{
    		if( resultCode == IResultCode.FDJF_SUCCESS && e == null )
    		{
    			sendMessage(AppMessage.MSG_SHOW_USER);
    			UserManager.getInstance().getUserInfo();
    			exitActivity();
    		}
    		else
    		{
    			AccountService.getUserInfo(AppUtils.getRequestContext(), accountCallback);
    		}    	
    	}
    };
    
    private ResultCallback avatarUploadCallback = new ResultCallback()
    {
    	@Override
		public void getResult(int resultCode, Throwable e, String resultMessage)
    	{
    		if( resultCode == IResultCode.FDJF_SUCCESS && e == null )
    		{
    			String userInfoJson = resultMessage;
    			// A null or empty body leaves the stored user and the screen unchanged. Otherwise
    			// the response replaces the "userInfo" preference before MSG_SHOW_USER is sent.
    			if( userInfoJson != null && !userInfoJson.equals("") )
    			{
    				// 更新本地用户信息
    				AppUtils.putPreference(activityContext, "userInfo", userInfoJson);
    				UserManager.getInstance().getUserInfo();
    				sendMessage(AppMessage.MSG_SHOW_USER);	
    			}
    		}
    		else
    		{
    			
    		}
    	}
    };
    
    
    
    
    ResultCallback refreshCallback = new ResultCallback()
    {
    	@Override
		public void getResult(int resultCode, Throwable e, String resultMessage)
    	{
    		
    	}
    };
    
    
    /**
     * Failures are ignored, leaving the screen as drawn. On success, MSG_USER goes out through the
     * base sendMessage and MSG_SHOW_INFO through this class's handler, which leads to
     * showUserInfo.
     */
    private ResultCallback accountCallback = new ResultCallback()
	{
    	@Override
		public void getResult(int resultCode, Throwable e, String resultMessage) 
    	{
    		
    		if(resultCode == IResultCode.FDJF_SUCCESS && e == null)
    		{
    			sendMessage(AppMessage.MSG_USER);
    			handler.sendMessage(Message.obtain(handler, UserMyActivity.MSG_SHOW_INFO));
    			
    			openYeebaoRegIfNeeded();
    		}
    	}
	};
    
    private void showUserInfo()
    {
    	userInfo3 = UserManager.getInstance().getUserInfo();
    	
    	if( userInfo3 != null )
    	{
	    	
    		// The avatar value is written to the "avatar" preference on every redraw.
    		AppUtils.putPreference(activityContext, "avatar", userInfo3.getAvatar());
    		
    		usernameView.setText( userInfo3.getUsername() );
    		
    		// An empty username gets the btn_right drawable, pointing at the editor that
    		// usernameButton opens; a set username gets btn_empty.
    		if( userInfo3.getUsername().equals("") )
    		{
    			usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.btn_right, 0);
    			
    		}
    		else
    		{
    			usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.btn_empty, 0);
    		}
        	// Real name and ID card are filled only when realNameStatus is 1; otherwise those
        	// views keep their earlier text.
        	if(userInfo3.getRealNameStatus() == 1)
        	{
        		nameView.setText(userInfo3.getRealName());
        		nameCardView.setText(userInfo3.getIdCard());
        	}
        	
    		// Keeps the first 3 characters and everything from index 7 on. For example,
    		// "12345678901" becomes "123****8901". The mobile string must have at least 7
    		// characters, or substring throws.
    		String mobileNum = userInfo3.getMobile(); 
    		String mobileNum2 = mobileNum.substring(0, 3) + "****" + 
    				mobileNum.substring(7, mobileNum.length());
    		
    		
    		mobileView.setText(mobileNum2);
    		
    		String email = userInfo3.getEmail();
    		if( !email.equals("") )
    		{
    			email = email.substring(0, 4) + "****" + email.substring(email.indexOf("@"));
    		}
    		
    		emailView.setText( email );
    		
    		
    		// An empty bankcard shows the str_user_my_binding_no text instead of a blank.
    		if( userInfo3.getBankcard().equals("") )
    		{
    			bankcardView.setText( getString( R.string.str_user_my_binding_no ) );
    		}
    		else
    		{
    			bankcardView.setText( userInfo3.getBankcard() );
    		}
    		
    		Object tagObj = this.avatarView.getTag();
    		
    		// The view's tag is compared with the avatar value, so the image loader runs only when
    		// the tag is unset or names a different avatar.
    		if( tagObj == null || !tagObj.toString().equals(userInfo3.getAvatar()) ) 
    		{
    			ImageLoaderConfig.imageLoader.displayImage(userInfo3.getAvatar(),  
    	        		this.avatarView, ImageLoaderConfig.displayOptions,
    	        		ImageLoaderConfig.loadingListener,
    	        		new ImageLoadListener(activityContext)); 
    		}
    		
    		
    		
    		// The same gesture-icon rule as in onResume, applied again on every redraw.
    		if( AppUtils.getPreference(activityContext, "stringMD5", "").equals("") )
    		{
    			switchView.setImageResource(R.mipmap.gesture_password_off);
    		}
    		else
    		{
    			switchView.setImageResource(R.mipmap.gesture_password_on);
    		}
    		
    	}    	
    }

    
/**
 * Needs no extras; the screen reads nothing from its intent.
 */
public static void start(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserMyActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Does nothing until a handler exists; then MSG_REFRESH goes to the instance that last set it.
	 */
	public static void sendRefresh()
	{
		if( handler != null )
		{
			handler.sendMessage(Message.obtain(handler, UserMyActivity.MSG_REFRESH));
		}
	}
}
