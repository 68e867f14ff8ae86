/*
 * Text watcher that re-renders the preview after every edit. It uses the edited text, trimmed of
 * outer spaces, with the owner's current size and font.
 */
package aaaee.video2me.video;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-renders the preview with the text as typed.
 */
class TextChangeWatcher implements TextWatcher {
    final VideoTextActivity owner;

    TextChangeWatcher(VideoTextActivity activity) {
        owner = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, "Hi " and "Hi" render the same, so editing only outer spaces
        // renders identical text.
        owner.renderText(s.toString().trim(), owner.textSize, owner.fontPath());
    }
}
