/*
 * Shows the used and expired coupons in two tabs, with a TabLayout linked to a ViewPager whose
 * adapter asks this activity for each page's fragment. getFragment passes the page index to
 * TicketInvalidFragment.newInstance. The fragment adds one to that index to choose the coupon type
 * it queries, so index 0 asks for type 1 and index 1 for type 2.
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

public class TicketInvalidActivity extends ProjectBaseActivity implements FragmentFactory {
    /**
     * 卡券类别标题
     */
    private int[] tabTitles = new int[]{R.string.txt_already_used, R.string.txt_already_expired};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabLayout = (TabLayout) mViewHelper.findView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) mViewHelper.findView(R.id.viewPager);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, this));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_expired_page;
    }

    @Override
    public Fragment getFragment(int index) {
        return TicketInvalidFragment.newInstance(index);
    }

    /**
     * Needs no extras; TicketCashFragment opens it from its overdue-ticket view.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TicketInvalidActivity.class);
        context.startActivity(intent);
    }
}
