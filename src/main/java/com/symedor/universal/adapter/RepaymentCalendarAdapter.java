/*
 * Lists the upcoming repayments for an account, one row per AccountRepaymentCalendarData, using a
 * classic convertView with a tagged holder. Callers hand in a list with setCalendarList, which
 * redraws. getView formats principal and interest with currency text and colours the amount part.
 * It also swaps dividers so only the last row gets the closing divider.
 */
package com.symedor.universal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.model.AccountRepaymentCalendarData;
import com.symedor.universal.util.MoneyFormat;

import java.util.ArrayList;

/**
 * 用于账户中的待回款日历
 */
public class RepaymentCalendarAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<AccountRepaymentCalendarData> calendarList = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public RepaymentCalendarAdapter(Context context){
		this.context = context;
	}

	/**
	 * 设置回款日历数据列表
	 * 
	 * @param calendarList
	 */
	public void setCalendarList(ArrayList<AccountRepaymentCalendarData> calendarList){
		// Keeps the caller's list object, so later changes to it show up here after a redraw.
		this.calendarList = calendarList;
		notifyDataSetChanged();
	}

	/**
	 * Empties the held list in place (the same object given to setCalendarList) without redrawing;
	 * callers must notify the adapter themselves.
	 */
	public void clearCalendarList() {
		if (this.calendarList != null) {
			this.calendarList.clear();
		}
	}
	
	/**
	 * 取得数据列表
	 */
	public ArrayList<AccountRepaymentCalendarData> getCalendarList() {
		return this.calendarList;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty, so getView is not called before
		// setCalendarList.
		return this.calendarList != null ? this.calendarList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the data item; callers read rows through getCalendarList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountRepaymentCalendarData item = null;
		ViewHolder holder = null;

		// A new row is inflated and its views are found once, then the holder rides on the view's
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_repayment_calendar, parent, false);
			holder = new ViewHolder();
			holder.projectNameView = (TextView) convertView.findViewById(R.id.txtProjectName);
			holder.principalView = (TextView) convertView.findViewById(R.id.txtPrincipal);
			holder.interestView  = (TextView) convertView.findViewById(R.id.txtInterest);
			holder.planDateView  = (TextView) convertView.findViewById(R.id.txtPlanDate);
			holder.divider0View  = (ImageView)convertView.findViewById(R.id.imgDivider0);
			holder.divider1View  = (ImageView)convertView.findViewById(R.id.imgDivider1);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		item = calendarList.get(position);
		holder.projectNameView.setText(item.getProjectName());
		holder.principalView.setText(context.getResources().getString(R.string.principal) + MoneyFormat.formatPriceFloat(item.getPrincipal()) + context.getResources().getString(R.string.str_unit_yuan));
		holder.interestView.setText(context.getString(R.string.str_profit) + MoneyFormat.formatPriceFloat(item.getInterest()) + context.getResources().getString(R.string.str_unit_yuan));
		holder.planDateView.setText(item.getPlanDate());
		// For the last row (for example count 3, position 2) divider0 is hidden and divider1 is
		// shown; every other row shows divider0.
		holder.divider0View.setVisibility(this.getCount() == position + 1 ? View.GONE : View.VISIBLE);
		holder.divider1View.setVisibility(this.getCount() == position + 1 ? View.VISIBLE : View.GONE);
		
		SpannableStringBuilder ssPrincipal = new SpannableStringBuilder(holder.principalView.getText().toString());
		SpannableStringBuilder ssInterest = new SpannableStringBuilder(holder.interestView.getText().toString());
		ForegroundColorSpan fcsOrange = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow));
		ForegroundColorSpan fcsBlack = new ForegroundColorSpan(context.getResources().getColor(R.color.black));
		// Colours from index 2 up to, but not including, the final character, so the first two
		// characters of the label and the trailing unit character keep their default colour.
		ssPrincipal.setSpan(fcsOrange, 2, holder.principalView.getText().toString().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssInterest.setSpan(fcsOrange, 2, holder.interestView.getText().toString().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.principalView.setText(ssPrincipal);
		holder.interestView.setText(ssInterest);

		return convertView;
	}

	/**
	 * Static, so holders hold no reference to the adapter.
	 */
	private static class ViewHolder {
		public TextView projectNameView;
		public TextView principalView;
		public TextView interestView;
    	public TextView planDateView;
		public ImageView divider0View;
		public ImageView divider1View;
	}

}
