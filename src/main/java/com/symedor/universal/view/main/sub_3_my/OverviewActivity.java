/*
 * Shows asset figures in two tabs, each backed by its own fragment. The adapter receives the tab
 * title ids and this activity as its factory, so it calls getFragment with a tab index to build
 * each page, and setupWithViewPager links the tabs to those pages.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.FragmentFactory;
import com.symedor.universal.adapter.common.TabFragmentAdapter;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectBaseFragment;

/**
 * 资产概览
 */
public class OverviewActivity extends ProjectBaseActivity implements FragmentFactory {

    /**
     * Title order must match the indexes in getFragment: 0 is the asset tab and 1 the interest
     * tab.
     */
    private int[] tabTitles = {R.string.str_my_user_asset, R.string.str_my_user_interest};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_overview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Toolbar标题
        setToolbarTitle(getString(R.string.str_my_overview));

        TabLayout tabLayout = (TabLayout) mViewHelper.getView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) mViewHelper.getView(R.id.viewPager);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, this);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OverviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Fragment getFragment(int index) {
        ProjectBaseFragment fragment = null;
        // Indexes other than 0 and 1 return null.
        switch (index) {
            case 0:
                fragment = new OverviewAssetFragment();
                break;
            case 1:
                fragment = new OverviewProfitFragment();
                break;
        }

        return fragment;

    }
}
