/*
 * Starts the editor's videoView as soon as the media player reports it is prepared, so playback
 * begins on its own.
 */
package app.melterix.video;

import android.media.MediaPlayer;

class EditorPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoEditorActivity owner;

	EditorPreparedListener(VideoEditorActivity activity) {
		owner = activity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		owner.videoView.start();
	}
}
