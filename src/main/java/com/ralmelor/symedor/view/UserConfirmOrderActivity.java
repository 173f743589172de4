/*
 * Confirms an order for one product. It shows the product passed in as JSON along with a quantity
 * string, loads the user's addresses, and submits the order once an address is chosen. Address
 * replies arrive on callback and order replies on orderCallback. Both post messages to the static
 * handler, and handleMessage2 turns them into UI changes. The address field is the shared state
 * the steps depend on: refreshAddress and MSG_LOAD_ADDRESS set it, btnChangeAddress clears it, and
 * btnImmMention submits only while it is non-null. A successful order opens UserCompletionActivity
 * with the product, address and quantity.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelor.framework.net.ResultBean;
import com.ralmelor.framework.net.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.AddressInfo;
import com.ralmelor.symedor.model.ProductDetail;
import com.ralmelor.symedor.model.service.AccountService;
import com.ralmelor.symedor.controls.ImageLoadListener;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.image.ImageLoaderConfig;

import org.apache.commons.codec.binary.Hex;

import java.util.ArrayList;

public class UserConfirmOrderActivity extends ActivityChild { 
	
	public static UserConfirmOrderActivity.ConfirmOrderHandler handler = null;
    
    /**
     * Evaluates to 10300001. MSG_LOAD_ADDRESS is 10300002 and MSG_ADDRESS_CHANGED is 10300003,
     * while MSG_FINISH keeps the same value as in the other screens.
     */
    public static final int MSG_REFRESH = 1030 * 10000 + 1;
    public static final int MSG_ADDRESS_CHANGED = 1030 * 10000 + 3;
    public static final int MSG_FINISH = 10000002;
    
    public static final int MSG_LOAD_ADDRESS = 1030 * 10000 + 2;
    
    public static final String EXTRA_JSON_DATA = "jsonData";
    public static final String EXTRA_NUM = "num";
    /**
     * Passed as the first count argument of getAddressList in onInitialized, with quantity as the
     * second.
     */
    public static final int MAX_QUANTITY = 10;
    
    private TextView titleView = null;
    private Button backButton = null;
    
    private ImageView productImage = null;
    private TextView productNameView = null;
    private TextView productNumView = null;
    private Button changeAddressButton = null;
	TextView priceView = null;
	
	private FrameLayout addressLayout = null;
	private LinearLayout addressContainer = null;
    private TextView nameView = null;
    private TextView mobileView = null;
    private TextView addressView = null;
    private Button immediateMentionButton = null;
    
    private String jsonData = "";
    String num = "";
    /**
     * Starts at 1 and nothing in this class changes it. So submitOrder always receives "1" and
     * getAddressList receives 1.
     */
    private int quantity = 1;
    
    /**
     * Null until callback receives a successful address reply; refreshAddress reads it.
     */
    ArrayList<AddressInfo> addressList = null;
	ProductDetail product = null;
	AddressInfo address = null;
    
    private FragmentManager fragmentManager = null;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick (View v) {
            switch(v.getId()) {
            case R.id.btnBack:
                exitActivity();
                break;
            case R.id.btnChangeAddress:
        		// Clearing address here blocks btnImmMention until MSG_LOAD_ADDRESS or the reloaded
        		// default sets a new one. Tapping llAddress instead reloads the list but keeps the
        		// current address unless the list has a default.
        		changeAddressButton.setVisibility(View.GONE);
        		address=null;
        		AccountService.queryAddresses(AppUtils.getUserToken(), callback, false);
            	break;
            case R.id.llAddress:
        		changeAddressButton.setVisibility(View.GONE);
        		AccountService.queryAddresses(AppUtils.getUserToken(), callback, false);
            	break;
            case R.id.btnImmMention:
            	// Without an address the tap does nothing, and the user gets no message.
            	if(address!=null){
	            	String num2 = null;
	                // num is sent encrypted: AppUtils.encrypt on its bytes, then Hex.encodeHex
	                // (two hex characters per byte), then AppUtils.encodeParam. product must be
	                // non-null here because its id is read in the call below.
	                char[] val = Hex.encodeHex(AppUtils.encrypt(num.getBytes()));
	        		num2 = new String (val);
	        		num2=AppUtils.encodeParam(num2);
	        		// The completion screen opens once orderCallback answers with a success (it
	        		// posts MSG_ADDRESS_CHANGED). A failed order finishes this screen and shows a toast.
	        		AccountService.submitOrder(AppUtils.getUserToken(), product.getId(), String.valueOf(quantity), num2, address.getId(), orderCallback);
            	}
        		break;
            }
        }
    };
    /**
     * Handles both the first getAddressList reply and the later queryAddresses reloads.
     */
    private ResultCallback callback = new ResultCallback() {
		@Override
		public void doResult(ResultBean result) {
			// On an error result addressList keeps its previous value, but MSG_REFRESH is still
			// posted. refreshAddress then re-shows the old default, or does nothing if no list has
			// loaded yet.
			if (!result.isError()) {
				addressList = result.getResults("address", AddressInfo.class);
			}
			handler.sendMessage(Message.obtain(
					handler, MSG_REFRESH));
		}

		@Override
		public void doError(ResultBean result) {
			// A failed address request closes the screen. MSG_FINISH is only queued, so the toast
			// appears before the exit runs.
			handler.sendMessage(Message.obtain(
					handler, MSG_FINISH));
			AppUtils.showToast(
					result.getResultDesc(), 
					activityContext, true);
		}
	};
    ResultCallback orderCallback = new ResultCallback() {
		// A successful order opens the completion screen through MSG_ADDRESS_CHANGED.
		@Override
		public void doResult(ResultBean result) {
			handler.sendMessage(Message.obtain(
					handler, MSG_ADDRESS_CHANGED));
		}

		@Override
		public void doError(ResultBean result) {
			// A failed order also closes the screen and shows the server's description.
			handler.sendMessage(Message.obtain(
					handler, MSG_FINISH));
			AppUtils.showToast(
					result.getResultDesc(), 
					activityContext, true);
		}
	};
    
    @Override
    public void handleMessage2 (Message msg) {
        ViewGroup mainView = (ViewGroup) findViewById(R.id.activityBase);
        // Only messages that handleAppMessage does not consume reach the switch below.
        if (!super.handleAppMessage(msg, activityContext, mainView)){
            switch(msg.what){
            case MSG_FINISH:
                exitActivity();
                break;
            case MSG_REFRESH:
                refreshAddress();
                break;
            case MSG_LOAD_ADDRESS:
				// msg.obj must be an AddressInfo. Setting address here, as refreshAddress does for
				// the default entry, is what lets btnImmMention submit.
				address = (AddressInfo) msg.obj;
				nameView.setText(address.getName());
				mobileView.setText(address.getMobile());
				addressView.setText(address.getAddress());
				addressLayout.setVisibility(View.GONE);
				addressContainer.setVisibility(View.VISIBLE);
            	break;
            case MSG_ADDRESS_CHANGED:
        		// product and address travel as JSON, which UserCompletionActivity parses back
        		// with AppUtils.fromJson. num goes unencrypted because that screen multiplies it
        		// by the price.
        		UserCompletionActivity.launch(activityContext,
        				AppUtils.toJson(product),AppUtils.toJson(address), num);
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
        // Rebuilt on each resume so the callbacks and the static sendFinishMessage reach this
        // instance again.
        handler = new ConfirmOrderHandler();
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
        
        handler = new ConfirmOrderHandler();
        fragmentManager = getSupportFragmentManager();
        
        jsonData = getIntent().getStringExtra(EXTRA_JSON_DATA);
        // Parsed only when non-empty. Otherwise product stays null and setupListeners leaves the
        // product views unfilled.
        if (jsonData!=null&&!jsonData.equals("")) {
			product=(ProductDetail) AppUtils.fromJson(jsonData,ProductDetail.class);
		}
        
        // Raw quantity string, used for display and for the completion screen. Only the submit
        // path encrypts it.
        num=getIntent().getStringExtra(EXTRA_NUM);
    }
    
    @Override
    public void setupViews() {
        setContentView(R.layout.layout_user_confirmorder_activity);
    }
    
    @Override
    public void setupListeners() {
        super.setupListeners();

        titleView = (TextView)findViewById(R.id.txtTitle);
        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        
        productImage = (ImageView) findViewById(R.id.imgProduct);
        productNameView = (TextView) findViewById(R.id.txtProductName);
        productNumView = (TextView) findViewById(R.id.txtProductNum);
        priceView = (TextView) findViewById(R.id.txtPrice);
        
        // The product views are filled only when the JSON was parsed. When they are, num must be
        // numeric for the price line.
        if (product!=null) {
        	ImageLoaderConfig.imageLoader.displayImage(product.getImageUrl(), productImage, ImageLoaderConfig.displayOptions, ImageLoaderConfig.loadingListener, new ImageLoadListener(this));
        	productNameView.setText(product.getName());
        	productNumView.setText("*"+num);
            // The unit price is multiplied by num parsed as a double. For example, 8.0 with num
            // "2" gives 16.0, which formatMoney then formats.
            priceView.setText(ViewUtils.formatMoney(String.valueOf(product.getPrice()*Double.valueOf(num))));
		}
        changeAddressButton = (Button)findViewById(R.id.btnChangeAddress);
        changeAddressButton.setOnClickListener(clickListener);
        
        addressLayout = (FrameLayout) findViewById(R.id.rlChangeAddress);
        addressContainer = (LinearLayout) findViewById(R.id.llAddress);
        addressContainer.setOnClickListener(clickListener);
        
        nameView = (TextView)findViewById(R.id.txtShowName);
        mobileView = (TextView)findViewById(R.id.txtMobile);
        addressView = (TextView)findViewById(R.id.txtAddress);
        
        immediateMentionButton = (Button) findViewById(R.id.btnImmMention);
        immediateMentionButton.setOnClickListener(clickListener);
    }
    
    @Override
    public void onInitialized() {
        super.onInitialized();
        titleView.setText(activityContext.getResources()
                .getString(R.string.str_user_confirmation_order));
        
        // First address load. Its reply goes through callback to refreshAddress, which picks the
        // default entry.
        AccountService.getAddressList(AppUtils.getUserToken(), 
        		MAX_QUANTITY, 
        		quantity, callback);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void refreshAddress() {
        // Before any successful reply the list is null, so nothing changes.
        if (addressList != null) {  
        	for(int i=0;i<addressList.size();i++){
    			// Only entries with isDefault "1" are shown. With several, the last one wins; with
    			// none, the views stay unchanged. The shown entry is also set as the address, so
    			// btnImmMention can submit it.
    			if (addressList.get(i).getIsDefault().equals("1")) {
    				address = addressList.get(i);
    				changeAddressButton.setVisibility(View.GONE);
    				addressContainer.setVisibility(View.VISIBLE);
    				nameView.setText(addressList.get(i).getName());
    				mobileView.setText(addressList.get(i).getMobile());
    				addressView.setText(addressList.get(i).getAddress());
    				
    			}
    		}      
        }
    }
    
	/**
	 * jsonData must be ProductDetail JSON and num a numeric string, as initActivity and
	 * setupListeners expect.
	 */
	public static void launch (Context context, String jsonData, String num) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_JSON_DATA, jsonData);
        intent.putExtra(EXTRA_NUM, num);
    	intent.setClass(context, UserConfirmOrderActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Lets other code close this screen. It does nothing while the handler is null.
     */
    public static void sendFinishMessage() {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_FINISH));
        }
    }
    
    @SuppressLint("HandlerLeak")
    public class ConfirmOrderHandler extends Handler {
        @Override
        public void handleMessage (Message msg) {
            // Hands the message to the outer instance before the default Handler processing.
            handleMessage2(msg);
            super.handleMessage(msg);
        }
    }
}
