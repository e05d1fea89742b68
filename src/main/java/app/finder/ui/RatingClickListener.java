/*
 * Click handler that closes the drawer and shows a rating dialog built from the custom_ratingbar
 * layout. The dialog can't be cancelled with back or an outside tap. It closes only through
 * RatingChangeListener after a rating, or through DismissClickListener on the close icon.
 */
package app.finder.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;
import com.calritor.findertool.clapphonefinder.phonelocator.find.R;
import com.willy.ratingbar.ScaleRatingBar;

public final class RatingClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.closeDrawer();
        final Dialog dialog = new Dialog(mainActivity);
        dialog.setCancelable(false);
        // FEATURE_NO_TITLE has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_ratingbar);
        // Set after setContentView so the window spans the full screen width and is only as tall
        // as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own shapes show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        ((ScaleRatingBar) dialog.findViewById(R.id.simpleRatingBar))
                .setOnRatingChangeListener(new RatingChangeListener(mainActivity, dialog));
        ((ImageView) dialog.findViewById(R.id.close))
                .setOnClickListener(new DismissClickListener(mainActivity, dialog));
        dialog.show();
    }

    public RatingClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
