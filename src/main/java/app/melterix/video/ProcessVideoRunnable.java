/*
 * Body of the worker thread that startProcessing starts; it calls the subclass's runProcessing off
 * the UI thread.
 */
package app.melterix.video;

class ProcessVideoRunnable implements Runnable {
	final AbstractVideoActivity owner;

	ProcessVideoRunnable(AbstractVideoActivity host) {
		owner = host;
	}

	@Override
	public void run() {
		owner.runProcessing();
	}
}
