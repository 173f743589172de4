/*
 * Binds the same coupon maps as a choosable list, adding a single selected position and a select
 * mode that decide which rows look enabled. A row with status 3 is always disabled. In select mode
 * only the selected row is enabled and flagged as selected. Outside select mode every other row is
 * enabled and unflagged. Callers set the selection through setSelectedPosition, which redraws the
 * list.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.util.java.tool.DecimalMath;
import com.symedor.util.java.collection.MapUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Map;

public class InterestTicketChooseAdapter extends CommonAdapter<Map<String, Object>> {
	
	/**
	 * -1 means no row is selected; any position that matches no row has the same effect.
	 */
	private int selectedPosition = -1;
	
	private boolean selectMode = false;

    public InterestTicketChooseAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redraws the list so the old and new selected rows repaint.
		this.notifyDataSetChanged();
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void setSelectMode(boolean selectMode) {
		// Does not redraw the list; the new mode shows only after the next redraw, for example the
		// one setSelectedPosition triggers.
		this.selectMode = selectMode;
	}

	@Override
    public void convert(ViewHolder vh, Map<String, Object> map, int position) {
    	
    	vh.setText(R.id.txt_rate, DecimalMath.multiply2(MapUtil.getDouble(map, "rate"), 100.0) + "%");
    	vh.setText(R.id.txt_get_remark, "·来源:" + MapUtil.getString(map, "getRemark"));
    	vh.setText(R.id.txt_rate_duration, "·加息期限:" + MapUtil.getString(map, "rateDuration") + "天");
    	vh.setText(R.id.txt_end_valid_date, "·有效期至:" + MapUtil.getString(map, "endValidDate"));
    	vh.setText(R.id.txt_use_note, "·加息上限" + MapUtil.getString(map, "maxAmount") + "元, 超出金额不予加息");
    	// Status 3 wins over select mode: such a row stays disabled even if it is the selected
    	// position.
    	if (MapUtil.getInt(map, "status") == 3) {
			setItemEnabled(vh, false);
    	} else if (isSelectMode()) {
			// 该加息券被选中
    		if (getSelectedPosition() == position) {
				setItemEnabled(vh, true);
    			vh.getView(R.id.img_choose_flag).setSelected(true);
    		} else {
				setItemEnabled(vh, false);
    			vh.getView(R.id.img_choose_flag).setSelected(false);
    		}
    	} else {
			setItemEnabled(vh, true);
    		vh.getView(R.id.img_choose_flag).setSelected(false);
    	}
    }
    
    /**
     * Unlike the non-choosing adapter, this one also disables the choose flag, so unselected rows
     * show a disabled flag.
     */
    private void setItemEnabled(ViewHolder vh, boolean flag) {
		vh.getView(R.id.img_choose_flag).setEnabled(flag);
		vh.getView(R.id.img_bg).setEnabled(flag);
		vh.getView(R.id.txt_symbol).setEnabled(flag);
		vh.getView(R.id.txt_rate).setEnabled(flag);
		vh.getView(R.id.txt_use_note).setEnabled(flag);
    }

}
