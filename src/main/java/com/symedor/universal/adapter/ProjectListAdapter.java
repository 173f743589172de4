/*
 * Shows investment projects as ProjectAssiDetailReturn objects rather than maps. Each row has a
 * hot badge, a name, several flag tags, the amount, the rate, the remaining time, a round progress
 * bar and a circular status label. Each flag equal to "0" shows its badge or tag. Status 3
 * switches the label to a red circle with the soon_invest text, and the last row shows a bottom
 * spacer. Rows are appended through addItems and reused through a holder kept in each view's tag.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.model.ProjectAssiDetailReturn;
import com.symedor.universal.mywidget.roundProgress.RoundProgress;
import com.symedor.universal.util.MoneyFormat;

import java.util.ArrayList;

public class ProjectListAdapter extends BaseAdapter {
	private FragmentActivity activity = null;
	public ProjectListAdapter(FragmentActivity act){
		activity = act;
	}
	
	/**
	 * Null until the first addItems; getCount returns 0 while it is null.
	 */
	private ArrayList<ProjectAssiDetailReturn> items = null;
	
	/** 扩展页面数据	 */
	public void addItems(ArrayList<ProjectAssiDetailReturn> itemsvalue) {
		if(null == items)
			items = new ArrayList<ProjectAssiDetailReturn>();
		
		int size = itemsvalue.size();
		for(int i=0; i < size; i++)
			items.add(itemsvalue.get(i));
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify; the caller refreshes the view after clearing.
	 */
	public void clear() {
		if (items != null)
			items.clear();
	}

	public ArrayList<ProjectAssiDetailReturn> getItems() {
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
		ProjectHolder holder = null;
		if (arg1 == null) {
			arg1 = activity.getLayoutInflater().inflate(R.layout.item_home_inve_list_view, arg2, false);
			holder = new ProjectHolder();
			holder.hotImage = (ImageView) arg1.findViewById(R.id.imgHot);
			holder.nameText = (TextView) arg1.findViewById(R.id.txtProjectName);
			holder.typeText0 = (TextView) arg1.findViewById(R.id.txtType0);
			holder.typeText1 = (TextView) arg1.findViewById(R.id.txtType1);
			holder.newUserText = (TextView) arg1.findViewById(R.id.txt_is_new_user);
			holder.moneyText = (TextView) arg1.findViewById(R.id.txtMoney);
			holder.percentText = (TextView) arg1.findViewById(R.id.txtPercent);
			holder.limitText = (TextView) arg1.findViewById(R.id.txtLimit);
			holder.progressBar = (RoundProgress) arg1.findViewById(R.id.roundProgress);
			// The progress color is set once per inflated row and stays with the row when it is
			// recycled.
			holder.progressBar.setRoundProgressColor(activity.getResources().getColor(R.color.red));
			holder.statusText = (TextView) arg1.findViewById(R.id.txtStatusName);
			holder.bottomSpace = (ViewGroup) arg1.findViewById(R.id.viewItemBottomSpace);
			arg1.setTag(holder);
		}
		else {
			holder = (ProjectHolder) arg1.getTag();
		}
		
		ProjectAssiDetailReturn item = items.get(arg0);
		
		// The hot badge uses INVISIBLE, so its space stays; the tags below use GONE and collapse
		// when hidden.
		holder.hotImage.setVisibility((item.getIsRecommend().equals("0")) ? View.VISIBLE : View.INVISIBLE);
		holder.nameText.setText(item.getProjectName());

		holder.typeText0.setVisibility((item.getIsUseTicket().equals("0")) ? View.VISIBLE : View.GONE);
		holder.typeText1.setVisibility((item.getIsCanAssign().equals("0")) ? View.VISIBLE : View.GONE);
		holder.newUserText.setVisibility(item.getIsNewUser().equals("0") ? View.VISIBLE : View.GONE);

		holder.moneyText.setText(MoneyFormat.formatPriceFloat(item.getAmount()));
		holder.percentText.setText(String.valueOf(item.getAnnualizedRate()));
		holder.limitText.setText(String.valueOf(item.getRemainingTime()));

		// The same floating rate drives both the progress arc and the percent text prepared for
		// status 3.
		holder.progressBar.setProgress(item.getFloatRate());
		
		String statusName = item.getStatusName();
		// Names longer than three characters are split after the second onto two lines, so "ABCD"
		// becomes "AB\nCD"; names of three or fewer stay on one line.
		if (statusName.length() > 3) {
			statusName = String.format("%s\n%s", statusName.substring(0, 2), statusName.substring(2));
		}
		if (item.getStatus()==3) {//状态为3时,背景变为红色
			holder.statusText.setBackgroundResource(R.drawable.shape_circle_red_20);
			// The whole-percent rate, e.g. 45.6 shown as "46%", is replaced two lines later by the
			// soon_invest text, so the last setText is what appears.
			holder.statusText.setText(String.format("%.0f%%", item.getFloatRate()));
			String soon = activity.getString(R.string.soon_invest);
			if (soon.length() > 3) {
				soon = String.format("%s\n%s", soon.substring(0, 2), soon.substring(2));
			}
			holder.statusText.setText(soon);
		}else{
			// Every status other than 3 uses the gray circle with the possibly split status name.
			holder.statusText.setBackgroundResource(R.drawable.shape_circle_gray);
			holder.statusText.setText(statusName);
		}
		
		// Only the last position, where position+1 equals the count, shows the bottom spacer.
		holder.bottomSpace.setVisibility((arg0+1) != this.getCount() ? View.GONE : View.VISIBLE);

		return arg1;
	}

	private class ProjectHolder {
		public ImageView hotImage;
		public TextView nameText;
		public TextView typeText0;
		public TextView typeText1;
		public TextView newUserText;
		public TextView moneyText;
		public TextView percentText;
		public TextView limitText;
		public RoundProgress progressBar;
		public TextView statusText;
		public ViewGroup bottomSpace;
	}
}
