/*
 * Spinner listener that turns the chosen size label into a number, stores it on the owner and
 * re-renders the preview with it.
 */
package aaaee.video2me.video;

import android.view.View;
import android.widget.AdapterView;

/**
 * Takes the chosen size (labels like "36px") and re-renders the preview with it.
 */
class SizeSelectListener implements AdapterView.OnItemSelectedListener {
    final VideoTextActivity owner;

    SizeSelectListener(VideoTextActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Removing "px" leaves the number, so "36px" gives 36; a label with any other character
        // makes parseInt throw NumberFormatException.
        owner.textSize = Integer.parseInt(owner.sizeLabels.get(position).replace("px", ""));
        owner.renderText(owner.textField.getText().toString().trim(), owner.textSize, owner.fontPath());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
