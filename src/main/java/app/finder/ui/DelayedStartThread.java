/*
 * Background thread that marks the service's flash as enabled, waits 800 ms, then stops vibration
 * and turns the flash off; an interrupt during the wait skips both stop calls.
 */
package app.finder.ui;

import com.calritor.findertool.clapphonefinder.phonelocator.find.FinderServices;

public class DelayedStartThread extends Thread{


    public final FinderServices.AlertCallback owner;

    public DelayedStartThread(FinderServices.AlertCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {

            owner.service.flashEnabled = true;
            Thread.sleep(800);
            owner.service.stopVibration();
            owner.service.turnOffFlash();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
