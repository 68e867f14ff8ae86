/*
 * Starts playback as soon as the media player is prepared; setupPlayer attaches it only when a
 * media controller is requested.
 */
package app.melterix.video;

import android.media.MediaPlayer;

class PlayOnPreparedListener implements MediaPlayer.OnPreparedListener {
	final AbstractVideoActivity owner;

	PlayOnPreparedListener(AbstractVideoActivity host) {
		owner = host;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
