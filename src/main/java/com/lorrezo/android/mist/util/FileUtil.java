/*
 * Reads text or bytes from raw resources, assets and files, tests for and lists assets, writes
 * bytes to a file and deletes a file. All text reads funnel into readInputStream, which decodes
 * with the default charset and closes the stream it is given. readInputStreamAsBytes also closes
 * its input. Errors inside these helpers are logged and turned into null or false rather than
 * thrown.
 */
package com.lorrezo.android.mist.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 文件读取工具。
 *
 */
public final class FileUtil {

    public static String readRaw(Resources res, int id) {
        // readInputStream closes the raw stream; an unknown id throws from openRawResource before
        // reading starts.
        return readInputStream(res.openRawResource(id));
    }

    public static boolean checkAssetFileExist(Resources resources, String path){
        AssetManager am = resources.getAssets();
        InputStream stream = null;
        try {
            // Existence is tested by opening the asset; the stream is closed in finally whatever
            // the outcome.
            stream = am.open(path);
            return true;
        } catch (Throwable e) {
            // A missing asset is logged at debug level and any other error at error level; both
            // return false.
            if (e instanceof FileNotFoundException) {
                KbdLog.d("can't find bin template for name '" + path + "'.");
            } else {
                KbdLog.e("error occur while check asset file exist for '" + path + "'.", e);
            }
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    KbdLog.e("error occur while check asset file exist and close input stream for '" + path + "'.", e);
                }
            }
        }
    }

    public static String readAssetFile(Resources resources, String path){
        AssetManager am = resources.getAssets();
        try {
            // readInputStream closes the asset stream and returns null on read errors. Errors
            // while opening are caught here and also give null.
            return readInputStream(am.open(path));
        } catch (Throwable e) {
            KbdLog.e("readAssetFile:" + e.getMessage());
            return null;
        }
    }

    public static String readFile(String path) {
        FileInputStream stream = null;
        try {
            // readInputStream closes the stream and finally closes it again. The second close does
            // nothing on a FileInputStream.
            stream = new FileInputStream(path);
            return readInputStream(stream);
        } catch (Throwable e) {
            KbdLog.e("error occur while readFile:" + path, e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    KbdLog.e("error occur while readFile then close File:" + path, e);
                }
            }
        }
    }

    private static String[] cachedAssetFiles;

    /**
     * list assets files
     */
    public static String[] listAssetsFiles(Resources resources, String basePath) {
        // Only a call made while the cache is empty lists assets. Later calls return the cached
        // array, whatever basePath they pass. A null listing or an exception leaves the cache
        // empty, so the next call tries again.
        if (cachedAssetFiles == null) {
            AssetManager am = resources.getAssets();
            try {
                cachedAssetFiles = am.list(basePath);
                KbdLog.i("AssetsManager list " + basePath + ", size=" +
                        (cachedAssetFiles != null ? cachedAssetFiles.length : 0));
                if (cachedAssetFiles != null) {
                    return cachedAssetFiles;
                }
            } catch (Throwable e) {
                KbdLog.i("list assets files error:" + e.getMessage());
            }
        }
        return cachedAssetFiles;
    }

    public static String readInputStream(InputStream input) {
        Reader r = null;
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            r = new InputStreamReader(input);
            char[] buffer = new char[1024];
            StringBuilder out = new StringBuilder();
            int len;
            while ((len = r.read(buffer)) != -1) {
                out.append(buffer, 0, len);
            }
            return out.toString();
        } catch (Throwable e) {
            KbdLog.e("readInputStream", e);
            return null;
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e1) {
                    KbdLog.e("readInputStream", e1);
                }
            }
            // Closing the reader already closes input; this second close is only a guard.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                    KbdLog.e("readInputStream", e1);
                }
            }
        }
    }

    public static byte[] readInputStreamAsBytes(InputStream input) {
        byte[] bytesOut = null;

        try {
            byte[] buffer = new byte[1024];

            int length;
            while ((length = input.read(buffer)) != -1) {
                // Each chunk allocates a new array of the exact combined size and copies the old
                // bytes in. Reads of 1024 and then 200 bytes give arrays of 1024 and then 1224.
                byte[] temp = new byte[null != bytesOut ? bytesOut.length + length : length];
                int tempStart = 0;
                if (null != bytesOut) {
                    System.arraycopy(bytesOut, 0, temp, 0, bytesOut.length);
                    tempStart = bytesOut.length;
                }
                System.arraycopy(buffer, 0, temp, tempStart, length);
                bytesOut = temp;
            }
        } catch (Throwable e) {
            KbdLog.e("readInputStream", e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                    KbdLog.e("readInputStream", e1);
                }
            }
        }

        // An empty stream returns null, not an empty array.
        return bytesOut;
    }

    public static boolean saveBytesToFile(String path, byte[] data){
        File file = new File(path);
        if(!file.exists()){
            try {
                // If createNewFile returns false, the method stops and returns false. If it
                // throws, the error is logged and the write is still attempted.
                boolean ret = file.createNewFile();
                if(!ret){
                    return false;
                }
            } catch (Throwable e) {
                KbdLog.e("Error occur while create file:" + path, e);
            }
        }

        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates any existing content before data is written.
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            return true;
        } catch (Throwable e) {
            KbdLog.e("Error occur while write file to path:" + path, e);
        } finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    KbdLog.e("Error occur while close file output:" + path, e);
                }
            }
        }

        return false;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // File.delete removes only an empty directory. A path that does not exist counts as
            // deleted and returns true.
            return file.delete();
        }

        return true;
    }
}
