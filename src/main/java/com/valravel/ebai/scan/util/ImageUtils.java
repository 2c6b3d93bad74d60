package com.valravel.ebai.scan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.InputStream;

/**
 * Picture helpers of the scan page.
 */
public class ImageUtils {

    /**
     * Reads the picture behind a content or file uri, or null when it cannot be read.
     */
    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Failing to open the uri or decode the data gives null, as does a stream BitmapFactory
        // cannot read.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps a point of a camera frame (yuvWidth x yuvHeight, turned by rotation degrees for the
     * screen) onto a view of viewWidth x viewHeight.
     */
    public static Point transformYuvCoordinates(int x, int y, int yuvWidth, int yuvHeight, int rotation,
                                                int viewWidth, int viewHeight) {
        int rx, ry, rw, rh;
        // Any rotation other than 90, 180 or 270 counts as 0. At 90 and 270 the frame's width and
        // height swap.
        switch (rotation) {
            case 90:
                rx = yuvHeight - y; ry = x; rw = yuvHeight; rh = yuvWidth;
                break;
            case 180:
                rx = yuvWidth - x; ry = yuvHeight - y; rw = yuvWidth; rh = yuvHeight;
                break;
            case 270:
                rx = y; ry = yuvWidth - x; rw = yuvHeight; rh = yuvWidth;
                break;
            default:
                rx = x; ry = y; rw = yuvWidth; rh = yuvHeight;
                break;
        }
        // Integer math, multiplied before dividing. Example: a 1920x1080 frame at 90, point (0,0)
        // gives (1080,0) on a 1080x1920 view. A zero frame size throws ArithmeticException.
        return new Point(rx * viewWidth / rw, ry * viewHeight / rh);
    }
}
