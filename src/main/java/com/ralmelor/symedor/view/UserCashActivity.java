/*
 * Withdrawal screen that shows the available cash, the bound bank card and the coupon count, and
 * submits a withdrawal amount. onInitialized requests account data with AccountService.getCashInfo
 * and dataCallback. The binding and withdrawal panels both start invisible, and they change only
 * when messages reach handleMessage2 through the static CashHandler. MSG_SHOW_WITHDRAW fills the
 * panel from cashInfo, so cashInfo must be set before that message is sent. submitWithdraw sends
 * the typed amount and the agree flag to InvestService.withdraw with withdrawCallback.
 */
package com.ralmelor.symedor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.CashInfo;
import com.ralmelor.symedor.model.api.AccountService;
import com.ralmelor.symedor.model.api.InvestService;
import com.ralmelor.symedor.util.ViewUtils;

public class UserCashActivity extends ActivityChild {

	/**
	 * Hides the binding panel, fills the withdrawal panel from cashInfo, then shows it.
	 */
	public static final int MSG_SHOW_WITHDRAW = 10160001;
	public static final int MSG_HIDE_WITHDRAW = 10160002;
	public static final int MSG_CASH_OTHER = 10160003;
	/**
	 * Closes the screen, and it is posted by sendRefresh.
	 */
	public static final int MSG_REFRESH = 10160004;	
	public static final String EXTRA_PROJECT_ID = "projectId";
	
	/**
	 * Static, so sendRefresh can post without an instance. It is replaced in initActivity and on
	 * every onResume.
	 */
	public static UserCashActivity.CashHandler handler = null;
	private TextView titleText = null;
	private Button backButton = null;
	private TextView cashMoneyText = null;
	private ImageView bankIcon = null;
	private TextView bankNameText = null;
	private TextView bankNumText = null;
	
	private EditText moneyInput = null;
	
	private TextView counterFeeText = null;
	private TextView couponNumText = null;
	private CheckBox agreeCheck = null;
	private Button withdrawButton = null;
	
	private RelativeLayout bindingLayout = null;
	private RelativeLayout withdrawLayout = null;
	
	private int projectId = -1;
	/**
	 * Package-visible, so other classes in the package can store the loaded account data. While it
	 * is null, showCashInfo does nothing.
	 */
	CashInfo cashInfo = null;

	private FragmentManager fragmentManager = null;
	/**
	 * Sent as the text "true" or "false", and recomputed from the checkbox on every submit.
	 */
	private String agreeFlag = "false";
	
	String cachedValue = "";
	
	private ResultCallback dataCallback = new CashDataCallback(this);
	private View.OnClickListener clickListener = new CashClickListener(this);
	private ResultCallback withdrawCallback = new CashWithdrawCallback(this);
	
