package app.melterix.video;

import android.content.DialogInterface;

class TooMuchDialogOkListener implements DialogInterface.OnClickListener {

	final VideoCreateSlideShowActivity owner;

	TooMuchDialogOkListener(VideoCreateSlideShowActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Hidden, not dismissed, so the same dialog can be shown again.
		owner.tooMuchDialog.hide();
	}
}
