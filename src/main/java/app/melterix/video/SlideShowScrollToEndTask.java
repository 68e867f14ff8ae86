package app.melterix.video;

/**
 * After a second off the UI thread, scrolls the slideshow grid to its end.
 */
class SlideShowScrollToEndTask implements Runnable {

	final VideoCreateSlideShowActivity owner;

	SlideShowScrollToEndTask(VideoCreateSlideShowActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		owner.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				owner.gridView.setSelection(owner.adapter.getCount());
			}
		});
	}
}
