/*
 * Base for the app's Robolectric tests: before each test it clears static fields that would
 * otherwise carry over between tests in the same process, and it offers helpers to start
 * MainActivity, grant permissions, read started intents and check how views were drawn. Every
 * helper that acts on the UI idles the main looper afterwards so assertions see the finished
 * result.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.finder.ui.InterstitialAdManager;

/** Starts the app as Android does: ApplicationClass first, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class FinderTestBase {
    protected Application app;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // static state that outlives one run of the app
        InterstitialAdManager.instance = null;
        FinderServices.ringtone = null;
        FinderServices.running = false;
    }

    protected static void idle() {
        // Runs every task already due on the main looper; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity startMain() {
        // setup runs create, start and resume and makes the activity visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
    }

    protected Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static int resOf(Drawable drawable) {
        // The resource id the drawable was inflated from, used to tell the green and red states
        // apart.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Main switch, circle, toolbar and wave together, as drawn for running or stopped. */
    protected static boolean drawnRunning(boolean running) {
        // All four must match: for running true, green switch and circle, toolbar 0xFF669900 and
        // wave state 2; any single mismatch gives false.
        return resOf(MainActivity.mainSwitch.getBackground()) == (running ? R.drawable.round_green : R.drawable.round_red)
                && resOf(MainActivity.bigStrokeCircle.getBackground()) == (running ? R.drawable.circle_green : R.drawable.circle)
                && ((ColorDrawable) MainActivity.toolbar.getBackground()).getColor() == (running ? 0xFF669900 : 0xFFFF6666)
                && MainActivity.waveView.getCurrentState().getState() == (running ? 2 : 1);
    }

    /** Lets the drawer's slide run to its end. */
    protected static void settle(DrawerLayout drawerLayout) {
        // 60 steps of 16 ms, nearly a second; computeScroll is called by hand because nothing
        // draws, and it is what advances the drawer's slide.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }
}
