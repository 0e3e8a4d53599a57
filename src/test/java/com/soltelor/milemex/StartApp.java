/*
 * Drives the app from its launcher activity in a loop of 100 ms main-looper steps for up to 60 s.
 * Each round opens any newly started activity: DexterActivity is opened and passed over, any other
 * ends the run once printed. Otherwise the round turns the guide one page and presses the go
 * button once, printing the screen first; at the deadline the current screen is printed.
 */
package com.soltelor.milemex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.soltelor.milemex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens the manifest's launcher activity as the device would, with the
 * location permission granted, and prints each screen it reaches with its visible texts. Guide
 * pages are swiped through and the last one, waiting for its go button, is printed and the button
 * pressed, as a user would.
 * Run alone: mvn -B test -Dtest=StartApp (the backend stand-in starts with the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first activity opens, so its permission checks already pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        boolean pressedGo = false;
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            // idleFor advances the main looper's clock and runs what falls due; the sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            // Each started intent is handed out once, so each is opened once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity opened = open(next);
                if (!(opened instanceof DexterActivity)) {
                    // Two more simulated seconds let the new screen settle before printing.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    print(opened);
                    return;
                }
            }
            ViewPager guide = (ViewPager) shownView(screen.getWindow().getDecorView(), R.id.guide_viewpage);
            // One page per round until the last, so three pages reach index 2 after two rounds.
            if (guide != null && guide.getAdapter() != null && guide.getCurrentItem() < guide.getAdapter().getCount() - 1) {
                guide.setCurrentItem(guide.getCurrentItem() + 1);
            }
            View go = shownView(screen.getWindow().getDecorView(), R.id.go_btn);
            if (go != null && !pressedGo) {
                print(screen);
                go.performClick();
                pressedGo = true;
            }
        }
        print(screen);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View shownView(View view, int id) {
        // Depth-first, returning the first match; isShown also needs every ancestor visible.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(Activity screen) {
        StringBuilder out = new StringBuilder("Screen: ").append(screen.getClass().getName()).append('\n');
        texts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; every text gets the same two-space indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
