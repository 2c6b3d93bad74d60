package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import android.text.TextUtils;

import com.valravel.ebai.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * File helpers of the shop picture pages: the edit cache folder, picture kinds and the square
 * rule for GIFs.
 */
public class EditPhotoUtils {
    private static final String CACHE_FOLDER = "shop_picture_edit";

    /**
     * The folder where edited pictures are kept.
     */
    public static String getFilePath() {
        // The external cache dir is null when external storage is unavailable, and the internal
        // cache is then used. The folder is created in createNewEmptyFile, not here.
        File base = AppUtils.getApplicationContext().getExternalCacheDir();
        if (base == null) {
            base = AppUtils.getApplicationContext().getCacheDir();
        }
        return new File(base, CACHE_FOLDER).getAbsolutePath();
    }

    /**
     * Deletes the file or folder with everything in it; true when nothing is left.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // A missing file counts as deleted.
        if (!file.exists()) {
            return true;
        }
        // Children go first because a folder that isn't empty can't be deleted. Their results are
        // ignored, and a leftover child shows up as the folder's own failure.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * The kind of picture: a GIF by its signature, else by the file's extension.
     */
    public static CameraModel.ImageStyle getImageState(String path) {
        if (TextUtils.isEmpty(path)) {
            return CameraModel.ImageStyle.NOSUPPORT;
        }
        byte[] head = new byte[4];
        // The first four bytes decide first, so a GIF named .jpg is still a GIF; "GIF8" begins
        // both GIF87a and GIF89a. A short or unreadable file falls through to the name.
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return CameraModel.ImageStyle.GIF;
            }
        } catch (Exception ignored) {
            // not readable: decided by the name
        }
        // Locale.US keeps lowercasing independent of the device's language.
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) {
            return CameraModel.ImageStyle.PNG;
        } else if (lower.endsWith(".jpeg")) {
            return CameraModel.ImageStyle.JPEG;
        } else if (lower.endsWith(".jpg")) {
            return CameraModel.ImageStyle.JPG;
        } else if (lower.endsWith(".gif")) {
            return CameraModel.ImageStyle.GIF;
        }
        return CameraModel.ImageStyle.NOSUPPORT;
    }

    /**
     * Whether the picture is square (1:1), as GIFs must be.
     */
    public static boolean getImageProportion(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Only the bounds are decoded; outWidth > 0 stops an unreadable file from counting as
        // square.
        return options.outWidth > 0 && options.outWidth == options.outHeight;
    }

    /**
     * The longest side a compressed picture keeps.
     */
    private static final int MAX_SIDE = 1080;

    /**
     * Shows the picture in the view, unless the page is already closing.
     */
    public static void glideLoadImage(Activity activity, Context context, String path, ImageView imageView) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || imageView == null) {
            return;
        }
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * A new empty JPEG file in the edit folder.
     */
    public static File createNewEmptyFile() {
        return createNewEmptyFile(".jpg");
    }

    /**
     * A new empty GIF file in the edit folder.
     */
    public static File createNewEmptyGifFile() {
        return createNewEmptyFile(".gif");
    }

    /**
     * Synchronized so two callers can't pick the same name. The name is the current milliseconds,
     * then "_1", "_2" and so on while that name exists. Returns null when the file can't be
     * created; a failed mkdirs shows up there.
     */
    private static synchronized File createNewEmptyFile(String suffix) {
        File folder = new File(getFilePath());
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, System.currentTimeMillis() + "_" + i + suffix);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Writes the camera's JPEG bytes to a new file; null when it can't be written.
     */
    public static File saveByteToFile(byte[] data) {
        File file = createNewEmptyFile();
        if (file == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Writes the bitmap as JPEG to the path; the path, or null when it can't be written.
     */
    public static String writeToFile(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // Always JPEG at full quality, whatever the path's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    public static Bitmap getBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(stripScheme(path));
    }

    /**
     * A copy of the picture no larger than MAX_SIDE on its longest side; the path itself when it
     * can't be read.
     */
    public static String compressedSizeImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String filePath = stripScheme(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The largest power of two that still leaves the longest side at MAX_SIDE or more. For
        // 4000 px, 4000 / 2 = 2000 keeps sample 2 and 4000 / 4 = 1000 stops, so 2000 px is
        // decoded. Sides under 2160 are decoded at full size.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return path;
        }
        File file = createNewEmptyFile();
        if (file == null) {
            return path;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Always a new JPEG at quality 80, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies the GIF into the given file (a GIF is kept as it is, frames and all).
     */
    public static File compressGifBitmap(String path, File target) throws IOException {
        // The bytes are copied unchanged into target, overwriting it; an IOException reaches the
        // caller.
        copy(new File(stripScheme(path)), target);
        return target;
    }

    /**
     * Turns the picture upright by its EXIF orientation and cuts the centred square out of it, as
     * the camera preview shows it; the path itself when it can't be read.
     */
    public static String handlAangleAndTailor(String path) {
        Bitmap bitmap = uprightBitmap(path);
        if (bitmap == null) {
            return path;
        }
        // Centred square: 4000x3000 gives side 3000, cut from x 500, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        String newPath = writeToFile(square, String.valueOf(createNewEmptyFile()));
        return newPath == null ? path : newPath;
    }

    /**
     * Turns the picture upright by its EXIF orientation; the path itself when nothing is to turn.
     */
    public static String handlAangle(String path) {
        // The EXIF check comes first, so an upright picture is neither decoded nor rewritten.
        if (TextUtils.isEmpty(path) || readDegree(stripScheme(path)) == 0) {
            return path;
        }
        Bitmap bitmap = uprightBitmap(path);
        if (bitmap == null) {
            return path;
        }
        String newPath = writeToFile(bitmap, String.valueOf(createNewEmptyFile()));
        return newPath == null ? path : newPath;
    }

    /**
     * The CJK Unified Ideographs from U+4E00 to U+9FA5.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean isHasChinese(String path) {
        return !TextUtils.isEmpty(path) && CHINESE.matcher(path).find();
    }

    /**
     * A copy of the file under a name without Chinese characters; the path itself when it can't
     * be copied.
     */
    public static String getSolveChinesePath(String path) {
        String filePath = stripScheme(path);
        String lower = filePath.toLowerCase(Locale.US);
        // GIFs keep a .gif name and everything else gets .jpg, though the bytes are copied
        // unchanged.
        File target = lower.endsWith(".gif") ? createNewEmptyGifFile() : createNewEmptyFile();
        if (target == null) {
            return path;
        }
        try {
            copy(new File(filePath), target);
        } catch (IOException e) {
            return path;
        }
        return target.getAbsolutePath();
    }

    private static Bitmap uprightBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String filePath = stripScheme(path);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        int degree = readDegree(filePath);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps width and height; filtering smooths the turned pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Only the three rotations count; mirrored orientations and unreadable EXIF give 0, leaving
     * the picture as it is.
     */
    private static int readDegree(String filePath) {
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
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
        } catch (IOException e) {
            return 0;
        }
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static String stripScheme(String path) {
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
