package app.melterix.video;

import android.view.View;

/**
 * Drops the chosen audio, so the slideshow is silent again.
 */
class VoiceSelectedClickListener implements View.OnClickListener {

	final VideoCreateSlideShowActivity owner;

	VoiceSelectedClickListener(VideoCreateSlideShowActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		owner.audioPath = null;
		owner.voiceSelectedButton.setVisibility(View.GONE);
		owner.noVoiceButton.setVisibility(View.VISIBLE);
	}
}
