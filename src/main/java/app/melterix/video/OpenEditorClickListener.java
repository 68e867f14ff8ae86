/*
 * OK button of the ready dialog; it calls startEditor with the activity captured in setupPlayer,
 * which hides the dialog and opens the matching editor.
 */
package app.melterix.video;

import android.app.Activity;
import android.content.DialogInterface;

class OpenEditorClickListener implements DialogInterface.OnClickListener {
	final AbstractVideoActivity owner;
	final Activity activity;

	OpenEditorClickListener(AbstractVideoActivity host, Activity activity) {
		owner = host;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.startEditor(activity);
	}
}
