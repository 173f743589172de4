/*
 * Binds investment records to rows through the CommonAdapter base, which supplies the view holder
 * and the context used here. Each map gives the investor name, the amount and a date "opDt", and
 * the date is rewritten from one resource-defined pattern to a year-month pattern.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.java.lang.DateFormatUtils;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Map;

public class InvestmentUserAdapter extends CommonAdapter<Map<String, Object>>{

	public InvestmentUserAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void convert(ViewHolder viewholder, Map<String, Object> item, int position) {
		String investmentUser = MapUtil.getString(item, "investmentUser");
		String amount = MapUtil.getString(item, "amount");
		String opDt = MapUtil.getString(item, "opDt");

		viewholder.setText(R.id.txt_investment_user, investmentUser);
		viewholder.setText(R.id.txt_amount, amount);
		// "opDt" is read with the str_app_date_from_format pattern and written out with the
		// str_user_account_date_year_month pattern, both taken from string resources.
		viewholder.setText(R.id.txt_op_dt, DateFormatUtils.formatDate(opDt, context.getString(R.string.str_app_date_from_format), context.getString(R.string.str_user_account_date_year_month)));

	}

}
