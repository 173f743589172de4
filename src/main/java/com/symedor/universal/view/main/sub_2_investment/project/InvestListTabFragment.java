/*
 * Hosts the project list screen as two tabs, titled from str_project_hot and str_project_past, in
 * a ViewPager linked to a TabLayout. TabFragmentAdapter asks this fragment, as its
 * FragmentFactory, for each page. getFragment builds an InvestListFragment from the page position,
 * which that fragment turns into category position plus one. On KitKat and later, the toolbar
 * frame gets top padding equal to the status bar height.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.FragmentFactory;
import com.symedor.universal.adapter.common.TabFragmentAdapter;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.ProjectBaseFragment;

public class InvestListTabFragment extends ProjectBaseFragment
        implements FragmentFactory {

    private int[] tabTitles = new int[]{R.string.str_project_hot, R.string.str_project_past};
    /**
     * Not assigned in this class, so the pager starts on tab 0.
     */
    private int initialTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invest_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(view, getString(R.string.str_project_list));
        TabLayout tabLayout = (TabLayout) mViewHelper.findView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) mViewHelper.findView(R.id.viewPager);
        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), tabTitles, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initialTab);
        // Called after the adapter is set so the tabs take their titles from it.
        tabLayout.setupWithViewPager(viewPager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout flyToolbar = (FrameLayout) mViewHelper.findView(R.id.fly_toolbar);
            flyToolbar.setPadding(0, DensityUtil.getStatusBarHeight(mContext), 0, 0);
        }
    }

    @Override
    public Fragment getFragment(int position) {
        return InvestListFragment.newInstance(position);
    }
}
