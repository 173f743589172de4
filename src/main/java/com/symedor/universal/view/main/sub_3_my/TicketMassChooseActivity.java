/*
 * Has a coupon picked automatically for a given amount, shows the picked coupon's amount and
 * passes the result on when the user confirms. start puts the maximum deductible amount, the
 * amount and the coupon count into the intent, and initView displays the maximum and the count.
 * The select button sends chooseIntelligentCoupon, and a code 0 reply is posted as TICKET_SELECTED
 * and read back in onEventMainThread into couponData. The confirm menu item posts TICKET_CONFIRMED
 * with couponData and closes the screen. couponData is null if nothing was picked or the pick was
 * cancelled.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.symedor.universal.R;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.CouponEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.Map;

public class TicketMassChooseActivity extends ProjectBaseActivity implements View.OnClickListener {
    /**
     * Amount sent with the select request, kept as the string given to start.
     */
    private String amount;
    /**
     * The picked coupon parsed from the TICKET_SELECTED data; it is cleared on cancel and sent as
     * it is on confirm.
     */
    private Map<String, Object> couponData;
    /**
     * 最多可用
     */
    public static final String EXTRA_AMOUNT_TICKET_MAX = "amountTicketMax";
    /**
     * 金额
     */
    public static final String EXTRA_AMOUNT = "amount";
    /**
     * 卡券个数
     */
    public static final String EXTRA_CASH_COUPON_COUNT = "cashCouponCount";

    /**
     * 选择卡券的按钮
     */
    private Button selectButton;

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if (event.getKey().equals(CouponEvent.TICKET_SELECTED)) {
            couponData = JsonUtil.parseMap((String) event.getValue());
            mViewHelper.setText(R.id.txt_choose_ticket_money, MapUtil.getString(couponData, "amount"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_mass_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_comfirm: {
                de.greenrobot.event.EventBus.getDefault().post(new CouponEvent(CouponEvent.TICKET_CONFIRMED, couponData));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        setToolbarTitle(R.string.info_user_tickets_title);
        mViewHelper.findView(R.id.btn_select_ticket).setOnClickListener(this);

        String amountTicketMax = getIntent().getStringExtra(EXTRA_AMOUNT_TICKET_MAX);
        amount = getIntent().getStringExtra(EXTRA_AMOUNT);
        // Defaults to -1 when the extra is missing, and is then shown as -1.
        int cashCouponCount = getIntent().getIntExtra(EXTRA_CASH_COUPON_COUNT, -1);

        // The maximum must be a numeric string. A missing extra makes parseDouble throw a
        // NullPointerException, and other text throws a NumberFormatException. The value is
        // floored, e.g. "35.6" shows as 35.
        int amountTicketMaxValue = (int) Math.floor(Double.parseDouble(amountTicketMax));
        mViewHelper.setText(R.id.txt_deductible_money, amountTicketMaxValue + "");
        mViewHelper.setText(R.id.txt_number, cashCouponCount + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_ticket: {
                selectButton = (Button) mViewHelper.findView(R.id.btn_select_ticket);
                selectButton.setEnabled(false);
                // The button's text holds its state: the select text starts a request and the
                // cancel text undoes the pick.
                String btnValue = selectButton.getText().toString();
                if (btnValue.equals(getString(R.string.txt_select_ticket))) {
                    // The button switches to the cancel text and is disabled at once, so a second
                    // tap cannot send another request before the reply comes; the callback enables
                    // it again.
                    selectButton.setText(getString(R.string.txt_cancle_select_ticket));
                    selectButton.setEnabled(false);
                    ApiProviderFactory.create().chooseIntelligentCoupon(mContext, SharedPrefs.getInstance().getUserId(), amount, ticketCallback);
                } else if (btnValue.equals(getString(R.string.txt_cancle_select_ticket))) {
                    selectButton.setEnabled(true);
                    selectButton.setText(getString(R.string.txt_select_ticket));
                    selectButton.setEnabled(true);
                    // The shown amount and couponData are both reset here.
                    couponData = null;
                    mViewHelper.setText(R.id.txt_choose_ticket_money, "0");
                    ToastUtil.getInstance().showMessage(mContext, getString(R.string.txt_cancle_select_ticket));
                }
                break;
            }
        }
    }

    /**
     * 选择卡券的回调
     */
    private HttpCallback ticketCallback = new HttpCallback() {

        @Override
        public void onError(Request request, Exception e) {
            // Enabled again on both outcomes, so the user can tap once the request is over.
            selectButton.setEnabled(true);
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage msg) {
            selectButton.setEnabled(true);
            if (msg.getCode() == 0) {
                // The data goes through EventBus back to onEventMainThread in this activity, which
                // stores it in couponData and shows its amount.
                de.greenrobot.event.EventBus.getDefault().post(new CouponEvent(CouponEvent.TICKET_SELECTED, msg.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, msg.getText());
            }
        }
    };

    /**
     * amountTicketValue must parse as a number, since initView parses it with Double.parseDouble.
     */
    public static void start(Context context, String amountTicketValue, String amountMass, int cashCouponCount) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_AMOUNT_TICKET_MAX, amountTicketValue);
        intent.putExtra(EXTRA_AMOUNT, amountMass);
        intent.putExtra(EXTRA_CASH_COUPON_COUNT, cashCouponCount);
        intent.setClass(context, TicketMassChooseActivity.class);
        context.startActivity(intent);
    }
}
