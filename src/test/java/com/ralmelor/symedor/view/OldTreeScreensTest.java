/*
 * Runs the older screens of this package against the local BackendStandIn server. It covers the
 * transfer list fragment with its paging and detail, buying from the transfer detail, the
 * activities list, the referral earnings list and the finance form. Each test starts from the
 * server's seed with the first seeded user logged in. It then waits on the main looper through
 * StandIn until the answers arrive, and checks the screens' fields and the intents they start.
 */
package com.ralmelor.symedor.view;

import static com.symedor.universal.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.api.ProjectService;
import com.ralmelor.symedor.util.user.UserManager;
import com.symedor.universal.StandIn;
import com.symedor.universal.model.AccountTokenReturn;
import com.symedor.universal.model.ProjectAssiDetailReturn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.provider.api.ApiService;
import com.symedor.universal.util.HexEncoder;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.InvestConfirmActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.symedor.util.java.collection.MapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendStandIn;

/** The older screens that have no copy in the main program, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldTreeScreensTest {

    /**
     * Kept so a test can read the server's state; here that is the SMS code sent to a new number.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        // Resets the server to its seed and clears what earlier tests left behind, so each test
        // sees the same data.
        server = StandIn.start();
        StandIn.login();
    }

    @Test
    public void transferListShowsTheOffersAndOpensTheDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeInveModifyFragment fragment = new HomeInveModifyFragment();
        // commitNow() attaches the fragment synchronously, so its views exist before the wait
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waits on the main looper until the first page has reached the adapter.
        StandIn.waitFor(() -> fragment.listAdapter.getCount() > 0);
        ProjectAssiDetailReturn first = fragment.listAdapter.getItems().get(0);
        assertEquals("安心投-1601", first.getProjectName());
        // A next page that fails keeps the page number, so the next pull asks for that page again.
        StandIn.answer("assignmentPageList", 1, "\"\"");
        // The listener is private, so reflection fetches it to pull the next page the way the
        // footer would.
        OnFooterRefreshListener more = ReflectionHelpers.getField(fragment, "footerRefreshListener");
        more.onFooterRefresh((PullToRefreshView) host.findViewById(R.id.pullToRefreshView));
        // Waits until the refused request and its callback have both run.
        StandIn.settle();
        // ModifyDataCallback.onFailed lowers pageIndex only while it is above 1, so the page
        // number ends at 1 again.
        assertEquals(1, fragment.pageIndex);

        ((ListView) host.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectAssiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Using -1 as the default makes a missing extra fail the assert.
        assertEquals(first.getTransferProjectId(), detail.getIntExtra(ProjectAssiDetailActivity.EXTRA_TRANSFER_PROJECT_ID, -1));
    }

    @Test
    public void transferDetailBuysThroughTheInvestScreen() {
        // Holds the offer across the callback, which cannot assign a local variable.
        AtomicReference<ProjectAssiDetailReturn> offer = new AtomicReference<>();
        // Loads the transfer list straight through ProjectService to get a real offer's two ids.
        ProjectService.loadModifyList(10, 1, new ResultCallback() {
            @Override
            public void onSuccess(Object result, ResponseInfo responseInfo) {
                offer.set(((ArrayList<ProjectAssiDetailReturn>) result).get(0));
            }
        });
        StandIn.waitFor(() -> offer.get() != null);
        Intent intent = new Intent().putExtra(ProjectAssiDetailActivity.EXTRA_TRANSFER_PROJECT_ID, offer.get().getTransferProjectId())
                .putExtra(ProjectAssiDetailActivity.EXTRA_PROJECT_ID, offer.get().getProjectId());
        ProjectAssiDetailActivity detail = Robolectric.buildActivity(ProjectAssiDetailActivity.class, intent).setup().get();
        // Waits until the detail screen holds its project.
        StandIn.waitFor(() -> detail.project != null);
        assertEquals("安心投-1601", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
        assertEquals("买入", ((TextView) detail.findViewById(R.id.btnInvest)).getText().toString());

        // The next screen may start only after a further answer, so the wait below polls for it.
        detail.findViewById(R.id.btnInvest).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity() removes the intent it returns, so updateAndGet keeps the first
        // non-null one instead of polling it away.
        StandIn.waitFor(() -> next.updateAndGet(i -> i != null ? i : shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(InvestConfirmActivity.class.getName(), next.get().getComponent().getClassName());
        assertEquals(offer.get().getTransferProjectId(), next.get().getIntExtra("key_transfer_project_id", -1));
        // The transfer id and the tender type "2" travel as extras under these keys.
        assertEquals("2", next.get().getStringExtra("key_tender_type"));
    }

    @Test
    public void activitiesListOpensAnActivityPage() {
        HomeMoreActivityPageActivity page = Robolectric.buildActivity(HomeMoreActivityPageActivity.class).setup().get();
        // The seed holds two activities; a count of 2 together with hasMore false shows that the
        // whole list came in one page.
        StandIn.waitFor(() -> page.adapter.getCount() == 2);
        assertFalse(page.hasMore);

        ((ListView) page.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the URL is checked, so the host of the test environment does not matter.
        assertTrue(web.getStringExtra("url").endsWith("/pages/invite?from=activity&_hideNavbar=1&_hideNavbarBottom=1"));
    }

    /** The referral reward list: a friend who registered with the user's number invests for the first time. */
    @Test
    public void earningsListShowsTheInvitationRewards() {
        // A number not yet registered, so it can sign up as the invited friend.
        String friend = "13900000019";
        ApiService api = ApiProviderFactory.create();
        // Registration needs an SMS code: it is sent first, then read back from the server through
        // server.smsCode.
        call(cb -> AccountProviderFactory.create().sendSmsCode(null, friend, cb));
        // Storing the new token makes the API calls that follow act as the friend.
        SharedPrefs.getInstance().putString("token", JsonUtil.fromJson(call(cb -> api.register(null, friend,
                HexEncoder.stringToHex("a123456"), server.smsCode(friend), "", StandIn.MOBILE, "", "", cb)),
                AccountTokenReturn.class).getToken());
        // Opens the friend's custodian account, then tops it up with 1000 so the first investment
        // can be paid.
        call(cb -> api.registerHuifuUser(null, "王五", "6225880212345678", "CMB", "", "", "330102199003031234", friend, cb));
        call(cb -> api.directRecharge(null, "1000", cb));
        // Takes the second project (index 1) of page 1 of the regular category list.
        Map<String, Object> project = JsonUtil.parseMapList(MapUtil.getString(JsonUtil.parseMap(
                call(cb -> api.getRegularCategoryPageList(null, 1, 10, 1, cb))), "resultList")).get(1);
        // The friend's first investment of 1000, which earns the inviting user the reward.
        call(cb -> api.initiateTender(null, MapUtil.getInt(project, "projectId"), 0, "1000", "", "", 0, "1", cb));
        // Logs the first seeded user back in, since the reward belongs to them.
        StandIn.login();

        UserMyEarningPageListActivity page = Robolectric.buildActivity(UserMyEarningPageListActivity.class).setup().get();
        StandIn.waitFor(() -> page.adapter.getCount() == 1);
        assertFalse(page.hasMore);
        // Builds row 0 through the adapter to read the texts the list would show.
        View reward = page.adapter.getView(0, null, page.findViewById(R.id.listView));
        assertEquals("邀请奖励", ((TextView) reward.findViewById(R.id.txt_record_name)).getText().toString());
        assertEquals("+5.00", ((TextView) reward.findViewById(R.id.txt_record_value)).getText().toString());
    }

    /** The form takes the user that the main screen loaded at the start; no status check ran before. */
    @Test
    public void financeFormIsFilledWithTheUser() {
        // Drops the UserManager singleton and the session data, so the form can only take the user
        // that MainActivity loads next.
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        SessionState.getInstance().setMyData(null);
        // Starting MainActivity loads the logged-in user into SessionState.
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(() -> SessionState.getInstance().getMyData() != null);
        Activity form = Robolectric.buildActivity(UserFinanceActivity.class).setup().get();
        assertEquals("张三", ((TextView) form.findViewById(R.id.txtName)).getText().toString());
        assertEquals(StandIn.MOBILE, ((TextView) form.findViewById(R.id.txtMobile)).getText().toString());

        // A status check holds the user it was made for: the next user to log in sees their own.
        AtomicReference<Object> checked = new AtomicReference<>();
        // Runs a status check for the first user and waits for its answer.
        UserManager.getInstance().requestCheckStatus((cmd, code, info) -> checked.set(info));
        StandIn.waitFor(() -> checked.get() != null);
        // Switches to another seeded user, whose data MainActivity then loads afresh.
        StandIn.login("13900000002");
        SessionState.getInstance().setMyData(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(() -> SessionState.getInstance().getMyData() != null);
        Activity next = Robolectric.buildActivity(UserFinanceActivity.class).setup().get();
        // The second user's number shows that the earlier check did not carry the first user into
        // the form.
        assertEquals("13900000002", ((TextView) next.findViewById(R.id.txtMobile)).getText().toString());
    }
}
