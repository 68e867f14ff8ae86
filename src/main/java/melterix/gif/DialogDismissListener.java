package melterix.gif;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final GifCreateFromPicturesActivity activity;

    DialogDismissListener(GifCreateFromPicturesActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog is hidden, not dismissed, so it can be shown again.
        activity.tooMuchDialog.hide();
    }
}
