/*
 * Shows a paged grid of redeemable products for the "type" extra, with a header line giving the
 * user's available points. A refresh or load-more gesture calls loadProducts, which requests one
 * page and, if a token is stored, the user profile. Both responses are reposted through EventBus
 * and handled in onEventMainThread, which fills the grid or the header. The fields pageNumber,
 * refreshing and hasMore are shared by the gesture handlers, showProducts and the error callback.
 * A refresh restarts at page 1 and replaces the grid, while load-more advances the page and
 * appends to it.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.model.MyReturn;
import com.symedor.universal.mywidget.swipe_refresh_loadmore.LoadMoreScrollListener;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.DebugLog;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.sub_3_my.event.ProfileEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

public class PeanutProductListActivity extends ProjectBaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Sent as the page size of every product request; showProducts also compares it with the page
     * length to decide whether another page may exist.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Values of the "type" extra; onCreate uses them only to choose the toolbar title, and any
     * other value is still passed through to the product request.
     */
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_SCORE = 2;

    private SwipeToLoadLayout swipeLayout;

    private CommonAdapter productAdapter;

    /**
     * One-based page index of the latest request; onRefresh resets it, onLoadMore raises it, and
     * the error callback lowers it.
     */
    private int pageNumber = 1;

    /**
     * True means the next page replaces the grid and false means it is appended; it starts true so
     * the first response replaces the grid.
     */
    private boolean refreshing = true;

    /**
     * Stays false until a full page arrives, so a load-more gesture before then only shows the
     * no-more-data message.
     */
    private boolean hasMore;
    
    /**
     * Filled by userInfoCallback; while it is null the MY_DATA handler shows the label without a
     * number.
     */
    private MyReturn myReturn;

    private int productType;

    /**
     * Handles the product page request: a zero code forwards the raw data string to
     * onEventMainThread, and any other code shows the server text.
     */
    private HttpCallback productListCallback = new HttpCallback() {

        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (0 == httpMessage.getCode()) {
                de.greenrobot.event.EventBus.getDefault().post(new MyPageEvent(MyPageEvent.PEANUT_PRODUCT_LIST, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            // A failed request stops both swipe indicators and takes back the increment made by
            // onLoadMore, so the next load-more asks for the same page again (page 3 fails,
            // pageNumber goes back to 2, the retry asks for 3).
            swipeLayout.setLoadingMore(false);
            swipeLayout.setRefreshing(false);
            if (!refreshing && pageNumber > 1) {
                pageNumber--;
            }
        }
    };
    
    private HttpCallback userInfoCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                // The parsed profile is also kept in SessionState, where ProductDetailActivity
                // reads the available points, and the avatar is saved to SharedPrefs.
                myReturn = JsonUtil.fromJson(message.getData(), MyReturn.class);
                SessionState.getInstance().setMyData(myReturn);
                SharedPrefs.getInstance().putString("avatar",myReturn.getAvatar());
                // The MY_DATA event comes back to this activity's onEventMainThread to redraw the
                // header, and any other subscriber gets the same event.
                de.greenrobot.event.EventBus.getDefault().post(new ProfileEvent(ProfileEvent.MY_DATA, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(MyPageEvent.PEANUT_PRODUCT_LIST)) {
            Map<String, Object> dataMap = JsonUtil.parseMap(event.getValue().toString());
            // Products are read from the "resultList" entry of the response map; when it parses to
            // null the grid is left unchanged.
            List<Map<String, Object>> products = JsonUtil.parseMapList(dataMap.get("resultList").toString());
            if (products != null) {
                showProducts(products);
            }
        } else if (event.getKey().equals(ProfileEvent.MY_DATA)) { 
        	  DebugLog.e("myData","111111111");
          		// A MY_DATA event that arrives while myReturn is still null shows only the label
          		// without a points figure.
          		if (myReturn==null) {
              		mViewHelper.setText(R.id.txt_park_score, getString(R.string.txt_peanut_list));
				}else {
	                showAvailableIntegral();
				}
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_peanut_product_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 1, the same value as TYPE_COUPON.
        productType = getIntent().getIntExtra("type", 1);
        
        if (productType == TYPE_COUPON) {
            setToolbarTitle(getString(R.string.coupon_area));
        } else if (productType == TYPE_SCORE) {
            setToolbarTitle(getString(R.string.user_score_product));
        }

        initViews();

        // The first load comes from putting the swipe layout into its refreshing state, not from a
        // direct call to loadProducts.
        swipeLayout.setRefreshing(true);
    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) mViewHelper.getView(R.id.swipeToLoadLayout);
        GridView gridView = (GridView) mViewHelper.getView(R.id.swipe_target);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        productAdapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.score_center_gird_item) {
            @Override
            public void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, Map<String, Object> item, int position) {
                // Names longer than six characters are cut to their first six plus "..."; a name
                // of eight characters shows six of them and the ellipsis.
                if (MapUtil.getString(item, "productName").length() > 6) {
                    viewHolder.setText(R.id.txt_product_name, MapUtil.getString(item, "productName").substring(0, 6) + "...");
                } else{
                    viewHolder.setText(R.id.txt_product_name, MapUtil.getString(item, "productName"));
                }
                viewHolder.setText(R.id.txt_product_price, MapUtil.getString(item, "showPrice") + "花生豆");

                ImageLoader.getInstance().displayImage(MapUtil.getString(item, "logoMin"),
                        (ImageView) viewHolder.getView(R.id.img_product), Constants.DISPLAY_IMAGE_OPTIONS);

            }
        };

        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(this);
        LoadMoreScrollListener listener = new LoadMoreScrollListener();
        gridView.setOnScrollListener(listener);

        gridView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tween_enter));
    }

    private void loadProducts() {
        ApiProviderFactory.create().getIntegralProductPageList(mContext, productType, 0, PAGE_SIZE, pageNumber, productListCallback);
        // The profile is fetched again with every page load, including load-more, so the header
        // reflects each response.
        if(!TextUtils.isEmpty(SharedPrefs.getInstance().getToken())) {
            ApiProviderFactory.create().getMyInfo(null, SharedPrefs.getInstance().getToken(), userInfoCallback);
        }else{
            mViewHelper.setText(R.id.txt_park_score, getString(R.string.txt_peanut_list) + ":");
            SpannableString text = new SpannableString(getString(R.string.login_look));
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
            // The span colors characters 0 to 4 of the login_look string, so that string must have
            // at least four characters or setSpan throws.
            text.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)mViewHelper.getView(R.id.txt_park_score)).append(text);
            // Without a token the header becomes a tap target that opens the login screen.
            mViewHelper.getView(R.id.txt_park_score).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginActivity.show(PeanutProductListActivity.this);
				}
			});
        }
    }
    
    private void showAvailableIntegral() {
        mViewHelper.setText(R.id.txt_park_score,
                getString(R.string.txt_peanut_list) + ":" + MoneyFormat.formatPrice("" + myReturn.getAvailableIntegral()));
    }

    private void showProducts(List<Map<String, Object>> products) {
        // Both indicators are stopped on every page, whichever gesture started the request.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);

        ViewAnimator viewAnimator = (ViewAnimator) mViewHelper.getView(R.id.vam_peanut_product);
        // An empty refresh page switches to the second child and leaves the adapter data untouched.
        if (products.size() == 0 && refreshing) {
            viewAnimator.setDisplayedChild(1);
        }
        else {
            viewAnimator.setDisplayedChild(0);

            if (refreshing) {
                productAdapter.setData(products);
            } else {
                productAdapter.updateData(products, false);
            }
            // A full page (10 of 10) means another page may exist, while 7 of 10 ends paging. An
            // empty refresh page leaves hasMore as it was.
            hasMore = products.size() == PAGE_SIZE;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, so the response replaces whatever the grid held
        // before.
        pageNumber = 1;
        refreshing = true;

        loadProducts();
    }

    @Override
    public void onLoadMore() {
        // With no further page the indicator is stopped and pageNumber is left as it is.
        if (!hasMore) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
            swipeLayout.setLoadingMore(false);
        }
        else {
            refreshing = false;
            // The page number is raised before the request, and onError lowers it again if the
            // request fails.
            pageNumber++;
            loadProducts();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map item = (Map) productAdapter.getItem(position);
            // Login is checked at tap time, so a user who signs in after the grid loaded can open
            // details without reloading.
            if (CommonUtils.isLoggedIn()) {
                ProductDetailActivity.start(this, MapUtil.getString(item, "productId"));
            } else {
                LoginActivity.show(this);
                ToastUtil.getInstance().showMessage(this,getString(R.string.str_please_login));
            }
    }
    
    public static void start(Context context, int productType) {
        Intent intent = new Intent();
        intent.putExtra("type", productType);
        intent.setClass(context, PeanutProductListActivity.class);
        context.startActivity(intent);
    }
}
