/*
 * Keeps the patch configuration in a single cache file supplied by FileStorageProxy, converting
 * between SoPatchConfigure and text with a StringConfigureTransfer. Reading the cache file through
 * getSoPatchConfigureFromFile records its text in a static field. updateSoPatchConfigureToDb
 * compares new text with that field and writes only when they differ, deleting the file when the
 * text is empty. The comparison reflects the file only after a read of the cache file or an
 * earlier update in the same process, because the field starts null.
 */
package com.taobao.android.sopatch.storage;

import android.text.TextUtils;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatchConfigure;
import com.taobao.android.sopatch.transfer.StringConfigureTransfer;
import com.taobao.android.sopatch.utils.CloseableUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 数据库化的缓存管理
 *
 */
public class SoPatchCache {

    private SoPatchCache() {
    }

    /**
     * One instance serves both directions: transfer parses file text and antiTransfer produces it.
     */
    private static final StringConfigureTransfer configureTransfer = new StringConfigureTransfer();

    /**
     * Last text read from or written to the cache file in this process; null until one of those
     * happens.
     */
    private static String cachedContent = null;

    /**
     * 从数据库里面获取SoPatchConfigure
     */
    public static SoPatchConfigure getSoPatchConfigureFromDb() {
        // Delegates with the proxy's cache file; if the proxy returns null, the result is null.
        return getSoPatchConfigureFromFile(FileStorageProxy.getSoPatchCacheFile());
    }

    /**
     * 从指定文件获取SoPatchConfigure
     */
    public static SoPatchConfigure getSoPatchConfigureFromFile(File patchFile) {
        if (patchFile == null) {
            return null;
        }
        // Remembers the content only when it was read from the cache file itself, so the next
        // update's comparison reflects what the cache file holds.
        String content = readFileString(patchFile);
        if (patchFile.equals(FileStorageProxy.getSoPatchCacheFile())) {
            cachedContent = content;
        }
        // content is null when the file is missing or unreadable, and the result in that case
        // depends on StringConfigureTransfer.
        return configureTransfer.transfer(content);
    }

    /**
     * 保持SoPatchConfigure到文件缓存中
     *
     * @param configure 当前SoPatchConfigure
     */
    public static void updateSoPatchConfigureToDb(SoPatchConfigure configure) {
        String content = configureTransfer.antiTransfer(configure);
        // TextUtils.equals treats two nulls as equal, so null text with nothing cached skips the
        // write; any difference, including null after cached text, goes to saveToFile, which then
        // deletes the file.
        if (!TextUtils.equals(content, cachedContent)) {
            // Assigned before saveToFile runs, so the field holds the new text whether or not the
            // write succeeds.
            cachedContent = content;
            saveToFile(cachedContent);
        }
    }

    /**
     * @return 返回文件内容
     */
    public static String readFileString(File file) {
        // The outer catch of Throwable covers failures outside the reader block, such as exists()
        // throwing; the inner catch handles open and read errors.
        try {
            if (!file.exists()) {
                return null;
            }

            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                StringBuilder content = new StringBuilder();
                String line;
                // readLine drops line terminators, so lines are joined with no separator, e.g.
                // "ab" and "cd" on two lines come back as "abcd".
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line);
                }
                return content.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseableUtils.close(bufferedReader);
            }
        } catch (Throwable e) {
            Logger.printThrowable(e);
        }

        // Reached after a read error or any Throwable, so callers get the same null as for a
        // missing file.
        return null;
    }


    /**
     * Replaces the cache file's content with the given text, or deletes the file when the text is
     * null or empty.
     */
    private static void saveToFile(String data) {
        File file = FileStorageProxy.getSoPatchCacheFile();
        if (file == null) {
            return;
        }

        try {
            // Empty text means there is no configuration, so the file is removed and a later read
            // finds no file and returns null.
            if (TextUtils.isEmpty(data)) {
                file.delete();
                return;
            }
            BufferedWriter writer = null;
            try {
                // FileWriter without append truncates the file first, so the write replaces the
                // earlier content.
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(data, 0, data.length());
            } catch (Exception e) {
                Logger.printThrowable(e);
            } finally {
                CloseableUtils.close(writer);
            }
        } catch (Throwable e) {
            Logger.printThrowable(e);
        }

    }

}
