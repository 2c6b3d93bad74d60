package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valravel.ebai.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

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
        if (!file.exists()) {
            return true;
        }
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
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return CameraModel.ImageStyle.GIF;
            }
        } catch (Exception ignored) {
            // not readable: decided by the name
        }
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
        return options.outWidth > 0 && options.outWidth == options.outHeight;
    }
}
