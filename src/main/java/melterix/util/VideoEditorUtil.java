/*
 * Builds ffmpeg command lines for cropping, trimming, rotating, resizing, converting and
 * compositing video, GIF and audio, and hands each one to the shared FFmpegWrapper. Single-input
 * operations read sourcePath, set through setSourcePath, while multi-clip operations read the
 * index-aligned paths and infos lists filled by addPath and replacePath. Each operation first
 * stores a fresh name in outputPath, so getOutputPath afterwards returns the file of the latest
 * command. init loads the ffmpeg binary, and every command then goes through runFFmpeg, which
 * passes the dialog, listener and num on to FFmpegResultHandler.
 */
package melterix.util;

import aaaee.video2me.ffmpeg.CompletionListener;
import aaaee.video2me.ffmpeg.FFmpegNotSupportedException;
import aaaee.video2me.ffmpeg.FFmpegResultHandler;
import aaaee.video2me.ffmpeg.FFmpegWrapper;
import aaaee.melterix.image.bitmap.BitmapUtil;
import aaaee.melterix.image.bitmap.FramePosition;
import aaaee.melterix.image.bitmap.SaveToStorageUtil;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoEditorUtil {

    /**
     * Set by init and fetched again before every command in runFFmpeg.
     */
    static FFmpegWrapper ffmpeg;
    /**
     * isGif, isVideo and isAudio call endsWith on it, so they throw a NullPointerException until
     * setSourcePath has run.
     */
    private static String sourcePath;
    /**
     * Only rebuilt when setSourcePath gets a video path; for any other path it keeps what an
     * earlier call left.
     */
    private static VideoMetadata sourceInfo;
    /**
     * Overwritten by each operation before its command starts.
     */
    private static String outputPath;
    /**
     * Raw list of clip paths, kept the same length as infos and aligned with it by index.
     */
    private static List paths = new ArrayList<>();
    /**
     * Every method that changes paths changes infos the same way, so getInfo(i) describes
     * paths.get(i).
     */
    private static List infos = new ArrayList<>();
    /**
     * Emptied by deleteTempFiles, which FFmpegLoadCallback runs once the binary has loaded.
     */
    private static List tempFiles = new ArrayList<>();

    /**
     * Adds the whole-second duration of the first count clips plus padding for each; clips of 3 s
     * and 5 s with padding 1 give 10. A count larger than getCount makes getInfo throw.
     */
    public static int sumSeconds(int count, int padding) {
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += getInfo(i).getDurationSeconds() + padding;
        }
        return total;
    }

    /**
     * Sums the raw durations of the first count clips, which the callers read as milliseconds;
     * sumDuration(0) is 0, which makeMovingCollage relies on for its first clip.
     */
    public static long sumDuration(int count) {
        long total = 0L;
        for (int i = 0; i < count; i++) {
            total += getInfo(i).getDuration();
        }
        return total;
    }

    public static String getSourcePath() {
        return sourcePath;
    }

    // Builds the ffmpeg filter that undoes the given rotation, optionally followed by a comma
    private static String rotationFilter(int rotation, boolean withComma) {
        // A rotation of 90 with withComma gives "transpose=1 ,", ready to put in front of the next
        // filter in a chain.
        String filter = "";
        if (rotation == 90) {
            filter = "transpose=1 ";
        } else if (rotation == 180) {
            filter = "hflip,vflip ";
        } else if (rotation == -90 || rotation == 270) {
            filter = "transpose=2 ";
        } else {
            // 0 and every other value not listed give an empty string with no comma, so callers
            // that splice the result into a chain get the chain unchanged.
            return filter;
        }
        if (withComma && filter.length() > 0) {
            filter += ",";
        }
        return filter;
    }

    /**
     * Truncates to tenths of a second: 12345 ms becomes 123 deciseconds, so the .45 s remainder is
     * dropped.
     */
    public static String formatMillis(long duration) {
        return formatDeciseconds(Long.valueOf(duration / 100).intValue());
    }

    /**
     * Pads both lists with nulls up to index, so paths and infos stay the same length and aligned
     * by index. For example, replacePath(3, p) on empty lists adds four slots.
     */
    public static void replacePath(int index, String path) {
        while (index > paths.size() - 1) {
            paths.add(null);
            infos.add(null);
        }
        paths.set(index, path);
        infos.set(index, new VideoMetadata(path));
    }

    /**
     * Must run before the first command; an unsupported device is only logged, and nothing is
     * rethrown to the caller.
     */
    public static void init(Context context) {
        ffmpeg = FFmpegWrapper.getInstance(context);
        try {
            ffmpeg.loadBinary(new FFmpegLoadCallback());
        } catch (FFmpegNotSupportedException e) {
            Log.e("Video", "FFmpegNotSupportedException");
        }
    }

    public static void cropVideo(Context context, int width, int height, int x, int y, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newVideoOutputPath();
        // ffmpeg undoes the rotation before cropping, so x, y, width and height refer to the upright
        // frame, and clears the output's rotation so players do not turn it again. "-map 0:a" makes
        // ffmpeg fail if the source has no audio stream.
        runFFmpeg(context, new String[]{"-y", "-autorotate", "1", "-i", sourcePath, "-strict", "-2", "-filter_complex", "[0:v] crop=" + width + ":" + height + ":" + x + ":" + y + "[out]", "-preset", "ultrafast", "-r", "20", "-metadata:s:v", "rotate=0", "-map", "[out]", "-map", "0:a", outputPath}, pd, listener, true, num);
    }

    /**
     * Unlike cropVideo there is no autorotate, and no audio is mapped, so the crop rectangle is in
     * the GIF's own frame.
     */
    public static void cropGif(Context context, int width, int height, int x, int y, ProgressDialog pd, CompletionListener listener, int num, String gifPath) {
        outputPath = newGifOutputPath();
        runFFmpeg(context, new String[]{"-f", "gif", "-i", gifPath, "-strict", "-2", "-filter_complex", "[0:v] crop=" + width + ":" + height + ":" + x + ":" + y + "[out]", "-preset", "ultrafast", "-map", "[out]", outputPath}, pd, listener, true, num);
    }

    /**
     * "-ss" before "-i" makes ffmpeg seek the input, and the range is then re-encoded to H.264 and
     * AAC at 20 fps. Start 25 and duration 50 deciseconds cut 2.5 s to 7.5 s. This is one of the
     * two commands that pass showProgress false.
     */
    public static void trimVideo(Context context, int startDeciseconds, int durationDeciseconds, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newVideoOutputPath();
        runFFmpeg(context, new String[]{"-ss", formatDeciseconds(startDeciseconds), "-i", sourcePath, "-t", formatDeciseconds(durationDeciseconds), "-strict", "-2", "-preset", "ultrafast", "-c:v", "libx264", "-c:a", "aac", "-b:a", "32k", "-r", "20", "-pix_fmt", "yuv420p", outputPath}, pd, listener, false, num);
    }

    /**
     * "-acodec copy" keeps the original audio encoding without re-encoding it; the output name
     * comes from newAudioOutputPath.
     */
    public static void trimAudio(Context context, int startDecis, int durationDecis, String audioPath, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newAudioOutputPath();
        runFFmpeg(context, new String[]{"-ss", formatDeciseconds(startDecis), "-i", audioPath, "-t", formatDeciseconds(durationDecis), "-acodec", "copy", "-strict", "-2", "-preset", "ultrafast", outputPath}, pd, listener, false, num);
    }

    /**
     * The tag is the complement of the requested turn: 90 writes rotate=270, 270 writes rotate=90,
     * and 0 writes 0 because of the modulo.
     */
    public static void rotateVideo(Context context, int rotation, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newVideoOutputPath();
        // Only sets the display-rotation tag; the pixels keep their stored orientation. ffmpeg
        // 5.1 keeps the tag only on a copied stream, and writes it counter-clockwise.
        runFFmpeg(context, new String[]{"-y", "-i", sourcePath, "-strict", "-2", "-preset", "ultrafast", "-c", "copy", "-metadata:s:v", "rotate=" + (360 - rotation) % 360, outputPath}, pd, listener, true, num);
    }

    /**
     * Turns the pixels themselves through rotationFilter with no trailing comma, since it is the
     * only filter; a rotation it does not handle gives an empty filter value.
     */
    public static void rotateGif(Context context, int rotation, ProgressDialog pd, CompletionListener listener, int num, String gifPath) {
        outputPath = newGifOutputPath();
        runFFmpeg(context, new String[]{"-f", "gif", "-i", gifPath, "-strict", "-2", "-preset", "ultrafast", "-filter:v", rotationFilter(rotation, false), outputPath}, pd, listener, true, num);
    }

    /**
     * Encodes sourcePath but reads its rotation and duration from infos slot 0, so that slot has
     * to describe the same file.
     */
    public static void makeBlurredVideo(Context context, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newVideoOutputPath();
        // Background layer: the frame stretched to 640x640 ignoring aspect, square pixels forced
        // by setsar, then box-blurred.
        String filter1 = "[0:v] " + rotationFilter(getInfo(0).getRotation(), true) + " scale=640:640,setsar=1,    boxblur=10 , setpts=PTS-STARTPTS[vblur0];";
        // Foreground layer: scaled to fit inside 640x640 and centred with padding. A 1280x720
        // frame uses factor min(0.5, 0.89) = 0.5, giving 640x360 with a top offset of (640 - 360)
        // / 2 = 140.
        String filter2 = filter1 + "[0:v] " + rotationFilter(getInfo(0).getRotation(), true) + " scale=iw*min(640/iw\\,640/ih):ih*min(640/iw\\,640/ih), pad=640:640:(640-iw*min(640/iw\\,640/ih))/2:(640-ih*min(640/iw\\,640/ih))/2:0x00000000 , setpts=PTS-STARTPTS  [v0];";
        // The fitted frame drawn over its own blurred copy fills the bars around it.
        String filter3 = filter2 + "[vblur0][v0] overlay [v]";
        // The output ends 500 ms before the clip does: a 10000 ms clip gives 9500 ms, written as
        // 95 deciseconds.
        runFFmpeg(context, new String[]{"-y", "-i", sourcePath, "-f", "lavfi", "-i", "anullsrc", "-filter_complex", filter3, "-map", "[v]", "-map", "0:a", "-preset", "ultrafast", "-s", "640x640", "-r", "20", "-strict", "-2", "-b:v", "1700k", "-t", formatMillis(sumDuration(1) - 500), outputPath}, pd, listener, true, num);
    }

    /**
     * Audio is input 0 and the image sequence input 1, which is why the filter reads [1:v] and
     * audio is mapped from 0:a.
     */
    public static void makeImageSlideshow(Context context, ProgressDialog pd, CompletionListener listener, int imageInterval, int imageCount, String imagePath, String audioPath, int num) {
        outputPath = newVideoOutputPath();
        ArrayList filterArgs = new ArrayList();
        // With no audio file, a generated silent source stands in as input 0.
        if (audioPath == null) {
            filterArgs.add("-f");
            filterArgs.add("lavfi");
            filterArgs.add("-i");
            filterArgs.add("anullsrc");
        } else {
            // Concat list that repeats the audio file often enough to cover the whole slideshow
            String concatListPath = SaveToStorageUtil.getDownloadsPath() + "/concat.txt";
            String concatLine = "file '" + audioPath + "'";
            Uri audioUri = Uri.parse(audioPath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, audioUri);
            // Number of repeats needed to cover the slideshow, plus two spare. Example: 3 s per
            // image, 10 images and a 7000 ms track give 30000 / 7000 + 2 = 6, and the loop below writes
            // 7 lines (49 s).
            int repeatCount = imageInterval * imageCount * 1000 / Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) + 1 + 1;
            try {
                retriever.release();
                // Any failure while writing the list is only logged, and the command below still
                // points ffmpeg at that path.
                BufferedWriter output = new BufferedWriter(new FileWriter(concatListPath));
                for (int i = 0; i <= repeatCount; i++) {
                    output.write(concatLine, 0, concatLine.length());
                    output.newLine();
                }
                output.flush();
                output.close();
            } catch (Exception e) {
                Log.e("VideoEditorUtil", "error" + e.getMessage());
            }
            filterArgs.add("-f");
            filterArgs.add("concat");
            // The list names the audio by its absolute path, which ffmpeg's concat takes only when not in safe mode.
            filterArgs.add("-safe");
            filterArgs.add("0");
            filterArgs.add("-i");
            filterArgs.add(concatListPath);
        }
        // An input rate of 1/imageInterval shows each image for imageInterval seconds; an interval
        // of 1 or less falls back to one image per second.
        filterArgs.add("-framerate");
        if (imageInterval > 1) {
            filterArgs.add("1/" + imageInterval);
        } else {
            filterArgs.add("1");
        }
        filterArgs.add("-i");
        filterArgs.add(imagePath);
        filterArgs.add("-filter_complex");
        // Squashes each image to 640x640 and repeats frames up to 20 fps so the encoder gets a
        // normal frame rate.
        filterArgs.add("[1:v] scale=640:640, fps=20  [out]");
        filterArgs.add("-map");
        filterArgs.add("[out]");
        filterArgs.add("-map");
        filterArgs.add("0:a");
        filterArgs.add("-c:v");
        filterArgs.add("libx264");
        filterArgs.add("-pix_fmt");
        filterArgs.add("yuv420p");
        filterArgs.add("-c:a");
        filterArgs.add("aac");
        filterArgs.add("-b:a");
        filterArgs.add("32k");
        filterArgs.add("-strict");
        filterArgs.add("-2");
        filterArgs.add("-t");
        // Length in whole seconds from image count and interval: 10 images at 3 s give (10 - 1) *
        // 3 = 27 s.
        filterArgs.add(String.valueOf((imageCount - 1) * imageInterval));
        filterArgs.add(outputPath);
        // toArray fills the presized array, turning the raw list into the argument form runFFmpeg
        // takes.
        String[] args = new String[filterArgs.size()];
        filterArgs.toArray(args);
        runFFmpeg(context, args, pd, listener, true, num);
    }

    /**
     * The looped background image is input 0 and the clips are inputs 1 to n, so clip i is read as
     * [i+1]. The clips, each fitted over a blurred copy at 480x480, are joined and placed at (80,
     * 80) on the background. Every clip after the first also gets an 80x80 thumbnail that moves
     * for one second, starting one second before that clip begins.
     */
    public static void makeMovingCollage(Context context, ProgressDialog pd, CompletionListener listener, String imagePath, int num) {
        outputPath = newVideoOutputPath();
        ArrayList filterArgs = new ArrayList();
        filterArgs.add("-y");
        filterArgs.add("-loop");
        filterArgs.add("1");
        filterArgs.add("-i");
        filterArgs.add(imagePath);
        for (int i = 0; i < getCount(); i++) {
            filterArgs.add("-i");
            filterArgs.add(paths.get(i));
        }
        filterArgs.add("-strict");
        filterArgs.add("-2");
        filterArgs.add("-preset");
        filterArgs.add("ultrafast");
        filterArgs.add("-r");
        filterArgs.add("20");
        filterArgs.add("-filter_complex");
        String filter = "";
        for (int i = 0; i < getCount(); i++) {
            if (i != 0) {
                // Thumbnail of clip i: its first second, shrunk to 80x80 and then turned, shifted
                // to start one second before the clip. With clips of 5000 ms and 4000 ms, clip 1
                // is shifted by (5000 - 1000) / 1000 = 4 s.
                filter += "[" + (i + 1) + ":v] trim=duration=1 , scale=80:80, " + rotationFilter(getInfo(i).getRotation(), true) + "    setpts=PTS+" + ((sumDuration(i) - 1000) / 1000) + "/TB[moving" + i + "];";
            }
            // Blurred background of clip i at 480x480; here the scale comes before the turn.
            filter += "[" + (i + 1) + ":v] scale=480:480,setsar=1, " + rotationFilter(getInfo(i).getRotation(), true) + "   boxblur=10,  setpts=PTS-STARTPTS [blur" + i + "];";
            // Foreground of clip i, turned first and then fitted and padded into 480x480 as in
            // makeBlurredVideo.
            filter += "[" + (i + 1) + ":v] " + rotationFilter(getInfo(i).getRotation(), true) + " scale=iw*min(480/iw\\,480/ih):ih*min(480/iw\\,480/ih) , pad=480:480:(480-iw*min(480/iw\\,480/ih))/2:(480-ih*min(480/iw\\,480/ih))/2:0x00000000  , setpts=PTS-STARTPTS [main" + i + "];";
        }
        for (int i = 0; i < getCount(); i++) {
            // Each foreground drawn over its blurred copy, giving one composed stream per clip.
            filter += "[blur" + i + "][main" + i + "] overlay [v" + i + "];";
        }
        for (int i = 0; i < getCount(); i++) {
            // concat takes each clip's video and audio in pairs, in clip order, so every clip
            // needs an audio stream.
            filter += "[v" + i + "][" + (i + 1) + ":a]";
        }
        // Joins all pairs into a single video stream [tmp] and audio stream [a].
        filter += "concat=n=" + getCount() + ":v=1:a=1[tmp][a];";
        // The joined 480x480 video sits at (80, 80) on the background; the thumbnail overlays
        // below are chained onto [out].
        filter += "[0:v][tmp] overlay=x=80:y=80  [out]";
        for (int i = 0; i < getCount(); i++) {
            FramePosition position = null;
            // Start positions come from BitmapUtil only for the first 28 clips; later clips use
            // the fixed path in the else branch.
            if (i < 28) {
                position = BitmapUtil.getFramePositions()[i];
            }
            // Whole seconds before clip i starts, minus one: with a first clip of 5000 ms, clip 1
            // gets start = 5 - 1 = 4.
            long start = (sumDuration(i) / 1000) - 1;
            if (i != 0) {
                if (i < 28) {
                    // Between start and start + 1 the thumbnail moves in a straight line from its
                    // frame position to (280, 280); from position (40, 500) with start 4, at t =
                    // 4.5 it is at (160, 390). NAN before start keeps it hidden.
                    filter += ";[out][moving" + i + "] overlay=x='if(gte(t," + start + "), " + position.getX() + "+ (280-" + position.getX() + ")*(t-" + start + "), NAN)':y='if(gte(t," + start + "), " + position.getY() + "+ (280-" + position.getY() + ")*(t-" + start + "), NAN)':enable='between(t," + start + "," + (start + 1) + ")'  [out]";
                } else {
                    // Clips from index 28 on keep x at 280 and slide y from 0 down to 280 over the
                    // same second.
                    filter += ";[out][moving" + i + "] overlay=x='if(gte(t," + start + "), 280, NAN)':y='if(gte(t," + start + "),  (280)*(t-" + start + "), NAN)':enable='between(t," + start + "," + (start + 1) + ")'  [out]";
                }
            }
        }
        filterArgs.add(filter);
        filterArgs.add("-t");
        // Total length of all clips minus 500 ms, as in makeBlurredVideo.
        filterArgs.add(formatMillis(sumDuration(getCount()) - 500));
        filterArgs.add("-s");
        filterArgs.add("640x640");
        filterArgs.add("-ac");
        filterArgs.add("2");
        filterArgs.add("-c:v");
        filterArgs.add("libx264");
        filterArgs.add("-b:v");
        filterArgs.add("1700k");
        // Clears the rotation tag because the filters have already turned the frames.
        filterArgs.add("-metadata:s:v");
        filterArgs.add("rotate=0");
        filterArgs.add("-map");
        filterArgs.add("[out]");
        filterArgs.add("-map");
        filterArgs.add("[a]");
        filterArgs.add(outputPath);
        String[] args = new String[filterArgs.size()];
        filterArgs.toArray(args);
        runFFmpeg(context, args, pd, listener, true, num);
    }

    /**
     * Composes the first clip over its blurred copy as in makeBlurredVideo and then mixes in the
     * looped image, scaled to 640x640, as [mask]. Input 0 is the image and input 1 the clip, whose
     * audio is kept.
     */
    public static void blendWithMask(Context context, ProgressDialog pd, CompletionListener listener, String imagePath, int blendMode, int num) {
        // Length of the first clip minus 500 ms, in the units formatMillis expects.
        long duration = sumDuration(1) - 500;
        outputPath = newVideoOutputPath();
        String blendFilter = "";
        switch (blendMode) {
            case 0:
                // A cycles between 0.6 and 1.0 of the video over each 8 s: f = mod(T,8) rises
                // until 3 s, then 7 - mod(T,8) falls. T = 2 gives f = 2, so 0.8 video and 0.2
                // image; T = 3 gives f = 4, so 1.0 video and none of the image. The two weights
                // always add up to 1.
                blendFilter = "[out][mask] blend=all_expr='A*(0.6+if(gte(mod(T,8),3),(7-mod(T,8)),mod(T,8))/10)+B*(0.4-if(gte(mod(T,8),3),(7-mod(T,8)),mod(T,8))/10)' [out]";
                break;
            case 1:
                // Fixed mix of 70% video and 30% image.
                blendFilter = "[out][mask] blend=all_expr='A*0.7+B*0.3' [out]";
                break;
            case 2:
                // Draws the image on top of the video without mixing.
                blendFilter = "[out][mask] overlay [out]";
                break;
        }
        runFFmpeg(context, new String[]{"-y", "-loop", "1", "-i", imagePath, "-i", (String) paths.get(0), "-strict", "-2", "-preset", "ultrafast", "-r", "20", "-filter_complex", "[1:v] " + rotationFilter(getInfo(0).getRotation(), true) + " scale=640x640,setsar=1,  boxblur=10  , setpts=PTS-STARTPTS[videoblur];[1:v] " + rotationFilter(getInfo(0).getRotation(), true) + " scale=iw*min(640/iw\\,640/ih):ih*min(640/iw\\,640/ih), pad=640:640:(640-iw*min(640/iw\\,640/ih))/2:(640-ih*min(640/iw\\,640/ih))/2:0x00000000  , setpts=PTS-STARTPTS[video];[0:v] scale=640x640  [mask];[videoblur][video] overlay [out];" + blendFilter, "-t", formatMillis(duration), "-s", "640x640", "-ac", "2", "-c:v", "libx264", "-b:v", "1700k", "-metadata:s:v", "rotate=0", "-map", "[out]", "-map", "1:a", outputPath}, pd, listener, true, num);
    }

    /**
     * Reads numbered frames from inputPattern at fps frames per second, turns them and fits them
     * inside 640x640 keeping aspect.
     */
    public static void imagesToGif(Context context, ProgressDialog pd, CompletionListener listener, String inputPattern, int fps, int rotation, int num) {
        outputPath = newGifOutputPath();
        runFFmpeg(context, new String[]{"-framerate", String.valueOf(fps), "-i", inputPattern, "-filter_complex", "[0:v] " + rotationFilter(rotation, true) + "scale = iw * min(640/iw\\, 640/ih):ih * min(640/iw\\, 640/ih)[out]", "-b:v", "1700k", "-strict", "-2", "-metadata:s:v", "rotate=0", "-map", "[out]", "-shortest", outputPath}, pd, listener, true, num);
    }

    /**
     * Inputs are the GIF (0), endless silence (1) and the looped logo (2). The logo is scaled to
     * 192x36 and placed 10 px from the bottom-right corner. shortest=1 and -shortest end the
     * output with the GIF, because the other two inputs never end.
     */
    public static void gifToVideoWithLogo(Context context, ProgressDialog pd, CompletionListener listener, String gifPath, String logoPath, int num) {
        outputPath = newVideoOutputPath();
        runFFmpeg(context, new String[]{"-f", "gif", "-i", gifPath, "-f", "lavfi", "-i", "anullsrc", "-loop", "1", "-i", logoPath, "-filter_complex", "[0:v] scale = iw * min(640/iw\\, 640/ih):ih * min(640/iw\\, 640/ih)[v];[2:v] scale=192x36  [logo];[v][logo]  overlay=shortest=1:x=(main_w-overlay_w-10):y=(main_h-overlay_h-10)  [out]", "-r", "20", "-b:v", "1700k", "-strict", "-2", "-metadata:s:v", "rotate=0", "-map", "[out]", "-map", "1:a", "-shortest", "-preset", "ultrafast", outputPath}, pd, listener, true, num);
    }

    /**
     * resolution goes straight to "-s", so it has to be in a form ffmpeg accepts, such as
     * "640x480".
     */
    public static void resizeVideo(Context context, String resolution, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newVideoOutputPath();
        runFFmpeg(context, new String[]{"-y", "-i", sourcePath, "-strict", "-2", "-s", resolution, "-preset", "ultrafast", outputPath}, pd, listener, true, num);
    }

    public static void resizeGif(Context context, String resolution, ProgressDialog pd, CompletionListener listener, int num, String gifPath) {
        outputPath = newGifOutputPath();
        runFFmpeg(context, new String[]{"-f", "gif", "-i", gifPath, "-strict", "-2", "-s", resolution, "-preset", "ultrafast", outputPath}, pd, listener, true, num);
    }

    /**
     * Any exception thrown by execute is only logged; nothing is passed back to the caller.
     */
    private static void runFFmpeg(Context context, String[] args, ProgressDialog pd, CompletionListener listener, boolean showProgress, int num) {
        ffmpeg = FFmpegWrapper.getInstance(context);
        try {
            ffmpeg.execute(args, new FFmpegResultHandler(context, pd, listener, showProgress, num));
        } catch (Exception e) {
            Log.e("VideoEditorUtil", "error" + e.getMessage());
        }
    }

    /**
     * The media type is decided from the file extension alone.
     */
    public static void setSourcePath(String path) {
        sourcePath = path;
        if (isVideo()) {
            sourceInfo = new VideoMetadata(path);
        }
    }

    public static String getOutputPath() {
        return outputPath;
    }

    private static String newAudioOutputPath() {
        return SaveToStorageUtil.getAudioPath() + "/" + SaveToStorageUtil.newAudioFileName();
    }

    /**
     * Video and GIF outputs both go into the movies folder; only the file name maker differs.
     */
    private static String newVideoOutputPath() {
        return SaveToStorageUtil.getMoviesPath() + "/" + SaveToStorageUtil.newVideoFileName();
    }

    private static String newGifOutputPath() {
        return SaveToStorageUtil.getMoviesPath() + "/" + SaveToStorageUtil.newGifFileName();
    }

    /**
     * Whole seconds go through TimeFormat and the tenths digit is followed by "00": 125 becomes
     * formatSeconds(12) + ".500", and 7 becomes formatSeconds(0) + ".700".
     */
    public static String formatDeciseconds(int decis) {
        return TimeFormat.formatSeconds(decis > 9 ? decis / 10 : 0) + "." + (decis % 10) + "00";
    }

    public static void concatVideos(Context context, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newVideoOutputPath();
        ArrayList filterArgs = new ArrayList();
        filterArgs.add("-y");
        for (int i = 0; i < getCount(); i++) {
            filterArgs.add("-i");
            filterArgs.add(paths.get(i));
        }
        filterArgs.add("-strict");
        filterArgs.add("-2");
        filterArgs.add("-preset");
        filterArgs.add("ultrafast");
        filterArgs.add("-r");
        filterArgs.add("20");
        filterArgs.add("-filter_complex");
        String filter = "";
        for (int i = 0; i < getCount(); i++) {
            // Same layout as makeBlurredVideo, applied to every clip. Inputs are numbered from 0
            // because there is no background.
            filter += "[" + i + ":v] " + rotationFilter(getInfo(i).getRotation(), true) + "  scale=640:640,setsar=1,    boxblur=10 , setpts=PTS-STARTPTS[vblur" + i + "];";
            filter += "[" + i + ":v] " + rotationFilter(getInfo(i).getRotation(), true) + "  scale=iw*min(640/iw\\,640/ih):ih*min(640/iw\\,640/ih), pad=640:640:(640-iw*min(640/iw\\,640/ih))/2:(640-ih*min(640/iw\\,640/ih))/2:0x00000000 , setpts=PTS-STARTPTS  [v" + i + "];";
        }
        for (int i = 0; i < getCount(); i++) {
            // Each overlay writes its result back to the label [v_i], which the concat inputs
            // below then read.
            filter += "[vblur" + i + "][v" + i + "] overlay [v" + i + "];";
        }
        for (int i = 0; i < getCount(); i++) {
            // Pairs each clip's video with its own audio for concat, in clip order.
            filter += "[v" + i + "][" + i + ":a]";
        }
        filter += "concat=n=" + getCount() + ":v=1:a=1[v][a]";
        filterArgs.add(filter);
        filterArgs.add("-ac");
        filterArgs.add("2");
        filterArgs.add("-s");
        filterArgs.add("640x640");
        filterArgs.add("-c:v");
        filterArgs.add("libx264");
        filterArgs.add("-b:v");
        filterArgs.add("1700k");
        filterArgs.add("-map");
        filterArgs.add("[v]");
        filterArgs.add("-map");
        filterArgs.add("[a]");
        filterArgs.add("-t");
        // The total length minus 500 ms, as in makeBlurredVideo.
        filterArgs.add(formatMillis(sumDuration(getCount()) - 500));
        filterArgs.add(outputPath);
        String[] args = new String[filterArgs.size()];
        filterArgs.toArray(args);
        runFFmpeg(context, args, pd, listener, true, num);
    }

    // Places the first four clips in a 2x2 grid over the background image, each starting after the previous ones
    public static void makeFourPanelGrid(Context context, ProgressDialog pd, CompletionListener listener, String backgroundPath, int num) {
        outputPath = newVideoOutputPath();
        // Needs at least four clips. Starts are whole seconds: with clips of 3, 4, 5 and 6 s, the
        // panels start at 0, 3, 7 and 12 s and "-t" is 18. Each audio track is cut at the same
        // whole-second length, so the joined audio keeps pace with the panels.
        runFFmpeg(context, new String[]{"-y", "-loop", "1", "-i", backgroundPath, "-i", (String) paths.get(0), "-i", (String) paths.get(1), "-i", (String) paths.get(2), "-i", (String) paths.get(3), "-strict", "-2", "-preset", "ultrafast", "-r", "20", "-filter_complex", "[1:v] " + rotationFilter(getInfo(0).getRotation(), true) + " scale=320x320 , setpts=PTS-STARTPTS[upperleft];[2:v] " + rotationFilter(getInfo(1).getRotation(), true) + " scale=320x320, setpts=PTS+" + String.valueOf(sumSeconds(1, 0)) + "/TB[upperright];[3:v] " + rotationFilter(getInfo(2).getRotation(), true) + " scale=320x320, setpts=PTS+" + String.valueOf(sumSeconds(2, 0)) + "/TB[lowerleft];[4:v] " + rotationFilter(getInfo(3).getRotation(), true) + " scale=320x320 ,setpts=PTS+" + String.valueOf(sumSeconds(3, 0)) + "/TB[lowerright];[0:v][upperleft] overlay [out];[out][upperright] overlay=x=320  [out];[out][lowerleft] overlay=y=320 [out];[out][lowerright] overlay=x=320:y=320  [out];[1:a] atrim=end=" + getInfo(0).getDurationSeconds() + " [a1];[2:a] atrim=end=" + getInfo(1).getDurationSeconds() + " [a2];[3:a] atrim=end=" + getInfo(2).getDurationSeconds() + " [a3];[4:a] atrim=end=" + getInfo(3).getDurationSeconds() + " [a4];[a1][a2][a3][a4]concat=n=4:v=0:a=1 [a]", "-t", String.valueOf(sumSeconds(4, 0)), "-s", "640x640", "-ac", "2", "-c:v", "libx264", "-b:v", "1700k", "-metadata:s:v", "rotate=0", "-map", "[out]", "-map", "[a]", outputPath}, pd, listener, true, num);
    }

    /**
     * Reads the metadata at once so infos stays aligned with paths.
     */
    public static void addPath(String path) {
        paths.add(path);
        infos.add(new VideoMetadata(path));
    }

    public static VideoMetadata getSourceInfo() {
        return sourceInfo;
    }

    /**
     * Later entries move down one index in both lists; an index out of range throws before either
     * list changes.
     */
    public static void removePath(int pos) {
        paths.remove(pos);
        infos.remove(pos);
    }

    /**
     * Turns and fits the source into 640x640 at the requested output frame rate, writing to a name
     * from newGifOutputPath. Reads getSourceInfo, which setSourcePath only sets for video paths.
     */
    public static void changeFrameRate(Context context, ProgressDialog pd, CompletionListener listener, String frameRate, int num) {
        outputPath = newGifOutputPath();
        runFFmpeg(context, new String[]{"-i", sourcePath, "-filter_complex", "[0:v] " + rotationFilter(getSourceInfo().getRotation(), true) + "scale = iw * min(640/iw\\, 640/ih):ih * min(640/iw\\, 640/ih)[out]", "-r", frameRate, "-b:v", "1700k", "-strict", "-2", "-metadata:s:v", "rotate=0", "-map", "[out]", "-shortest", outputPath}, pd, listener, true, num);
    }

    /**
     * Queued files are deleted the next time the binary finishes loading.
     */
    public static void addTempFile(String path) {
        tempFiles.add(path);
    }

    /**
     * Returns null for slots padded by replacePath.
     */
    public static VideoMetadata getInfo(int index) {
        return (VideoMetadata) infos.get(index);
    }

    public static void clearPaths() {
        paths.clear();
        infos.clear();
    }

    // Drops the empty slots left by replacePath
    public static void removeNullPaths() {
        // Copies the non-null entries in order into new lists and swaps them in, keeping the two
        // lists aligned.
        List<String> newPaths = new ArrayList<>();
        List<VideoMetadata> newInfos = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i) != null) {
                newPaths.add((String) paths.get(i));
                newInfos.add(getInfo(i));
            }
        }
        paths = newPaths;
        infos = newInfos;
    }

    /**
     * Counts null slots from replacePath as well, until removeNullPaths runs.
     */
    public static int getCount() {
        return infos.size();
    }

    public static boolean isGif() {
        // Only all-lower or all-upper extensions match, so mixed case such as ".Gif" is not
        // recognised.
        return sourcePath.endsWith(".gif") || sourcePath.endsWith(".GIF");
    }

    public static boolean isVideo() {
        return sourcePath.endsWith(".mp4") || sourcePath.endsWith(".3gp") || sourcePath.endsWith(".MP4") || sourcePath.endsWith(".3GP");
    }

    public static boolean isAudio() {
        return sourcePath.endsWith(".mp3") || sourcePath.endsWith(".MP3");
    }

    /**
     * A file that fails to delete is only logged, and the list is cleared either way.
     */
    public static void deleteTempFiles() {
        for (String fileName : (List<String>) tempFiles) {
            try {
                File file = new File(fileName);
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                Log.e("Video", "file deletion" + e.getMessage());
            }
        }
        tempFiles.clear();
    }

    /**
     * Start 15 and duration 50 deciseconds take the audio from 1.5 s to 6.5 s.
     */
    public static void videoToAudio(Context context, ProgressDialog pd, CompletionListener listener, String videoPath, int startDecis, int durationDecis, int num) {
        outputPath = newAudioOutputPath();
        // Only the audio of the range is kept, encoded to mp3.
        runFFmpeg(context, new String[]{"-y", "-ss", formatDeciseconds(startDecis), "-i", videoPath, "-t", formatDeciseconds(durationDecis), "-vn", "-c:a", "libmp3lame", outputPath}, pd, listener, true, num);
    }

    /**
     * Re-encodes to H.264 and AAC with yuv420p, a pixel format most players can decode.
     */
    public static void convertToMp4(Context context, ProgressDialog pd, CompletionListener listener, int num) {
        outputPath = newVideoOutputPath();
        runFFmpeg(context, new String[]{"-y", "-i", sourcePath, "-strict", "-2", "-preset", "ultrafast", "-c:v", "libx264", "-c:a", "aac", "-pix_fmt", "yuv420p", outputPath}, pd, listener, true, num);
    }

    /**
     * Draws what the text preview shows: a translucent black band from 80% of the height,
     * bandHeight tall, and the text centred across it with its top at y.
     */
    public static void addText(Context context, ProgressDialog pd, CompletionListener listener, int num, String videoPath, int bandHeight, String fontPath, String text, int textSize, int y) {
        // bandHeight, textSize and y are in pixels of the turned output frame.
        outputPath = newVideoOutputPath();
        // Full chroma: on 4:2:0 frames drawbox blends each chroma sample once per covered pixel, darkening the band
        String filter = "format=yuv444p,drawbox=x=0:y=ih*0.8:w=iw:h=" + bandHeight + ":color=black@0.49:t=fill,drawtext=fontfile=" + fontPath + ":text=" + escapeDrawText(text) + ":fontcolor=white:fontsize=" + textSize + ":x=(w-text_w)/2:y=" + y;
        // ffmpeg turns the frames upright, as the preview shows them, and clears the output's rotation.
        runFFmpeg(context, new String[]{"-y", "-autorotate", "1", "-i", videoPath, "-strict", "-2", "-vf", filter, "-preset", "ultrafast", "-c:v", "libx264", "-c:a", "aac", "-pix_fmt", "yuv420p", outputPath}, pd, listener, true, num);
    }

    // Escapes for drawtext's own expansion ('\' and '%'), then for the option value, then for the filtergraph
    private static String escapeDrawText(String text) {
        // Each layer doubles backslashes first, so the escapes that layer adds are not doubled
        // again by it.
        String escaped = text.replace("\\", "\\\\").replace("%", "\\%");
        escaped = escaped.replace("\\", "\\\\").replace("'", "\\'").replace(":", "\\:");
        // Example: "a:b" becomes "a\:b" after the option layer and "a\\:b" after this filtergraph
        // layer.
        return escaped.replace("\\", "\\\\").replace("'", "\\'").replace("[", "\\[").replace("]", "\\]").replace(",", "\\,").replace(";", "\\;");
    }
}
