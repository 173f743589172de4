/*
 * Shows earning rows from EarningPageItem, dropping the null end-of-list marker before the data
 * reaches CommonAdapter, and binds the name, time and signed amount in convert.
 */
package com.ralmelor.symedor.controls.adapter;

import android.content.Context;

import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.EarningPageItem;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.util.MoneyFormat;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益明细适配器：项目名称、时间、收益金额
 */
public class EarningPageAdapter extends CommonAdapter<EarningPageItem> {

    public EarningPageAdapter(Context context) {
        super(context, R.layout.bases_item_change_record);
    }

    /**
     * 以这一页的明细替换列表内容；null项（列表结束标记）不显示
     */
    @Override
    public void setData(List<EarningPageItem> list) {
        List<EarningPageItem> rows = new ArrayList<EarningPageItem>();
        // Nulls are filtered out here because convert would fail on a null item.
        for (EarningPageItem item : list) {
            if (item != null) {
                rows.add(item);
            }
        }
        super.setData(rows);
    }

    @Override
    public void convert(ViewHolder holder, EarningPageItem item, int position) {
        holder.setText(R.id.txt_record_name, item.getProjectName());
        holder.setText(R.id.txt_record_time, item.getOpDt());
        // A "+" is always added in front of the formatted amount. For example, "12345.6" is shown
        // as "+12,345.60".
        holder.setText(R.id.txt_record_value, "+" + MoneyFormat.formatPriceFloat(item.getChangeVal()));
    }
}
