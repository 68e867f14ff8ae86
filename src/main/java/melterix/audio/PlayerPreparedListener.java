/*
 * Starts range-limited playback in its AudioTrimActivity through playWithinRange once the player
 * reports it is prepared.
 */
package melterix.audio;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioTrimActivity trimActivity;

    PlayerPreparedListener(AudioTrimActivity trimActivity) {
        this.trimActivity = trimActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        trimActivity.playWithinRange();
    }
}
