/*
 * Shows the ready dialog on the UI thread; any exception from show is only logged, so the
 * completion path continues.
 */
package app.melterix.video;

import android.util.Log;

class ShowReadyDialogRunnable implements Runnable {
	final AbstractVideoActivity owner;

	ShowReadyDialogRunnable(AbstractVideoActivity host) {
		owner = host;
	}

	@Override
	public void run() {
		try {
			owner.readyDialog.show();
		} catch (Exception e) {
			Log.e("Video", e.getMessage());
		}
	}
}
