/*
 * Builds the peanut park screen: two coupon and two product previews, the user's peanut balance,
 * and links to the exchange log, full product lists, rules page, game center and a share action.
 * Each network call goes through ApiProviderFactory with its own HttpCallback. On success the
 * callback posts the response data on the default EventBus with a MyPageEvent or ProfileEvent key.
 * onEventMainThread then dispatches on that key to fill the previews, refresh the balance or open
 * the games. The coupon and product lists kept from those events are what the preview clicks read,
 * and the balance is requested again on every resume while logged in.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.symedor.sharesdk.util.SocialUtil;
import com.symedor.universal.R;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.util.dialog.CommonDialogManager;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.sub_3_my.event.ProfileEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.universal.view.main.util.web_wechat.event.WebEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.java.tool.FileUtil;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.ProjectConstants;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 花生公园
 */
public class PeanutParkActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * Set only from event data and null until the matching request succeeds, which the preview
     * click handlers check before use.
     */
    private List<Map<String, Object>> couponList, productList;
    /**
     * Profile from the last successful getMyInfo. While it is null, refreshEarning shows a zero
     * balance.
     */
    private MyReturn myReturn;
    private static final int DEFAULT_PAGE = 1;
    private static final int PRODUCT_LIST_TYPE = 2;
    /**
     * COUPON_TYPE and PRODUCT_TYPE are also handed to PeanutProductListActivity by the two more
     * buttons.
     */
    private static final int COUPON_TYPE = 1;
    private static final int PRODUCT_TYPE = 2;

    @Override
    public void onEventMainThread(KeyValue keyValue) {

        super.onEventMainThread(keyValue);

        if(keyValue.getKey().equals(MyPageEvent.COUPON_LIST)){ //优惠券
            String json = (String) keyValue.getValue();
            Map<String, Object> map = JsonUtil.parseMap(json);
            // The entries sit inside the response object under resultList, read as JSON text
            // through MapUtil.getString and parsed a second time.
            List<Map<String, Object>> list = JsonUtil.parseMapList(MapUtil.getString(map, "resultList"));
            // Stored before drawing, so the preview clicks use the same entries that were shown.
            couponList = list;
            showCoupons(list);
        }else if(keyValue.getKey().equals(MyPageEvent.PRODUCT_LIST)){  //商品
            String json = (String) keyValue.getValue();
            Map<String, Object> map = JsonUtil.parseMap(json);
            List<Map<String, Object>> list = JsonUtil.parseMapList(MapUtil.getString(map, "resultList"));
            productList = list;
            showProducts(productList);
        }else if(keyValue.getKey().equals(ProfileEvent.USER_INFO)){   //我的资产
            // Runs for any USER_INFO event on the bus, including the one userInfoCallback posts
            // after storing myReturn.
            refreshEarning();
        }else if(keyValue.getKey().equals(MyPageEvent.GAME_LIST)){   //游戏中心
            String json = (String)keyValue.getValue();
            // Removing every "[]" turns a bare empty array into an empty string. An empty list
            // therefore shows the please-wait message instead of opening anything.
            if(TextUtils.isEmpty(json.replace("[]", ""))){
                CommonDialogManager.showMessage(PeanutParkActivity.this, getString(R.string.txt_tip_please_await));
            }else{
                List<Map<String, Object>> jsonList = JsonUtil.parseMapList(json);
                // A single game opens its target page directly, while two or more open
                // PeanutGameActivity with the same JSON.
                if (jsonList.size() == 1) {
                    String title = MapUtil.getString(jsonList.get(0), "title");
                    WebActivity.start(this, UrlBuilder.buildUrl(MapUtil.getString(jsonList.get(0), "target"), false, true), title);
                } else {
                    PeanutGameActivity.start(this, json);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_peanut_park;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coupon and product requests below run once per creation, and their results come back
        // through onEventMainThread.
        initViews();
        //查询优惠券
        ApiProviderFactory.create().getIntegralProductPageList(null, COUPON_TYPE, 0, PRODUCT_LIST_TYPE, DEFAULT_PAGE, couponCallback);

        //查询商品
        ApiProviderFactory.create().getIntegralProductPageList(null, PRODUCT_TYPE, 0, PRODUCT_LIST_TYPE, DEFAULT_PAGE, productCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a login made in LoginActivity is reflected when this
        // screen comes back to the front.
        if(CommonUtils.isLoggedIn()){
            //获取我的资产
            ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), userInfoCallback);
        }else{
            mViewHelper.setText(R.id.txt_earning_amount, getString(R.string.login_look));
            // In this logged-out branch a click on the balance text opens login. initViews never
            // wires this view.
            mViewHelper.findView(R.id.txt_earning_amount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.show(PeanutParkActivity.this);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initViews() {
        setToolbarTitle(R.string.str_peanut_park);
        // txt_earning_amount is left out here. It only gets a listener in onResume or
        // refreshEarning when the user is logged out.
        mViewHelper.findView(R.id.txt_peanut_record).setOnClickListener(this);
        mViewHelper.findView(R.id.btn_more_coupon).setOnClickListener(this);
        mViewHelper.findView(R.id.btn_more_product).setOnClickListener(this);
        mViewHelper.findView(R.id.lly_coupon).setOnClickListener(this);
        mViewHelper.findView(R.id.lly_coupon1).setOnClickListener(this);
        mViewHelper.findView(R.id.lly_product).setOnClickListener(this);
        mViewHelper.findView(R.id.lly_product1).setOnClickListener(this);
        mViewHelper.findView(R.id.btn_get_peanut).setOnClickListener(this);
        mViewHelper.findView(R.id.img_game_center).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Reached only through the listener that refreshEarning sets on the balance text.
            case R.id.txt_earning_amount:   //我的花生豆
                LoginActivity.show(this);
                break;

            case R.id.txt_peanut_record:    //花生豆记录
                if(CommonUtils.isLoggedIn()){
                    PeanutExchangeActivity.start(this);
                }else{
                    LoginActivity.show(this);
                }
                break;

            case R.id.btn_more_coupon:      //更多优惠券
                PeanutProductListActivity.start(this, COUPON_TYPE);
                break;

            case R.id.lly_coupon:           //优惠券1
                // Each coupon preview requires at least two entries, the same bound at which
                // showCoupons draws anything.
                if(couponList != null && couponList.size() >= 2)
                    ProductDetailActivity.start(this, MapUtil.getString(couponList.get(0), "productId"));
                break;

            case R.id.lly_coupon1:          //优惠券2
                if(couponList != null && couponList.size() >= 2)
                    ProductDetailActivity.start(this, MapUtil.getString(couponList.get(1), "productId"));
                break;

            case R.id.btn_more_product:     //更多好货
                PeanutProductListActivity.start(this, PRODUCT_TYPE);
                break;

            case R.id.lly_product:         //好货1
                if(productList != null && productList.size() >= 2)
                    ProductDetailActivity.start(this, MapUtil.getString(productList.get(0), "productId"));
                break;

            case R.id.lly_product1:        //好货2
                if(productList != null && productList.size() >= 2)
                    ProductDetailActivity.start(this, MapUtil.getString(productList.get(1), "productId"));
                break;

            case R.id.btn_get_peanut:      //花生豆如何获取？
                String peanutUrl = SessionState.getInstance().getWechatUrl("peanutRule");
                WebActivity.start(mContext, UrlBuilder.buildUrl(peanutUrl, false, true), getString(R.string.peaunt_rule));
                break;

            case R.id.img_game_center:     //花生豆游戏中心
                // The reply comes back as a GAME_LIST event, where the entry count decides between
                // a direct page and the game list screen.
                ApiProviderFactory.create().getIntegralGamesPageList(mContext, 10, 1, gameCenterCallback);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // b starts as true, so the share item is reported as handled. Other items fall through to
        // the base class.
        boolean b = true;
        switch (item.getItemId()) {
            case R.id.action_share:    //分享
                share();
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    private void share() {
        // The share icon is written once from the launcher icon to a file under rootPath. An
        // IOException is only printed, and the share still uses that path.
        String logoPath = ProjectConstants.rootPath + "share_icon.png";
        if (!FileUtil.exists(logoPath)) {
            try {
                CommonUtils.saveResourceAsPng(this, R.mipmap.ic_launcher, logoPath);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // buildUrl gets false as its last flag here, while the rules and game pages are opened
        // with true.
        String shareUrl = SessionState.getInstance().getWechatUrl("peanut");

        SocialUtil.INSTANCE.share(this, getString(R.string.txt_tip_share_title), getString(R.string.txt_tip_share_content),
                UrlBuilder.buildUrl(shareUrl, false, false),
                logoPath,
                shareListener
        );
    }

    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            DebugLog.debug("分享成功啦" + platform);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            DebugLog.debug("分享失败啦" + platform);
            // Only the Wechat and WechatMoments platform names post SHARE_ERROR on the bus. Other
            // platforms just log the failure.
            if (platform.getName().equals("Wechat") || platform.getName().equals("WechatMoments")) {
                EventBus.getDefault().post(new WebEvent(WebEvent.SHARE_ERROR));
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(PeanutParkActivity.this, platform.getName() + " 分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.debug("分享取消啦" + platform);
        }
    };

    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            // On success the profile is stored in SessionState and the avatar in SharedPrefs
            // before USER_INFO is posted. The handler's refreshEarning therefore reads the new
            // myReturn.
            if(message.getCode() == 0){
                myReturn = JsonUtil.fromJson(message.getData(), MyReturn.class);
                SessionState.getInstance().setMyData(myReturn);
                SharedPrefs.getInstance().putString("avatar", myReturn.getAvatar());
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.USER_INFO, message.getData()));
            }else{
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    private HttpCallback couponCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if(message.getCode() == 0){
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.COUPON_LIST, message.getData()));
            }else{
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    private HttpCallback productCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if(message.getCode() == 0){
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.PRODUCT_LIST, message.getData()));
            }else{
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    private HttpCallback gameCenterCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if(message.getCode() == 0){
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.GAME_LIST, message.getData()));
            }else{
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * 显示优惠券
     */
    private void showCoupons(List<Map<String, Object>> list){
        // Nothing is shown until entries 0 and 1 are both present, and logoMin, productName and showPrice must be
        // present. showPrice goes through BigDecimal.intValue, which drops the fraction, so
        // "12.80" shows as 12. A non-numeric value throws NumberFormatException.
        if(list == null || list.size() < 2) return;
        mViewHelper.loadImage(R.id.img_coupon, list.get(0).get("logoMin").toString());
        mViewHelper.setText(R.id.txt_coupon_name, list.get(0).get("productName").toString());
        mViewHelper.setText(R.id.txt_coupon_price, new BigDecimal(MapUtil.getString(list.get(0), "showPrice")).intValue() + " 花生豆");

        mViewHelper.loadImage(R.id.img_coupon1, list.get(1).get("logoMin").toString());
        mViewHelper.setText(R.id.txt_coupon_name1,list.get(1).get("productName").toString());
        mViewHelper.setText(R.id.txt_coupon_price1, new BigDecimal(MapUtil.getString(list.get(1), "showPrice")).intValue() + " 花生豆");
    }

    /**
     * 显示商品
     */
    private void showProducts(List<Map<String, Object>> list){
        // Same rules as showCoupons: two entries are needed, logoMin and productName must be
        // present, and showPrice is cut down to whole peanuts.
        if(list == null || list.size() < 2) return;
        mViewHelper.loadImage(R.id.img_product, list.get(0).get("logoMin").toString());
        mViewHelper.setText(R.id.txt_product_name, list.get(0).get("productName").toString());
        mViewHelper.setText(R.id.txt_product_price, new BigDecimal(MapUtil.getString(list.get(0), "showPrice")).intValue() + " 花生豆");

        mViewHelper.loadImage(R.id.img_product1, list.get(1).get("logoMin").toString());
        mViewHelper.setText(R.id.txt_product_name1,list.get(1).get("productName").toString());
        mViewHelper.setText(R.id.txt_product_price1, new BigDecimal(MapUtil.getString(list.get(1), "showPrice")).intValue() + " 花生豆");
    }

    private void refreshEarning(){
        // Until a profile arrives, the balance shows zero formatted by MoneyFormat, even for a
        // logged-in user.
        if(myReturn != null){
            if(CommonUtils.isLoggedIn()){
                mViewHelper.setText(R.id.txt_earning_amount, MoneyFormat.formatPrice("" + myReturn.getAvailableIntegral()));
            }else{
                // Logged out but with a stored profile, the balance shows a fixed label, and its
                // clicks route through onClick to login.
                mViewHelper.setText(R.id.txt_earning_amount, "我的花生豆");
                mViewHelper.findView(R.id.txt_earning_amount).setOnClickListener(this);
            }
        }else{
            mViewHelper.setText(R.id.txt_earning_amount, MoneyFormat.formatPrice("0"));
        }
    }

    /**
     * Starts with no extras. onCreate then requests both preview lists.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PeanutParkActivity.class);
        context.startActivity(intent);
    }
}
