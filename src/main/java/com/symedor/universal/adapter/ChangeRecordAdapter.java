/*
 * Binds one transaction-record row, a map of response fields, into the three text views of
 * bases_item_change_record. The amount goes through signed, which TransactionAdapter also uses.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.util.android.util.view.ItemViewHolder;
import com.symedor.util.android.util.view.MapListAdapter;
import com.symedor.util.java.collection.MapUtil;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 交易记录（/account/transactionRecord）的行：交易类型名称、交易时间和变动金额
 */
public class ChangeRecordAdapter extends MapListAdapter {

    public ChangeRecordAdapter(Context context) {
        super(context, null, R.layout.bases_item_change_record);
    }

    @Override
    public void bindItem(ItemViewHolder holder, Map<String, Object> row) {
        holder.setText(R.id.txt_record_name, MapUtil.getString(row, "changeTypeName"));
        holder.setText(R.id.txt_record_time, MapUtil.getString(row, "opDt"));
        holder.setText(R.id.txt_record_value, signed(MapUtil.getString(row, "changeVal")));
    }

    /**
     * A positive amount gets a "+" ("50.00" shows "+50.00"); others and non-numbers stay as given.
     */
    static String signed(String value) {
        try {
            // A signum of 0 or below keeps the value: "-20.00" and "0" stay as they are; parsing
            // uses the trimmed text, but the original string is returned.
            return new BigDecimal(value.trim()).signum() > 0 ? "+" + value : value;
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
