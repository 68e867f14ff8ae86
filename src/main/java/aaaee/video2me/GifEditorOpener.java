package aaaee.video2me;

import melterix.gif.GifEditorActivity;

import android.content.Intent;

/**
 * Hides the progress dialog and opens the GIF editor.
 */
class GifEditorOpener implements Runnable {
    final GifSelectionActivity owner;

    GifEditorOpener(GifSelectionActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.progressDialog.hide();
        owner.startActivity(new Intent(owner, GifEditorActivity.class));
    }
}
