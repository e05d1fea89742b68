/*
 * Keeps a static reference to the Application and, on Android 8.0 and later, registers two
 * high-importance notification channels when the process starts. FinderServices reaches its
 * context through instance and posts its foreground notification on the second channel.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class ApplicationClass extends Application {

    // Application context shared with the services and notifications
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is null until this line runs, so code that reads it must run after
        // Application.onCreate.
        instance = this;
        // Notification channels exist only from API 26, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc1 = new NotificationChannel("notification channel1", "notification channel1", NotificationManager.IMPORTANCE_HIGH);
            nc1.setDescription("Notification channel 1");
            NotificationChannel nc2 = new NotificationChannel("notification channel2", "notification channel2", NotificationManager.IMPORTANCE_HIGH);
            nc2.setDescription("Notification channel 2");
            NotificationManager mn = getSystemService(NotificationManager.class);
            mn.createNotificationChannel(nc1);
            mn.createNotificationChannel(nc2);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
