/*
 * Posted through runOnUiThread by showErrorDialog, because dialogs must be shown on the UI thread.
 */
package app.melterix.video;

class ShowErrorDialogRunnable implements Runnable {
	final AbstractVideoActivity owner;

	ShowErrorDialogRunnable(AbstractVideoActivity host) {
		owner = host;
	}

	@Override
	public void run() {
		owner.errorDialog.show();
	}
}
