/*
 * Manages emoji image files under an IMEmojiCaches folder in app-private storage. A downloaded
 * package is written to a fixed zip file in that folder by saveEmojiZipFile and checked against an
 * expected MD5 with checkMD5. unZipChildFile then clears every other file and extracts the archive
 * beside the zip. getEmojiBitmap and isHave later read single icons from the folder by name. The
 * folder is created in the constructor and again before each save.
 */
package me.ele.im.base.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import me.ele.im.base.emoji.network.Utils;

/**
 * 表情包资源本地缓存
 */
public class EmojiIconDishCahce {
    private Context mContext;

    public EmojiIconDishCahce(Context context) {
        this.mContext = context;
        createEmojiDiskDir(context);
    }

    private static final String DIRECTORY_NAME = "IMEmojiCaches";
    private static final String ZIP_FILE_NAME = "IMEmojiZipCahce";
    /**
     * Paths are built as folder + "//" + name under getFilesDir; java.io.File collapses the
     * doubled slash, so the result is a normal child path.
     */
    private static final String FILE_SPLIT = "//";

    /**
     * 下载缓存来的表情压缩文件
     * @return File
     */
    private File getZipFile() {
        return new File(mContext.getFilesDir(), DIRECTORY_NAME + FILE_SPLIT + ZIP_FILE_NAME);
    }

    public boolean isHave(String filePath) {
        File file = new File(mContext.getFilesDir(), DIRECTORY_NAME + FILE_SPLIT + filePath);
        return file.exists();
    }

    /**
     * 获取表情缓存里保存的图片
     * @param iconName 图片名称
     * @return Bitmap
     */
    public Bitmap getEmojiBitmap(String iconName) {
        try {
            File readFile = new File(mContext.getFilesDir(), DIRECTORY_NAME + FILE_SPLIT + iconName);
            if (!readFile.exists()) {
                return null;
            }
            // The whole file is read in one call sized by available(). An empty file returns null,
            // and bytes that BitmapFactory cannot decode also give null.
            FileInputStream fis = new FileInputStream(readFile.getAbsolutePath());
            if (fis.available() == 0) {
                return null;
            }
            byte[] bock = new byte[fis.available()];
            int length = bock.length;
            fis.read(bock);
            Bitmap bitamp = BitmapFactory.decodeByteArray(bock, 0, length);
            fis.close();
            return bitamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建保存文件夹
     * @param context
     */
    private void createEmojiDiskDir(Context context) {
        try {
            File dir = new File(context.getFilesDir(), DIRECTORY_NAME);
            if (dir.exists()) {
                return;
            }
            dir.mkdirs();
        } catch (Exception e) {
        }
    }

    /**
     * 删除表情缓存资源，除了zip资源文件
     */
    public void deleteExcludeZip() {
        try {
            File dir = new File(mContext.getFilesDir(), DIRECTORY_NAME);
            if (!dir.exists()) {
                return;
            }
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Files are matched by path suffix, so only names ending in the zip name survive;
                // File.delete leaves a non-empty subdirectory in place.
                if (!files[i].getAbsolutePath().endsWith(ZIP_FILE_NAME)) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把zip文件输入流中保存
     * @param in 文件输入流
     * @return 是否保存成功
     */
    public boolean saveEmojiZipFile(InputStream in) {
        try {
            createEmojiDiskDir(mContext);
            File file = getZipFile();
            if (file.exists()) {
                // The old zip is removed first so the new stream replaces it entirely rather than
                // mixing with it.
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            // Copies in 10 KB chunks until read returns -1. On success the caller's stream is
            // closed here.
            byte[] temp = new byte[10240];
            int len = -1;
            while ((len = in.read(temp)) != -1) {
                fos.write(temp, 0, len);
            }

            in.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取压缩文件的MD5值
     * @return 压缩文件的MD5值
     */
    public String getZipFileMD5() {
        try {
            File file = getZipFile();
            return Utils.getMD5Checksum(file.getAbsolutePath());
        } catch (Exception e) {
        }
        // Any hashing failure yields an empty string, which never equals a non-empty expected
        // value in checkMD5.
        return "";
    }

    /**
     * 校验MD5值
     * @param checkMD5 期望的MD5值
     * @return 校验是否通过
     */
    public boolean checkMD5(String checkMD5) {
        // An empty expected checksum always fails, so a package without a checksum never passes.
        if (TextUtils.isEmpty(checkMD5)) {
            return false;
        }
        String currentMD5 = getZipFileMD5();
        if (checkMD5.equals(currentMD5)) {
            return true;
        }
        return false;
    }


    public boolean unZipChildFile() {
        try {
            File file = getZipFile();
            InputStream is = new FileInputStream(file.getAbsolutePath());
            // An empty zip returns false before anything is deleted, so the previously extracted
            // icons stay usable.
            if (is.available() == 0) {
                return false;
            }
            // Old icons are removed before extraction so entries dropped from the new package do
            // not linger; the zip itself is kept.
            deleteExcludeZip();

            Utils.UnZipFolder(is, new File(mContext.getFilesDir(), DIRECTORY_NAME).getAbsolutePath());
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
