/*
 * Helpers for bundle files on disk: measuring the Android bundle inside a folder, deleting a
 * folder tree, unpacking a zip into a directory, and writing a file by way of a temporary file
 * that is renamed on success. ZipArchive opens its stream in the constructor and unzipTo reads it
 * to the end, so each archive object can be unpacked once.
 */
package com.valravel.ebai.reactnative.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * Looks for android/android.bundle.js under the given folder and returns its length in bytes.
     * A null folder, a missing file or an exception all give 0.
     */
    public static long getBundleFileSize(File file) {
        try {
            if (file != null) {
                String filePath = file.getAbsolutePath() + "/android/android.bundle.js";
                File s = new File(filePath);
                if (s.exists()) {
                    return s.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Deletes children before their folder, since File.delete only removes empty directories. The
     * return value reports only whether an exception was thrown, not whether each delete
     * succeeded.
     */
    public static boolean deleteFiles(File target) {
        try {
            if (target.isDirectory()) {
                File[] targetList = target.listFiles();
                for (int i = 0; i < targetList.length; i++) {
                    deleteFiles(targetList[i]);
                }
                target.delete();
            } else {
                target.delete();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Wraps a ZipInputStream opened on the given file; the stream stays open after unzipTo
     * returns.
     */
    public static class ZipArchive {
        ZipInputStream zipInputStream;

        public ZipArchive(File bundlezip) throws IOException {
            FileInputStream fileInputStream = new FileInputStream(bundlezip);
            zipInputStream = new ZipInputStream(fileInputStream);
        }

        public void unzipTo(File dir) throws IOException {
            ZipEntry entry;
            String entryName;

            // Copies each entry through a 32 KB buffer, reused across all entries.
            byte[] buffer = new byte[32 * 1024];
            int count;

            // The separator is added so that the prefix check below needs a real path boundary.
            // For example, for dir /data/b an entry "../bx/f" resolves to /data/bx/f, which does
            // not start with "/data/b/" and is rejected, while a plain prefix "/data/b" would let
            // it through.
            String dirPath = dir.getCanonicalPath() + File.separator;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                entryName = entry.getName();
                File e = new File(dir, entryName);
                // 拒绝解压到目标目录之外的条目
                if (!e.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("illegal zip entry " + entryName);
                }
                if (entry.isDirectory()) {
                    if (!e.exists() && !e.mkdirs()) {
                        throw new IOException("unable to create directory " + e.getAbsolutePath());
                    }
                } else {
                    // Parent directories are created here, so a file entry listed before its
                    // folder entry still unpacks. If the copy throws, out is left
                    // open.
                    File parent = e.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("unable to create directory " + parent.getAbsolutePath());
                    }
                    FileOutputStream out = new FileOutputStream(e);
                    // read returns -1 at the end of the current entry, so this copies exactly one
                    // entry before getNextEntry moves on.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                }
            }
        }
    }

    /**
     * Writes into a sibling file named <target>.<millis>.tmp, so the target is replaced only when
     * close(true) renames the finished temp file over it. close must be called exactly once for
     * each writer.
     */
    public static class SafeFileWriter {
        File mTmp;
        File mTarget;
        FileOutputStream mWriter;

        public SafeFileWriter(File target) throws IOException {
            mTarget = target;
            mTmp = new File(target.getAbsolutePath() + "." + System.currentTimeMillis() + ".tmp");
            mWriter = new FileOutputStream(mTmp);
        }

        /**
         * Encodes the string with the platform default charset.
         */
        public void write(String s) throws IOException {
            mWriter.write(s.getBytes());
        }

        public void write(byte[] buffer, int offset, int count) throws IOException {
            mWriter.write(buffer, offset, count);
        }

        /**
         * The stream is closed first so every byte is flushed before the rename. close(false)
         * deletes the temp file and leaves any existing target as it was.
         */
        public void close(boolean success) throws IOException {
            mWriter.close();
            if (success) {
                mTmp.renameTo(mTarget);
            } else {
                FileUtil.deleteFiles(mTmp);
            }
        }
    }
}
