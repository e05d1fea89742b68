package a.s;

import android.content.SharedPreferences;

import com.calritor.findertool.clapphonefinder.phonelocator.find.ApplicationClass;

/**
 * The app's stored settings: whether the finder is running, the vibration and flash switches and
 * the chosen tone ("def", the app's own default tone, until one is chosen).
 */
public class g {

    private static SharedPreferences p() {
        return ApplicationClass.instance.getSharedPreferences("finderPref", 0);
    }

    public static void a(boolean running) {
        p().edit().putBoolean("running", running).apply();
    }

    public static boolean s() {
        return p().getBoolean("running", false);
    }

    public static void e(boolean vibration) {
        p().edit().putBoolean("vibration", vibration).apply();
    }

    public static boolean x() {
        return p().getBoolean("vibration", true);
    }

    public static void b(boolean flash) {
        p().edit().putBoolean("flash", flash).apply();
    }

    public static boolean t() {
        return p().getBoolean("flash", true);
    }

    // null (the picker's silent entry) brings the default tone back
    public static void c(String tone) {
        p().edit().putString("tone", tone).apply();
    }

    public static String u() {
        return p().getString("tone", "def");
    }
}
