package com.valravel.ebai.image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.valravel.ebai.util.AppUtils;

import java.io.OutputStream;

/**
 * Saves a picture into the phone's album.
 */
public class ImageUtils {

    /**
     * Stores the bitmap in the album under a name made from its url; returns the new picture's
     * uri, or null when it could not be saved.
     */
    public static Uri saveBitmapToFile(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = AppUtils.getApplicationContext();
        ContentValues values = new ContentValues();
        // A null url still hashes, as "null". The millisecond time keeps names distinct when the
        // same url is saved again.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + Integer.toHexString(String.valueOf(url).hashCode()) + "_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // JPEG quality 95 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return uri;
        } catch (Exception e) {
            return null;
        }
    }
}
