/*
 * Static getters and setters over one private preferences file, reached through
 * ApplicationClass.instance, which must already exist before any call. Setters use apply, so a
 * read right after a write sees the new value in memory while the disk write finishes later.
 * Defaults: not running, vibration and flash on.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: whether the finder is running, the vibration and flash switches and
 * the chosen tone ("def", the app's own default tone, until one is chosen).
 */
public class FinderPreferences {

    /**
     * Looked up again on every call; nothing is cached here.
     */
    private static SharedPreferences preferences() {
        return ApplicationClass.instance.getSharedPreferences("finderPref", Context.MODE_PRIVATE);
    }

    public static void setRunning(boolean running) {
        preferences().edit().putBoolean("running", running).apply();
    }

    public static boolean isRunning() {
        return preferences().getBoolean("running", false);
    }

    public static void setVibrationEnabled(boolean vibration) {
        preferences().edit().putBoolean("vibration", vibration).apply();
    }

    public static boolean isVibrationEnabled() {
        return preferences().getBoolean("vibration", true);
    }

    public static void setFlashEnabled(boolean flash) {
        preferences().edit().putBoolean("flash", flash).apply();
    }

    public static boolean isFlashEnabled() {
        return preferences().getBoolean("flash", true);
    }

    // null (the picker's silent entry) brings the default tone back
    public static void setTone(String tone) {
        preferences().edit().putString("tone", tone).apply();
    }

    public static String getTone() {
        return preferences().getString("tone", "def");
    }
}
