/*
 * Click handler for the audio grid: it reads the tapped row's file path from the owner's cursor,
 * hands the path to the audio editor through a static setter, and then starts that editor.
 */
package aaaee.video2me;

import melterix.audio.AudioEditorActivity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped audio file in the audio editor.
 */
class AudioItemClickListener implements AdapterView.OnItemClickListener {
    final AudioSelectionActivity owner;

    AudioItemClickListener(AudioSelectionActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.cursor.moveToPosition(position);
        // The path must be set before the editor starts, because the intent below carries no
        // extras.
        AudioEditorActivity.setAudioPath(owner.cursor.getString(owner.cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        owner.startActivity(new Intent(owner, AudioEditorActivity.class));
    }
}
