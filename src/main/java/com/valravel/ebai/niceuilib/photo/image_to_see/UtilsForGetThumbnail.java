package com.valravel.ebai.niceuilib.photo.image_to_see;

/**
 * Urls for the small picture cells. The pictures are served as they were uploaded and the cells
 * scale them while loading, so the small version is the picture itself.
 */
public class UtilsForGetThumbnail {

    /**
     * Both methods return the argument unchanged, null included.
     */
    public static String getThubnailUrl(String url) {
        return url;
    }

    public static String getFussUrl(String url) {
        return url;
    }
}
