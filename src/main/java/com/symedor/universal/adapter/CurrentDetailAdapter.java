/*
 * Shows a dated list of amount changes held as maps, with one row per entry. Each row prints
 * "opDate" and "amount", adds "+" in front of positive amounts and pads the amount to four
 * decimals. The last row swaps the short divider for a long one.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.util.java.collection.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurrentDetailAdapter extends BaseAdapter {
	private FragmentActivity activity = null;
	public CurrentDetailAdapter(FragmentActivity act)
	{
		activity = act;
	}
	
	/**
	 * Null until setItems or addItems fills it; getCount returns 0 while it is null.
	 */
	private List<Map<String, Object>> items = null;

	/** 设置页面数据	 */
	public void setItems(List<Map<String, Object>> recycleInfosvalue) {
		items = recycleInfosvalue;
		notifyDataSetChanged();
	}
	
	/** 扩展页面数据	 */
	public void addItems(List<Map<String, Object>> recycleInfosvalue) {
		if(null == items)
			items = new ArrayList<Map<String, Object>>();
		
		int size = recycleInfosvalue.size();
		for(int i=0; i < size; i++)
			items.add(recycleInfosvalue.get(i));
		notifyDataSetChanged();
	}
	
	
	/**
	 * Does not notify; the caller must refresh the view after clearing.
	 */
	public void clear() {
		if (items != null)
			items.clear();
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position rather than the row map.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		CurrentDetailHolder holder = null;
		if (arg1 == null) {
			arg1 = activity.getLayoutInflater().inflate(R.layout.item_current_detail, arg2, false);
			holder = new CurrentDetailHolder();
			holder.dateText = (TextView) arg1.findViewById(R.id.tvOpDt);
			holder.changeText = (TextView) arg1.findViewById(R.id.tvChangeVal);
			holder.lineImage = (ImageView) arg1.findViewById(R.id.imLine);
			holder.lineLongImage = (ImageView) arg1.findViewById(R.id.imLineLong);
			arg1.setTag(holder);
		}
		else {
			holder = (CurrentDetailHolder) arg1.getTag();
		}
		
		Map<String, Object> item = items.get(arg0);
		
		holder.dateText.setText(MapUtil.getString(item, "opDate"));
		String changeval = MapUtil.getString(item, "amount");
		// This is a string comparison, not a numeric one: "5" and "0.5" sort after "0" and gain
		// "+". "-3" sorts before "0" because '-' comes before '0', and "0" equals "0", so neither
		// gets a sign.
		if(changeval.compareTo("0") > 0)
			changeval = "+" + changeval;
		// The sign is added first, so padding works on the signed text, e.g. "+1.5" is padded to
		// four decimal places.
		changeval = MoneyFormat.padDecimalPlaces(changeval, 4);
		holder.changeText.setText(changeval);
		
		// Exactly one of the two dividers shows: the last position, where count equals position+1,
		// gets the long one.
		holder.lineImage.setVisibility(getCount() == (arg0+1) ? View.GONE : View.VISIBLE);
		holder.lineLongImage.setVisibility(getCount() == (arg0+1) ? View.VISIBLE : View.GONE);
		
		return arg1;
	}

	private class CurrentDetailHolder{
		public TextView dateText;
		public TextView changeText;
		public ImageView lineImage;
		public ImageView lineLongImage;
	}
}
