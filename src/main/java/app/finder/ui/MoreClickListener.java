/*
 * Click handler that acts only through the MainActivity passed to its constructor: each click
 * closes that activity's drawer, then starts a view intent for a store address built from the
 * package name.
 */
package app.finder.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

/**
 * Closes the drawer and opens the store's list of the publisher's other apps. The publisher is
 * the second part of the package name.
 */
public final class MoreClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.closeDrawer();
        // split takes a regex, so the dot is escaped; index 1 needs at least one dot in the
        // package name, e.g. a.b.c gives b.
        String publisher = mainActivity.getPackageName().split("\\.")[1];
        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + publisher)));
    }

    public MoreClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
