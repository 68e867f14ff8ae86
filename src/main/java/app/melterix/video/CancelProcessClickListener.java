/*
 * Negative button of the progress dialog: it cancels the running FFmpeg job, closes the dialog and
 * deletes the temporary files, in that order, and then passes the activity to bb.a.
 */
package app.melterix.video;

import aaaee.video2me.ffmpeg.FFmpegWrapper;
import melterix.util.VideoEditorUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.a.bb;

class CancelProcessClickListener implements DialogInterface.OnClickListener {
	final AbstractVideoActivity owner;
	final Activity activity;

	CancelProcessClickListener(AbstractVideoActivity host, Activity activity) {
		owner = host;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FFmpegWrapper.getInstance(activity).cancel();
		dialog.dismiss();
		VideoEditorUtil.deleteTempFiles();
		bb.a(activity);
	}
}
