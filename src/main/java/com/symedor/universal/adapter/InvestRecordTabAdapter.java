/*
 * Supplies three tabs for a pager of investment records, pairing each position with a fragment and
 * a title string from resources in the same order. The constructor creates all three fragments at
 * once and holds them for the adapter's lifetime, and getFragment returns the instance at that
 * index. getTabView inflates tab_invest and writes the matching title into it.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.mywidget.indicator.pager.TabFragmentPagerAdapter;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.view.main.sub_3_my.InvestRecord1Fragment;
import com.symedor.universal.view.main.sub_3_my.InvestRecord2Fragment;
import com.symedor.universal.view.main.sub_3_my.InvestRecord3Fragment;

import java.util.ArrayList;

public class InvestRecordTabAdapter extends TabFragmentPagerAdapter{

	private FragmentActivity activity = null;
	private LayoutInflater inflater = null;
	private ArrayList<ProjectBaseFragment> fragments = null;
	private String[] titles = null;

	
	public InvestRecordTabAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		
		this.fragments = new ArrayList<ProjectBaseFragment>();
		this.fragments.add(new InvestRecord1Fragment());
		this.fragments.add(new InvestRecord2Fragment());
		this.fragments.add(new InvestRecord3Fragment());
		
		titles = new String[]{
				activity.getResources().getString(R.string.btn_my_inve_tender),
				activity.getResources().getString(R.string.btn_my_inve_hold),
				activity.getResources().getString(R.string.btn_my_inve_end),
		};
	}
	
	@Override
	public int getCount() {
		// Taking the smaller of the two sizes keeps every position inside both fragments and
		// titles, so the two lists cannot be indexed past their ends.
		return Math.min(fragments.size(), titles.length);
	}


	@Override
	public View getTabView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_invest, parent, false);
		}
		
		// The root of tab_invest must be a TextView. Recycled tab views are cast the same way, so
		// a different root type would throw here.
		textView = (TextView) convertView;
		textView.setText(titles[position]);
		
		return convertView;
	}

	@Override
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

}