	@Override
	public void handleMessage2(Message msg){
		ViewGroup vgActivityBase = (ViewGroup)findViewById(R.id.activityBase);
		// handleAppMessage sees each message first. When it returns true, the switch below is
		// skipped.
		if (super.handleAppMessage(msg, activityContext, vgActivityBase)){
		}else{
			switch (msg.what) {
	            case MSG_SHOW_WITHDRAW:
	            	// GONE rather than INVISIBLE, so the binding panel gives up its space to the
	            	// withdrawal panel.
	            	bindingLayout.setVisibility(View.GONE);
	            	showCashInfo();
	            	withdrawLayout.setVisibility(View.VISIBLE);
	            	break;
	            case MSG_HIDE_WITHDRAW:
	            	withdrawLayout.setVisibility(View.GONE);
	            	break;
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
		
		handler = new CashHandler();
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
		
		handler = new CashHandler();
		fragmentManager = getSupportFragmentManager();
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, -1);	    
	}
	
	@Override
	public void setupViews() {
		// Set contentview layout file
		setContentView(R.layout.layout_user_cash_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		
		titleText = (TextView)findViewById(R.id.txtTitle);
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		
		cashMoneyText = (TextView)findViewById(R.id.txtCashMoney);
		
		bankIcon = (ImageView)findViewById(R.id.imBank);
		bankNameText = (TextView)findViewById(R.id.txtBankName);
		bankNumText = (TextView)findViewById(R.id.txtBankNum);
		moneyInput = (EditText)findViewById(R.id.edtInputMoney);
		moneyInput.setInputType(InputType.TYPE_CLASS_PHONE);
		counterFeeText = (TextView)findViewById(R.id.txtCounterFee);
		couponNumText = (TextView)findViewById(R.id.txtCouponNum);
		agreeCheck = (CheckBox)findViewById(R.id.check);
		withdrawButton = (Button)findViewById(R.id.btnImmMention);
		withdrawButton.setOnClickListener(clickListener);
		bindingLayout = (RelativeLayout)findViewById(R.id.flBinding);
		withdrawLayout = (RelativeLayout)findViewById(R.id.rlWithdrawals);
		// Both panels start INVISIBLE. Within this class, only MSG_SHOW_WITHDRAW makes a panel
		// visible.
		bindingLayout.setVisibility(View.INVISIBLE);
		withdrawLayout.setVisibility(View.INVISIBLE);
		// Set after the input type, this listener limits typed characters to digits and the dot:
		// "250.5" can be entered, but letters and "-" cannot.
		moneyInput.setKeyListener(DigitsKeyListener.getInstance(".0123456789"));
	}
	
	@Override
	public void onInitialized(){
		super.onInitialized();
		
		titleText.setText(activityContext.getResources().getString(R.string.btn_my_get_money));
	    // The user id comes from AppUtils, and the answer returns through dataCallback.
	    AccountService.getCashInfo(AppUtils.getUserId(), dataCallback);
	}
	
	/**
	 * Package-private and final, so classes in this package can trigger a submit but subclasses
	 * cannot override it.
	 */
	final void submitWithdraw(){
		// An empty amount only shows a toast and sends no request.
		if (moneyInput.getText().toString().equals("")){
			ViewUtils.showToast(activityContext.getResources().getString(R.string.str_user_input_withdrawals));
		}else{
			if (agreeCheck.isChecked()){
				agreeFlag = "true";
			}else{
				agreeFlag = "false";
			}

			// The text is passed as typed. For example, "100" with the box ticked becomes
			// withdraw(userId, "100", "true", withdrawCallback).
			InvestService.withdraw(AppUtils.getUserId(), moneyInput.getText().toString(), agreeFlag, withdrawCallback);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showCashInfo(){
		if (cashInfo != null){
			// A nonzero coupon count ticks the agree box. A zero count unticks and disables it, so
			// a later submit sends "false".
			if (cashInfo.getCouponNum() != 0){
				agreeCheck.setChecked(true);
			}else{
				agreeCheck.setChecked(false);
				agreeCheck.setEnabled(false);
			}
			// The cash amount is turned into a string before ViewUtils.formatMoney formats it.
			cashMoneyText.setText(ViewUtils.formatMoney(String.valueOf(cashInfo.getCashMoney())));
			bankNameText.setText(cashInfo.getBankName());
			bankNumText.setText(cashInfo.getBankNum());
			// The coupon line joins the start string, the count and the end string with no extra
			// spaces. With 2 coupons it reads start + "2" + end.
			couponNumText.setText(activityContext.getResources().getString(R.string.str_user_cash_coupon_start)
					+ cashInfo.getCouponNum()
					+ activityContext.getResources().getString(R.string.str_user_cash_coupon_end));
			
			// bankCode must not be null, because equals is called on it. Each listed code picks an
			// icon, and any other code falls back to the icon used for "BOC".
			String bankCode = cashInfo.getBankCode();
			if (bankCode.equals("BOC")){//中国银行
				bankIcon.setBackgroundResource(R.mipmap.icon_back_boc);
        	}else if (bankCode.equals("ABC")){//农业银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_abc);
        	}else if (bankCode.equals("ICBC")){//工商银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_icbc);
        	}else if (bankCode.equals("CCB")){//建设银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_ccb);
        	}else if (bankCode.equals("BOCO")){//交通银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_bcm);
        	}else if (bankCode.equals("CMBCHINA")){//招商银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_cmb);
        	}else if (bankCode.equals("CEB")){//光大银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_ceb);
        	}else if (bankCode.equals("ECITIC")){//中信银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_ccb);
        	}else if (bankCode.equals("SPDB")){//浦发银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_spdb);
        	}else if (bankCode.equals("CIB")){//兴业银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_cib);
        	}else if (bankCode.equals("CMBC")){//民生银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_cmbc);
        	}else if (bankCode.equals("HXB")){//华夏银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_huaxia);
        	}else if (bankCode.equals("GDB")){//广东发展银行
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_gdb);
        	}else{
        		bankIcon.setBackgroundResource(R.mipmap.icon_back_boc);
        	}
		}
	}
	
	/**
	 * No project id is added, so projectId keeps its -1 default.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserCashActivity.class);  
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
	public class CashHandler extends Handler  {  
	    @Override
	    public void handleMessage(Message msg) {  
			// Forwards the message to the enclosing activity. It runs on the thread that created
			// the handler.
			UserCashActivity.this.handleMessage2(msg);

	        super.handleMessage(msg);  
	    }  
	}
}
