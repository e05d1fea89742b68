/*
 * Acts on a star rating chosen in the rating dialog: 3.5 stars or more opens the app's store
 * listing, and lower ratings show two short toasts. The dialog is dismissed in either case.
 */
package app.finder.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;
import com.willy.ratingbar.BaseRatingBar;

public class RatingChangeListener implements BaseRatingBar.OnRatingChangeListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public RatingChangeListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
        Log.e("TAG", "onRatingChange: " + rating);
        // For example, 4.0 or 3.5 opens the store page, while 3.0 gets the thank-you toasts.
        if (rating >= 3.5) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=" +activity.getPackageName()));
            activity.startActivity(browserIntent);
        } else {
            Toast.makeText(activity, "Please wait", Toast.LENGTH_SHORT).show();
            Toast.makeText(activity, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
