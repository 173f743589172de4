/*
 * Shows a user's investment records, each a map with keys such as projectName, status, amount and
 * opDt, as rows of item_user_invest_list. The tab type given to the constructor changes only the
 * status label and the visibility of the date line. Four sort methods reorder the held list in
 * place by opDt, annualizedRate, amount or projectDuration, in either direction, and then notify
 * the view. setData, addAll and clear change the same list and also notify. getView fills a
 * recycled row through a ViewHolder, choosing the icon, status style and text from the map's
 * values.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symedor.universal.R;
import com.symedor.universal.util.FormatUtil;
import com.symedor.util.java.collection.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UserInvestListAdapter extends BaseAdapter {
	private FragmentActivity activity = null;
	private List<Map<String, Object>> data = null;
	/**
	 * Only 1, 2 and 3 are checked in getView. Any other value leaves the date line's visibility as
	 * the layout or a recycled row left it.
	 */
	private int tabType = -1;//1-投标，2-持有，3-结束
	
	
	public UserInvestListAdapter(FragmentActivity activity,int type) {
		super();
		this.activity = activity;
		this.tabType=type;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * 按投资时间排序，desc==true：从新到旧；desc==false：从旧到新
	 */
	public void sortByOpDt(final boolean desc) {
		// A null list or a list of one item is left alone and no notify is sent. Otherwise
		// Collections.sort reorders the very list passed to setData.
		if (data != null && data.size() > 1) {
			Collections.sort(data, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareItems((Map) lhs, (Map) rhs);
				}

				public int compareItems(Map<String, Object> old, Map<String, Object> current) {
					if (desc) {
						// opDt values are compared as strings, character by character, so "9"
						// sorts after "10". Descending order only swaps the operands.
						return MapUtil.getString(current, "opDt").compareTo(MapUtil.getString(old, "opDt"));
					}
					return MapUtil.getString(old, "opDt").compareTo(MapUtil.getString(current, "opDt"));
				}
			});
			notifyDataSetChanged();
		}
	}
	/**
	 * 年化受益 
	 */
	public void sortByRate(final boolean desc) {
		if (data != null && data.size() > 1) {
			Collections.sort(data, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareItems((Map) lhs, (Map) rhs);
				}

				public int compareItems(Map<String, Object> old, Map<String, Object> current) {
					int ret = 0;
					if (desc) {
						// Descending order tests current against old. For old 0.08 and current 0.1
						// it returns 1, so 0.1 sorts first. The ascending branch swaps the roles,
						// so 0.08 comes first.
						if(MapUtil.getDouble(current, "annualizedRate") != MapUtil.getDouble(old, "annualizedRate")){
							ret=MapUtil.getDouble(current, "annualizedRate") < MapUtil.getDouble(old, "annualizedRate")?-1:1;
						}
						return ret;
					}
					if(MapUtil.getDouble(old, "annualizedRate") != MapUtil.getDouble(current, "annualizedRate")){
						ret=MapUtil.getDouble(old, "annualizedRate") < MapUtil.getDouble(current, "annualizedRate")?-1:1;
					}
					return ret;
				}
			});
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 金额
	 */
	public void sortByAmount(final boolean desc) {
		if (data != null && data.size() > 1) {
			Collections.sort(data, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareItems((Map) lhs, (Map) rhs);
				}

				public int compareItems(Map<String, Object> old, Map<String, Object> current) {
					int ret = 0;
					if (desc) {
						// Uses the same comparison pattern as the rate sort, applied to the amount
						// value.
						if(MapUtil.getDouble(current, "amount") != MapUtil.getDouble(old, "amount")){
							ret=MapUtil.getDouble(current, "amount") < MapUtil.getDouble(old, "amount")?-1:1;
						}
						return ret;
					}
					if(MapUtil.getDouble(old, "amount") != MapUtil.getDouble(current, "amount")){
						ret=MapUtil.getDouble(old, "amount") < MapUtil.getDouble(current, "amount")?-1:1;
					}
					return ret;
				}
			});
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 周期
	 */
	public void sortByDuration(final boolean desc) {
		if (data != null && data.size() > 1) {
			Collections.sort(data, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareItems((Map) lhs, (Map) rhs);
				}

				public int compareItems(Map<String, Object> old, Map<String, Object> current) {
					int ret = 0;
					if (desc) {
						// Uses the same pattern again, applied to projectDuration.
						if(MapUtil.getDouble(current, "projectDuration") != MapUtil.getDouble(old, "projectDuration")){
							ret=MapUtil.getDouble(current, "projectDuration") < MapUtil.getDouble(old, "projectDuration")?-1:1;
						}
						return ret;
					}
					if(MapUtil.getDouble(old, "projectDuration") != MapUtil.getDouble(current, "projectDuration")){
						ret=MapUtil.getDouble(old, "projectDuration") < MapUtil.getDouble(current, "projectDuration")?-1:1;
					}
					return ret;
				}
			});
			notifyDataSetChanged();
		}
	}
	
	public List<Map<String, Object>> getData() {
		return data;
	}

	/**
	 * Appends in order and creates the list if it is absent; datas must not be null.
	 */
	public void addAll(List<Map<String, Object>> datas) {
		if (this.data == null) {
			this.data = new ArrayList<Map<String, Object>>();
		}

		Map<String, Object> item = null;
		int count = datas.size();

		for (int i = 0; i < count; i++) {
			item = datas.get(i);
			data.add(item);
		}

		notifyDataSetChanged();
	}

	public void clear() {
		if (data != null) {
			data.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the view draws nothing until data arrives.
		return (data == null) ? 0 : data.size();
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

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_user_invest_list, parent, false);

			holder = new ViewHolder();

			holder.projectName = (TextView) convertView
					.findViewById(R.id.txtProjectName);
			holder.status = (TextView) convertView
					.findViewById(R.id.txtStatusName);
			holder.amount = (TextView) convertView
					.findViewById(R.id.edt_withdraw);
			holder.receivedProfit = (TextView) convertView
					.findViewById(R.id.txtInvestReceivedProfit);
			
			holder.willProfit = (TextView)convertView.findViewById(R.id.txtWillProfit);
			holder.bottomSpace = (ViewGroup)convertView.findViewById(R.id.viewItemBottomSpace);
			holder.nameFlipper = (ViewFlipper)convertView.findViewById(R.id.txtNameCircle);
			holder.opDate = (TextView)convertView.findViewById(R.id.tvOpDt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = data.get(position);
		/**
		 * 设置显示以什么为icon
		 */
		int type = MapUtil.getInt(item, "projectType") - 1;
		if (type >= 0 && type <= 5) {
			holder.nameFlipper.setDisplayedChild(type);
		}
		
		holder.projectName.setText(MapUtil.getString(item, "projectName"));

		// 已购买、持有中、回款中、已回款、清算中、已结清
		if (MapUtil.getInt(item, "status") == 3) {// 已购买
			// Status 3 shows the tender label in yellow, and 4 shows the map's statusName. Status
			// 5 shows the formatted remaining-days text, and 6 or 7 show the end label in gray.
			// Any other code sets nothing, so a recycled row keeps its previous status look.
			holder.status.setBackgroundResource(R.drawable.shape_rect_cor4_white_stroke_yellow);
			holder.status.setTextColor(this.activity.getResources().getColor(R.color.yellow));
			holder.status.setText(R.string.btn_my_inve_tender);
			
		} else if(MapUtil.getInt(item, "status") == 4){//持有中，回款中
			holder.status.setBackgroundResource(R.drawable.shape_rect_cor4_white_stroke_yellow);
			holder.status.setTextColor(this.activity.getResources().getColor(R.color.yellow));
			holder.status.setText(MapUtil.getString(item, "statusName"));
		} else if(MapUtil.getInt(item, "status") == 5){//已回款
			holder.status.setBackgroundResource(R.drawable.shape_rect_cor4_white_stroke_yellow);
			holder.status.setTextColor(this.activity.getResources().getColor(R.color.yellow));
			// String.format places remainingDays into the placeholder of the
			// str_my_inve_return_day resource.
			holder.status.setText(String.format(this.activity.getResources().getString(R.string.str_my_inve_return_day),MapUtil.getString(item,"remainingDays")));
		}else if(MapUtil.getInt(item, "status") == 6 || MapUtil.getInt(item,"status") == 7){//已结清/清算中
			holder.status.setBackgroundResource(R.drawable.shape_rect_cor4_white);
			holder.status.setTextColor(this.activity.getResources().getColor(R.color.gray));
			holder.status.setText(R.string.btn_my_inve_end);
		}
		
		//Investment type determine if the status of investment 
		if(tabType == 1){//无论投标成功或者失败都显示"已购买"
			// On tab 1, statuses 3 and 4 both get the tender label, overwriting the statusName set
			// for status 4 above. This step must therefore run after the status chain.
			holder.opDate.setVisibility(View.VISIBLE);
			if (MapUtil.getInt(item, "status") == 3 || MapUtil.getInt(item, "status") == 4) {// 已购买
				holder.status.setText(R.string.btn_my_inve_tender);
			}
		} else if(tabType == 2){
			holder.opDate.setVisibility(View.VISIBLE);
		} else if(tabType == 3){
			holder.opDate.setVisibility(View.VISIBLE);
		}
		
		// 投资金额
		holder.amount
				.setText(FormatUtil.formatAmount(MapUtil.getString(item, "amount")));
		// 已赚花生
		holder.receivedProfit.setText(FormatUtil.formatAmount(MapUtil.getString(item,
				"receivedProfit")));
		holder.willProfit.setText(FormatUtil.formatAmount(MapUtil.getString(item, "willProfit")));
		// 投资日期+回款日期
		holder.opDate.setText((MapUtil
				.getString(item, "opDt")+this.activity.getResources().getString(R.string.time_date_start)) +"--"
				+ MapUtil.getString(item,"lastRepaymentDate")+this.activity.getResources().getString(R.string.time_date_end));
		
		// Only the last row shows the bottom space: with 5 rows, position 4 gives 4+1 == 5.
		// Earlier rows hide it, which also resets recycled rows.
		holder.bottomSpace.setVisibility(position+1 == getCount() ? View.VISIBLE : View.GONE);

		return convertView;
	}

	private class ViewHolder {

		public TextView projectName;// 项目名称
		public TextView status;// 状态
		public TextView amount;// 投资总额
		public TextView receivedProfit;// 已赚花生
		public TextView willProfit;//预期收益
		public ViewGroup bottomSpace;//最后一项底部的空白区域
		public ViewFlipper nameFlipper;
		public TextView opDate;
	}
}
