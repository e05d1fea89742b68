/*
 * Drives FinderServices end to end under Robolectric: a tap on MainActivity's main switch yields
 * the start intent, the service is built from it, and the shadowed AudioRecord below feeds a clap
 * that the tests follow into ringtone, torch, vibrator, notification and microphone release.
 * Results are read from FinderServices' static fields, so the reset in FinderTestBase and the
 * cleanup after each test keep one case from leaking into the next. Tests that must hear the clap
 * use @Config with ClappingMicrophone; the others run on Robolectric's stock microphone.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import app.finder.ui.DelayedStartThread;

public class FinderServicesTest extends FinderTestBase {

    /**
     * The microphone: a platform whose minimum buffer fits one 1024-sample frame, hearing
     * near-silence with one loud burst (a clap) filling the fifth 1024-sample frame.
     */
    @Implements(AudioRecord.class)
    public static class ClappingMicrophone {
        /**
         * Byte position in the one endless stream all reads share; atomic because reads run on the
         * audio thread, and reset before each test so every run meets the clap at the same place.
         */
        static final AtomicLong bytesRead = new AtomicLong();
        /**
         * Volatile because it is set by whichever thread releases the recorder and read on the
         * test thread.
         */
        static volatile boolean released;
        /**
         * Fixed seed, so the noise is the same bytes on every run.
         */
        private final Random random = new Random(1);

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // 1792 bytes is 896 16-bit samples, under the 2048 bytes of one 1024-sample frame.
            return 1792;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws InterruptedException {
            // getAndAdd returns the count before this read, so consecutive reads continue one
            // timeline.
            long start = bytesRead.getAndAdd(size);
            for (int i = 0; i + 1 < size; i += 2) {
                // Two bytes per sample: byte offset 8192 is sample 4096.
                long sample = (start + i) / 2;
                // Samples 4096 to 5119 are frame index 4, the fifth frame; everywhere else the
                // amplitude stays at 8.
                int amplitude = sample >= 4096 && sample < 5120 ? 30000 : 8;
                // Uniform in [-amplitude, amplitude]; 30000 still fits a signed 16-bit sample.
                int value = random.nextInt(2 * amplitude + 1) - amplitude;
                // Little-endian 16-bit PCM: low byte first, then the high byte.
                data[offset + i] = (byte) value;
                data[offset + i + 1] = (byte) (value >> 8);
            }
            // 100000 bytes is sample 50000, long after the burst ends at byte 10240.
            if (start > 100_000) {
                Thread.sleep(5);  // the clap is long past: keep the dispatcher from spinning
            }
            // Always reports a full read, never a short or failed one.
            return size;
        }

        @Implementation
        protected void native_release() {
            released = true;
        }
    }

    private CameraManager cameraManager;
    private Vibrator vibrator;
    private ServiceController<FinderServices> service;

    @Before
    public void setUpDevice() throws Exception {
        ClappingMicrophone.bytesRead.set(0);
        ClappingMicrophone.released = false;
        // Gives every data source a 1000 ms length so the shadow player can prepare any tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The torch starts off, so a later true can only come from the alert.
        cameraManager.setTorchMode("0", false);
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @After
    public void stopListening() throws InterruptedException {
        // a failed test still ends its microphone thread, and no alert's timer outlives its test
        if (service != null && FinderServices.running) {
            service.destroy();
        }
        // Joins every live DelayedStartThread so a pending timer cannot fire into the next test's
        // freshly reset state.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DelayedStartThread) {
                thread.join();
            }
        }
    }

    /** Taps the main switch and starts the service it asks for, as Android would. */
    private void startFinder(MainActivity activity) {
        click(activity.mainSwitch);
        Intent intent = shadowOf(app).getNextStartedService();
        // Start id 1 with no flags; create then startCommand follows the order Android uses.
        service = Robolectric.buildService(FinderServices.class, intent).create().startCommand(0, 1);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // work posted from the audio thread runs; the final assert fails on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void assertSilenced() {
        // Every output of the alert is off, the microphone is released and the foreground
        // notification is gone.
        assertFalse(FinderServices.ringtone.isPlaying());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(ClappingMicrophone.released);
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    @Config(shadows = ClappingMicrophone.class)
    public void clapRingsUntilTheMainSwitchStopsItAndLightsAndVibratesBriefly() throws InterruptedException {
        grantPermissions();
        MainActivity activity = startMain();
        startFinder(activity);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // The default key "def" resolves to the bundled raw resource def.
        assertEquals("android.resource://" + app.getPackageName() + "/raw/def", FinderServices.ringtoneUri.toString());

        await(() -> FinderServices.ringtone.isPlaying());
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertTrue(shadowOf(vibrator).isVibrating());
        // Torch and vibration stop on their own while the ring keeps going.
        await(() -> !shadowOf(cameraManager).getTorchMode("0") && !shadowOf(vibrator).isVibrating());
        assertTrue(FinderServices.ringtone.isPlaying());

        click(activity.mainSwitch);
        // Robolectric only records the stop request, so destroy is called by hand.
        assertEquals(FinderServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertSilenced();
        assertTrue(service.get().audioDispatcher.isStopped());
    }

    @Test
    @Config(shadows = ClappingMicrophone.class)
    public void notificationOpensTheAppAndItsOffButtonStopsTheFinder() throws InterruptedException {
        grantPermissions();
        MainActivity activity = startMain();
        startFinder(activity);
        await(() -> FinderServices.ringtone.isPlaying());

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Inflates the notification's remote views into real views so their click intents can be
        // fired.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.open).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());

        shown.findViewById(R.id.off).performClick();
        Intent off = shadowOf(app).getNextStartedService();
        assertEquals("close", off.getAction());
        // The off button targets NotificationIntentService with action close; its intent is
        // handled here directly.
        Robolectric.buildIntentService(FinderServices.NotificationIntentService.class, off).create().handleIntent();
        idle();
        assertTrue(drawnRunning(false));
        assertFalse(FinderPreferences.isRunning());
        assertEquals(FinderServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertSilenced();
    }

    @Test
    @Config(shadows = ClappingMicrophone.class)
    public void alertFollowsTheVibrationAndFlashSwitches() throws InterruptedException {
        grantPermissions();
        MainActivity activity = startMain();
        // Both switches start on, so one tap each turns them off before the finder starts.
        click(activity.vibrationSwitch);
        click(activity.flashSwitch);
        startFinder(activity);

        await(() -> FinderServices.ringtone.isPlaying());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(shadowOf(vibrator).isVibrating());
        service.destroy();
    }

    @Test
    public void toneKeysMapToBundledTonesOrUris() {
        String resources = "android.resource://" + app.getPackageName() + "/raw/";
        // Key to expected URI: def2 is bundled as yoohoo, horn1 under its own name, notification
        // is the system default notification sound, and a content URI is kept as is.
        String[][] cases = {
                {"def2", resources + "yoohoo"},
                {"horn1", resources + "horn1"},
                {"notification", Settings.System.DEFAULT_NOTIFICATION_URI.toString()},
                {"content://media/internal/audio/media/7", "content://media/internal/audio/media/7"},
        };
        for (String[] tone : cases) {
            FinderPreferences.setTone(tone[0]);
            // Only create is run, so the stored tone must be resolved in onCreate.
            ServiceController<FinderServices> service = Robolectric.buildService(FinderServices.class).create();
            assertEquals(tone[1], FinderServices.ringtoneUri.toString());
            assertNotNull(FinderServices.ringtone);
            service.destroy();
        }
    }

    @Test
    public void detectionStaysOffWhenTheMinimumBufferExceedsAFrame() {
        // Robolectric's own microphone asks for 11024 bytes at 22050 Hz, more than 1024 samples
        ServiceController<FinderServices> service = Robolectric.buildService(FinderServices.class,
                new Intent().setAction("detect")).create().startCommand(0, 1);
        // No dispatcher is built, yet the service still counts as running.
        assertNull(service.get().audioDispatcher);
        assertTrue(FinderServices.running);
        service.destroy();
    }
}
