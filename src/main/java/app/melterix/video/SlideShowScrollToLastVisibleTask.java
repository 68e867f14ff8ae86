package app.melterix.video;

/**
 * Half a second after pictures are added, selects the grid's last visible cell.
 */
class SlideShowScrollToLastVisibleTask implements Runnable {

	final VideoCreateSlideShowActivity owner;

	SlideShowScrollToLastVisibleTask(VideoCreateSlideShowActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		owner.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				owner.gridView.setSelection(owner.gridView.getLastVisiblePosition());
			}
		});
	}
}
