package me.ele.im.uikit.camera;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/** Picture helpers of the chat: where a picked picture lives, its rotation, saving taken pictures. */
public class CameraUtils {

    /**
     * File path behind a uri: a file uri gives its path, others are looked up in the MediaStore
     * DATA column. Null when not found or the query fails.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rotation from the picture's EXIF orientation; 0 when the stream can't be opened or read.
     */
    public static int readPictureDegree(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            return toDegree(new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static int readPictureDegree(String path) {
        try {
            return toDegree(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Mirrored and transposed orientations map to 0, so only plain rotations are undone.
     */
    private static int toDegree(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns the same bitmap when there is nothing to rotate; otherwise a new one, and the caller
     * still owns the input.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths pixels of the rotated copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bytes to a new jpg in the activity's cache; null when the activity is gone or writing fails. */
    public static File save(byte[] data, WeakReference<? extends Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || data == null) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), "im_camera");
        // A missing directory that can't be made gives null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Names differ only by millisecond, so two saves in the same millisecond use one file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            // The file is returned even if the close in finally then fails.
            return file;
        } catch (Exception e) {
            // A partly written file may stay in the cache.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
