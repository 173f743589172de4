/*
 * Confirms an order for a product paid with points: it shows the product, the quantity, the total
 * and a delivery address, checks the address and the balance, then submits the order. Most data
 * arrives as events: PRODUCT_INFO supplies the product map, the address query in onResume re-posts
 * its result as ADDRESS_LIST for showDefaultAddress, and ADDRESS_SELECTED brings back the user's
 * own pick, which from then on wins over the default. Submitting calls confirmOrder with the
 * default or the picked address id, and the ORDER_CREATED event opens PayCompletionActivity,
 * forwards the result and product as later events, and finishes.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.AccountCustomerAddressReturn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.main.sub_3_my.event.MessageEvent;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.lang.StringUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class OrderConfirmActivity extends ProjectBaseActivity implements View.OnClickListener
{
    /**
     * Read from the intent extra; shown after "*" and parsed as a double to compute the total, so
     * it must hold a number.
     */
    private String productCount = "";
    /**
     * Null until the PRODUCT_INFO event arrives; its typeId decides whether an address is needed.
     */
    private Map<String, Object> productInfo = null;
    private List<Map<String, Object>> addressList = null;
    /**
     * The address map from ADDRESS_SELECTED; used for the order once addressFromEvent is true.
     */
    private Map<String, Object> addressDetail;
    /**
     * The first list entry whose isDefault is "1"; used for the order only while the user has not
     * picked another address.
     */
    private Map<String, Object> defaultAddress = null;
    private Map<String, Object> orderResult = null;
    public static final String PRODUCT_COUNT_EXTRA = "productCount";
    /**
     * Only the first page of this size is requested, so a default address is found only if it is
     * among those entries.
     */
    public static final int PAGE_SIZE = 10;
    TextView nameView;
    TextView mobileView;
    TextView addressView;
    TextView priceView;
    /**
     * Set true by ADDRESS_SELECTED and never reset here, so later list refreshes keep showing the
     * picked address.
     */
    private boolean addressFromEvent = false;
    /**
     * errorMessage holds the missing-address message, while addressError holds postcode and
     * district problems; submit shows the first one that is set.
     */
    String errorMessage = "";
    String addressError = "";
    String createDate = "";

    /**
     * Errors and non-zero codes are ignored; a successful response is re-posted as ADDRESS_LIST so
     * parsing happens in onEventMainThread.
     */
    private HttpCallback addressQueryCallback = new HttpCallback()
    {
        @Override
        public void onError(Request request, Exception e)
        {
        }

        @Override
        public void onResponse(HttpMessage response)
        {
            if (0 == response.getCode())
            {
                //查询地址接口
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ADDRESS_LIST, response.getData()));
            }
        }
    };

    /**
     * Transport errors are ignored; code 0 posts ORDER_CREATED and shows a confirmation, and other
     * codes show the server's text.
     */
    private HttpCallback orderCallback = new HttpCallback()
    {
        @Override
        public void onError(Request request, Exception e)
        {
        }

        @Override
        public void onResponse(HttpMessage response)
        {
            if (0 == response.getCode())
            {
                //创建订单
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ORDER_CREATED, response.getData()));
                ToastUtil.getInstance().showMessage(OrderConfirmActivity.this, getString(R.string.user_user_confirm_order));

            }
            else
            {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue e)
    {
        super.onEventMainThread(e);
        // Events are dispatched by key; each branch casts the value to the type its sender posts.
        if (e.getKey().equals(MyPageEvent.ADDRESS_SELECTED))
        {
            addressDetail = (Map<String, Object>) e.getValue();
            addressError = "";
            errorMessage = "";
            addressFromEvent = true;
            createDate = MapUtil.getString(addressDetail, "createDt");
            showAddress(MapUtil.getString(addressDetail, "showName"), MapUtil.getString(addressDetail, "mobile"),
                    MapUtil.getString(addressDetail, "address"), MapUtil.getString(addressDetail, "provinceName"), MapUtil.getString(addressDetail, "cityName"), MapUtil.getString(addressDetail, "districtName"));
            // A postcode shorter than 6 characters is flagged; e.g. "1000" with an empty district
            // yields both messages joined by a newline.
            if (MapUtil.getString(addressDetail, "postCode").length() < 6)
            {
                addressError = getString(R.string.str_user_mail_style_error);
            }
            if (TextUtils.isEmpty(MapUtil.getString(addressDetail, "districtName")))
            {
                if (TextUtils.isEmpty(addressError))
                {
                    addressError = getString(R.string.str_user_place_style_error);
                }
                else
                {
                    addressError = addressError + "\n" + getString(R.string.str_user_place_style_error);
                }
            }

            // The picked address is shown and the "add address" row hidden; the choosing flag set
            // when the address list was opened is cleared.
            mViewHelper.getView(R.id.llAddress).setVisibility(View.VISIBLE);
            mViewHelper.getView(R.id.rlChangeAddress).setVisibility(View.GONE);
            // 选择收货地址
            SessionState.getInstance().setAddressChoosing(false);
        }
        else if (e.getKey().equals(MyPageEvent.PRODUCT_INFO))
        {
            productInfo = (Map<String, Object>) e.getValue();
            if (productInfo != null)
            {
                ImageView view = (ImageView) mViewHelper.getView(R.id.imgProduct);
                Constants.IMAGE_LOADER.displayImage(MapUtil.getString(productInfo, "logoNormal"), view, Constants.IMAGE_OPTIONS, Constants.IMAGE_LISTENER);
                // Names longer than 6 characters are cut to 6 and followed by "..."; an
                // 8-character name shows its first 6 characters.
                if (MapUtil.getString(productInfo, "productName").length() > 6)
                {
                    mViewHelper.setText(R.id.txtProductName, StringUtil.truncate(MapUtil.getString(productInfo, "productName"), 6) + "...");
                }
                else
                {
                    mViewHelper.setText(R.id.txtProductName, MapUtil.getString(productInfo, "productName"));
                }
                // 商品数量
                mViewHelper.setText(R.id.txtProductNum, "*" + productCount);
                // 积分总额
                mViewHelper.setText(R.id.txtPrice, MoneyFormat.padDecimalPlaces("" + (Double.valueOf(MapUtil.getString(productInfo, "price")) * Double.valueOf(productCount)), -1));

                // Only typeId "1" products keep the address section visible.
                if (!MapUtil.getString(productInfo, "typeId").equals("1"))
                {
                    mViewHelper.getView(R.id.rlChangeAddress).setVisibility(View.GONE);
                    mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
                }
            }
        }
        else if (e.getKey().equals(MessageEvent.ADDRESS_LIST))
        {
            // The response data is a map whose "resultList" entry is re-parsed as a list of
            // address maps.
            addressList = JsonUtil.parseMapList(JsonUtil.parseMap((String) e.getValue()).get("resultList").toString());
            showDefaultAddress();
        }
        else if (e.getKey().equals(MessageEvent.ORDER_CREATED))
        {
            // The address passed on is taken from the displayed text, not from the stored maps.
            orderResult = JsonUtil.parseMap((String) e.getValue());

            AccountCustomerAddressReturn addressReturn = new AccountCustomerAddressReturn();
            addressReturn.setShowName(nameView.getText().toString());
            addressReturn.setMobile(mobileView.getText().toString());
            addressReturn.setAddress(addressView.getText().toString());
            if (productInfo != null)
            {
                if (null != addressReturn)
                {
                    // 跳转支付成功界面
                    PayCompletionActivity.start(OrderConfirmActivity.this, JsonUtil.toJson(addressReturn), productCount);
                    // The result and product events are posted 214 ms later, after finish has run,
                    // so they go to subscribers registered by then rather than to this screen.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            EventBus.getDefault().post(new MyPageEvent(MessageEvent.ORDER_RESULT,orderResult));
                            EventBus.getDefault().post(new MyPageEvent(MessageEvent.ORDER_PRODUCT,productInfo));
                        }
                    }, 214);
                    finish();
                }
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.str_user_confirmation_order));
        // The count must be read here, because the PRODUCT_INFO branch uses it when building the
        // total.
        productCount = getIntent().getStringExtra(PRODUCT_COUNT_EXTRA);
        // The TextViews are cached because submit checks their text and the ORDER_CREATED branch
        // copies it.
        nameView = (TextView) mViewHelper.getView(R.id.txt_name);
        mobileView = (TextView) mViewHelper.getView(R.id.txt_mobile);
        addressView = (TextView) mViewHelper.getView(R.id.txt_address);
        priceView = (TextView) mViewHelper.getView(R.id.txtPrice);

        // 添加收货地址
        mViewHelper.getView(R.id.txt_choose_address).setOnClickListener(this);
        // 选择收货地址
        mViewHelper.getView(R.id.llAddress).setOnClickListener(this);
        // 立即下单
        mViewHelper.getView(R.id.btn_withdraw_soon).setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 查询地址接口
        if (SessionState.getInstance().needRefreshAddress())
            AccountProviderFactory.create().getAddressPageList(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, 1, addressQueryCallback);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 选择收货地址
            case R.id.llAddress:
            // 添加收货地址
            case R.id.txt_choose_address:
                // Both rows open the address list in mode 1 and mark the session as choosing;
                // ADDRESS_SELECTED clears that flag again.
                AddressListActivity.start(this, 1);
                // 选择收货地址
                SessionState.getInstance().setAddressChoosing(true);
                break;
            //立即下单
            case R.id.btn_withdraw_soon:
                String type = MapUtil.getString(productInfo, "typeId");
                // Empty displayed fields mean no address is set; errorMessage is cleared only by
                // address events, showDefaultAddress or the type check below, so a message set
                // here stays until one of those runs.
                if (TextUtils.isEmpty(nameView.getText()) || TextUtils.isEmpty(mobileView.getText()) || TextUtils.isEmpty(addressView.getText()))
                {
                    // 请添加或选择地址！
                    errorMessage = getString(R.string.str_user_my_change_address);
                }
                // Types "2", "3" and "4" need no delivery address, so both address errors are
                // dropped for them.
                if (type.equals("2") || type.equals("3") || type.equals("4"))
                {
                    errorMessage = "";
                    addressError = "";
                }
                // Postcode or district problems are reported only when the address is not missing
                // altogether.
                if (TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(addressError))
                {
                    errorMessage = addressError;
                }
                if (TextUtils.isEmpty(errorMessage))
                {
                    // Available points default to 0 when no account data is cached; commas are
                    // stripped from the shown total, so "1,200.00" becomes "1200.00" before
                    // comparison.
                    Amount available = new Amount("0");
                    if (SessionState.getInstance().getMyData() != null)
                    {
                        available = new Amount(SessionState.getInstance().getMyData().getAvailableIntegral() + "");
                    }
                    Amount price = new Amount(priceView.getText().toString().replace(",", ""));
                    // 可用积分小于商品所需积分不能下单
                    if (Amount.isGreater(price, available))
                    {
                        // 积分余额不足
                        ToastUtil.getInstance().showMessage(this, getString(R.string.str_user_credit_running_low));
                        return;
                    }
                    if (null != productInfo)
                    {
                        // The default address is used only if one was found and the user has not
                        // picked another; otherwise the picked address id is sent.
                        if (null != defaultAddress && !addressFromEvent)
                        {
                            ApiProviderFactory.create().confirmOrder(null, SharedPrefs.getInstance().getToken(), MapUtil.getString(productInfo, "productId"),
                                    productCount, MapUtil.getString(defaultAddress, "addressId"), orderCallback);
                        }
                        else
                        {
                            ApiProviderFactory.create().confirmOrder(null, SharedPrefs.getInstance().getToken(), MapUtil.getString(productInfo, "productId"),
                                    productCount, MapUtil.getString(addressDetail, "addressId"), orderCallback);
                        }
                    }
                }
                else
                {
                    ToastUtil.getInstance().showMessage(this, errorMessage);
                }
                break;
        }

    }

    /**
     * 显示默认收货地址
     */
    private void showDefaultAddress()
    {
        // Clears the missing-address message, then either looks for a default entry or re-shows
        // the address the user picked.
        errorMessage = "";
        if (!addressFromEvent)
        {
            addressError = "";
            if (null != addressList && addressList.size() != 0)
            {
                // 获取默认地址信息
                for (int i = 0; i < addressList.size(); i++)
                {
                    // Each non-default entry before the default one clears the display, and the
                    // break after the default stops that; for [A, B] with B the default, A's pass
                    // clears the display and B's pass shows B. With no default the display ends up
                    // cleared.
                    if (MapUtil.getString(addressList.get(i), "isDefault").equals("1"))
                    {
                        defaultAddress = addressList.get(i);
                        createDate = MapUtil.getString(defaultAddress, "createDt");

                        showAddress(MapUtil.getString(defaultAddress, "showName"), MapUtil.getString(defaultAddress, "mobile"),
                                MapUtil.getString(defaultAddress, "address"), MapUtil.getString(defaultAddress, "provinceName"), MapUtil.getString(defaultAddress, "cityName"), MapUtil.getString(defaultAddress, "districtName"));
                        if (MapUtil.getString(defaultAddress, "postCode").length() < 6)
                        {
                            addressError = getString(R.string.str_user_mail_style_error);
                        }
                        if (TextUtils.isEmpty(MapUtil.getString(defaultAddress, "districtName")))
                        {
                            if (TextUtils.isEmpty(addressError))
                            {
                                addressError = getString(R.string.str_user_place_style_error);
                            }
                            else
                            {
                                addressError = addressError + "\n" + getString(R.string.str_user_place_style_error);
                            }
                        }
                        break;
                    }
                    showAddress(null, null, null, null, null, null);
                }
            }
            else
            {
                showAddress(null, null, null, null, null, null);
            }
        }
        else
        {
            showAddress(MapUtil.getString(addressDetail, "showName"), MapUtil.getString(addressDetail, "mobile"),
                    MapUtil.getString(addressDetail, "address"), MapUtil.getString(addressDetail, "provinceName"), MapUtil.getString(addressDetail, "cityName"), MapUtil.getString(addressDetail, "districtName"));
        }


        // Runs after showAddress, which may have made the address row visible, so non-"1" products
        // hide it again.
        if (productInfo != null)
        {
            if (!MapUtil.getString(productInfo, "typeId").equals("1"))
            {
                mViewHelper.getView(R.id.rlChangeAddress).setVisibility(View.GONE);
                mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param logName    : 姓名
     * @param mobile     : 电话
     * @param address    : 地址
     * @param provice    : 省
     * @param city       : 市
     * @param district   : 区
     */
    private void showAddress(String logName, String mobile, String address, String provice, String city, String district)
    {
        // 空则为没有添加默认地址
        if (TextUtils.isEmpty(logName))
        {
            // An empty name means there is no address; the add prompt is shown and the texts
            // cleared, which is what the submit check detects.
            mViewHelper.getView(R.id.rlChangeAddress).setVisibility(View.VISIBLE);
            mViewHelper.getView(R.id.llAddress).setVisibility(View.GONE);
            mViewHelper.setText(R.id.txt_name, "");
            mViewHelper.setText(R.id.txt_mobile, "");
            mViewHelper.setText(R.id.txt_address, "");
        }
        else
        {
            mViewHelper.getView(R.id.rlChangeAddress).setVisibility(View.GONE);
            mViewHelper.getView(R.id.llAddress).setVisibility(View.VISIBLE);
            mViewHelper.setText(R.id.txt_name, logName);
            mViewHelper.setText(R.id.txt_mobile, mobile);
            // An address that already contains the district is shown as is; an empty district
            // always matches, so only the address is shown then.
            if (address.contains(district))
            {
                mViewHelper.setText(R.id.txt_address, address);
            }
            else
            {
                if (TextUtils.isEmpty(provice) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district))
                {
                    mViewHelper.setText(R.id.txt_address, address);
                }
                else
                {
                    // Parts are joined with spaces except between district and address, e.g.
                    // "Guangdong", "Shenzhen", "Nanshan", "Keji Rd 1" gives "Guangdong Shenzhen
                    // NanshanKeji Rd 1".
                    String addressAll = provice + " " + city + " " + district + address;
                    mViewHelper.setText(R.id.txt_address, addressAll);
                }
            }
        }
    }

    /**
     * The quantity travels as a string extra and is parsed as a number when the total is computed.
     */
    public static void start(Context context, String productCount)
    {
        Intent intent = new Intent();
        intent.putExtra(PRODUCT_COUNT_EXTRA, productCount);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }
}
