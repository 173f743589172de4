/*
 * Lets the user pick a bank for quick payment and returns the choice to the activity that started
 * this one. onCreate requests the bank quota list. The callback posts the response through
 * EventBus, and onEventMainThread passes the parsed map to showBankList. showBankList fills the
 * list from the response's "quick" entry, and a row tap sets RESULT_OK with the bank's code and
 * name as extras, then closes the screen.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 选取快捷支付银行卡列表
 */
public class BankListActivity extends ProjectBaseActivity {
    /**
     * These are the extra keys under which the chosen bank's code and name are returned in the
     * result Intent.
     */
    public static final String bankCodeKey = "key_bank_code";
    public static final String bankNameKey = "key_bank_name";
    private static final String bankListEvent = BankListActivity.class.getSimpleName() + "bus_bank_list";

    private HttpCallback bankListCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(bankListEvent, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * 显示银行卡列表
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // Only events posted by bankListCallback carry this key. A response that parses to null is
        // skipped.
        if (event.getKey().equals(bankListEvent)) {
            Map map = JsonUtil.parseMap((String) event.getValue());
            if (map != null)
                showBankList(map);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.choose_bank));
        // The list is fetched once, with a null first argument; the response travels through
        // bankListCallback and EventBus.
        ApiProviderFactory.create().getBankQuotaList(null, bankListCallback);
    }

    /**
     * 显示银行列表
     */
    private void showBankList(Map<String, Object> map) {
        // An empty response leaves the list without an adapter.
        if (map.size() == 0) {
            return;
        }

        // Only the "quick" entry of the response is used, parsed as a list of per-bank maps.
        final List<Map<String, Object>> bankList = JsonUtil.parseMapList(MapUtil.getString(map, "quick"));
        CommonAdapter<Map<String, Object>> bankAdapter =
                new CommonAdapter<Map<String, Object>>(this, R.layout.item_bank, bankList) {
                    @Override
                    public void convert(com.zhy.adapter.abslistview.ViewHolder holder, Map<String, Object> o, int position) {
                        String bankLogo = MapUtil.getString(o, "bankLogo");
                        holder.setText(R.id.txt_bank_name, MapUtil.getString(o, "bankName"));
                        ImageView logoView = (ImageView) holder.getView(R.id.img_bank_logo);
                        // Glide loads each row's logo from the bankLogo value into that row's
                        // ImageView.
                        Glide.with(mContext).load(bankLogo).into(logoView);
                    }
                };

        ListView listView = (ListView) mViewHelper.getView(R.id.list_bank);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bankList, the same list the adapter was built from, so the
                // row and the data match.
                Map<String, Object> bank = bankList.get(position);
                String bankCode = MapUtil.getString(bank, "bankCode"),
                        bankName = MapUtil.getString(bank, "bankName");
                Intent intent = new Intent();
                intent.putExtra(bankCodeKey, bankCode);
                intent.putExtra(bankNameKey, bankName);
                // The result only reaches a caller that started this screen for a result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
