/*
 * OK button of the error dialog; it hides errorDialog on the owner, keeping that object for the
 * next showErrorDialog.
 */
package app.melterix.video;

import android.content.DialogInterface;

class HideErrorClickListener implements DialogInterface.OnClickListener {
	final AbstractVideoActivity owner;

	HideErrorClickListener(AbstractVideoActivity host) {
		owner = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.errorDialog.hide();
	}
}
