/*
 * Keeps one process-wide editing state: a source bitmap that filters read, the latest result they
 * write, and the path of the last saved file. Callers set the source, call applyFilter to replace
 * the result, then call saveResult. saveResult makes the result the new source so later filters
 * build on it, writes it as a PNG and scans the file into the media index.
 */
package aaaee.melterix.image.bitmap;

import aaaee.melterix.image.filter.ImageFilter;
import melterix.util.MediaScanner;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageSession {

    private static ImageSession instance = null;
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private String savedPath;

    private ImageSession() {

    }
    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static ImageSession getInstance() {
        if (instance == null) {
            instance = new ImageSession();
        }
        return instance;
    }

    public void applyFilter(ImageFilter imageFilter) {
        resultBitmap = imageFilter.process(sourceBitmap);
    }

    public void saveResult(Context context, Bitmap newBitmap) {
        if (newBitmap != null) {
            resultBitmap = newBitmap;
        }
        // The result becomes the source before saving, so the saved image is also the one the next
        // applyFilter starts from.
        setSourceBitmap(resultBitmap);

        savedPath = SaveToStorageUtil.saveToNewImageFile(ImageSession.getInstance().getSourceBitmap(), context);
        // A write that failed leaves no file: there is no path to keep, share or scan then.
        if (!new File(savedPath).exists()) {
            savedPath = null;
            return;
        }

        MediaScanner mediaScanner = new MediaScanner(context);
        mediaScanner.scan(savedPath);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public String getSavedPath() {
        return savedPath;
    }
}
