/*
 * Editor action listener for the text field that handles only the done action. It hides the soft
 * keyboard for that field's window and re-renders the preview with the trimmed text.
 */
package aaaee.video2me.video;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The done key hides the keyboard and re-renders the preview; other actions are left to the field.
 */
class TextEditorActionListener implements TextView.OnEditorActionListener {
    final VideoTextActivity owner;

    TextEditorActionListener(VideoTextActivity activity) {
        owner = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            // Returning false leaves any other action to the field's own handling.
            return false;
        }
        InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        owner.renderText(owner.textField.getText().toString().trim(), owner.textSize, owner.fontPath());
        // Returning true marks done as consumed.
        return true;
    }
}
