/*
 * Binds a list of string-keyed maps to rows of item_current_peanut. Each row shows a project name,
 * an amount, a rate and a received profit. setData replaces the list reference, addAll appends to
 * it (creating the list if it is absent), and clear empties it. Each of these then calls
 * notifyDataSetChanged so the list view asks for its rows again. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag and reads every field from the map at that position.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.util.FormatUtil;
import com.symedor.util.java.collection.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurrentPeanutAdapter extends BaseAdapter{

	private FragmentActivity activity = null;
	private List<Map<String, Object>> amount = null;
	private int mode = -1;
	
	public CurrentPeanutAdapter(FragmentActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The caller's list is kept as-is, not copied, so later addAll or clear calls change that same
	 * list.
	 */
	public void setData(List<Map<String, Object>> amount) {
		this.amount = amount;
		notifyDataSetChanged();
	}
	
	public List<Map<String, Object>> getData() {
		return amount;
	}
	
	/**
	 * datas must not be null, because its size is read straight away; its items are appended in
	 * their order.
	 */
	public void addAll(List<Map<String, Object>> datas) {
		if (amount == null) {
			amount = new ArrayList<Map<String, Object>>();
		}
		
		Map<String, Object> item = null;
		int count = datas.size();
		
		for (int i = 0; i < count; i++) {
			item = datas.get(i);
			amount.add(item);
		}
		
		notifyDataSetChanged();
	}
	
	public void clear() {
		if (amount != null) {
			amount.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn before setData or addAll is called.
		return (amount == null) ? 0 : amount.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> item = null;
		
		// Inflating with the parent and false takes layout params from the list without attaching
		// the row. The holder caches the four lookups so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_current_peanut, parent, false);
			
			holder = new ViewHolder();
			
			holder.projectName = (TextView) convertView.findViewById(R.id.txtProjectName);
			holder.amount = (TextView) convertView.findViewById(R.id.edt_withdraw);
			holder.annualizedRate = (TextView) convertView.findViewById(R.id.txtAnnualized);
			holder.receivedProfit = (TextView) convertView.findViewById(R.id.WillProfit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = amount.get(position);
		
		holder.projectName.setText(MapUtil.getString(item, "projectName"));
		holder.amount.setText(FormatUtil.formatMoney(MapUtil.getString(item, "amount"),-1));
		
		// The stored rate is multiplied by 100 before formatting to one place, and a percent sign
		// is appended, so 0.085 becomes 8.5 before formatting.
		Double rate1 = MapUtil.getDouble(item, "annualizedRate")*100 ;
		holder.annualizedRate.setText(FormatUtil.formatDecimal(rate1, 1)+"%");
		
		// 收益
		String profit = MapUtil.getString(item, "receivedProfit");
		holder.receivedProfit.setText(FormatUtil.formatMoney(profit,
				4));
		
		return convertView;
	}
	

	private class ViewHolder {

		public TextView projectName;// 项目名称
		public TextView amount;// 投资总额
		public TextView annualizedRate;// 年化赚花生
		public TextView receivedProfit;// 已赚花生
		
	}

}
