/*
 * Reads a local video through MediaMetadataRetriever to get its frame size, its duration or a
 * frame bitmap. Each method opens the file by path, prints any failure and falls back to 0 or
 * null, and releases the retriever in finally.
 */
package me.ele.im.uikit.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoUtils {

    /**
     * Decodes a frame and reads the bitmap's size; only the exact string width selects the width,
     * and any other value selects the height. A null or missing file, a null name or a null frame
     * each end in a caught exception and a result of 0.
     */
    public static int getVideoWidthOrHeight(File file, String paramete) {
        FileInputStream fis = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            fis = new FileInputStream(file.getAbsolutePath());
            retriever.setDataSource(fis.getFD());
            Bitmap bitmap = retriever.getFrameAtTime();
            if (paramete.equals("width")) {
                return bitmap.getWidth();
            } else {
                return bitmap.getHeight();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // The value returned inside try is already fixed when this cleanup releases the
            // retriever and then closes the stream.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException releaseError) {
                    releaseError.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static long getPlayTime(File file) {
        long duration = 0;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            // A null or missing file skips setDataSource, and any exception the retriever then
            // throws still leaves the fallback of 0.
            if (file != null && file.exists()) {
                FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
                retr.setDataSource(inputStream.getFD());
            }
            // The duration metadata is a string in milliseconds; when it is absent, Long.valueOf
            // throws and the method returns 0.
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (IOException releaseError) {
                    releaseError.printStackTrace();
                }
            }
        }
        return duration;
    }

    public static Bitmap getVideoBitmap(File file) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            if (file != null && file.exists()) {
                FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
                retr.setDataSource(inputStream.getFD());
            }
            // Gives null when the file cannot be read or no frame can be taken.
            bitmap = retr.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (IOException releaseError) {
                    releaseError.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
