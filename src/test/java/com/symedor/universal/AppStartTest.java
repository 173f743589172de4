/*
 * Runs the app from the launcher Intent: the welcome screen with its guide pages, the countdown
 * screen, then MainActivity, which must show content from the backend started by StandIn. start
 * builds each activity from an Intent's class name and gives it focus, and next waits for the
 * Intent a screen starts. Two recursive view walks collect the visible texts and detect a loaded
 * banner image. NATIVE graphics mode makes draw produce real pixels for the screenshot.
 */
package com.symedor.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as the README runs it: the manifest's Application and launcher against the backend
 * stand-in, through the guide pages and the countdown to the home tab, whose visible texts are
 * printed and whose screenshot is written to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startReachesTheHomeTabFilledFromTheStandIn() throws Exception {
        StandIn.start();
        // The launcher Intent comes from the package manager, so the manifest decides which
        // activity comes first.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = start(launch);
        // First start: the guide pages; a tap on the last one goes on.
        ViewGroup pager = welcome.findViewById(com.symedor.universal.R.id.verticalPager);
        // The pager's last child is taken as the last guide page, and its click starts the next
        // screen.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Activity launchScreen = start(next(welcome));
        Intent home = next(launchScreen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launchScreen.isFinishing());
        Activity main = start(home);

        List<String> texts = new ArrayList<>();
        // The list is cleared on every pass so it holds only the latest walk. The wait ends once
        // the project name, the notice and at least one banner image with a drawable are all on
        // screen.
        StandIn.waitFor(() -> {
            texts.clear();
            collectTexts(main.getWindow().getDecorView(), texts);
            // The stand-in's new-user project, its notice and its banner images, loaded by the home tab.
            return texts.contains("新手专享-01") && texts.contains("系统维护通知")
                    && bannerShown(main.findViewById(com.symedor.universal.R.id.main_flash_view));
        });
        System.out.println("Home tab texts:");
        texts.forEach(t -> System.out.println("  " + t));

        View root = main.getWindow().getDecorView();
        // setup has laid out the decor view, so its width and height cover the whole window; a
        // zero size would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Made absolute so the printed path shows where the file landed relative to the test's
        // working directory.
        File png = new File("target/screenshots/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A shown window gets the focus, which the launch countdown waits for.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** The screen the activity opens next; the launch countdown runs on a timer thread. */
    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the Intent, since getNextStartedActivity
        // removes it from the queue.
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search that succeeds at the first ImageView holding a drawable, that is, once
     * any banner picture has loaded into the flash view.
     */
    private static boolean bannerShown(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (bannerShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        // The subtree of a view that is not shown is skipped, so texts from hidden views do not
        // count.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
