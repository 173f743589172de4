/*
 * Binds one order row, a map of response fields, into bases_item_product_order. Name and time are
 * shown as given, while the order code and total price are wrapped in the bases_order_code and
 * bases_order_price format strings.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.util.android.util.view.ItemViewHolder;
import com.symedor.util.android.util.view.MapListAdapter;
import com.symedor.util.java.collection.MapUtil;

import java.util.Map;

/**
 * 兑换记录（/account/orderPageList）的行：商品名称、订单号、下单时间和所花的花生豆
 */
public class ProductOrderAdapter extends MapListAdapter {

    public ProductOrderAdapter(Context context) {
        super(context, null, R.layout.bases_item_product_order);
    }

    @Override
    public void bindItem(ItemViewHolder holder, Map<String, Object> row) {
        holder.setText(R.id.txt_record_name, MapUtil.getString(row, "productName"));
        // context comes from MapListAdapter; the format string receives the orderCode text as its
        // argument.
        holder.setText(R.id.txt_record_code, context.getString(R.string.bases_order_code, MapUtil.getString(row, "orderCode")));
        holder.setText(R.id.txt_record_time, MapUtil.getString(row, "createDt"));
        holder.setText(R.id.txt_record_value, context.getString(R.string.bases_order_price, MapUtil.getString(row, "totalPrice")));
    }
}
