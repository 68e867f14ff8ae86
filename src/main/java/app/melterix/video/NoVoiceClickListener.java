package app.melterix.video;

import android.view.View;

/**
 * With no audio chosen, the button picks one.
 */
class NoVoiceClickListener implements View.OnClickListener {

	final VideoCreateSlideShowActivity owner;

	NoVoiceClickListener(VideoCreateSlideShowActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		owner.pickAudio();
	}
}
