package com.calritor.findertool.clapphonefinder.phonelocator.find;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.removeAdsImage.isEnabled());
        Robolectric.buildActivity(MelodyActivity.class).setup();
        Robolectric.buildActivity(SettingsActivity.class).setup();
    }
}
