package com.symedor.universal.view.main.sub_4_find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J36, J37, J40, J41: the More tab's sign-in, peanut park, invitations, help and safety. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
    }

    private void openMoreTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_menu_04).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.lly_help) != null);
    }

    /** J36: the sign-in icon earns peanuts once a day; a second tap gets the stand-in's refusal. */
    @Test
    public void signInDailyForPeanuts() {
        StandIn.login();
        openMoreTab();
        StandIn.waitFor(() -> MoneyFormat.formatPrice("500").equals(text(main, R.id.txt_earning_amount)));

        main.findViewById(R.id.img_sign).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        StandIn.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        assertEquals("获得+5花生豆", text(popup[0].getContentView(), R.id.popups_sign_points));
        assertEquals("已连续签到1天", text(popup[0].getContentView(), R.id.popups_sign_days));
        StandIn.waitFor(() -> MoneyFormat.formatPrice("505").equals(text(main, R.id.txt_earning_amount)));
        assertEquals(R.drawable.icon_found_sign,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_sign)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.img_sign).performClick();
        StandIn.waitFor(() -> "今日已签到".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** J41: help opens the service popup, "call" asks to confirm, confirming dials the number. */
    @Test
    public void callCustomerServiceAndReadTheSafetyPage() throws Exception {
        openMoreTab();
        main.findViewById(R.id.lly_help).performClick();
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(text(help.getContentView(), R.id.popups_message).startsWith(main.getString(R.string.service_call)));
        help.getContentView().findViewById(R.id.popups_ok).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(confirm != help && confirm.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        confirm.getContentView().findViewById(R.id.popups_ok).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.service_call).replace("-", ""), dial.getDataString());

        main.findViewById(R.id.safe_linear).performClick();
        Intent safe = shadowOf(main).getNextStartedActivity();
        assertTrue(safe.getStringExtra("url"), safe.getStringExtra("url").contains("/pages/safe"));
    }

    // ---------------------------------------------------------------- helpers

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
