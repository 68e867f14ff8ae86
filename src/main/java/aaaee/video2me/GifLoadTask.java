package aaaee.video2me;

import melterix.gif.GifEditorActivity;

/**
 * Reads the GIF for the editor, then opens it from the UI thread.
 */
class GifLoadTask implements Runnable {
    final GifSelectionActivity owner;
    final String path;

    GifLoadTask(GifSelectionActivity activity, String path) {
        owner = activity;
        this.path = path;
    }

    @Override
    public void run() {
        GifEditorActivity.setGifPath(path);
        owner.runOnUiThread(new GifEditorOpener(owner));
    }
}
