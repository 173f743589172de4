/*
 * Robolectric tests that drive the More tab of MainActivity against a backend from
 * StandIn.start(): daily sign-in, the peanut park with its product grid and game list,
 * invitations, and the help and safety rows. Every screen is created through build, which records
 * its controller in the static started list, so tearDown can pause, stop and destroy each screen
 * and then empty the list. open reads the Intent a screen last launched and builds a screen of
 * that class, so a test moves from screen to screen in the order the app starts them. The text
 * helpers read a TextView by id, either from an Activity's decor view or from any view root.
 */
package com.symedor.universal.view.main.sub_4_find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.HexEncoder;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.BackendStandIn;

/** J36, J37, J40, J41: the More tab's sign-in, peanut park, invitations, help and safety. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * Started anew before every test; only registerFriendOf reads it, to fetch the SMS code the
     * backend issued for a number.
     */
    private BackendStandIn server;
    /**
     * Set by openMoreTab, so any test that touches main must call that first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /** Destroys the screens the test built, so none of them hears the next test's events. */
    @After
    public void tearDown() {
        // Covers every controller that build recorded, including screens reached through open.
        for (ActivityController<?> screen : started) {
            // Each lifecycle step runs on its own, so a screen that has already left one state
            // still gets the later steps, and a failing pause never skips destroy.
            for (Runnable step : new Runnable[]{screen::pause, screen::stop, screen::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException alreadyPast) {
                    // The screen had already left that state.
                }
            }
        }
        // The list is static and shared by all tests, so clearing it keeps the next test from
        // tearing down these screens a second time.
        started.clear();
    }

    private void openMoreTab() {
        // Builds a fresh MainActivity with no Intent, replacing any earlier main, then clicks the
        // fourth bottom-menu button.
        main = build(MainActivity.class, null).get();
        main.findViewById(R.id.btn_menu_04).performClick();
        // The page counts as ready once its help row exists; every test clicks views on it right
        // after this returns.
        StandIn.waitFor(() -> main.findViewById(R.id.lly_help) != null);
    }

    /** J36: the sign-in icon earns peanuts once a day; a second tap gets the stand-in's refusal. */
    @Test
    public void signInDailyForPeanuts() {
        // Logging in before the tab opens makes the page load the account's balance, which the
        // next wait expects to be 500.
        StandIn.login();
        openMoreTab();
        // Comparing against MoneyFormat.formatPrice keeps the check independent of how the amount
        // is formatted.
        StandIn.waitFor(() -> MoneyFormat.formatPrice("500").equals(text(main, R.id.txt_earning_amount)));

        main.findViewById(R.id.img_sign).performClick();
        // One-element array, so the lambda can store the popup it finds; a lambda can only capture
        // effectively final locals.
        PopupWindow[] popup = new PopupWindow[1];
        // The condition requires the popup both to exist and to be showing, since the latest popup
        // may be created before it appears.
        StandIn.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        assertEquals("获得+5花生豆", text(popup[0].getContentView(), R.id.popups_sign_points));
        assertEquals("已连续签到1天", text(popup[0].getContentView(), R.id.popups_sign_days));
        // A first sign-in adds 5 peanuts, so the balance moves from 500 to 505 once the page
        // refreshes.
        StandIn.waitFor(() -> MoneyFormat.formatPrice("505").equals(text(main, R.id.txt_earning_amount)));
        // getCreatedFromResId checks that the icon was swapped for the signed-in drawable.
        assertEquals(R.drawable.icon_found_sign,
                shadowOf(((ImageView) main.findViewById(R.id.img_sign)).getDrawable()).getCreatedFromResId());

        // A second tap on the same day gets a toast instead of a popup; String.valueOf turns a
        // missing toast (null) into text, so the equals check never throws.
        main.findViewById(R.id.img_sign).performClick();
        StandIn.waitFor(() -> "今日已签到".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** J37: the park's tiles, its full lists and its games are open to all; a product needs a login. */
    @Test
    public void visitThePeanutParkItsListsAndGames() throws Exception {
        // There is no login here, because the park must load without an account.
        openMoreTab();
        main.findViewById(R.id.symedor_linear).performClick();
        // open builds the park from the Intent that main just started.
        Activity park = open(main);
        StandIn.waitFor(() -> "定制保温杯".equals(text(park, R.id.txt_product_name))
                && "10元现金券".equals(text(park, R.id.txt_coupon_name)));
        assertEquals("30 花生豆", text(park, R.id.txt_product_price));
        assertEquals("100 花生豆", text(park, R.id.txt_coupon_price));
        // Without a login, the earnings field shows the login_look string instead of a balance.
        assertEquals(park.getString(R.string.login_look), text(park, R.id.txt_earning_amount));

        park.findViewById(R.id.btn_more_product).performClick();
        Activity products = open(park);
        GridView grid = products.findViewById(R.id.swipe_target);
        // The grid fills after the backend answers; the test expects three products.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 3);
        // getView with a null convertView inflates a fresh cell for position 1, the second
        // product.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("蓝牙耳机", text(cell, R.id.txt_product_name));
        assertEquals("600.00花生豆", text(cell, R.id.txt_product_price));
        // Clicking a product while signed out starts LoginActivity and shows the please-login
        // toast.
        grid.performItemClick(cell, 1, 1);
        assertEquals(LoginActivity.class.getName(), nextStarted(products).getComponent().getClassName());
        assertEquals(products.getString(R.string.str_please_login), ShadowToast.getTextOfLatestToast());

        // The game list opens from the park, not from the product list, so the next start is read
        // from park.
        park.findViewById(R.id.img_game_center).performClick();
        Activity games = open(park);
        ListView list = games.findViewById(R.id.list_game);
        // This is asserted at once, without waiting, so both games must be in the list as soon as
        // the screen is set up.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The chosen game opens a screen whose Intent carries its title and url as extras; the url
        // is also the assertion message, so a failure prints it.
        Intent game = nextStarted(games);
        assertEquals("砸金蛋", game.getStringExtra("title"));
        assertTrue(game.getStringExtra("url"), game.getStringExtra("url").startsWith("http://m.portal.example/pages/game-egg"));
    }

    /** J40: the invite page's menu needs a login, then shows the rewards and the invited friend. */
    @Test
    public void inviteFriendsAndSeeTheRewards() throws Exception {
        // The friend must exist before the tab opens, so that the invitation list has a row;
        // StandIn.MOBILE is passed as the inviter.
        registerFriendOf(StandIn.MOBILE, "13800000009");
        openMoreTab();
        main.findViewById(R.id.invite_linear).performClick();
        Activity invite = open(main);
        // The invite screen receives the invite page's address in its url extra.
        assertTrue(invite.getIntent().getStringExtra("url").contains("/pages/invite"));
        // While signed out, the menu action starts LoginActivity; nextStarted consumes that
        // Intent, so the later open sees only the next start.
        shadowOf(invite).clickMenuItem(R.id.action_invitation);
        assertEquals(LoginActivity.class.getName(), nextStarted(invite).getComponent().getClassName());

        // The login goes through StandIn rather than the login screen, and the same menu action
        // then opens the user's invitation screen.
        StandIn.login();
        shadowOf(invite).clickMenuItem(R.id.action_invitation);
        Activity mine = open(invite);
        // The ticket amount is awaited because the figures load asynchronously; the cash amount is
        // expected to stay 0.00.
        StandIn.waitFor(() -> "10.00".equals(text(mine, R.id.txt_earning_ticket_amount)));
        assertEquals("0.00", text(mine, R.id.txt_earning_amount));
        ListView list = mine.findViewById(R.id.swipe_target);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The friend's number is shown with its middle four digits masked, so 13800000009 appears
        // as 138****0009.
        assertEquals("未实名(138****0009)", text(row, R.id.txt_name));
        assertEquals("已注册", text(row, R.id.txt_status_name));
    }

    /** J41: help opens the service popup, "call" asks to confirm, confirming dials the number. */
    @Test
    public void callCustomerServiceAndReadTheSafetyPage() throws Exception {
        openMoreTab();
        main.findViewById(R.id.lly_help).performClick();
        // The popup is read with no wait after the click, so it must be shown synchronously.
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(text(help.getContentView(), R.id.popups_message).startsWith(main.getString(R.string.service_call)));
        // OK in the first popup does not dial; it opens a second popup that asks for confirmation.
        help.getContentView().findViewById(R.id.popups_ok).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // confirm != help proves that a new popup took the first one's place.
        assertTrue(confirm != help && confirm.isShowing());
        // Nothing has been started yet, because dialing waits for the confirmation.
        assertNull(shadowOf(main).getNextStartedActivity());
        confirm.getContentView().findViewById(R.id.popups_ok).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is the service_call string with its dashes removed; for example,
        // 400-123-4567 would become tel:4001234567.
        assertEquals("tel:" + main.getString(R.string.service_call).replace("-", ""), dial.getDataString());

        // The safety row starts a screen titled str_safe_proguard whose url contains /pages/safe.
        main.findViewById(R.id.safe_linear).performClick();
        Intent safe = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.str_safe_proguard), safe.getStringExtra("title"));
        assertTrue(safe.getStringExtra("url"), safe.getStringExtra("url").contains("/pages/safe"));
    }

    // ---------------------------------------------------------------- helpers

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Builds and shows a screen, as the system does when it is started. */
    static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, as in a normal launch.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that tearDown can destroy it.
        started.add(screen);
        return screen;
    }

    /** A friend registers through the app's API with the user's number as the invite code. */
    private void registerFriendOf(String inviter, String mobile) {
        // Holders the anonymous callbacks can set, since those callbacks can only capture
        // effectively final locals.
        AtomicBoolean sent = new AtomicBoolean();
        AtomicBoolean registered = new AtomicBoolean();
        // An SMS code must be requested first, so the backend has a code for this number; a reply
        // code of 0 counts as success.
        AccountProviderFactory.create().sendSmsCode(null, mobile, new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                sent.set(message.getCode() == 0);
            }
        });
        StandIn.waitFor(sent::get);
        // Registers with the password encoded by HexEncoder, the code the backend issued and
        // inviter as the invite code; the empty strings fill the remaining arguments.
        ApiProviderFactory.create().register(null, mobile, HexEncoder.stringToHex("a123456"),
                server.smsCode(mobile), "", inviter, "", "", new HttpCallback() {
                    @Override
                    public void onResponse(HttpMessage message) {
                        registered.set(message.getCode() == 0);
                    }
                });
        StandIn.waitFor(registered::get);
    }

    /**
     * Waits until the activity has started another screen and returns that Intent;
     * getNextStartedActivity removes it from the shadow's queue, so each Intent is returned only
     * once.
     */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the activity opened next, as the system would. */
    static Activity open(Activity activity) throws ClassNotFoundException {
        Intent next = nextStarted(activity);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The Intent is passed on so the new screen sees its extras.
        return build(type, next).get();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view reaches any view in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
