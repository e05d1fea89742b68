/*
 * Closes the given dialog on click; the activity argument is accepted but not stored.
 */
package app.finder.ui;

import android.app.Dialog;
import android.view.View;

import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

public class DismissClickListener implements android.view.View.OnClickListener{
    public final Dialog dialog;

    @Override
    public void onClick(View view) {

        dialog.dismiss();
    }

    public DismissClickListener(MainActivity activity, Dialog dialog) {

        this.dialog = dialog;
    }
}
