/*
 * Reuses the change-record layout and ChangeRecordAdapter.signed, so a change of "10" shows "+10"
 * while "-5" stays. Only the name column differs, taking remark instead of changeTypeName.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.util.android.util.view.ItemViewHolder;
import com.symedor.util.android.util.view.MapListAdapter;
import com.symedor.util.java.collection.MapUtil;

import java.util.Map;

/**
 * 花生豆收支记录（/account/myIntegralPageList）的行：说明、时间和变动数量
 */
public class TransactionAdapter extends MapListAdapter {

    public TransactionAdapter(Context context) {
        // Same layout as ChangeRecordAdapter, so the same view ids apply.
        super(context, null, R.layout.bases_item_change_record);
    }

    @Override
    public void bindItem(ItemViewHolder holder, Map<String, Object> row) {
        holder.setText(R.id.txt_record_name, MapUtil.getString(row, "remark"));
        holder.setText(R.id.txt_record_time, MapUtil.getString(row, "opDt"));
        holder.setText(R.id.txt_record_value, ChangeRecordAdapter.signed(MapUtil.getString(row, "changeVal")));
    }
}
