/*
 * Reads a video file's properties once, in the constructor, through MediaMetadataRetriever, and
 * stores them in fields. These are the first frame, a 300 by 300 thumbnail, audio and video flags,
 * duration, size, dimensions, rotation and MIME type. Missing or unparsable values fall back to
 * defaults instead of throwing. The retriever is released at the end of the constructor;
 * openFrameSource creates a new one on the same path, releaseFrameSource releases it, and
 * getFrameAt uses whichever retriever the field holds.
 */
package melterix.util;

import aaaee.melterix.image.bitmap.BitmapUtil;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;

public class VideoMetadata {

	private Bitmap thumbnail;
	private Bitmap frame;
	private boolean hasAudio;
	private boolean hasVideo;
	private long durationMs;
	private int durationSeconds;
	private float sizeMb;
	private int width;
	private int height;
	private boolean portrait;
	private String mimeType;
	private int rotation;
	
	private MediaMetadataRetriever retriever = new MediaMetadataRetriever();

	String path;
	
	public VideoMetadata(String path) {
		
		this.path = path;
		
		retriever.setDataSource(path);
		// When no frame can be read, a blank 300 by 300 ARGB bitmap takes its place, so frame is
		// never null.
		Bitmap b = retriever.getFrameAtTime();
		if (b != null) {
			thumbnail = BitmapUtil.scaleBitmap(b, 300, 300, true);
		} else {
			b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
			thumbnail = BitmapUtil.scaleBitmap(b, 300, 300, true);
		}
		frame = b;
		
		// A missing key gives false; otherwise Boolean.valueOf gives true only for the text
		// "true", in any case.
		hasAudio = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == null)? false : Boolean.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
		hasVideo = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == null)? false : Boolean.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
		
		// A missing or non-numeric duration falls back to 60 ms. Seconds are truncated: 61500 ms
		// gives 61, and the 60 ms fallback gives 0.
		try {durationMs = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));} catch (Exception e) { Log.e("VideoMetadata duration", "error" + e.getMessage()); durationMs = 60;}
		durationSeconds = (int)(durationMs / 1000l);
				
		// Width and height each default to 640 when unreadable. portrait is true only when height
		// is strictly greater, so a square video is not portrait.
		try {width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));} catch (Exception e) { Log.e("VideoMetadata width", "error" + e.getMessage()); width = 640;}
		try {height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));} catch (Exception e) { Log.e("VideoMetadata height", "error" + e.getMessage()); height = 640;}
		portrait = (height > width);
				
		mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
		if (mimeType == null) {
			mimeType = "video/mp4";
		}
		
		try {rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));} catch (Exception e) { Log.e("VideoMetadata rotation", "error" + e.getMessage()); rotation = 0;}
		
		// File.length gives 0 for a missing file. Bytes are divided by 1048576 to get megabytes,
		// so 5242880 bytes gives 5.0.
		long size = new File(path).length();
		if (size == 0) sizeMb = 0;
		else sizeMb = (float)size/1048576;
		
		try {retriever.release();} catch (Exception e) { Log.e("VideoMetadata release", "error" + e.getMessage());}
	}

	public long getDuration() {
		return durationMs;
	}
	public Bitmap getFrameAt(long timeUs) {
		return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	}
	
	public String getScaledSize(float ratio, String splitter) {
		StringBuffer sb = new StringBuffer();
		// The scaled values are truncated, then odd results are reduced by one. For example,
		// getScaledSize(0.5f, "x") on 1282 by 720 gives 641 to 640, and returns "640x360".
		int scaledWidth = (int)(this.getWidth() * ratio);
		int scaledHeight = (int)(this.getHeight() * ratio);
		
		// odd dimensions are rounded down to even ones
		if ((scaledWidth % 2) == 1) scaledWidth --;
		if ((scaledHeight % 2) == 1) scaledHeight --;
		
		sb.append(scaledWidth).append(splitter).append(scaledHeight);
		return sb.toString();
	}

	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public Bitmap getThumbnail() {
		return thumbnail;
	}

	/**
	 * The full-size first frame, or the blank bitmap when none could be read.
	 */
	public Bitmap getFrame() {
		return frame;
	}

	/**
	 * Replaces the retriever field with a new one on the stored path; releaseFrameSource releases
	 * it again.
	 */
	public void openFrameSource() {
		retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
	}
	
	public void releaseFrameSource() {
		try {retriever.release();} catch (Exception e) { Log.e("VideoMetadata release", "error" + e.getMessage());}
	}

	public int getRotation() {
		return rotation;
	}
	
	public int getDurationSeconds() {
		return this.durationSeconds;
	}
	
	public float getSizeMb() {
		return this.sizeMb;
	}

}
