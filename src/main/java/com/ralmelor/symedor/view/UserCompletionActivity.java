/*
 * Shows a payment-completion summary: the delivery name, mobile and address, plus the product
 * image, name, quantity and total price. The data arrives as Intent extras set by launch. The
 * product and address come as JSON strings parsed in initActivity, and the quantity comes as a
 * string. setupListeners both binds the views and fills them, so it needs product and address
 * already parsed. Messages go through the static handler into handleMessage2, where MSG_FINISH
 * closes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.AddressInfo;
import com.ralmelor.symedor.model.ProductDetail;
import com.ralmelor.symedor.model.RecordItem;
import com.ralmelor.symedor.controls.ImageLoadListener;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.image.ImageLoaderConfig;

import java.util.ArrayList;

public class UserCompletionActivity extends ActivityChild{
	
	/**
	 * Stays null until initActivity or onResume runs, which is why sendFinishMessage checks it.
	 */
	public static UserCompletionActivity.CompletionHandler handler = null;
    
    public static final int MSG_REFRESH = 10000001;
    public static final int MSG_FINISH = 10000002;
    
    private TextView titleView = null;
    private Button backButton = null;
    
    private TextView nameView = null;
    private TextView mobileView = null;
    private TextView addressView = null;
    
    private ImageView productImage = null;
    private TextView productNameView = null;
    private TextView productNumView = null;
    private TextView priceView = null;
    
	/**
	 * Keys shared by launch and initActivity. UserConfirmOrderActivity fills them with
	 * AppUtils.toJson of its product and address and with its raw num string.
	 */
	public static final String EXTRA_JSON_DATA = "jsonData";
	public static final String EXTRA_JSON_OBJ = "jsonObj";
	public static final String EXTRA_NUM = "num";
	
	private String jsonData = "";
	private String jsonObj = "";
	private String num = "";
    
    private ArrayList<RecordItem> dataList = null;
    
    private ProductDetail product = null;
	private AddressInfo address = null;
    
    private FragmentManager fragmentManager = null;
    
    /**
     * Only the back button is wired to this listener; any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick (View v) {
            switch(v.getId()) {
            case R.id.btnBack:
                exitActivity();
                break;
            default:
            	break;
            }
        }
    };
    
    @Override
    public void handleMessage2 (Message msg) {
        ViewGroup mainView = (ViewGroup) findViewById(R.id.activityBase);
        // Messages the base class consumes never reach the switch.
        if (!super.handleAppMessage(msg, activityContext, mainView)){
            switch(msg.what){
            case MSG_REFRESH:
                refreshData();
                break;
            case MSG_FINISH:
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
        // Rebuilt on each resume so the static field points at this instance again.
        handler = new CompletionHandler();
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
        
        handler = new CompletionHandler();
        fragmentManager = getSupportFragmentManager();
		// Each JSON string is parsed only when it is neither null nor empty. Otherwise product or
		// address stays null.
		jsonData = getIntent().getStringExtra(EXTRA_JSON_DATA);
		jsonObj = getIntent().getStringExtra(EXTRA_JSON_OBJ);
		if (jsonData!=null&&!jsonData.equals("")) {
			product=(ProductDetail) AppUtils.fromJson(jsonData,ProductDetail.class);
		}
		if (jsonObj!=null&&!jsonObj.equals("")) {
			address=(AddressInfo) AppUtils.fromJson(jsonObj,AddressInfo.class);
		}
		// Kept as the raw string; it is parsed as a number only in setupListeners.
		num=getIntent().getStringExtra(EXTRA_NUM);
    }
    
    @Override
    public void setupViews() {
        setContentView(R.layout.layout_user_completion_activity);
    }
    
    @Override
    public void setupListeners() {
        super.setupListeners();

        titleView = (TextView)findViewById(R.id.txtTitle);
        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        
        nameView = (TextView)findViewById(R.id.txtshowName);
        mobileView = (TextView)findViewById(R.id.txtmobile);
        addressView = (TextView)findViewById(R.id.txtaddress);
        
        productImage = (ImageView) findViewById(R.id.imgProduct);
        productNameView = (TextView) findViewById(R.id.txtProductName);
        productNumView = (TextView) findViewById(R.id.txtProductNum);
        priceView = (TextView) findViewById(R.id.txtPrice);
        

        // address and product are used here without a null check, so both JSON extras must be
        // present and parseable for this screen to open.
        nameView.setText(address.getName());
		mobileView.setText(address.getMobile());
        addressView.setText(address.getAddress());
        
        ImageLoaderConfig.imageLoader.displayImage(product.getImageUrl(), productImage, ImageLoaderConfig.displayOptions, ImageLoaderConfig.loadingListener, new ImageLoadListener(this));
        productNameView.setText(product.getName());
        // A num of "3" shows as "*3".
        productNumView.setText("*"+num);
        // The total is the unit price times num parsed as a double, then formatted. For example,
        // price 12.5 with num "3" gives 37.5, passed as the string "37.5" to formatMoney. num must
        // be a numeric string, or Double.valueOf throws.
        priceView.setText(ViewUtils.formatMoney(String.valueOf(product.getPrice()*Double.valueOf(num))));
    }
    
    @Override
    public void onInitialized() {
        super.onInitialized();
        titleView.setText(activityContext.getResources()
                .getString(R.string.str_user_payment_completion));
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
     * jsonData must be ProductDetail JSON and jsonObj must be AddressInfo JSON, matching what
     * initActivity parses.
     */
    public static void launch (Context context, String jsonData,String jsonObj, String num) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_JSON_DATA, jsonData);
        intent.putExtra(EXTRA_JSON_OBJ, jsonObj);
        intent.putExtra(EXTRA_NUM, num);
        intent.setClass(context, UserCompletionActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Posts MSG_FINISH to the current instance, if there is one, so other screens can close this
     * one.
     */
    public static void sendFinishMessage() {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_FINISH));
        }
    }
    
    @SuppressLint("HandlerLeak")
    public class CompletionHandler extends Handler {
        @Override
        public void handleMessage (Message msg) {
            // Hands the message to the outer instance before the default Handler processing.
            handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
}
