package aaaee.video2me.audio;

import app.melterix.R;
import aaaee.video2me.util.ConversionUtil;
import aaaee.video2me.util.TimeUtil;
import aaaee.video2me.video.VideoActivity;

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
public class VideoToAudioActivity extends VideoActivity {

    int startPosition;
    int endPosition;

    RangeSeekBar seekBar;
    VideoView videoView;


    private void setStartPosition(int position) {
        startPosition = position;
    }

    private void setEndPosition(int position) {
        endPosition = position;
    }

    @Override
    public int getMaxValue() {
        return 100;
    }

    @Override
    public void updateProgressMax() {
        // The range is in tenths of a second, scaled by 10, plus a base of 100 that
        // startConversion sets as the initial progress. Example: range 0..123 gives a max of 1330.
        progressBar.setMax((endPosition - startPosition) * 10 + 100);
    }

    //	开始转换
    @Override
    public void startConversion() {
        // 一开始进度条的初始化
        progressBar.setProgress(100);
        // This passes the start and the length (end minus start), not the end position.
        ConversionUtil.convert(this,
                progressBar, this, ConversionUtil.getSource(), startPosition, endPosition - startPosition, getMaxValue());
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
        seekBar = (RangeSeekBar) findViewById(R.id.video_seek_bar);
        int startTime = 0;
        startPosition = startTime;
        // Integer division truncates, so a 12345 ms duration gives 123.
        endPosition = (int) (ConversionUtil.getVideoInfo().getDuration() / 100); // 视频时长，以0.1秒为单位

        seekBar.a(startPosition, endPosition, TimeUtil.formatTime(0),TimeUtil.formatTime(endPosition)); // 设置范围和两端的时间标签
        seekBar.setOnRangeSeekBarChangeListener(new SeekBarChangeListener(this));

        // Playback and the timer start only if preparation succeeds.
        boolean ok = this.prepareVideo(this, false, false, true);

        // 尽早播放视频
        if (ok) {
            // startTime is 0, so it means the same in milliseconds and in tenths.
            videoView.seekTo(startTime);
            videoView.start();

            PlaybackTimerTask timerTask = new PlaybackTimerTask(this);
            Timer timer = new Timer(true);
            // This is a daemon timer that first fires after 100 ms and then every 100 ms.
            timer.schedule(timerTask, 100, 100);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
