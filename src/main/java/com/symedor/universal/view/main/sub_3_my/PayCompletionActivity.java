/*
 * Shows the result of an exchange order. onCreate reads a shipping-address JSON string and a
 * product count string from the extras that start sets, and hides the address block unless name,
 * mobile and address are all non-empty. Product and order details arrive later as KeyValue events:
 * EVENT_KEY_3 carries a product map whose typeId picks the hint text and whether the consignee
 * rows stay visible, and EVENT_KEY_4 carries the order code and creation time. The only handled
 * button opens PeanutExchangeActivity and closes this page.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.symedor.universal.R;
import com.symedor.universal.model.AccountCustomerAddressReturn;
import com.symedor.universal.mywidget.ProgressTextListener;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.view.main.sub_3_my.event.MessageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.lang.StringUtil;
import com.symedor.util.project.session.KeyValue;

import java.util.Map;

public class PayCompletionActivity extends ProjectBaseActivity implements View.OnClickListener {
    /**
     * Extra keys used both by start and by onCreate, so the two must stay in step.
     */
    public static final String EXTRA_JSON_OBJ = "jsonObj";
    public static final String EXTRA_PRODUCT_COUNT = "productCount";
    private String addressJson = "";
    private String productCountText = "";
    private AccountCustomerAddressReturn addressInfo = null;
    /**
     * Filled only by EVENT_KEY_3 and EVENT_KEY_4, and null until the matching event is delivered.
     */
    private Map<String, Object> productInfo = null;
    private Map<String, Object> orderInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.str_user_payment_completion));


        mViewHelper.getView(R.id.btBackPeanutMeat).setOnClickListener(this);

        addressJson = getIntent().getStringExtra(EXTRA_JSON_OBJ);
        // A missing or empty extra leaves addressInfo null, which the check below treats like an
        // incomplete address.
        if (addressJson != null && !addressJson.equals("")) {
            addressInfo = JsonUtil.fromJson(addressJson, AccountCustomerAddressReturn.class);
        }

        productCountText = getIntent().getStringExtra(EXTRA_PRODUCT_COUNT);
        // A single empty field among name, mobile and address hides the whole receipt-address
        // block, rather than showing a partial address.
        if (addressInfo == null || addressInfo.getShowName().equals("") || addressInfo.getMobile().equals("") || addressInfo.getAddress().equals("")) {
            mViewHelper.getView(R.id.llReceiptAddress).setVisibility(View.GONE);
        } else {
            mViewHelper.setText(R.id.txtshowName, addressInfo.getShowName());
            mViewHelper.setText(R.id.txtmobile, addressInfo.getMobile());
            mViewHelper.setText(R.id.txtaddress, addressInfo.getAddress());

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_completion;
    }

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(MessageEvent.EVENT_KEY_3)) {
            productInfo = (Map<String, Object>) event.getValue();
            ImageView imgProduct = (ImageView) mViewHelper.getView(R.id.imgProduct);
            Constants.imageLoader.displayImage(MapUtil.getString(productInfo, "logoNormal"), imgProduct, Constants.imageOptions, Constants.loadingListener, new ProgressTextListener(this));
            // Names longer than 6 characters are cut to 6 by StringUtil.truncate and "..." is
            // added, so an 8-character name shows its first 6 followed by the dots.
            if (MapUtil.getString(productInfo, "productName").length() > 6) {
                mViewHelper.setText(R.id.txtProductName, StringUtil.truncate(MapUtil.getString(productInfo, "productName"), 6) + "...");
            } else {
                mViewHelper.setText(R.id.txtProductName, MapUtil.getString(productInfo, "productName"));
            }
            mViewHelper.setText(R.id.txtProductNum, "*" + productCountText);
            // The total is price times count, both parsed as int: price "120" with count "3" shows
            // "360". Integer.parseInt throws NumberFormatException if either string is not a plain
            // integer.
            mViewHelper.setText(R.id.txtPrice, String.valueOf(Integer.parseInt(MapUtil.getString(productInfo, "price")) * Integer.parseInt(productCountText)));
            String typeId = MapUtil.getString(productInfo, "typeId");
            // Only typeId "1" keeps the address and consignee rows visible. Types "2" to "4" hide
            // them and show their own hint, while "5" and any other value hide them and clear the
            // hint.
            if (typeId.equals("1")) {
                mViewHelper.setText(R.id.reminder, "温馨提示：可以在兑换中心看到您兑换的商品哦,客服将在1~5个工作日联系您确认配送事宜。");
            } else if (typeId.equals("2")) {
                mViewHelper.setText(R.id.reminder, "温馨提示：可以在优惠券中心看到您兑换的现金劵哦。");
                mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
                mViewHelper.getView(R.id.txt_user_consignee_information).setVisibility(View.GONE);
            } else if (typeId.equals("3")) {
                mViewHelper.setText(R.id.reminder, "温馨提示：兑换的现金已转至您的可用余额。");
                mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
                mViewHelper.getView(R.id.txt_user_consignee_information).setVisibility(View.GONE);
            } else if (typeId.equals("4")) {
                mViewHelper.setText(R.id.reminder, "温馨提示：可以在优惠券中心看到您兑换的优惠券哦。");
                mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
                mViewHelper.getView(R.id.txt_user_consignee_information).setVisibility(View.GONE);
            } else if (typeId.equals("5")) {
                mViewHelper.setText(R.id.reminder, "");
                mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
                mViewHelper.getView(R.id.txt_user_consignee_information).setVisibility(View.GONE);
            } else {
                mViewHelper.setText(R.id.reminder, "");
                mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
                mViewHelper.getView(R.id.txt_user_consignee_information).setVisibility(View.GONE);
            }
        } else if (event.getKey().equals(MessageEvent.EVENT_KEY_4)) {
            orderInfo = (Map<String, Object>) event.getValue();
            mViewHelper.setText(R.id.tvProductOrderCode, MapUtil.getString(orderInfo, "orderCode"));
            mViewHelper.setText(R.id.tvCreateTime, MapUtil.getString(orderInfo, "createDt"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBackPeanutMeat:
                // The exchange page is started before finish, so the user lands there instead of
                // on the screen below this one.
                PeanutExchangeActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * productCount is sent as text and later parsed as an integer for the total, so it must hold
     * digits only.
     */
    public static void start(Context context, String jsonObj, String productCount) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_JSON_OBJ, jsonObj);
        intent.putExtra(EXTRA_PRODUCT_COUNT, productCount);
        intent.setClass(context, PayCompletionActivity.class);
        context.startActivity(intent);
    }
}
