/*
 * Binds coupon maps into ticket rows: status 0 draws a red background with pink amount text, any
 * other status draws grey and shows the status name. Amount, usage rule, expiry date and source
 * come straight from the map, with the amount cut to a whole number.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.util.java.collection.MapUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Map;

public class UsableTicketAdapter extends CommonAdapter<Map<String, Object>> {

    public UsableTicketAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder vh, Map<String, Object> map, int position) {
    	// Both branches set background and colours, because a reused row view would otherwise keep
    	// the previous row's style.
    	if (MapUtil.getInt(map, "status") == 0) {
    		vh.setImageResource(R.id.img_bg, R.drawable.img_ticket_red);
    		vh.setTextColor(R.id.txt_symbol, context.getResources().getColor(R.color.pink));
    		vh.setTextColor(R.id.txt_amount, context.getResources().getColor(R.color.pink));
    	} else {
    		vh.setImageResource(R.id.img_bg, R.drawable.img_ticket_gray);
    		vh.setTextColor(R.id.txt_symbol, context.getResources().getColor(R.color.gray));
    		vh.setTextColor(R.id.txt_amount, context.getResources().getColor(R.color.gray));
    	}
    	// Floors the amount before printing, so 20.9 shows as 20 and 20.0 as 20.
    	vh.setText(R.id.txt_amount, String.valueOf((int)Math.floor(MapUtil.getDouble(map, "amount"))));
    	vh.setText(R.id.txt_use_info, "·" + context.getString(R.string.use_rule) + ": " + MapUtil.getString(map, "useInfo"));
    	vh.setText(R.id.txt_end_valid_date, context.getString(R.string.str_user_ticket_data) + MapUtil.getString(map, "endValidDate"));
    	vh.setText(R.id.txt_use_note, context.getString(R.string.str_user_ticket_remark) + ": " + MapUtil.getString(map, "getRemark"));
    	// The status label is cleared for status 0 so a reused row doesn't keep another row's
    	// status text.
    	if (MapUtil.getInt(map, "status") != 0) {
    		vh.setText(R.id.txt_status_name, MapUtil.getString(map, "statusName"));
    	} else {
    		vh.setText(R.id.txt_status_name, "");
    	}
    }

}
