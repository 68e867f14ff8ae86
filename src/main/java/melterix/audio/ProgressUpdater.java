/*
 * Moves the editor's slider to the playback position in milliseconds, shows elapsed whole seconds,
 * and reposts itself after 100 ms on the editor's handler. The chain stops when playback is not
 * running or any exception occurs, until play() posts it again.
 */
package melterix.audio;

import app.melterix.R;

import android.widget.SeekBar;
import android.widget.TextView;

import melterix.util.TimeFormat;

class ProgressUpdater implements Runnable {
    final
    AudioEditorActivity editor;

    ProgressUpdater(AudioEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        try {
            if (editor.mediaPlayer.isPlaying()) {
                ((SeekBar) editor.findViewById(R.id.media_slider)).setProgress(editor.mediaPlayer.getCurrentPosition());
                ((TextView) editor.findViewById(R.id.mediaStartPoint)).
                        setText(TimeFormat.formatSeconds(editor.mediaPlayer.getCurrentPosition() / 1000));
                editor.handler.postDelayed(this, 100);
            }
        } catch (Exception ignored) {
        }
    }
}
