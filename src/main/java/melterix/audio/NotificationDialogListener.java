/*
 * Closes the notification confirmation dialog of the AudioEditorActivity it was built with when
 * its OK button is pressed.
 */
package melterix.audio;

import android.content.DialogInterface;

class NotificationDialogListener implements DialogInterface.OnClickListener {
    final
    AudioEditorActivity editor;

    NotificationDialogListener(AudioEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.notificationDialog.hide();
    }
}
