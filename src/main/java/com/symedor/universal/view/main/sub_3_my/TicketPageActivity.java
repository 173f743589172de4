/*
 * Hosts the user's coupons in two tabs, TicketCashFragment and TicketRateFragment, with a
 * TabLayout linked to a ViewPager whose adapter asks getFragment for each page. Its options menu
 * adds an item that opens the coupon rule page in WebActivity.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.FragmentFactory;
import com.symedor.universal.adapter.common.TabFragmentAdapter;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;

/**
 * 我的卡卷
 */
public class TicketPageActivity extends ProjectBaseActivity implements FragmentFactory {
    /**
     * 卡券类别标题
     */
    private int[] tabTitles = new int[]{R.string.btn_my_tickets_type0, R.string.str_ticket_rate};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.btn_my_ticket);
        TabLayout tabLayout = (TabLayout) mViewHelper.findView(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) mViewHelper.findView(R.id.viewPager);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, this));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_page;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rule: {
                // The rule URL is looked up in the session under the ticketRule key and passed
                // through UrlBuilder before the web page opens with the rule title.
                String url = SessionState.getInstance().getWechatUrl("ticketRule");
                WebActivity.start(mContext, UrlBuilder.buildUrl(url, false, true), getString(R.string.ticket_rule));
                break;
            }
            // Items other than the rule item go to the base class. The rule item breaks out to
            // return true, which marks it as handled.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public Fragment getFragment(int index) {
        ProjectBaseFragment fragment = null;
        // Index 0 gives the cash coupon list and index 1 TicketRateFragment; any other index
        // returns null, so the pager must not ask for more than these two pages.
        switch (index) {
            case 0: {
                fragment = new TicketCashFragment();
                break;
            }
            case 1: {
                fragment = new TicketRateFragment();
                break;
            }
        }
        return fragment;
    }

    /**
     * 卡券页面
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TicketPageActivity.class);
        context.startActivity(intent);
    }
}
