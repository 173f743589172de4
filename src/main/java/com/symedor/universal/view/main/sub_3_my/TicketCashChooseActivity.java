/*
 * Lets the user choose cash tickets to set against an investment amount, either by hand within
 * ticketLimit or through the server's smart choice. onCreate reads the intent extras and requests
 * the user's tickets. The reply comes back on the main thread as CouponEvent.EVENT_KEY_2, which
 * binds the list and restores ticket IDs chosen before. The smart toggle requests a server pick,
 * which comes back as EVENT_KEY_4 and goes to applyTickets. Item clicks and dialog answers add to
 * or subtract from the chosenAmount string. The confirm menu posts the adapter's list and closes
 * the screen.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.reflect.TypeToken;
import com.symedor.universal.R;
import com.symedor.universal.adapter.TicketCashChooseAdapter;
import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.TicketCashReturn;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_2_investment.event.InvestmentEventIds;
import com.symedor.universal.view.main.sub_3_my.event.CouponEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketCashChooseActivity extends ProjectBaseActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * start() writes all four extras. initViews and restoreSelection read them back.
     */
    public static final String EXTRA_AMOUNT_INPUT = "key_amount_input";
    public static final String EXTRA_TICKET_LIMIT = "key_ticket_limit";
    public static final String EXTRA_AMOUNT_CEIL = "key_amount_ceil";
    // 已经选中的红包的票ID
    public static final String EXTRA_TICKET_IDS = "key_ticket_ids";

    private String amountInput;
    private String ticketLimit;
    /**
     * Running total of the selected ticket amounts, kept as text and formatted with zero decimals
     * after each change.
     */
    private String chosenAmount = "0";
    private String amountCeil;
    /**
     * Set true when the selection reaches ticketLimit exactly or a smart result is applied. It is
     * read only through isSmartChosen.
     */
    private boolean smartChosen = false;

    private ToggleButton smartChooseToggle;

    private List<TicketCashReturn> tickets;
    private TicketCashChooseAdapter ticketAdapter;
    /**
     * 点击的Item
     */
    private int clickedPosition;

    @Override
    public void onEventMainThread(final KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(CouponEvent.EVENT_KEY_2)) {
            // The EVENT_KEY_2 value is the raw JSON array from ticketsCallback. It replaces the
            // full ticket list kept in tickets.
            tickets = (List<TicketCashReturn>) JsonUtil.fromJson((String) keyValue.getValue(), new TypeToken<ArrayList<TicketCashReturn>>() {
            }.getType());
            bindTickets();
        } else if (keyValue.getKey().equals(CouponEvent.EVENT_KEY_4)) {
            // The EVENT_KEY_4 value is a JSON object holding resultList and amount. The amount
            // becomes the new chosenAmount in integer format.
            Map<String, Object> map = JsonUtil.parseMap((String) keyValue.getValue());
            String resultList = MapUtil.getString(map, "resultList");
            chosenAmount = MapUtil.getString(map, "amount");
            chosenAmount = MoneyFormat.formatPriceInt(chosenAmount);
            // Removing "[]" turns an empty array into "", so an empty smart result takes the
            // no-tickets branch of applyTickets.
            if (resultList.replace("[]", "").equals("")) {
                applyTickets(null);
            } else {
                applyTickets(JSONArray.parseArray(resultList, TicketCashReturn.class));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_cash_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // 请求可用红包
        ApiProviderFactory.create().getMyTickets(null, SharedPrefs.getInstance().getToken(), 0, ticketsCallback);
    }

    /*
         菜单栏
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_comfirm:
                // 确认选择，返回结果
                EventBus.getDefault().post(new InvestmentEventIds(InvestmentEventIds.EVENT_CASH_TICKETS_CHOSEN, ticketAdapter.getTickets()));
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 初始化组件/事件
     */
    private void initViews() {
        // 标题
        setToolbarTitle(R.string.info_user_tickets_title);
        // 智能选择
        smartChooseToggle = (ToggleButton) mViewHelper.getView(R.id.tog_smart_choose);
        smartChooseToggle.setOnCheckedChangeListener(this);
        // 列表
        ticketAdapter = new TicketCashChooseAdapter(this);
        ListView listView = (ListView) mViewHelper.getView(R.id.listView);
        listView.setAdapter(ticketAdapter);
        listView.setOnItemClickListener(this);
        // 必要数据
        amountInput = getIntent().getStringExtra(EXTRA_AMOUNT_INPUT);
        // A missing extra for the input becomes "", and missing cap or limit values become "0".
        if (TextUtils.isEmpty(amountInput)) {
            amountInput = "";
        }
        amountCeil = getIntent().getStringExtra(EXTRA_AMOUNT_CEIL);
        if (TextUtils.isEmpty(amountCeil)) {
            amountCeil = "0";
        }
        ticketLimit = getIntent().getStringExtra(EXTRA_TICKET_LIMIT);
        if (TextUtils.isEmpty(ticketLimit)) {
            ticketLimit = "0";
        }
        mViewHelper.setText(R.id.txt_offset_amount, MoneyFormat.formatPrice(ticketLimit));
    }

    /**
     * 有可用时做处理
     *
     * @param tickets
     */
    private void applyTickets(List<TicketCashReturn> tickets) {
        // The programmatic uncheck has no further effect because onCheckedChanged acts only while
        // the button is pressed.
        if (tickets == null || tickets.size() == 0) {
            ToastUtil.getInstance().showMessage(this, getString(R.string.txt_tip_ticket_cannot_use));
            smartChooseToggle.setChecked(false);
        } else {
            // Copies the server's select flag into isUse and shows the server's list in the
            // adapter. The tickets field still holds the full list fetched earlier.
            for (TicketCashReturn ticket : tickets) {
                ticket.setIsUse(ticket.isSelect());
            }
            ticketAdapter.setTickets(tickets, amountInput);
            setSmartChosen(true);
            ToastUtil.getInstance().showMessage(this, getString(R.string.txt_tip_smart_choose) + chosenAmount + getString(R.string.str_unit_yuan));
            mViewHelper.setText(R.id.txt_have_choose, chosenAmount);
            ticketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 恢复已选择的红包
     *
     * @param tickets
     */
    private void restoreSelection(List<TicketCashReturn> tickets) {
        // The ID extra is a comma-separated list. Each ID is compared as text with every ticketId,
        // and the amounts of matching tickets are added up. For example, IDs 7 and 9 with amounts
        // 10 and 20 against a limit of 30 give a total of 30, which is not below the limit, so
        // smartChosen becomes true.
        String chosenIds = getIntent().getStringExtra(EXTRA_TICKET_IDS);
        if (!TextUtils.isEmpty(chosenIds) && tickets != null) {
            Amount total = new Amount("0");
            String[] idArray = chosenIds.split(",");
            for (String s : idArray) {
                for (TicketCashReturn ticket : tickets) {
                    if (s.equals("" + ticket.getTicketId())) {
                        ticket.setIsUse(true);
                        total = Amount.add(total, new Amount(ticket.getAmount()));
                    }
                }
            }
            chosenAmount = total.format(0);
            setSmartChosen(!Amount.lessThan(total, new Amount(ticketLimit)));
            mViewHelper.setText(R.id.txt_have_choose, chosenAmount);
            ticketAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 加载用户所拥有的红包
     *
     */
    private HttpCallback ticketsCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new CouponEvent(CouponEvent.EVENT_KEY_2, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * 绑定本地红包到视图
     */
    private void bindTickets() {
        // With no tickets the list is hidden and the stub shown. restoreSelection still runs but
        // returns early on a null list.
        ListView listView = (ListView) mViewHelper.getView(R.id.listView);
        if (tickets != null && tickets.size() > 0) {
            ticketAdapter.setTickets(tickets, amountInput);
            listView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tween_enter));
        } else {
            listView.setVisibility(View.INVISIBLE);
            mViewHelper.getView(R.id.stub_no_data).setVisibility(View.VISIBLE);
        }
        restoreSelection(tickets);
    }

    /**
     * 加载智能红包
     */
    private HttpCallback amountCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new CouponEvent(CouponEvent.EVENT_KEY_4, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }
    };


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real taps count. Calls to setChecked from code elsewhere in this class are ignored
        // here.
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.tog_smart_choose) {
                // When the input is above amountCeil, only the warning is shown and no choice is
                // made.
                if (Amount.greaterThan(new Amount(amountInput), new Amount(amountCeil))) {
                    ToastUtil.getInstance().showMessage(this, getString(R.string.str_tip_invest_amount_limit));
                } else {
                    if (isChecked) {
                        if (tickets == null || tickets.size() == 0) {
                            ToastUtil.getInstance().showMessage(this, getString(R.string.txt_tip_ticket_null));
                            buttonView.setChecked(false);
                        } else {
                            // Asynchronous call. amountCallback passes the result on as
                            // EVENT_KEY_4.
                            ApiProviderFactory.create().chooseIntelligentCoupon(null, SharedPrefs.getInstance().getToken(), amountInput, amountCallback);
                        }
                    } else {
                        // Turning the toggle off puts the full fetched list back in the adapter
                        // and resets the total to "0".
                        ticketAdapter.setTickets(tickets, amountInput);
                        setSmartChosen(false);
                        chosenAmount = "0";
                        mViewHelper.setText(R.id.txt_have_choose, "0");
                        ticketAdapter.notifyDataSetChanged();
                        ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_tip_choose_cancel));
                    }
                }
            }
        }
    }

    /**
     * 选择切换提醒
     *
     * @param dialog
     * @param which
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reached only from the confirmation dialog in onItemClick, using the position saved
        // there.
        TicketCashReturn ticket = ticketAdapter.getTickets().get(clickedPosition);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ticket.setIsUse(false);
                setSmartChosen(false);
                // This uncheck from code is skipped by onCheckedChanged because the button is not
                // pressed.
                smartChooseToggle.setChecked(false);
                // Subtracts the removed ticket's amount. For example, 30 - 10 gives "20".
                chosenAmount = Amount.subtract(new Amount(chosenAmount), new Amount(ticket.getAmount())).format(0);
                ticketAdapter.notifyDataSetChanged();
                mViewHelper.setText(R.id.txt_have_choose, chosenAmount);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only tickets with isCanUse are acted on. Deselecting while smart choice is on asks for
        // confirmation first.
        clickedPosition = position;
        TicketCashReturn ticket = ticketAdapter.getTickets().get(position);
        if (ticket != null && ticket.isCanUse()) {
            if (ticket.isUse()) {
                if (smartChooseToggle.isChecked()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.str_tip_worm)
                            .setMessage(R.string.txt_tip_choose_change)
                            .setPositiveButton(R.string.str_confirm, this)
                            .setNegativeButton(R.string.str_cancel, null)
                            .show();
                } else {
                    ticket.setIsUse(false);
                    setSmartChosen(false);
                    chosenAmount = Amount.subtract(new Amount(chosenAmount), new Amount(ticket.getAmount())).format(0);
                    mViewHelper.setText(R.id.txt_have_choose, chosenAmount);
                    ticketAdapter.notifyDataSetChanged();
                }
            } else {
                // Adding a ticket is checked against ticketLimit. With a limit of 30: 20 + 15 = 35
                // is refused with a warning; 10 + 20 = 30 is accepted with smartChosen true; 10 +
                // 5 = 15 is accepted with smartChosen false.
                Amount nextAmount = Amount.add(new Amount(chosenAmount), new Amount(ticket.getAmount()));
                Amount limitAmount = new Amount(ticketLimit);
                if (Amount.greaterThan(nextAmount, limitAmount)) {
                    String tips = String.format(getString(R.string.info_user_tickets_amount_max), ticketLimit);
                    ToastUtil.getInstance().showMessage(mContext, tips);
                } else {
                    if (Amount.lessThan(nextAmount, limitAmount)) {
                        setSmartChosen(false);
                        ticket.setIsUse(true);
                    } else {
                        setSmartChosen(true);
                        ticket.setIsUse(true);
                    }
                    chosenAmount = nextAmount.format(0);
                    mViewHelper.setText(R.id.txt_have_choose, chosenAmount);
                    ticketAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public boolean isSmartChosen() {
        return smartChosen;
    }

    public void setSmartChosen(boolean smartChosen) {
        this.smartChosen = smartChosen;
    }

    /**
     * 启动
     *
     * @param context
     * @param amountInput
     * @param ticketLimit
     * @param amountCeil
     * @param ticketIds
     */
    public static void start(Context context, String amountInput, String ticketLimit, String amountCeil, String ticketIds) {
        // ticketIds should be the comma-separated string that restoreSelection splits.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_AMOUNT_INPUT, amountInput);
        intent.putExtra(EXTRA_TICKET_LIMIT, ticketLimit);
        intent.putExtra(EXTRA_AMOUNT_CEIL, amountCeil);
        intent.putExtra(EXTRA_TICKET_IDS, ticketIds);
        intent.setClass(context, TicketCashChooseActivity.class);
        context.startActivity(intent);
    }
}
