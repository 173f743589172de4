/*
 * Lists addresses held as string-keyed maps, showing name, mobile, a full address line and a
 * default-address marker in each row. A single adapter-wide flag set by setHighlighted switches
 * every row between a highlighted style and a plain style. Data is replaced by setItems or
 * appended by addItems, and both notify the view. getView reuses rows through a holder stored in
 * each view's tag.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.util.java.collection.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
	private FragmentActivity activity = null;
	public AddressAdapter(FragmentActivity act)
	{
		activity = act;
	}
	
	/**
	 * 定义变量
	 */
	private List<Map<String, Object>> items = null;
	/**
	 * Applies to all rows; setHighlighted does not notify, so the new style appears when the rows
	 * are next bound.
	 */
	private boolean highlighted = false;
	
	/** 设置是否高亮显示	 */
	public void setHighlighted(boolean highlightedvalue) {
		highlighted = highlightedvalue;
	}
	
	/** 设置页面数据	 */
	public void setItems(List<Map<String, Object>> recycleInfosvalue) {
		// Keeps the caller's list object, so later changes to that list show up at the next
		// refresh.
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
	
	
	public void clear() {
		if (items != null)
			items.clear();
		// Notifies even when items is null, so the view always drops its rows right away.
		notifyDataSetChanged();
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
		// Returns the position, not the map; callers read the data through getItems.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		AddressHolder holder = null;
		if (arg1 == null) {
			arg1 = activity.getLayoutInflater().inflate(R.layout.item_address, arg2, false);
			holder = new AddressHolder();
			holder.nameText = (TextView) arg1.findViewById(R.id.txt_name);
			holder.mobileText = (TextView) arg1.findViewById(R.id.txt_mobile);
			holder.addressText = (TextView) arg1.findViewById(R.id.txt_address);
			holder.rightImage = (ImageView) arg1.findViewById(R.id.img_right);
			holder.defaultText = (TextView) arg1.findViewById(R.id.txt_default);
			holder.addressLayout = (LinearLayout) arg1.findViewById(R.id.lly_address);
			arg1.setTag(holder);
		}
		else {
			holder = (AddressHolder) arg1.getTag();
		}
		
		Map<String, Object> item = items.get(arg0);
		
		holder.nameText.setText(MapUtil.getString(item,"showName"));
		holder.mobileText.setText(MapUtil.getString(item,"mobile"));
		String address = MapUtil.getString(item,"address");
		// When the address already contains the district name it is shown alone. Otherwise
		// province, city and district are put in front of it, spaced, with no space before the
		// address itself: "P", "C", "D" and "Road 1" give "P C DRoad 1".
		if (address.contains(MapUtil.getString(item,"districtName"))) {//如果已经包含了,则不再拼接
			holder.addressText.setText(MapUtil.getString(item,"address"));
		}else{
			String addressall = MapUtil.getString(item,"provinceName") + " "
					          + MapUtil.getString(item,"cityName") + " "
					          + MapUtil.getString(item,"districtName")
					          + address;
			holder.addressText.setText(addressall);
		}
		
		// 是否为默认地址
		if (MapUtil.getString(item,"isDefault").equals("1")) {
			// Only "1" shows the marker; any other value removes it with GONE, so it takes no
			// room.
			holder.defaultText.setVisibility(View.VISIBLE);
		}
		else {
			holder.defaultText.setVisibility(View.GONE);
		}
		
		// Both branches set both the arrow and the background, so a recycled row never keeps the
		// other style.
		if (highlighted) {
			holder.rightImage.setVisibility(View.GONE);
			holder.addressLayout.setBackgroundResource(R.drawable.shape_rect_stroke_cor8_yellow);
		}
		else {
			holder.rightImage.setVisibility(View.VISIBLE);
			holder.addressLayout.setBackgroundResource(R.color.white);
		}
		
		return arg1;
	}

	private class AddressHolder{
		TextView nameText;
		TextView mobileText;
		TextView addressText;
		TextView defaultText;
		ImageView rightImage;
		LinearLayout addressLayout;
	}
}
