/*
 * Runs clap detection as a foreground service. onCreate posts the ongoing notification and
 * resolves the chosen alert sound. onStartCommand with action "detect" starts a TarsosDSP pipeline
 * that reads 16-bit mono microphone audio on a background thread, and an onset posts an alert to
 * the main thread. The notification's off button goes through NotificationIntentService, which
 * resets the main screen and stops the service, and stopService then undoes the alert's effects
 * and stops the dispatcher. The static running and ringtone fields are shared with the nested
 * service and other classes.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.finder.ui.DelayedStartThread;
import app.finder.ui.WorkerService;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.android.AndroidAudioInputStream;
import be.tarsos.dsp.onsets.OnsetHandler;
import be.tarsos.dsp.onsets.PercussionOnsetDetector;

/**
 * Foreground service that listens on the microphone for percussive sounds such as claps. On the
 * first one it plays the chosen sound, turns on the torch and vibrates, and DelayedStartThread
 * turns the torch and the vibration off again 800 ms later.
 */
public class FinderServices extends WorkerService {

    public AudioDispatcher audioDispatcher;
    /**
     * Re-read from FinderPreferences at each alert, so the initial true matters only until the
     * first onset.
     */
    public boolean flashEnabled = true;
    /**
     * Static, so it can be read without a service reference; it is set in onCreate from
     * ringtoneUri and played by the alert.
     */
    public static Ringtone ringtone;
    public static Uri ringtoneUri;

    /**
     * Vibrator pattern in milliseconds: wait 0, vibrate 100, pause 1000. With repeat index 0 it
     * loops as 100 ms on and 1000 ms off until cancel().
     */
    public long[] vibratePattern = {0L, 100L, 1000L};

    public Vibrator vibrator;

    /**
     * Legacy torch handle used below Android 6.0; the alert opens it and turnOffFlash releases it
     * and sets it to null.
     */
    public Camera camera = null;

    /**
     * Set only when the alert turns the torch on through camera2, so a non-null value tells
     * turnOffFlash there is a torch to switch off.
     */
    public CameraManager cameraManager;

    /**
     * True from onCreate until onDestroy; NotificationIntentService reads it to decide whether to
     * reset the main screen.
     */
    public static boolean running;

    /**
     * Latches on the first onset so that a burst of onsets raises one alert; it is written on the
     * audio dispatcher thread.
     */
    public boolean detecting;

    /**
     * The alert that a clap raises on the main thread, holding the service it runs for.
     */
    public abstract class AlertCallback implements Runnable {
        /**
         * Captures the outer service so that code handed this callback, such as
         * DelayedStartThread, can reach the service that raised the alert.
         */
        public final FinderServices service = FinderServices.this;
    }

    /**
     * Handles taps on the notification's buttons on an IntentService worker thread, so the service
     * can be stopped from outside itself.
     */
    public static class NotificationIntentService extends IntentService
    {

        public NotificationIntentService() {
            super("notificationIntentService");
        }

