/*
 * Spinner listener that stores the chosen font name on the owner by position, then re-renders the
 * preview with the trimmed text, the current size and the owner's font path.
 */
package aaaee.video2me.video;

import android.view.View;
import android.widget.AdapterView;

/**
 * Takes the chosen font and re-renders the preview with it.
 */
class FontSelectListener implements AdapterView.OnItemSelectedListener {
    final VideoTextActivity owner;

    FontSelectListener(VideoTextActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // fontNames is read by spinner position, so the list and the spinner must hold the fonts
        // in the same order.
        owner.fontName = (String) owner.fontNames.get(position);
        owner.renderText(owner.textField.getText().toString().trim(), owner.textSize, owner.fontPath());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
