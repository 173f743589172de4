/*
 * Drives the app's screens under Robolectric through three user journeys: keeping delivery
 * addresses from the profile, exchanging peanuts for a product in the peanut park, and reading the
 * peanut earning record. Each test starts StandIn and logs in, builds MainActivity, and taps
 * through tabs and rows. It follows each screen the current one starts through open, which reads
 * the next started Intent and builds that class with it. Every controller built goes into the
 * static started list so tearDown can take them all down after each test. Where a screen fills
 * itself from a response, the test waits with StandIn.waitFor before it reads rows, dialogs or
 * text from the view tree.
 */
package com.symedor.universal.view.main.sub_3_my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.view.MainActivity;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** J35, J38, J39: delivery addresses, exchanging peanuts for a product, the peanut records. */
@RunWith(RobolectricTestRunner.class)
public class PeanutJobsTest {

    /**
     * Runs before every test, so each journey begins with StandIn started and a user logged in.
     */
    @Before
    public void setUp() {
        // StandIn must be started before login, because login is done against it.
        StandIn.start();
        StandIn.login();
    }

    /** Destroys the screens the test built, so none of them hears the next test's events. */
    @After
    public void tearDown() {
        // Takes down every controller that build recorded during the test, in the order they were
        // built.
        for (ActivityController<?> screen : started) {
            // Each lifecycle step runs on its own so that a screen already paused, stopped or
            // destroyed by the test only skips the steps it has passed and still reaches destroy.
            for (Runnable step : new Runnable[]{screen::pause, screen::stop, screen::destroy}) {
                // Driving a controller into a state it has already left throws a RuntimeException,
                // which is swallowed here so the remaining steps and screens are still handled.
                try {
                    step.run();
                } catch (RuntimeException alreadyPast) {
                    // The screen had already left that state.
                }
            }
        }
        // The list is static and shared by all tests in the class, so it is emptied to keep one
        // test's screens out of the next test's teardown.
        started.clear();
    }

