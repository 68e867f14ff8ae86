/*
 * Builds app folders under the public Downloads, Pictures, Music and Movies directories, creating
 * them on first use, and names new files by a prefix plus a timestamp to the second.
 * saveToNewImageFile joins the two: it writes a bitmap as a PNG into the pictures folder and
 * returns the intended path whether or not the write worked, so callers check that the file
 * exists, as ImageSession does.
 */
package aaaee.melterix.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class SaveToStorageUtil {

    private static File ensureDirectory(File parent, String subDirectoryName) {
        File directory = new File(parent, subDirectoryName);
        // mkdirs also creates any missing parents; an existing directory is reused as it is.
        if (! directory.exists()){
            directory.mkdirs();
        }
        return directory;
    }
    public static String getDownloadsPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir = ensureDirectory(dir, "Melterix");
        return dir.getPath();
    }
    public static String saveToNewImageFile(Bitmap bitmap, Context context) {
        return saveBitmap(bitmap, newImageFileName(), context);
    }
    public static String saveBitmap(Bitmap bitmap, String fileName, Context context) {
        String filePath = getPicturesPath() + "/" + fileName;
        try {
            FileOutputStream os = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (Exception e) {
            Log.e("SaveToStorageUtil", "e" + e + e.getMessage());
        }
        return filePath;
    }
    public static String getPicturesPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir = ensureDirectory(dir, "Melterix Images");
        return dir.getPath();
    }
    public static String getAudioPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir = ensureDirectory(dir, "Melterix Audio");
        return dir.getPath();
    }
    public static String getMoviesPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir = ensureDirectory(dir, "Melterix Videos");
        return dir.getPath();
    }
    public static String newImageFileName() {
        // The name changes only once per second: two saves in the same second get the same name,
        // and the later write replaces the earlier file.
        return "IMG_" + DateFormat.format("yyyyMMdd_kkmmss", new Date()).toString() + ".png";
    }
    public static String newVideoFileName() {
        return "V_" + DateFormat.format("yyyyMMdd_kkmmss", new Date()).toString() + ".mp4";
    }
    public static String newGifFileName() {
        return "G_" + DateFormat.format("yyyyMMdd_kkmmss", new Date()).toString() + ".gif";
    }
    public static String newAudioFileName() {
        return "A_" + DateFormat.format("yyyyMMdd_kkmmss", new Date()).toString() + ".mp3";
    }
}
