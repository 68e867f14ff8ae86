/*
 * Neutral button of the progress dialog: it moves the whole task to the background without
 * cancelling the worker thread, and onResume shows the dialog again.
 */
package app.melterix.video;

import android.content.DialogInterface;

class MinimizeClickListener implements DialogInterface.OnClickListener {
	final AbstractVideoActivity owner;

	MinimizeClickListener(AbstractVideoActivity host) {
		owner = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.moveTaskToBack(true);
	}
}