    /** J35: from the profile, add an address picked by region (as default), edit it, then delete it. */
    @Test
    public void keepDeliveryAddresses() throws Exception {
        // A null Intent builds MainActivity as a plain launch.
        MainActivity main = build(MainActivity.class, null).get();
        // The settings button only exists once the My tab has drawn its content, hence the wait
        // before clicking it.
        main.findViewById(R.id.btn_menu_03).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.btn_setting) != null);
        main.findViewById(R.id.btn_setting).performClick();
        // open picks up the Intent that the click started and builds that screen, here the
        // profile.
        Activity profile = open(main).get();
        profile.findViewById(R.id.txt_peanut_address).performClick();
        // The controller is kept as well as the activity so the list can later be paused and
        // resumed around each child screen.
        ActivityController<?> listScreen = open(profile);
        Activity list = listScreen.get();
        // The list is filled from a response, so the test waits for the single stored address
        // before reading it.
        StandIn.waitFor(() -> rows(list).size() == 1);
        assertEquals("张三", text(rows(list).get(0), R.id.txt_name));

        // The list is paused before the add screen opens, as when a screen covers it, so that
        // resuming it later reruns its resume path and the test can then wait for the refreshed
        // rows.
        list.findViewById(R.id.btn_add_address).performClick();
        listScreen.pause();
        Activity add = open(list).get();
        add.findViewById(R.id.btn_ok).performClick();
        // Saving an empty form shows all its validation messages in one toast, one per line, so
        // five lines means five messages.
        assertEquals(5, ShadowToast.getTextOfLatestToast().split("\n").length);
        // Once four fields are filled, three messages remain: the bad mobile "123", the region
        // that has not been picked, and the postcode "12345"; they appear in that order, joined by
        // newlines.
        type(add, R.id.edt_nickame, "李四");
        type(add, R.id.edtInputMobile, "123");
        type(add, R.id.emailAddress, "文三路1号");
        type(add, R.id.edtInputAddress, "12345");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals(add.getString(R.string.login_input_mobile_bad) + "\n" + add.getString(R.string.str_user_input_select_error)
                + "\n" + add.getString(R.string.str_user_input_postCode), ShadowToast.getTextOfLatestToast());

        // A well-formed mobile and the six-digit postcode "310012" clear two of the three
        // messages, and picking the region clears the last.
        type(add, R.id.edtInputMobile, "13800001111");
        type(add, R.id.edtInputAddress, "310012");
        add.findViewById(R.id.select_address).performClick();
        // The region picker shows three wheels, filled in the order province, city, district.
        pickRegion("浙江", "杭州", "西湖区");
        // The picked names are joined without spaces in the field, while the list row built later
        // shows them with spaces.
        assertEquals("浙江杭州西湖区", text(add.getWindow().getDecorView(), R.id.select_address));
        ((CheckBox) add.findViewById(R.id.checkIsDefault)).setChecked(true);
        add.findViewById(R.id.btn_ok).performClick();
        // Saving goes through a request, so the screen finishes only after the answer arrives.
        StandIn.waitFor(add::isFinishing);

        listScreen.resume();
        // After the list resumes, the new address is expected in first place because it was saved
        // as the default, and the old one loses its default mark.
        StandIn.waitFor(() -> rows(list).size() == 2);
        View first = rows(list).get(0);
        assertEquals("李四", text(first, R.id.txt_name));
        // The row joins the region parts with spaces and appends the street, e.g. 浙江 杭州 西湖区
        // followed by 文三路1号.
        assertEquals("浙江 杭州 西湖区文三路1号", text(first, R.id.txt_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_default).getVisibility());
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.txt_default).getVisibility());

        // Edit the new address: leaving unsaved asks first; the change is saved; then it is deleted.
        ListView listView = list.findViewById(R.id.listView);
        // Tapping the first row opens the edit screen for that address. Because rows() builds
        // fresh views, first is only a snapshot of that row.
        listView.performItemClick(first, 0, 0);
        listScreen.pause();
        Activity edit = open(list).get();
        assertEquals("13800001111", text(edit.getWindow().getDecorView(), R.id.edtInputMobile));
        // The back key goes straight to onKeyDown; with the form open, the screen asks first
        // instead of finishing.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The confirmation is a DialogFragment found by its tag, and its AlertDialog is read once
        // it has been created.
        AlertDialog confirm = dialogOf(edit, "CommonDialogFragment_standard");
        assertEquals("确定放弃对收货地址的修改并离开吗？",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the user on the edit screen, which is what the next assertion
        // checks.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());
        type(edit, R.id.emailAddress, "文三路2号");
        // A landline number with an area code is entered to show that the form accepts it as a
        // contact number.
        type(edit, R.id.edtInputMobile, "0571-88886666");
        edit.findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(edit::isFinishing);
        listScreen.resume();
        // Both conditions are checked together because the list can briefly show its old rows
        // before the edited address arrives.
        StandIn.waitFor(() -> rows(list).size() == 2 && text(rows(list).get(0), R.id.txt_address).endsWith("文三路2号"));
        assertEquals("0571-88886666", text(rows(list).get(0), R.id.txt_mobile));

        // The edited address is opened once more so it can be deleted from its screen's menu.
        listView.performItemClick(rows(list).get(0), 0, 0);
        listScreen.pause();
        Activity again = open(list).get();
        // Robolectric's clickMenuItem invokes the delete action as if the user had chosen it from
        // the options menu.
        shadowOf(again).clickMenuItem(R.id.action_delete);
        StandIn.waitFor(again::isFinishing);

        listScreen.resume();
        // Once the new default is deleted, the one address left is expected to be marked as the
        // default again.
        StandIn.waitFor(() -> rows(list).size() == 1);
        assertEquals("张三", text(rows(list).get(0), R.id.txt_name));
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.txt_default).getVisibility());
    }

    /**
     * J38: from the peanut park, a product dearer than the balance cannot be exchanged; too many of
     * a cheap one are refused; two go to the default address and the peanuts fall on the stand-in.
     */
    @Test
    public void exchangePeanutsForAProduct() throws Exception {
        // The peanut park is reached from the More tab through the row whose id is symedor_linear.
        MainActivity main = build(MainActivity.class, null).get();
        main.findViewById(R.id.btn_menu_04).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.symedor_linear) != null);
        main.findViewById(R.id.symedor_linear).performClick();
        ActivityController<?> parkScreen = open(main);
        Activity park = parkScreen.get();
        // The park is ready once both the first product name and a balance of 500 have arrived.
        StandIn.waitFor(() -> "蓝牙耳机".equals(text(park.getWindow().getDecorView(), R.id.txt_product_name1))
                && "500".equals(text(park.getWindow().getDecorView(), R.id.txt_earning_amount)));

        // The product in lly_product1 costs more than the 500 balance, so its detail screen turns
        // the exchange button off and relabels it.
        park.findViewById(R.id.lly_product1).performClick();
        Activity dear = open(park).get();
        Button dearButton = dear.findViewById(R.id.btn_exchange);
        StandIn.waitFor(() -> !dearButton.isEnabled());
        assertEquals(dear.getString(R.string.btn_my_score_lack), dearButton.getText().toString());

        // The park is paused before the detail screen opens, so that resuming it later reloads the
        // balance checked at the end.
        park.findViewById(R.id.lly_product).performClick();
        parkScreen.pause();
        Activity detail = open(park).get();
        // The detail page loads its description into a WebView, and Robolectric records the last
        // URL loaded, which is matched here.
        StandIn.waitFor(() -> String.valueOf(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl())
                .contains("productDetail?productId="));
        // Reducing the count at 1 leaves it at 1, so the count never drops below one.
        detail.findViewById(R.id.img_reduce).performClick();
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.txt_count));
        // Sixteen taps take the count from 1 to 17. At the unit price the order page later shows,
        // 17 × 30 = 510, which is more than the 500 balance.
        for (int i = 0; i < 16; i++) {
            detail.findViewById(R.id.img_plus).performClick();
        }
        ActivityController<?> tooManyScreen = exchange(detail);
        Activity tooMany = tooManyScreen.get();
        assertEquals("510", text(tooMany.getWindow().getDecorView(), R.id.txtPrice));
        tooMany.findViewById(R.id.btn_withdraw_soon).performClick();
        assertEquals(tooMany.getString(R.string.str_user_credit_running_low), ShadowToast.getTextOfLatestToast());
        // This order screen is taken down by hand now. tearDown still tries every step again, and
        // the resulting exceptions are swallowed there.
        tooManyScreen.pause().stop().destroy();

        // Sixteen reductions bring the count from 17 back to 1, and one more tap makes 2, so the
        // order is 2 × 30 = 60 peanuts.
        for (int i = 0; i < 16; i++) {
            detail.findViewById(R.id.img_reduce).performClick();
        }
        detail.findViewById(R.id.img_plus).performClick();
        ActivityController<?> orderScreen = exchange(detail);
        Activity order = orderScreen.get();
        assertEquals("张三", text(order.getWindow().getDecorView(), R.id.txt_name));
        // The user picks the address from the list instead of the default shown.
        order.findViewById(R.id.llAddress).performClick();
        // The order screen is paused first so that its resume, which runs after the choice
        // finishes, is the path that takes the picked address.
        orderScreen.pause();
        Activity choose = open(order).get();
        StandIn.waitFor(() -> rows(choose).size() == 1);
        ((ListView) choose.findViewById(R.id.listView)).performItemClick(rows(choose).get(0), 0, 0);
        assertTrue(choose.isFinishing());
        orderScreen.resume();
        assertEquals("张三", text(order.getWindow().getDecorView(), R.id.txt_name));
        // Left and come back to once more, the screen keeps the picked address.
        orderScreen.pause().resume();
        StandIn.settle();
        assertEquals("张三", text(order.getWindow().getDecorView(), R.id.txt_name));
        order.findViewById(R.id.btn_withdraw_soon).performClick();
        Activity done = open(order).get();
        // Idling the main looper lets the delayed steps of the result screen run before its fields
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(214));
        View screen = done.getWindow().getDecorView();
        // The order code starts with DH, and the price and name repeat the order's total and
        // address.
        assertTrue(text(screen, R.id.tvProductOrderCode).startsWith("DH"));
        assertEquals("60", text(screen, R.id.txtPrice));
        assertEquals("张三", text(screen, R.id.txtshowName));
        assertTrue(text(screen, R.id.reminder).contains("客服将在1~5个工作日"));

        done.findViewById(R.id.btBackPeanutMeat).performClick();
        // The back button on the result page opens the exchange record, where the new order is the
        // only entry.
        Activity exchanges = open(done).get();
        ListView log = exchanges.findViewById(R.id.listView);
        StandIn.waitFor(() -> log.getAdapter().getCount() == 1);
        View exchanged = log.getAdapter().getView(0, null, log);
        assertEquals("定制保温杯", text(exchanged, R.id.txt_record_name));
        // The record shows the price through a format string, filled here with the same 60.
        assertEquals(exchanges.getString(R.string.bases_order_price, "60"), text(exchanged, R.id.txt_record_value));
        parkScreen.resume();
        // Resuming the park reloads the balance: 500 − 60 = 440.
        StandIn.waitFor(() -> "440".equals(text(park.getWindow().getDecorView(), R.id.txt_earning_amount)));
    }

    /** J39: the More tab's peanut record lists the earnings newest first and says when no more come. */
    @Test
    public void reviewPeanutEarnings() throws Exception {
        // Signing in for the day through the app's own provider adds the sign-in reward. The test
        // waits for a code of 0 so that the record has two entries when it opens.
        AtomicBoolean signed = new AtomicBoolean();
        // The provider is called outside any screen, with a null first argument and the stored
        // token, and only onResponse is overridden.
        AccountProviderFactory.create().dailySignIn(null, SharedPrefs.getInstance().getToken(), new HttpCallback() {
            @Override
            public void onResponse(HttpMessage message) {
                signed.set(message.getCode() == 0);
            }
        });
        StandIn.waitFor(signed::get);
        MainActivity main = build(MainActivity.class, null).get();
        main.findViewById(R.id.btn_menu_04).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.txt_peanut_record) != null);
        main.findViewById(R.id.txt_peanut_record).performClick();
        Activity records = open(main).get();
        ListView list = records.findViewById(R.id.listView);
        // The adapter is expected to hold two records, with the sign-in reward newest and
        // therefore first.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("签到奖励", text(newest, R.id.txt_record_name));
        assertEquals("活动奖励", text(list.getAdapter().getView(1, null, list), R.id.txt_record_name));

        // Dragging past the end asks for the next page, and when there is none the screen toasts
        // that no more data exists.
        pullUp(records.findViewById(R.id.pullToRefreshView));
        StandIn.waitFor(() -> records.getString(R.string.str_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at 2, because a page with nothing in it adds no rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Builds and shows a screen, as the system does when it is started. */
    static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, as when the system launches
        // it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Every built controller is recorded so tearDown can destroy it. open also passes through
        // here, so child screens are covered too.
        started.add(screen);
        return screen;
    }

    /** Taps "exchange" and opens the order page, which gets the product a moment later and the default address. */
    private static ActivityController<?> exchange(Activity detail) throws ClassNotFoundException {
        // settle lets pending work finish so that the detail screen holds the product before the
        // exchange button hands it on.
        StandIn.settle(); // the product the exchange hands on has come in
        detail.findViewById(R.id.btn_exchange).performClick();
        ActivityController<?> order = open(detail);
        // The order page loads the product after a delay, so the main looper is run forward in
        // time first. The test then waits until the address name is no longer empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(214));
        StandIn.waitFor(() -> !text(order.get().getWindow().getDecorView(), R.id.txt_name).isEmpty());
        return order;
    }

    /** Drags the list up past its end, as a user loads more. */
    private static void pullUp(View view) {
        // Every event uses the same time for the down and event times, so the drag reads as one
        // gesture.
        long t = SystemClock.uptimeMillis();
        // Starting 10 px above the bottom edge, the finger moves up 40 px and then 2000 px. For a
        // 1000 px tall view that is y 990, 950, then −1010, well past the top.
        int x = view.getWidth() / 2, y = view.getHeight() - 10;
        int[][] moves = {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40},
                {MotionEvent.ACTION_MOVE, y - 2000}, {MotionEvent.ACTION_UP, y - 2000}};
        for (int[] move : moves) {
            // The last argument is the meta state, and none is set.
            MotionEvent event = MotionEvent.obtain(t, t, move[0], x, move[1], 0);
            view.dispatchTouchEvent(event);
            // MotionEvent objects come from a pool, so each is handed back after it is dispatched.
            event.recycle();
        }
    }

    /** Turns the picker's three wheels to the given names, as a user scrolls them, and confirms. */
    private static void pickRegion(String... names) {
        // A one-element array lets the lambda assign the dialog, because a lambda can only capture
        // effectively final locals.
        Dialog[] shown = new Dialog[1];
        // The dialog is taken only once it is showing and its wheels exist, since the picker may
        // be drawn after it opens.
        StandIn.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && !pickers(shown[0].getWindow().getDecorView()).isEmpty());
        // Wheels are found depth-first in view order, and names[k] goes to the k-th wheel.
        List<NumberPicker> wheels = pickers(shown[0].getWindow().getDecorView());
        for (int k = 0; k < names.length; k++) {
            NumberPicker wheel = wheels.get(k);
            // The value index is the name's position in the wheel's displayed values.
            int index = java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(names[k]);
            int old = wheel.getValue();
            // NumberPicker.setValue does not call the change listener, so the listener is invoked
            // by hand with the old and new values. This lets the next wheel refill, as it would on
            // a real scroll.
            wheel.setValue(index);
            if (shadowOf(wheel).getOnValueChangeListener() != null) {
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
            }
        }
        // The picker is confirmed by clicking the view whose text is exactly 确定.
        clickText(shown[0].getWindow().getDecorView(), "确定");
    }

    /**
     * Collects every NumberPicker under the view depth-first. A picker's own children are not
     * searched, and a view that is neither a picker nor a group gives an empty list.
     */
    private static List<NumberPicker> pickers(View view) {
        List<NumberPicker> found = new ArrayList<>();
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(pickers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Clicks the first TextView, depth-first, whose text equals the given text, and returns the
     * result of performClick. It returns false when no view matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The rows the address list shows, as the adapter draws them. */
    private static List<View> rows(Activity list) {
        // Each row is built by calling the adapter's getView with no view to recycle. The views
        // are therefore new on every call, not attached to the list, and reflect the adapter's
        // data at the time of the call.
        ListView view = list.findViewById(R.id.listView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.add(view.getAdapter().getView(i, null, view));
        }
        return rows;
    }

    /**
     * Looks up a DialogFragment by tag in the activity's support FragmentManager and waits until
     * its dialog exists. The activity must be an AppCompatActivity, and the dialog must be an
     * AlertDialog, or the casts throw.
     */
    static AlertDialog dialogOf(Activity activity, String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        StandIn.waitFor(() -> (shown[0] = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && shown[0].getDialog() != null);
        return (AlertDialog) shown[0].getDialog();
    }

    /**
     * Throws a ClassCastException if the view with that id is not a TextView, and a
     * NullPointerException if no view has that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until the activity has started another screen and returns that Intent. Robolectric's
     * getNextStartedActivity removes the Intent from its queue, so each call returns a new one.
     */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the activity opened next, as the system would. */
    static ActivityController<? extends Activity> open(Activity activity) throws ClassNotFoundException {
        // The started Intent names its target by component, and that class is loaded to build the
        // next screen with the same Intent and its extras.
        Intent next = nextStarted(activity);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return build(type, next);
    }
}
