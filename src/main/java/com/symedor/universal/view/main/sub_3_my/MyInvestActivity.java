/*
 * Shows the user's investments in three tabs inside a ViewPager, with titles from tabTitles.
 * TabFragmentAdapter gets each page from this activity through getFragment, which builds a page on
 * first request and caches it by position. start checks login and passes the tab to select and the
 * caller's simple class name. That name decides whether Up also starts MainActivity.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MenuItem;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.FragmentFactory;
import com.symedor.universal.adapter.common.TabFragmentAdapter;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_pay.InvestStatusActivity;
import com.symedor.util.android.UserInfo;

/**
 * 我的投资
 */
public class MyInvestActivity extends ProjectBaseActivity implements
        FragmentFactory {

    /**
     * Holds the launching class's simple name, which onOptionsItemSelected compares.
     */
    private static final String EXTRA_ACTIVITY_NAME = "activity_name";
    private static final String EXTRA_SELECTED_INDEX = "selected_index";

    private SparseArray<Fragment> fragments;
    /**
     * The order here sets the page positions 0, 1 and 2 that getFragment maps to fragments.
     */
    private int[] tabTitles = new int[]{R.string.btn_my_inve_tender,
            R.string.btn_my_inve_hold, R.string.btn_my_inve_end};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_invest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.btn_my_invest);

        // A missing extra selects tab 1.
        int currentTab = getIntent().getIntExtra(EXTRA_SELECTED_INDEX, 1);
        TabLayout tabLayout = (TabLayout) mViewHelper.findView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) mViewHelper.findView(R.id.viewPager);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(),
                tabTitles, this));
        viewPager.setCurrentItem(currentTab);
        tabLayout.setupWithViewPager(viewPager);

        // Sized for the three tabs.
        fragments = new SparseArray<Fragment>(tabTitles.length);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onEvent(getApplicationContext(), "myInvestment",
                UserInfo.getInstance().getAddress());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            // When launched from InvestStatusActivity, Up first starts MainActivity with argument
            // 2. From any other caller it only finishes.
            if (InvestStatusActivity.class.getSimpleName().equals(
                    getIntent().getStringExtra(EXTRA_ACTIVITY_NAME))) {
                MainActivity.start(this, 2);
            }
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public Fragment getFragment(int position) {
        Fragment fragment = fragments.get(position);
        // Positions outside 0 to 2 leave the fragment null, and that null is cached and returned.
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new InvestRecord1Fragment();
                    break;
                case 1:
                    fragment = new InvestRecord2Fragment();
                    break;
                case 2:
                    fragment = new InvestRecord3Fragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }

    public static void start(Context context, int currentTab) {
        if (CommonUtils.isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_INDEX, currentTab);
            // Stores the caller's simple class name for the check on Up.
            intent.putExtra(EXTRA_ACTIVITY_NAME, context.getClass()
                    .getSimpleName());
            intent.setClass(context, MyInvestActivity.class);
            context.startActivity(intent);
        } else
            LoginActivity.show(context);


    }
}
