/*
 * Lists cash coupons for choosing during an investment. getView decides each coupon's usability
 * from the hosting TicketCashChooseActivity's smart-chosen flag or from comparing the coupon's use
 * limit with the purchase amount given to setTickets. That verdict is stored on the coupon itself,
 * and isEnabled later reads it, so clickability follows the last bind. Rows that can't be used are
 * greyed out and show an overlay that explains why in a toast.
 */
package com.symedor.universal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.framework.util.Amount;
import com.symedor.universal.model.TicketCashReturn;
import com.symedor.universal.view.main.sub_3_my.TicketCashChooseActivity;
import com.symedor.util.android.util.ToastUtil;

import java.util.List;

/**
 * 个人中心使用中的抵用券列表适配器
 *
 */
public class TicketCashChooseAdapter extends BaseAdapter  {
	private Context context = null;
	private List<TicketCashReturn> tickets = null;
	/**
	 * Purchase amount as a string, parsed by Amount; "0" until setTickets supplies one.
	 */
	private String selectedAmount = "0";

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public TicketCashChooseAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * 设置抵用券数据列表
	 * 
	 * @param tickets
	 * @param amount
	 */
	public void setTickets(List<TicketCashReturn> tickets, String amount) {
		this.selectedAmount = amount;
		this.tickets = tickets;
		notifyDataSetChanged();
	}
	
	/**
	 * 除去状态不为0的抵用券
	 */
	private void removeUnusedTickets() {
		// Walks from the end so removing an element does not shift the indices still to be
		// visited.
		for (int i = tickets.size() - 1; i >= 0; i--) {
			if (tickets.get(i).getStatus() != 0) {
				tickets.remove(tickets.get(i));
			}
		}
	}
	
	/**
	 * 清除所有抵用券数据
	 */
	public void clearTickets() {
		// Clears the held list in place without redrawing.
		if (this.tickets != null) {
			this.tickets.clear();
		}
	}

	public List<TicketCashReturn> getTickets() {
		return tickets;
	}

	@Override
	public boolean isEnabled(int position) {
		// Reads the canUse flag that getView last wrote for this coupon, so the result reflects
		// the most recent bind.
		return tickets != null ? tickets.get(position).isCanUse() : false;
	}

	@Override
	public int getCount() {
		return this.tickets != null ? this.tickets.size() : 0;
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

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket_cash_choose, parent, false);
			holder = new ViewHolder();
			holder.backgroundView = (ImageView)convertView.findViewById(R.id.img_bg);
			holder.symbolView = (TextView) convertView.findViewById(R.id.txt_symbol);
			holder.amountView = (TextView) convertView.findViewById(R.id.txt_amount);
			holder.userInfoView = (TextView) convertView.findViewById(R.id.tvUserInfo);
			holder.validDateView = (TextView) convertView.findViewById(R.id.txt_end_valid_date);
			holder.noteView = (TextView) convertView.findViewById(R.id.txt_use_note);
			holder.chooseFlagView = (ImageView)convertView.findViewById(R.id.imgChooseFlag);
			holder.chooseView = (ImageView)convertView.findViewById(R.id.imgChoose);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final TicketCashReturn ticket = tickets.get(position);
		
		// 区分投资时抵用券的使用情况
		TicketCashChooseActivity activity = (TicketCashChooseActivity) context;
		// In smart-chosen mode a coupon is usable only if it is already marked in use.
		if (activity.isSmartChosen()) {
			if (!ticket.isUse()) {
				ticket.setCanUse(false);
			} else {
				ticket.setCanUse(true);
			}
		} else {
			// 如果抵用券的使用门限大于已勾选的金额则设置为不可使用
			if (Amount.greaterThan(// 抵用券使用门限
					  new Amount(ticket.getUseLimit()), 
					  // 预购金额
					  new Amount(this.selectedAmount))) {
				ticket.setCanUse(false);
			} else {
				ticket.setCanUse(true);
			}
		}
		
		// 根据可否使用设置item的样式
		setItemStyle(holder, ticket.isCanUse() && ticket.getStatus() != 3);
		
		// 抵用券信息
		holder.amountView.setText(ticket.getAmount());
    	holder.userInfoView.setText("·" + context.getString(R.string.use_rule) + ": " + ticket.getUseInfo());
		// With no begin date the invalid date is shown; otherwise the end date is shown.
		String endValidDate = TextUtils.isEmpty(ticket.getBeginValidDate()) ? ticket.getInvalidDt() : ticket.getEndValidDate();
		holder.validDateView.setText(context.getString(R.string.str_user_ticket_data) + endValidDate);
		holder.noteView.setText(context.getString(R.string.str_user_ticket_remark) + ": " + ticket.getGetRemark());
		
		// 是否被选中
		holder.chooseFlagView.setImageResource(ticket.isUse() ? R.drawable.btn_ticket_choose_true : R.drawable.btn_ticket_choose_false);

		// The listener is reattached on every bind so it captures this row's coupon; the overlay
		// is only visible on greyed rows.
		holder.chooseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String warning = "";
				// Status 3 gets its own tip; every other greyed coupon gets the generic not-usable
				// tip.
				if (ticket.getStatus() == 3) {
					warning = context.getString(R.string.tip_ticket_frozen);
				} else {
					warning = context.getString(R.string.info_user_tickets_not_use);
				}
				ToastUtil.getInstance().showMessage(context, warning);
			}
		});
		
		return convertView;
	}

	/**
	 * 根据状况设置item的样式
	 * @param holder
	 * @param isEnabled
	 */
	private void setItemStyle(ViewHolder holder, boolean isEnabled) {
		// Enabled rows show the choose flag and hide the overlay; disabled rows do the reverse, so
		// exactly one of the two is visible.
		if (isEnabled) {
			holder.backgroundView.setImageResource(R.drawable.img_ticket_red);
			holder.symbolView.setTextColor(context.getResources().getColor(R.color.pink));
			holder.amountView.setTextColor(context.getResources().getColor(R.color.pink));
			holder.chooseFlagView.setVisibility(View.VISIBLE);
			holder.chooseView.setVisibility(View.INVISIBLE);
		} else {
			holder.backgroundView.setImageResource(R.drawable.img_ticket_gray);
			holder.symbolView.setTextColor(context.getResources().getColor(R.color.gray));
			holder.amountView.setTextColor(context.getResources().getColor(R.color.gray));
			holder.chooseFlagView.setVisibility(View.INVISIBLE);
			holder.chooseView.setVisibility(View.VISIBLE);
		}
	}

	private class ViewHolder {
		public ImageView backgroundView;
		public TextView symbolView;
		public TextView amountView;
    	public TextView userInfoView;
    	public TextView noteView;
		public TextView validDateView;
		public ImageView chooseFlagView;
		public ImageView chooseView;
	}

}
