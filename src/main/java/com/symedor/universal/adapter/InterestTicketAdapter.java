/*
 * Binds coupon rows, each a key/value map, into list rows through CommonAdapter's convert
 * callback. It formats rate, source, duration, expiry and cap text for every row. It then greys
 * out or re-enables the row and its flag by the map's status value.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.util.java.tool.DecimalMath;
import com.symedor.util.java.collection.MapUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Map;

public class InterestTicketAdapter extends CommonAdapter<Map<String, Object>> {

    public InterestTicketAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder vh, Map<String, Object> map, int position) {
    	
    	// Scales the stored rate by 100 before appending the percent sign, so a stored 0.05 is
    	// shown as 5 (in multiply2's output form) followed by %.
    	vh.setText(R.id.txt_rate, DecimalMath.multiply2(MapUtil.getDouble(map, "rate"), 100.0) + "%");
    	vh.setText(R.id.txt_get_remark, "·来源:" + MapUtil.getString(map, "getRemark"));
    	vh.setText(R.id.txt_rate_duration, "·加息期限:" + MapUtil.getString(map, "rateDuration") + "天");
    	vh.setText(R.id.txt_end_valid_date, "·有效期至:" + MapUtil.getString(map, "endValidDate"));
    	vh.setText(R.id.txt_use_note, "·加息上限" + MapUtil.getString(map, "maxAmount") + "元, 超出金额不予加息");
    	// Both branches set the flag visibility and the status text, because a row view can be
    	// reused for another item and would otherwise keep the last row's state.
    	if (MapUtil.getInt(map, "status") == 3) {
    		setItemEnabled(vh, false);
			// 隐藏选择标记并设置状态字
    		vh.setVisible(R.id.img_choose_flag, false);
			vh.setText(R.id.txt_status_name, MapUtil.getString(map, "statusName"));
    	} else {
    		setItemEnabled(vh, true);
    		vh.setVisible(R.id.img_choose_flag, true);
    		vh.setText(R.id.txt_status_name, "");
    	}
    }
    
    /**
     * Toggles the enabled state of the background, symbol, rate and note views together, so their
     * enabled and disabled appearance follows one flag.
     */
    private void setItemEnabled(ViewHolder vh, boolean flag) {
		vh.getView(R.id.img_bg).setEnabled(flag);
		vh.getView(R.id.txt_symbol).setEnabled(flag);
		vh.getView(R.id.txt_rate).setEnabled(flag);
		vh.getView(R.id.txt_use_note).setEnabled(flag);
    }

}
