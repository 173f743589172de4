/*
 * Hosts the used and expired interest coupon lists as two tabs. TabFragmentAdapter receives the
 * title ids and this activity as its fragment factory, and getFragment builds a
 * TicketRateCouponInvalidFragment for each tab index.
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

/**
 * 失效利息券列表页面
 */
public class TicketRateInvalidActivity extends ProjectBaseActivity implements FragmentFactory {

    /**
     * The order matters: the tab index picks the title here and, plus one, the list type in the
     * fragment, so tab 0 is used and tab 1 is expired.
     */
    private int[] titles = new int[]{R.string.txt_already_used, R.string.txt_already_expired};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabLayout = (TabLayout) mViewHelper.findView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) mViewHelper.findView(R.id.viewPager);
        // setupWithViewPager takes its tab labels from the pager's adapter, so the adapter is set
        // first.
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), titles, this));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_expired_page;
    }

    @Override
    public Fragment getFragment(int tabIndex) {
        return TicketRateCouponInvalidFragment.newInstance(tabIndex);
    }

    /**
     * Launches the tabbed screen; it needs no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, TicketRateInvalidActivity.class);
        context.startActivity(starter);
    }
}
