/*
 * Shows the same dated rows and layout as the detail list, but prints each amount without a sign.
 * Each amount is padded to two decimals, and a trailing ".00" is then dropped so whole amounts
 * show as integers. Data is set or appended as maps, and rows are reused through a holder kept in
 * each view's tag. The last row swaps the short divider for a long one.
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

public class CurrentDetailFormatAdapter extends BaseAdapter {
	private FragmentActivity activity = null;
	public CurrentDetailFormatAdapter(FragmentActivity act)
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
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		CurrentDetailFormatHolder holder = null;
		if (arg1 == null) {
			arg1 = activity.getLayoutInflater().inflate(R.layout.item_current_detail, arg2, false);
			holder = new CurrentDetailFormatHolder();
			holder.dateText = (TextView) arg1.findViewById(R.id.tvOpDt);
			holder.amountText = (TextView) arg1.findViewById(R.id.tvChangeVal);
			holder.lineImage = (ImageView) arg1.findViewById(R.id.imLine);
			holder.lineLongImage = (ImageView) arg1.findViewById(R.id.imLineLong);
			arg1.setTag(holder);
		}else{
			holder = (CurrentDetailFormatHolder) arg1.getTag();
		}
		
		Map<String, Object> item = items.get(arg0);
		
		holder.dateText.setText(MapUtil.getString(item, "opDate"));
		String changeval = MapUtil.getString(item, "amount");
		//金额
		String amount = changeval.replace("-", "").replaceAll("\\-", "");
		amount = MoneyFormat.padDecimalPlaces(amount, 2);//不足两位小数,补足两位
		// The first ".00" must sit exactly three characters from the end: "12.00" (index 2, length
		// 5) becomes "12", while "12.50" is kept as it is.
		if(amount.indexOf(".00") == amount.length()-3){
			amount = amount.substring(0, amount.length()-3);
			holder.amountText.setText(amount);
		}else{
			holder.amountText.setText(amount);
		}
		
		// The last position gets the long divider and all earlier rows get the short one.
		holder.lineImage.setVisibility(getCount() == (arg0+1) ? View.GONE : View.VISIBLE);
		holder.lineLongImage.setVisibility(getCount() == (arg0+1) ? View.VISIBLE : View.GONE);
		
		return arg1;
	}

	private class CurrentDetailFormatHolder{
		public TextView dateText;
		public TextView amountText;
		public ImageView lineImage;
		public ImageView lineLongImage;
	}
}
