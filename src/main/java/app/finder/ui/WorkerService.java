/*
 * Base service that runs one HandlerThread for its whole life and queues each start request onto
 * it as a message carrying the Intent and start ID. onStart uses the handler created in onCreate,
 * which the service lifecycle runs first. onDestroy stops the thread's looper.
 */
package app.finder.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calritor.findertool.clapphonefinder.phonelocator.find.FinderServices;

import java.util.Objects;

/**
 * An {@link Service} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
abstract public class WorkerService extends Service {

    public volatile Looper mServiceLooper;
    public volatile ServiceHandler mServiceHandler;

    public String mName;

    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast assumes the concrete service is FinderServices; any other subclass throws
            // ClassCastException here on the worker thread.
            FinderServices intentService = (FinderServices) WorkerService.this;
            Intent intent = (Intent)msg.obj;
            Objects.requireNonNull(intentService);
        }
    }

    public WorkerService(String name) {
        super();
        mName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit() drops messages still waiting in the queue, so starts not yet handled are lost
        // when the service is destroyed.
        mServiceLooper.quit();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

}
