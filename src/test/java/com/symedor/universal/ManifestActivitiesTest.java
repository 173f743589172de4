package com.symedor.universal;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.main.sub_3_my.PeanutGameActivity;
import com.symedor.universal.view.main.sub_3_my.TicketCashChooseActivity;
import com.symedor.universal.view.main.sub_3_my.TicketMassChooseActivity;
import com.symedor.universal.view.main.util.web_pay.InvestStatusActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every screen the manifest declares opens with its layout, the user logged in on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyDeclaredActivityShowsItsContentView() throws Exception {
        StandIn.start();
        StandIn.login();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES)
                .activities;
        // The screens that need what their caller hands them are opened through their start helpers.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        PeanutGameActivity.start(app, "[{\"imageUrl\":\"\",\"title\":\"game\",\"target\":\"\"}]");
        TicketCashChooseActivity.start(app, "1000", "2", "1000", "");
        TicketMassChooseActivity.start(app, "100", "1000", 2);
        // The invest-status start helper takes only a flag, so the amount and project name that
        // screen is built with later in the loop are put into the shared session state first.
        SessionState.getInstance().setInvestAmount(1000);
        SessionState.getInstance().setProjectName("project");
        InvestStatusActivity.start(app, true);
        Map<String, Intent> started = new HashMap<>();
        // Drains the host's shadow queue of started intents; getNextStartedActivity returns null
        // once it is empty, which ends the loop. Because the map is keyed by class name, a second
        // start of the same screen would replace the first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.put(intent.getComponent().getClassName(), intent);
        }
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                // A screen with no recorded intent gets an explicit intent with no extras.
                Intent intent = started.getOrDefault(info.name, new Intent(RuntimeEnvironment.getApplication(), type));
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The content frame has no children when the screen never set a layout.
                if (content.getChildCount() == 0) {
                    failed.add(info.name + ": empty content view");
                }
            } catch (Throwable e) {
                // Throwable is caught so that class-loading failures and errors raised while
                // building a screen are also recorded, and the loop still reaches every remaining
                // screen.
                failed.add(info.name + ": " + e);
            }
        }
        // The joined failures, one per line, become the assertion message.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
