/*
 * Tests MainActivity and the screens it opens: what is restored from stored preferences at start,
 * the main switch with and without microphone permission, the drawer tabs, the share, rate and
 * exit dialogs, the remove-ads purchase path and when interstitial ads load and show. Each test
 * starts a fresh MainActivity through FinderTestBase and reads results from started intents,
 * toasts, dialogs, log tags and the preferences files myPref and finderPref.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.finder.ui.DampedCosineInterpolator;
import app.finder.ui.InterstitialAdManager;

public class MainScreenTest extends FinderTestBase {

    /**
     * Details page for the app's own package, expected from share and from ratings of four stars
     * or more.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.calritor.findertool.clapphonefinder.phonelocator.find";

    @Test
    public void startOpensMainScreenFromStoredState() {
        // Written before the activity exists, so its creation must read them.
        FinderPreferences.setRunning(true);
        FinderPreferences.setVibrationEnabled(false);
        MainActivity activity = startMain();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Both notification channels exist as soon as the main screen starts.
        assertNotNull(notifications.getNotificationChannel("notification channel1"));
        assertNotNull(notifications.getNotificationChannel("notification channel2"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.removeAdsImage.getAnimation().getInterpolator() instanceof DampedCosineInterpolator);
        assertFalse(activity.vibrationSwitch.isOn());
        assertTrue(activity.flashSwitch.isOn());
        assertTrue(drawnRunning(true));
        // The banner was added inside banner_container.
        assertSame(activity.findViewById(R.id.banner_container), activity.bannerAd.getParent());
        // The switch lies inside the visible screen area.
        assertTrue(activity.mainSwitch.getGlobalVisibleRect(new Rect()));
        // billing: setup -> details -> the remove-ads controls enabled
        assertTrue(activity.removeAdsImage.isEnabled());
        assertTrue(activity.inAppTab.isEnabled());
    }

    @Test
    public void mainSwitchStartsAndStopsTheFinder() {
        MainActivity activity = startMain();
        click(activity.mainSwitch);
        // no microphone permission yet: it is asked for and nothing starts
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedService());

        // With permission granted, the same tap starts the service and stores running as true.
        grantPermissions();
        click(activity.mainSwitch);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FinderServices.class.getName(), started.getComponent().getClassName());
        assertEquals("detect", started.getAction());
        assertTrue(FinderPreferences.isRunning());
        assertTrue(drawnRunning(true));

        // The next tap stops the service, clears the stored flag and redraws the stopped state.
        click(activity.mainSwitch);
        assertEquals(FinderServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(FinderPreferences.isRunning());
        assertTrue(drawnRunning(false));
    }

    @Test
    public void switchChoicesAreStoredAndShownAtNextStart() {
        MainActivity activity = startMain();
        assertTrue(activity.vibrationSwitch.isOn());
        // Each tap flips a switch and stores the new value at once, so a second activity shows it.
        click(activity.vibrationSwitch);
        click(activity.flashSwitch);
        assertFalse(FinderPreferences.isVibrationEnabled());
        assertFalse(FinderPreferences.isFlashEnabled());

        MainActivity again = startMain();
        assertFalse(again.vibrationSwitch.isOn());
        assertFalse(again.flashSwitch.isOn());
    }

    @Test
    public void drawerOpensFromMenuAndEachTabClosesIt() {
        MainActivity activity = startMain();
        int[] tabs = {R.id.melodyTab, R.id.inAppTab, R.id.shareTab, R.id.moreTab, R.id.rateTab, R.id.settingTab};
        // Every tab is tried from a freshly opened drawer; settle lets the slide finish before its
        // state is read.
        for (int tab : tabs) {
            click(activity.menuButton);
            settle(activity.drawerLayout);
            assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
            // The menu button hides while the drawer is open and comes back once it closes.
            assertEquals(View.INVISIBLE, activity.menuButton.getVisibility());

            click(activity.findViewById(tab));
            settle(activity.drawerLayout);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Tabs that open a dialog, such as rate, have it dismissed so it cannot cover the next
            // round.
            if (dialog != null) {
                dialog.dismiss();
            }
            assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
            assertEquals(View.VISIBLE, activity.menuButton.getVisibility());
        }
    }

    @Test
    public void settingsScreenStoresTheSensitivityTheServiceReads() {
        MainActivity activity = startMain();
        // Both the drawer tab and the settings icon open SettingsActivity.
        click(activity.settingTab);
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(activity.settingsIcon);
        Intent intent = nextActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SeekBar bar = settings.findViewById(R.id.sensitivity);
        assertEquals(5, bar.getProgress());
        // setProgress fires the listener, which stores 8.
        bar.setProgress(8);

        ServiceController<FinderServices> service = Robolectric.buildService(FinderServices.class).create();
        // Creating the service logs the sensitivity it read under tag qqq; the first entry must be
        // the stored 8.
        assertEquals("8", ShadowLog.getLogsForTag("qqq").get(0).msg);
        service.destroy();
    }

    @Test
    public void shareOffersTheStoreLinkAndToastsOnFailure() {
        MainActivity activity = startMain();
        click(activity.shareTab);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));

        // nothing on the device can take the chooser
        shadowOf(app).checkActivities(true);
        click(activity.shareTab);
        assertTrue(ShadowToast.showedToast("Something went wrong"));
    }

    @Test
    public void moreAppsOpensThePublishersPage() {
        MainActivity activity = startMain();
        click(activity.moreTab);
        Intent intent = nextActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=calritor", intent.getDataString());
    }

    @Test
    public void rateTabOpensStoreForHighRatingsAndThanksForLowOnes() {
        MainActivity activity = startMain();
        click(activity.rateTab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Four stars is the lowest rating that opens the store; three gets two toasts and no
        // activity.
        click(star(dialog, 4));
        assertEquals(STORE_PAGE, nextActivity().getDataString());
        assertFalse(dialog.isShowing());

        click(activity.rateTab);
        dialog = ShadowDialog.getLatestDialog();
        click(star(dialog, 3));
        assertNull(nextActivity());
        assertTrue(ShadowToast.showedToast("Please wait"));
        assertTrue(ShadowToast.showedToast("Thank you for your feedback"));
        assertFalse(dialog.isShowing());

        click(activity.rateTab);
        dialog = ShadowDialog.getLatestDialog();
        // The close button dismisses the dialog without a rating.
        click(dialog.findViewById(R.id.close));
        assertFalse(dialog.isShowing());
    }

    private static View star(Dialog dialog, int stars) {
        // Stars are the rating bar's children in order, so star n is child n - 1.
        return ((ViewGroup) dialog.findViewById(R.id.simpleRatingBar)).getChildAt(stars - 1);
    }

    @Test
    public void exitDialogOnBack() {
        MainActivity activity = startMain();
        // Back opens an exit dialog: no keeps the activity, rate swaps it for the rating dialog,
        // yes finishes.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        click(exit.findViewById(R.id.no));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        click(exit.findViewById(R.id.rate));
        assertFalse(exit.isShowing());
        Dialog rating = ShadowDialog.getLatestDialog();
        click(star(rating, 5));
        assertEquals(STORE_PAGE, nextActivity().getDataString());
        assertFalse(rating.isShowing());

        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsPurchaseIsStoredAndHidesTheAds() {
        MainActivity activity = startMain();
        click(activity.removeAdsImage);
        click(activity.inAppTab);
        // Two taps, two BillingClient log entries.
        assertEquals(2, ShadowLog.getLogsForTag("BillingClient").size());
        // the store answers unpaid
        assertFalse(app.getSharedPreferences("myPref", 0).getBoolean("remove_ad", false));

        // A purchased but unacknowledged remove_ad is acknowledged, announced by two toasts and
        // stored.
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase("remove_ad", Purchase.PurchaseState.PURCHASED, false, "token")));
        idle();
        assertTrue(ShadowToast.showedToast("Purchase Acknowledged"));
        assertTrue(ShadowToast.showedToast("Purchase done. you are now a premium member."));

        // The stored purchase reaches the next start: ad views gone, no banner, and changing
        // screen creates no interstitial manager.
        MainActivity again = startMain();
        assertEquals(View.GONE, again.removeAdsImage.getVisibility());
        assertEquals(View.GONE, again.adFreeLayout.getVisibility());
        assertEquals(View.GONE, again.inAppTab.getVisibility());
        assertNull(again.bannerAd);
        click(again.changeButton);
        assertNull(InterstitialAdManager.instance);
    }

    @Test
    public void purchaseUpdatesStoreOnlyWhatIsOwned() {
        MainActivity activity = startMain();
        // already acknowledged: stored without a new acknowledgement
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase("remove_ad", Purchase.PurchaseState.PURCHASED, true, "token")));
        idle();
        assertTrue(removeAdStored());
        assertFalse(ShadowToast.showedToast("Purchase Acknowledged"));

        clearRemoveAd();
        // item already owned
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(removeAdStored());

        clearRemoveAd();
        // A cancel, a remove_ad purchase in a state other than PURCHASED, and a purchase of
        // another product all leave the flag unset.
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase("remove_ad", 2, false, "token")));
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase("other", Purchase.PurchaseState.PURCHASED, true, "token")));
        assertFalse(removeAdStored());

        try {
            // A null purchase token makes the acknowledgement step throw IllegalArgumentException.
            activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(new Purchase("remove_ad", Purchase.PurchaseState.PURCHASED, false, null)));
            fail("a purchase without a token cannot be acknowledged");
        } catch (IllegalArgumentException expected) {
        }
    }

    private boolean removeAdStored() {
        return app.getSharedPreferences("myPref", 0).getBoolean("remove_ad", false);
    }

    private void clearRemoveAd() {
        // commit writes synchronously, so the cleared file is in place before the next update.
        app.getSharedPreferences("myPref", 0).edit().clear().commit();
    }

    @Test
    public void interstitialLoadsOnFirstScreenAndShowsOnNext() {
        MainActivity activity = startMain();
        // The first screen change only loads an interstitial; the ad is displayed on the next one.
        click(activity.changeButton);
        assertEquals(MelodyActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(InterstitialAdManager.instance.interstitialAd.isAdLoaded());
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().noneMatch(l -> l.msg.equals("Interstitial ad displayed.")));

        click(activity.settingsIcon);
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("Interstitial ad displayed.")));
        // Showing the ad leads to a fresh load, so one is ready again.
        click(activity.melodyTab);
        assertTrue(InterstitialAdManager.instance.interstitialAd.isAdLoaded());
    }

    @Test
    public void removedAdsSilenceInterstitialsAndBanners() {
        // With remove_ad stored, the manager neither shows nor loads an interstitial.
        app.getSharedPreferences("myPref", 0).edit().putBoolean("remove_ad", true).commit();
        InterstitialAdManager manager = InterstitialAdManager.getInstance(app);
        assertFalse(manager.showInterstitialAd());
        manager.loadInterstitialAd();
        assertNull(manager.interstitialAd);

        startMain();
        // MelodyActivity also hides its ad-free control and builds no banner.
        MelodyActivity melody = Robolectric.buildActivity(MelodyActivity.class).setup().get();
        assertEquals(View.GONE, melody.adFreeLayout.getVisibility());
        assertNull(melody.adView);
    }

    @Test
    public void dampedCosineCurveEnds() {
        // Curve endpoints: 0 at t = 0, within 1e-3 of 1 at t = 1 for parameters 0.1 and 20, and 1
        // - e^-1 cos 10 at t = 1 for parameters 1 and 10.
        assertEquals(0f, new DampedCosineInterpolator(0.1, 20.0).getInterpolation(0f), 1e-6);
        assertEquals(1f, new DampedCosineInterpolator(0.1, 20.0).getInterpolation(1f), 1e-3);
        assertEquals(1 - Math.exp(-1) * Math.cos(10), new DampedCosineInterpolator(1, 10).getInterpolation(1f), 1e-5);
    }
}
