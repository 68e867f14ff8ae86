package aaaee.video2me.video;

import android.view.View;

/**
 * A tap on the text field re-renders the preview with the current text.
 */
class TextClickListener implements View.OnClickListener {
    final VideoTextActivity owner;

    TextClickListener(VideoTextActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.renderText(owner.textField.getText().toString().trim(), owner.textSize, owner.fontPath());
    }
}
