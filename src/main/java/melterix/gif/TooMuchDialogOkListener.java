/*
 * Hides the activity's tooMuchDialog when its button is pressed. Because the dialog is hidden
 * rather than dismissed, the same object can be shown again.
 */
package melterix.gif;

import android.content.DialogInterface;

class TooMuchDialogOkListener implements DialogInterface.OnClickListener {
    final GifCreateFromPicturesActivity activity;

    TooMuchDialogOkListener(GifCreateFromPicturesActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.tooMuchDialog.hide();
    }
}