        @Override
        public void onHandleIntent(Intent intent) {
            String action = intent.getAction();
            // Only "close" is handled; any other action does nothing.
            switch (action) {
                case "close":
                    // onHandleIntent runs on a worker thread, but views may only be changed on the
                    // main thread, so the screen reset is posted to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the switch, toolbar, circle and wave to their off look only
                            // while the service is still running; an exception from screen views
                            // that are gone is logged and ignored.
                            if (running) {
                                boolean adRemoved = MainActivity.adRemoved;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    try {
                                        LinearLayout mainSwitch = MainActivity.mainSwitch;
                                        if (mainSwitch != null) {
                                            mainSwitch.setBackground(ApplicationClass.instance.getDrawable(R.drawable.round_red));
                                            MainActivity.toolbar.setBackgroundColor(Color.parseColor("#FF6666"));
                                            MainActivity.bigStrokeCircle.setBackground(ApplicationClass.instance.getDrawable(R.drawable.circle));
                                            MainActivity.waveView.setState(1);

                                        }
                                    } catch (Exception e) {
                                        Log.d("MainAct", "off Exception");
                                    }
                                }
                            }
                        }

                    });

                    // The stored running flag is cleared before the stop request, so the saved
                    // state reads stopped even if the posted screen reset runs later.
                    FinderPreferences.setRunning(false);
                    // Stopping through the platform ends the service and leads to its onDestroy,
                    // which runs the cleanup in the overridden stopService.
                    Intent stopIntent = new Intent(ApplicationClass.instance, FinderServices.class);
                    stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationClass.instance.stopService(stopIntent);
                    break;
            }
        }
    }

    /**
     * Builds the microphone pipeline: an AudioRecord wrapped as a TarsosDSP stream feeds an
     * AudioDispatcher in 1024-sample blocks, and a PercussionOnsetDetector on that dispatcher
     * calls handleOnset for each onset it finds.
     */
    public void startDetection() {

        int sampleRate = 22050;    // Hz
        int bufferSize = 2048;  // Bytes.
        int bufferOverlap = 0;  // Bytes
        int audioSource = MediaRecorder.AudioSource.MIC;
        // The minimum is in bytes; with 16-bit samples, half of it is a sample count that can be
        // compared with the 1024-sample blocks read below.
        int minimumBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioDispatcher dispatcher;
        // Example: a device minimum of 1792 bytes is 896 samples, not above 1024, so recording
        // starts. A minimum of 4096 bytes gives 2048 samples, and dispatcher stays null.
        if (minimumBufferSize / 2 <= 1024) {
            // Create the AudioDispatcher
            AudioRecord audioInputStream = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // 22050 Hz, 16 bits, one channel, signed and little-endian, matching the AudioRecord's
            // mono PCM 16-bit input; its 2048-byte buffer holds 1024 samples, one dispatcher
            // block.
            TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
            AndroidAudioInputStream inputStream = new AndroidAudioInputStream(audioInputStream, format);
            // Recording starts here, before the dispatcher thread begins reading from the stream.
            audioInputStream.startRecording();
            // From the stream create the dispatcher.
            dispatcher = new AudioDispatcher(inputStream, 1024, bufferOverlap);
        } else {
            new IllegalArgumentException("Buffer size too small should be at least " + (minimumBufferSize * 2));
            dispatcher = null;
        }
        // Kept in a field so that stopService can stop the dispatcher and end its reading thread.
        audioDispatcher = dispatcher;

        // Passed to the detector as its sensitivity and threshold arguments; these values are
        // fixed here and are not taken from the saved sensitivity preference.
        double sensitivity = 15.0;
        double threshold = 8.0;

        // The sample rate and block size given here match the dispatcher's format and its
        // 1024-sample blocks.
        PercussionOnsetDetector onsetDetector = new PercussionOnsetDetector(22050.0F, 1024, new OnsetHandler() {
            @Override
            public void handleOnset(double time, double salience) {
                // handleOnset runs on the dispatcher thread; the check and set here let only an
                // onset that finds detecting false post an alert.
                if (!detecting) {
                    detecting = true;

                    Handler handler = new Handler(Looper.getMainLooper());
                    // The ringtone, torch and vibrator calls are posted to the main looper instead
                    // of running on the audio thread.
                    handler.post(new AlertCallback() {
                        @Override
                        public void run() {
                            // a clap was heard: ring, light the torch and vibrate
                            flashEnabled = FinderPreferences.isFlashEnabled();
                            // ringtone stays null when onCreate could not resolve the tone, and
                            // the alert is then silent.
                            if (ringtone != null) {
                                ringtone.play();
                            }
                            if (flashEnabled) {
                                try {
                                    // From Android 6.0 the torch is switched through camera2 on
                                    // the first camera id; earlier versions open the legacy camera
                                    // and start a preview in torch flash mode. Failures, such as a
                                    // device without a camera, are only logged, so vibration still
                                    // goes ahead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
                                        cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
                                    } else {
                                        camera = Camera.open();
                                        Camera.Parameters params = camera.getParameters();
                                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                        camera.setParameters(params);
                                        camera.startPreview();
                                    }
                                } catch (Exception e) {
                                    Log.d("EXCEPTION", e.toString());
                                }
                            }
                            // The vibrator service is fetched lazily and kept for stopVibration.
                            if (vibrator == null) {
                                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            }
                            // Repeat index 0 makes the pattern loop until cancel() is called in
                            // stopVibration.
                            if (vibrator != null && FinderPreferences.isVibrationEnabled()) {
                                vibrator.vibrate(vibratePattern, 0);
                            }
                            // Started after the sound, torch and vibration are on, and handed this
                            // callback so it can reach the service through the service field.
                            new DelayedStartThread(this).start();
                        }
                    });
                }
            }
        }, sensitivity, threshold);
        // The processor is added before the dispatcher thread starts, so the detector sees the
        // audio from the first block on.
        audioDispatcher.addAudioProcessor(onsetDetector);
        // Starting the dispatcher takes place in a new thread.
        new Thread(audioDispatcher, "Audio Dispatcher").start();
    }

    /**
     * Fetches the vibrator if no alert has done so yet, then cancels any running or repeating
     * pattern.
     */
    public void stopVibration(){
        if(vibrator==null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        if(vibrator!=null) {
            vibrator.cancel();
        }
    }

    public FinderServices(){
        super(FinderServices.class.getSimpleName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so null is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that NotificationIntentService treats the service as running from creation
        // on.
        running = true;
        Intent intent = new Intent(ApplicationClass.instance, MainActivity.class);
        String action = "close";
        // In the custom notification layout, the open view launches MainActivity and the off view
        // sends "close" to NotificationIntentService.
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.custom_notification);
        notificationLayout.setImageViewResource(R.id.img, R.drawable.ic_small_icon);

        Intent openClick = new Intent(ApplicationClass.instance, FinderServices.NotificationIntentService.class);
        openClick.setAction("open");

        Intent stopClick = new Intent(ApplicationClass.instance, FinderServices.NotificationIntentService.class);
        stopClick.setAction(action);

        PendingIntent pedIntentStop, pedIntentClick;
        // Both branches use request code 1 for the activity and 2 for the service, so the two
        // PendingIntents stay distinct; FLAG_IMMUTABLE exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            pedIntentClick = PendingIntent.getActivity(ApplicationClass.instance, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.open, PendingIntent.getActivity(ApplicationClass.instance, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            pedIntentStop = PendingIntent.getService(ApplicationClass.instance, 2, stopClick, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            notificationLayout.setOnClickPendingIntent(R.id.off, pedIntentStop);
        } else {

            pedIntentClick = PendingIntent.getActivity(ApplicationClass.instance, 1, intent, 0);
            notificationLayout.setOnClickPendingIntent(R.id.open, PendingIntent.getActivity(ApplicationClass.instance, 1, intent, PendingIntent.FLAG_IMMUTABLE));
            pedIntentStop = PendingIntent.getService(ApplicationClass.instance, 2, stopClick, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.off, pedIntentStop);
        }

        Notification notification = null;
        Notification.Builder builder = new Notification.Builder(ApplicationClass.instance)
                .setSmallIcon(R.drawable.ic_small_icon)
                .setOngoing(true)
                .setContent(notificationLayout)
                .setContentIntent(pedIntentClick);
        // From Android 8.0 a notification needs a channel, so the compat builder is used with the
        // second channel created in ApplicationClass; the plain builder above is used only on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder b = new NotificationCompat.Builder(this, "notification channel2");
            b.setSmallIcon(R.drawable.ic_small_icon);
            b.setOngoing(true);
            b.setContent(notificationLayout);
            b.setContentIntent(pedIntentClick);
            b.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notification = b.build();
        } else {
            notification = builder.build();
        }
        // Id 1 matches the cancel(1) in stopService.
        startForeground(1, notification);
        try {
            final String uriString;
            String value=FinderPreferences.getTone();
            switch (value){
                case "cat1":
                    uriString = "android.resource://" + getPackageName() + "/raw/cat1";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "cat2":
                    uriString = "android.resource://" + getPackageName() + "/raw/cat2";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "dog1":
                    uriString = "android.resource://" + getPackageName() + "/raw/dog1";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "dog2":
                    uriString = "android.resource://" + getPackageName() + "/raw/dog2";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "notification":
                    ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case "chicken1":
                    uriString = "android.resource://" + getPackageName() + "/raw/chicken1";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "chicken2":
                    uriString = "android.resource://" + getPackageName() + "/raw/chicken2";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "laugh1":
                    uriString = "android.resource://" + getPackageName() + "/raw/laugh1";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "laugh2":
                    uriString = "android.resource://" + getPackageName() + "/raw/laugh2";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "horn1":
                    uriString = "android.resource://" + getPackageName() + "/raw/horn1";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "horn2":
                    uriString = "android.resource://" + getPackageName() + "/raw/horn2";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "indecent1":
                    uriString = "android.resource://" + getPackageName() + "/raw/indecent1";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "indecent2":
                    uriString = "android.resource://" + getPackageName() + "/raw/indecent2";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "def":
                    uriString = "android.resource://" + getPackageName() + "/raw/def";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                case "def2":
                    uriString = "android.resource://" + getPackageName() + "/raw/yoohoo";
                    ringtoneUri = Uri.parse(uriString);
                    break;
                default:
                    ringtoneUri = Uri.parse(value);
                    break;
            }
            // A failure while resolving the tone is logged and leaves ringtone with its earlier
            // value.
            ringtone = RingtoneManager.getRingtone(ApplicationClass.instance, ringtoneUri);

        } catch (Exception e) {
            Log.d("RINGTONE e", e.getMessage());
        }

        SharedPreferences sharedPrefs = ApplicationClass.instance.getSharedPreferences("sensitivity", Context.MODE_PRIVATE);
        // Defaults to 5 when the key is absent; here the value is only written to the log.
        int pitchSensitivity = sharedPrefs.contains("sensitivity_value") ? sharedPrefs.getInt("sensitivity_value", 5) : 5;
        Log.d("qqq", pitchSensitivity + "");
    }

    /**
     * Only the "detect" action starts the microphone pipeline. An exception, including one from a
     * null intent on a sticky restart, is logged, and the service stays in the foreground.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            final String action = intent.getAction();
            if ("detect".equals(action)) {
                startDetection();
            }
        } catch (Exception e) {
            Log.d("DETECTION", e.toString());
        }
        onStart(intent, startId);
        return START_STICKY;

    }

    /**
     * Undoes the alert in order: it removes the foreground state, stops the dispatcher so its
     * thread stops reading the microphone, cancels vibration, turns the torch off and stops the
     * ringtone. It then stops the service and cancels notification 1.
     */
    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        if (audioDispatcher != null) {

            audioDispatcher.stop();
        }
        stopVibration();
        turnOffFlash();
        try{
            if(ringtone!=null && ringtone.isPlaying()) {
                ringtone.stop();
            }
        }catch (Exception e) {
            Log.d("Stop Ringtone", e.getMessage());
        }
        stopSelf();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        return super.stopService(name);
    }

    /**
     * isInteractive exists from API 20; older versions fall back to isScreenOn.
     */
    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before cleanup, so a close tap handled after this point leaves the main screen
        // alone.
        running = false;
        // Stopped by the main switch or the notification: end the alert and release the microphone.
        stopService(new Intent(this, FinderServices.class));
        super.onDestroy();
    }

    /**
     * Sets the ring stream volume to currentMode, where -1 means the stream maximum. For example,
     * currentMode 4 gives setStreamVolume(STREAM_RING, 4, 0), and flags 0 show no volume UI. From
     * Android 6.0, the first set in each branch happens only with notification policy access.
     */
    public final void restoreVolume(int currentMode) {
        // Stays -1 if zen_mode cannot be read, which takes the branch where Do Not Disturb is not
        // off.
        int dndMode = -1;
        try {
            dndMode =
                    Settings.Global.getInt(getContentResolver(), "zen_mode");
            // 0 off, 1 priority only, 2 total silence, 3 alarms only
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (dndMode == 0) { // off
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (n.isNotificationPolicyAccessGranted()) {// permission
                    if (currentMode == -1) {
                        currentMode = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, currentMode, 0);
                }
            }
            // With Do Not Disturb off, the volume is set again without the policy-access check
            // unless the ringer is silent; on versions before 6.0 this is the only set.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            } else {
                if (currentMode == -1) {
                    currentMode = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                }
                audioManager.setStreamVolume(AudioManager.STREAM_RING, currentMode, 0);
            }
        // not off
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (n.isNotificationPolicyAccessGranted()) {// permission
                    if (currentMode == -1) {
                        currentMode = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, currentMode, 0);
                }
            }
        }
    }

    /**
     * Only switches off a torch that this service turned on, then clears the reference, so
     * repeated calls do nothing; errors are logged.
     */
    public void turnOffFlash() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(cameraManager!=null) {
                    cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                    cameraManager = null;
                }
            } else {
                if(camera!=null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        }catch (Exception e){
            Log.d("EXCEPTION TRY FLASH", e.toString());
        }
    }
}
