/*
 * Fills an investment-project list row from a ProjectDetailReturn. The row shows name, badges,
 * amount with unit, rate, duration and a round progress ring. Status 3 is the only value that
 * keeps the item's own progress, shows the amount block and the hot badge, and uses a yellow
 * status circle. Status 5 forces a full ring. Every other status empties the ring and greys the
 * circle.
 */
package com.symedor.universal.adapter;

import android.content.Context;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.model.ProjectDetailReturn;
import com.symedor.universal.mywidget.roundProgress.RoundProgress;
import com.symedor.universal.util.MoneyFormat;
import com.zhy.adapter.abslistview.ViewHolder;

/**
 * 投资列表item数据适配
 */
public class ProjectDetailAdapter extends CommonAdapter<ProjectDetailReturn> {

    public ProjectDetailAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder vh, ProjectDetailReturn pdr, int position) {
        // 是否热门
        boolean isHot = pdr.getIsRecommend() && pdr.getStatus() == 3;
        vh.setVisible(R.id.imgHot, isHot);
        // 项目名
        vh.setText(R.id.txtProjectName, pdr.getProjectName());
        // 是否是新用户标
        vh.setVisible(R.id.txt_is_new_user, pdr.getIsNewUser());
        // 是否显示申购金额
        boolean isShowInvestCount = pdr.getStatus() == 3;
        vh.setVisible(R.id.llInvestMoney, isShowInvestCount);
        // 申购额
        String[] moneys = MoneyFormat.formatAmountWithUnit(pdr.getAmount());
        vh.setText(R.id.txtMoney, moneys[0]);
        // 申购额单位
        vh.setText(R.id.txtMoneyUnit, moneys[1]);
        // 年化利率
        vh.setText(R.id.txtAnnualizedRate, "" + pdr.getAnnualizedRate());
        // 期限
        vh.setText(R.id.txtLimit, String.valueOf(pdr.getProjectDuration()));
        // 期限单位
        if (pdr.getDurationUnit() == 1) {
            vh.setText(R.id.txt_duration_unit_name, context.getString(R.string.str_day));
        } else if (pdr.getDurationUnit() == 2) {
            vh.setText(R.id.txt_duration_unit_name, context.getString(R.string.str_unit_month2));
        }
        // 进度圈
        RoundProgress roundProgress = (RoundProgress) vh.getView(R.id.roundProgress);
        // This progress holds only for status 3; the status branches below overwrite it with 100
        // or 0 otherwise.
        roundProgress.setProgress(pdr.getFloatRate());
        // 状态
        String statusName = pdr.getStatusName();
        // Labels longer than three characters are split after the second character, so a
        // five-character label "ABCDE" becomes "AB" and "CDE" on two lines; labels of three or
        // fewer stay on one line.
        if (statusName.length() > 3) {
        	statusName = String.format("%s\n%s", statusName.substring(0, 2), statusName.substring(2));
        }
        if (pdr.getStatus() == 3) {
            vh.setBackgroundRes(R.id.txtStatusName, R.drawable.shape_circle_yellow);
            vh.setTextColor(R.id.txtStatusName, context.getResources().getColor(R.color.white));
            String soon = context.getString(R.string.soon_invest);
            // The fixed "soon" label gets the same two-line split as the status name.
            if (soon.length() > 3) {
            	soon = String.format("%s\n%s", soon.substring(0, 2), soon.substring(2));
            }
            vh.setText(R.id.txtStatusName, soon);
            roundProgress.setCanShowCircle(true);
        } else if (pdr.getStatus() == 5) {
            vh.setBackgroundRes(R.id.txtStatusName, R.drawable.shape_circle_white);
            vh.setTextColor(R.id.txtStatusName, context.getResources().getColor(R.color.red));
            vh.setText(R.id.txtStatusName, statusName);
            roundProgress.setCanShowCircle(false);
            roundProgress.setProgress(100.0F);
        } else {
            vh.setBackgroundRes(R.id.txtStatusName, R.drawable.shape_circle_gray);
            vh.setTextColor(R.id.txtStatusName, context.getResources().getColor(R.color.white));
            // Statuses 6 and 7 share one fixed ended label instead of the item's own status name.
            if (pdr.getStatus() == 6 || pdr.getStatus() == 7) {
                vh.setText(R.id.txtStatusName, context.getString(R.string.btn_my_inve_end));
            } else {
                vh.setText(R.id.txtStatusName, statusName);
            }
            roundProgress.setCanShowCircle(false);
            roundProgress.setProgress(0.0F);
        }
        
        // 项目类型
        if (pdr.getProjectType() != 0) {
        	vh.setText(R.id.txt_project_type, pdr.getProjectTypeName());
        	vh.setVisible(R.id.txt_project_type, true);
        } else {
        	vh.setVisible(R.id.txt_project_type, false);
        }
        
        
        // 是否可使用抵用券
        vh.setVisible(R.id.txt_is_use_ticket, pdr.getIsUseTicket());
        // 是否可使用加息券
        vh.setVisible(R.id.txt_is_use_interest, pdr.getIsUseInterest());
    }

}
