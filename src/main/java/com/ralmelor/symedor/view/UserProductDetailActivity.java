/*
 * Shows one product's detail. initActivity parses the product summary passed as a JSON intent
 * extra, onInitialized asks ProductApi for the full detail through loadCallback, and
 * refreshProduct fills the image, name and price once product is set. Screen updates and closing
 * go through the static handler, which initActivity and onResume both point at this instance so
 * the static sendCloseMessage reaches the newest one. The back, minus, plus and exchange controls
 * all share one click listener.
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

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.controls.ImageLoadListener;
import com.ralmelor.symedor.model.ProductDetail;
import com.ralmelor.symedor.model.ProductInfo;
import com.ralmelor.symedor.model.api.ProductApi;
import com.ralmelor.symedor.util.ViewUtils;
import com.ralmelor.symedor.util.image.ImageLoaderConfig;

public class UserProductDetailActivity extends ActivityChild {
	public static final int MSG_REFRESH_DETAIL = 10290001; // 刷新页面
	public static final int MSG_CLOSE = 10000002; // 关闭界面

	public static final String EXTRA_JSON_DATA = "jsonData";
	public static final String DEFAULT_COUNT = "1";

	/**
	 * Static so other screens can post to the current instance without holding a reference to it;
	 * it stays null until some instance has run initActivity or onResume, and the last instance to
	 * do so receives the messages.
	 */
	public static ProductDetailHandler handler = null;
	private TextView titleView = null;
	private Button backButton = null;
	private ImageView productImage = null; // 产品图片
	private TextView nameView = null; // 产品名称
	private TextView priceView = null; // 产品价格
	/**
	 * Package-visible, like product, so other classes in this package can read it; setupListeners
	 * starts it at DEFAULT_COUNT.
	 */
	TextView countView = null; // 兑换数量
	private ImageView reduceButton = null; // 减少兑换按钮
	private ImageView plusButton = null; // 增加兑换按钮
	private Button exchangeButton = null; // 立即兑换

	private String jsonData = "";
	/**
	 * No method of this class assigns it, and refreshProduct skips the update while it is null.
	 */
	ProductDetail product = null; // 产品信息
	private ProductInfo productInfo = null;
	private FragmentManager fragmentManager = null;
	private View.OnClickListener clickListener = new UserProductDetailClickListener(this);
	private ResultCallback loadCallback = new UserProductDetailLoadCallback(this);

	@SuppressLint("HandlerLeak")
	public class ProductDetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		// Messages that the base handleAppMessage reports as handled (it returns true) skip this
		// screen's own switch.
		ViewGroup rootView = (ViewGroup) this.findViewById(R.id.activityBase);
		if (!this.handleAppMessage(msg, this.activityContext, rootView)) {
			switch (msg.what) {
			case MSG_CLOSE:
				this.exitActivity();
				break;
			case MSG_REFRESH_DETAIL:
				this.refreshProduct();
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
		// Recreated on every resume so the static field is bound to this instance again, even if
		// another instance replaced it meanwhile.
		handler = new ProductDetailHandler();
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
		handler = new ProductDetailHandler();
		fragmentManager = getSupportFragmentManager();
		jsonData = this.getIntent().getStringExtra(EXTRA_JSON_DATA);
		// getStringExtra returns null when the extra is missing, and for null or an empty string
		// productInfo stays null.
		if (jsonData != null && !jsonData.equals("")) {
			productInfo = (ProductInfo) AppUtils.fromJson(jsonData,
					ProductInfo.class);
		}
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_user_product_detail_activity);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		// These lookups need the layout that setupViews sets; before that findViewById returns
		// null and the setOnClickListener calls would throw.
		titleView = (TextView) this.findViewById(R.id.txtTitle);

		backButton = (Button) this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this.clickListener);
		productImage = (ImageView) this.findViewById(R.id.imgProductImage);
		nameView = (TextView) this.findViewById(R.id.txtProductName);
		priceView = (TextView) this.findViewById(R.id.price);
		countView = (TextView) this.findViewById(R.id.txtNum);
		countView.setText(DEFAULT_COUNT);
		reduceButton = (ImageView) this.findViewById(R.id.btnReduction);
		reduceButton.setOnClickListener(this.clickListener);
		plusButton = (ImageView) this.findViewById(R.id.btnPlus);
		plusButton.setOnClickListener(this.clickListener);
		exchangeButton = (Button) this.findViewById(R.id.btnImmediatelyExchange);
		exchangeButton.setOnClickListener(this.clickListener);
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		titleView.setText(activityContext.getResources().getString(
				R.string.str_user_my_product_detail));
		
		// Requires productInfo, so the screen must be opened through start with a non-empty JSON
		// string; the answer arrives through loadCallback.
		ProductApi.getProductDetail(productInfo.getProductId(),
				loadCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/************************************* 内部方法 *********************************************/
	/**
	 * 刷新产品信息
	 */
	private void refreshProduct() {
		// The image loads asynchronously through the shared loader with an ImageLoadListener bound
		// to this screen, and the price line is the formatted price with the btn_my_score text
		// appended.
		if (product == null) {
			return;
		} else {
			// 产品图片
			ImageLoaderConfig.imageLoader.displayImage(product
					.getImageUrl(), productImage, ImageLoaderConfig.displayOptions,
					ImageLoaderConfig.loadingListener, new ImageLoadListener(this));
			// 产品名称
			nameView.setText(product.getName());
			// 产品价格
			priceView.setText(ViewUtils.formatMoney(String.valueOf(product.getPrice())) + getString(R.string.btn_my_score));
		}
	}

	/************************************* 静态方法 *********************************************/
	/**
	 * 启动当前界面
	 * 
	 * @param context
	 */
	public static void start(Context context, String jsonData) {
		// The JSON string travels as the jsonData extra, and initActivity of the new instance
		// parses it back into productInfo.
		Intent intent = new Intent();
		intent.putExtra(EXTRA_JSON_DATA, jsonData);
		intent.setClass(context, UserProductDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 关闭当前界面
	 */
	public static void sendCloseMessage() {
		// Does nothing while no instance has set the handler; otherwise MSG_CLOSE is queued and
		// handled later on the handler's thread, not during this call.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, MSG_CLOSE));
		}
	}

}
