/*
 * Resolves the app's storage directories. It prefers the external cache dir when that dir is
 * writable and has enough free space, otherwise it uses the internal files dir, and it appends a
 * fixed relative path for each feature directory. Both base paths are cached in static fields
 * after the first successful lookup. The free-space checks are not cached and run on every path
 * request. All lookups go through AppUtils.getApplicationContext().
 */
package com.valravel.ebai.util;

import android.text.TextUtils;

import java.io.File;

/**
 * App环境相关实用类
 */
public class AppEnvUtils {

    public static final String FILE_PATH_CACHE = "/eleme/xinlingshou/Cache";
    public static final String FILE_PATH_BUGFIX = "/eleme/xinlingshou/bugfix";
    public static final String FILE_PATH_PROTOSTAT = "/eleme/xinlingshou/protostat";
    public static final String FILE_PATH_NETTRAFFIC_PROTOSTAT = "/eleme/xinlingshou/nettrafficprotostat";
    public static final String FILE_PATH_UPDATE = "/eleme/xinlingshou/update";
    public static final String FILE_PATH_STAT = "/eleme/xinlingshou/stat";
    public static final String FILE_PATH_NETDIAGNOSE = "/eleme/xinlingshou/netdiagnose";
    public static final String FILE_PATH_IMG_CAMERA = "/eleme/xinlingshou/camera";
    public static final String FILE_PATH_QR_CODE = "/eleme/xinlingshou/qrcode";

    public static final String FILE_NAME_PATCH = "/patch.jar";
    public static final String FILE_NAME_PATCH_NO_FORM = "/patch";
    public static final String FILE_NAME_XDZG = "/ebxls.apk";
    public static final String FILE_NAME_HIS_ORDER = "/his_order.cache"; // 历史订单缓存文件名
    public static final String FILE_NAME_ORDER_STATISTIC = "/order_statistic.cache"; // 订单统计缓存文件名
    public static final String FILE_NAME_SHOP_INFO = "/shop_info.cache"; // 商家信息缓存文件名
    public static final String FILE_NAME_VCODE_INFO = "/vcode_info.cache"; // 取餐码缓存文件名
    public static final String FILE_NAME_DISH_CAMERA = "/dish.jpg"; // 菜品拍照文件名
    public static final String FORMATE_TEXT = "%02d"; //数字格式化

    /**
     * 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes); the external cache dir must have more free
     * space than this to be chosen.
     */
    public static final int BASE_FREE_STORAGE_SIZE = 10 * 1024 * 1024;



    /**
     * Absolute paths filled lazily by getExternalFileDir and getInternalFilesDir; null or empty
     * means not yet resolved.
     */
    public static String externalFilesDir;
    public static String internalFilesDir;

    /**
     * 判断SD卡是否可写
     */
    public static boolean isSdcardWriteable() {
        boolean SDCardWriteable = false;
        try {
            // getApplicationContext can return null, which throws here; the catch turns that into
            // false.
            File storePath = AppUtils.getApplicationContext().getExternalCacheDir();
            if (storePath != null && storePath.canWrite()) {
                // Strictly greater, so exactly 10 MiB free still counts as not writable.
                SDCardWriteable = (storePath.getFreeSpace() > BASE_FREE_STORAGE_SIZE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return SDCardWriteable;
    }

    /**
     * 判断SD卡是否可写
     */
    public static boolean isSdcardWriteable(long freeSpaceSize) {
        // Same check against a caller-given byte threshold; a threshold of 0 needs only one free
        // byte.
        boolean SDCardWriteable = false;
        try {
            File storePath = AppUtils.getApplicationContext().getExternalCacheDir();
            if (storePath != null && storePath.canWrite()) {
                SDCardWriteable = (storePath.getFreeSpace() > freeSpaceSize);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return SDCardWriteable;
    }

    public static boolean appStartUse() {
        // Unlike isSdcardWriteable, this skips canWrite and only compares free space against 10
        // MiB.
        boolean SDCardWriteable = false;
        try {
            File storePath = AppUtils.getApplicationContext().getExternalCacheDir();
            if (storePath != null) {
                SDCardWriteable = (storePath.getFreeSpace() > BASE_FREE_STORAGE_SIZE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return SDCardWriteable;
    }

    /**
     * 获取内置存储路径
     *
     * @return 最终由上层Path拼装文件名或者目录名
     */
    public static String getInternalFilesDir() {
        if (!TextUtils.isEmpty(internalFilesDir)) {
            return internalFilesDir;
        }
        File file = AppUtils.getApplicationContext().getFilesDir();
        if (file != null) {
            internalFilesDir = file.getAbsolutePath();
            return internalFilesDir;
        }

        // Returns empty rather than null and leaves the cache unset, so the next call tries again.
        return "";
    }

    /**
     * 获取外部存储路径
     *
     * @return 最终由上层Path拼装文件名或者目录名
     */
    public static String getExternalFileDir() {
        if (!TextUtils.isEmpty(externalFilesDir)) {
            return externalFilesDir;
        }

        // Resolves from getExternalCacheDir, the same directory the free-space checks inspect.
        File file = AppUtils.getApplicationContext().getExternalCacheDir();
        if (file != null) {
            externalFilesDir = file.getAbsolutePath();
            return externalFilesDir;
        }

        return "";
    }


    /**
     * The two base paths are cached separately, so the choice can change between calls as free
     * space changes. For example, one call may give the external path plus FILE_PATH_STAT and a
     * later one the internal path plus FILE_PATH_STAT.
     */
    public static String getAvailableFilePath() {
        if (AppEnvUtils.isSdcardWriteable()) {
            return AppEnvUtils.getExternalFileDir();
        }
        return AppEnvUtils.getInternalFilesDir();
    }

    public static String appStartUsePath() {
        if (AppEnvUtils.appStartUse()) {
            return AppEnvUtils.getExternalFileDir();
        }
        return AppEnvUtils.getInternalFilesDir();
    }

    public static String getStatFileDir() {
        return getAvailableFilePath() + FILE_PATH_STAT;
    }

    public static String getNetTrafficStatFileDir() {
        return getAvailableFilePath() + FILE_PATH_NETTRAFFIC_PROTOSTAT;
    }

    public static String getNetDiagnoseFileDir() {
        return getAvailableFilePath() + FILE_PATH_NETDIAGNOSE;
    }

    public static String getBugfixDir() {
        return getAvailableFilePath() + FILE_PATH_BUGFIX;
    }

    public static String getUpdateFileDir() {
        // Uses appStartUsePath, so updates go to external storage whenever it has more than 10 MiB
        // free, even if canWrite fails.
        return appStartUsePath() + FILE_PATH_UPDATE;
    }

    /**
     * 缓存路径
     */
    public static String getCacheFileDir() {
        return getAvailableFilePath() + FILE_PATH_CACHE;
    }

    /**
     * 相机路径
     */
    public static String getImgCameraFileDir() {
        return getAvailableFilePath() + FILE_PATH_IMG_CAMERA;
    }

    /**
     * 微信分享图片路径
     */
    public static String getWXSharedDir() {
        return getAvailableFilePath() + FILE_PATH_QR_CODE;
    }

    public static String getImagePath() {
        // Builds image.jpg directly under the external cache dir, bypassing getAvailableFilePath
        // and its free-space check.
        return AppUtils.getApplicationContext().getExternalCacheDir() + File.separator + "image.jpg";
    }

    // 获取保存照片的文件
    public static File getPhotoFolder() {
        return FileUtils.createOnNotFound(new File(getImagePath()));
    }
}
