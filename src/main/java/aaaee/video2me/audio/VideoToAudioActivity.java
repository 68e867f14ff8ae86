/*
 * Lets the user pick a time range of the source video with a range seek bar, then extracts that
 * range's audio through VideoEditorUtil. Positions are kept in tenths of a second, and
 * package-level setters are exposed for the range ends. When processing starts, onProcessStarted
 * sizes the progress dialog to the range. runProcessing then starts the progress at the base of
 * 100 and passes the start and the length. Playback begins and a periodic timer task is scheduled
 * only if player setup succeeds.
 */
package aaaee.video2me.audio;

import app.melterix.R;
import app.melterix.video.AbstractVideoActivity;
import melterix.util.TimeFormat;
import melterix.util.VideoEditorUtil;

import android.os.Bundle;
import android.support.v4.a.bb;
import android.view.MenuItem;
import android.widget.VideoView;

import java.util.Timer;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * 视频转声音主页
 * 初始化控件，进行基础的判断。
 */
public class VideoToAudioActivity extends AbstractVideoActivity {

    /**
     * Both ends are in tenths of a second, starting at 0 and the full duration.
     */
    int startPosition;
    int endPosition;

    RangeSeekBar seekBar;
    VideoView videoView;


    void setStartPosition(int position) {
        startPosition = position;
    }

    void setEndPosition(int position) {
        endPosition = position;
    }

    @Override
    public int getExtraProgress() {
        // This base of 100 is both the first progress value and the part of the dialog maximum
        // outside the range.
        return 100;
    }

    @Override
    public void onProcessStarted() {
        // The range is in tenths of a second, scaled by 10, plus a base of 100 that
        // runProcessing sets as the initial progress. Example: range 0..123 gives a max of 1330.
        progressDialog.setMax((endPosition - startPosition) * 10 + 100);
    }

    //	开始转换
    @Override
    public void runProcessing() {
        // 一开始进度条的初始化
        progressDialog.setProgress(100);
        // The length is passed rather than the end: with a start of 20 and an end of 123, the
        // length is 103 tenths.
        VideoEditorUtil.videoToAudio(this,
                progressDialog, this, VideoEditorUtil.getSourcePath(), startPosition, endPosition - startPosition, getExtraProgress());
    }


    @Override
    public VideoView getVideoView() {
        return (VideoView) findViewById(R.id.video_tomp3_view);
    }

    public int getEndPosition() {
        return endPosition;
    }

    //	返回键不调用父类方法，改由 bb.a 处理
    @Override
    public void onBackPressed() {
        bb.a(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_toaudio_activity);

        videoView = getVideoView();

        // 范围选择条
        seekBar = findViewById(R.id.video_seek_bar);
        int startTime = 0;
        startPosition = startTime;
        // For a duration of 12345, dividing by 100 gives 123, and the int cast drops the leftover
        // 45.
        endPosition = (int) (VideoEditorUtil.getSourceInfo().getDuration() / 100); // 视频时长，以0.1秒为单位

        seekBar.a(startPosition, endPosition, TimeFormat.formatTenths(0),TimeFormat.formatTenths(endPosition)); // 设置范围和两端的时间标签
        seekBar.setOnRangeSeekBarChangeListener(new SeekBarChangeListener(this));

        // If setup fails, the video is not started and no timer is created.
        boolean ok = this.setupPlayer(this, false, false, true);

        // 尽早播放视频
        if (ok) {
            videoView.seekTo(startTime);
            videoView.start();

            PlaybackTimerTask timerTask = new PlaybackTimerTask(this);
            // The true flag makes the timer a daemon thread. The task first runs after 100 ms and
            // then repeats every 100 ms, matching the tenth-of-a-second unit.
            timer = new Timer(true);
            timer.schedule(timerTask, 100, 100);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
