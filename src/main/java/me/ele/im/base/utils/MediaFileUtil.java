package me.ele.im.base.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Whether a media path names a picture or a video, by its file extension. */
public class MediaFileUtil {

    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList("mp4", "3gp", "3gpp", "mkv", "webm", "mov", "avi", "ts", "m4v"));

    private static String extension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // Takes the text after the last dot, lower-cased in the ROOT locale: "/a/B.MP4" gives
        // "mp4". A path with no dot gives "", which matches neither set.
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageFileType(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO.contains(extension(path));
    }
}
