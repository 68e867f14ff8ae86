/*
 * Trims the source video between two points on a range bar, playing the video in a loop while the
 * user adjusts. Positions are in tenths of a second. runProcessing passes the start and the
 * length, end minus start, to trimVideo.
 */
package app.melterix.video;

import app.melterix.R;
import melterix.util.TimeFormat;
import melterix.util.VideoEditorUtil;

import android.os.Bundle;
import android.support.v4.a.bb;
import android.widget.VideoView;

import java.util.Timer;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class VideoTrimActivity extends AbstractVideoActivity {

	RangeSeekBar rangeSeekBar;

	VideoView videoView;

	int start;
	int end;

	void setStart(int start) {
		this.start = start;

	}

	void setEnd(int end) {
		this.end = end;

	}

	@Override
	public int getExtraProgress() {
		return 100;
	}

	@Override
	public void onProcessStarted() {
		// Tenths times 10 equals seconds times 100, as on the other screens, plus 100 for the
		// starting value. For example, 20 to 120 gives 100 × 10 + 100 = 1100.
		progressDialog.setMax((end - start) * 10 + 100);
	}

	@Override
	public void runProcessing() {
		progressDialog.setProgress(100);
		VideoEditorUtil.trimVideo(this, start, end - start, progressDialog, this, getExtraProgress());
	}

	@Override
	public VideoView getVideoView() {
		return (VideoView) findViewById(R.id.video_trim_view);
	}

	public int getEnd() {
		return end;
	}

	@Override
	public void onBackPressed() {
		bb.a(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_trim_activity);
		videoView = getVideoView();

		rangeSeekBar = findViewById(R.id.video_seek_bar);
		// Dividing the duration by 100 truncates, so 12345 becomes 123.
		start = 0;
		// range is kept in tenths of a second
		end = (int) (VideoEditorUtil.getSourceInfo().getDuration() / 100);

		rangeSeekBar.a(start, end, TimeFormat.formatTenths(0), TimeFormat.formatTenths(end));

		rangeSeekBar.setOnRangeSeekBarChangeListener(new TrimRangeListener(this));

		// Playback and the loop task start only when setupPlayer returns true. The daemon timer
		// runs TrimPlaybackTask every 100 ms after a 100 ms delay.
		if (setupPlayer(this, false, false, true)) {
			videoView.seekTo(0);
			videoView.start();
			TrimPlaybackTask loopTask = new TrimPlaybackTask(this);
			timer = new Timer(true);
			timer.schedule(loopTask, 100, 100);

		}
	}

}
