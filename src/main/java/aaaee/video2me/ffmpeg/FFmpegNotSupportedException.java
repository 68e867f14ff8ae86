package aaaee.video2me.ffmpeg;

/**
 * No ffmpeg binary can be run on this device.
 */
public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
