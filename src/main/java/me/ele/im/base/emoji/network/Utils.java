/*
 * Picks the emoji version and emoji data endpoint URLs according to the environment reported by
 * EIMClient.getIMEnv(). It also computes a lowercase hex MD5 of a file, extracts a zip stream into
 * a folder, and builds single-thread executors whose threads share one name. The checksum path
 * streams the file into MessageDigest and then hex-encodes the digest, and the unzip path writes
 * each entry's bytes under the target folder.
 */
package me.ele.im.base.emoji.network;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import me.ele.im.base.EIMClient;

public class Utils {

    /**
     * Any environment other than DEBUG or PRERELEASE falls through to the default host.
     */
    public static String buildUrlForEmojiVersion() {
        EIMClient.EIMEnv env = EIMClient.getIMEnv();
        switch (env) {
            case DEBUG:
                return "https://im-daily.example/im.api/alsc/im/getEmojiVersion";
            case PRERELEASE:
                return "https://im-pre.example/im.api/alsc/im/getEmojiVersion";
            default:
                return "https://im.example/im.api/alsc/im/getEmojiVersion";
        }
    }

    /**
     * Uses the same environment choice as the version URL, so both requests always go to the same
     * host.
     */
    public static String buildUrlForEmojiData() {
        EIMClient.EIMEnv env = EIMClient.getIMEnv();
        switch (env) {
            case DEBUG:
                return "https://im-daily.example/im.api/alsc/im/getEmojiData";
            case PRERELEASE:
                return "https://im-pre.example/im.api/alsc/im/getEmojiData";
            default:
                return "https://im.example/im.api/alsc/im/getEmojiData";
        }
    }

    /**
     * Returns 32 lowercase hex characters, because MD5 yields 16 bytes and each byte becomes
     * exactly two characters.
     */
    public static String getMD5Checksum(String filePath) throws Exception {
        byte[] b = createChecksum(filePath, "MD5");
        return byte2String(b);
    }

    /**
     * Reads in 1024-byte chunks and feeds only the bytes actually read into the digest; the loop
     * stops when read returns -1 at end of file, and exceptions from opening or reading propagate
     * to the caller.
     */
    private static byte[] createChecksum(String filePath, String model) throws Exception {

        InputStream fis = new FileInputStream(filePath);
        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance(model);
        int numRead;
        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        fis.close();
        return complete.digest();
    }

    private static String byte2String(byte[] data) {
        StringBuilder buffer = new StringBuilder();

        for (byte aData : data) {
            // Adding 0x100 forces a three-digit hex string so substring(1) keeps any leading zero:
            // byte 0x0a gives 266, which is "10a" and becomes "0a"; byte -1 masks to 255, which
            // gives 511, "1ff", and becomes "ff".
            String temp = Integer.toString((aData & 0xff) + 0x100, 16);
            buffer.append(temp.substring(1));
        }

        return buffer.toString();
    }

    /**
     * Creates only the last level of the target folder with mkdir, then walks the entries in
     * stream order, making directories and writing files relative to outPathString.
     */
    public static void UnZipFolder(InputStream is, String outPathString) throws Exception {

        ZipInputStream inZip = new ZipInputStream(is);
        ZipEntry zipEntry;
        String szName;

        File file = new File(outPathString);
        if (!file.exists()) {
            file.mkdir();
        }
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                //strip the trailing separator of the folder name
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                folder.mkdirs();
            } else {
                Log.i("tag", outPathString + File.separator + szName);
                File outFile = new File(outPathString + File.separator + szName);
                // skip entries that would be written outside the target folder
                if (!outFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Parent directories are made here because an archive may list a file without any
                // preceding directory entry.
                if (!outFile.exists()) {
                    Log.i("tag", "Create the file:" + outPathString + File.separator + szName);
                    outFile.getParentFile().mkdirs();
                    outFile.createNewFile();
                }
                // FileOutputStream truncates an existing file, so extracting again overwrites
                // earlier content.
                FileOutputStream out = new FileOutputStream(outFile);
                byte[] buffer = new byte[2048];
                int len;

                // ZipInputStream.read returns -1 at the end of the current entry rather than the
                // whole archive, so each file receives only its own bytes.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }

                out.close();
            }
        }
        // Closing the ZipInputStream also closes the caller's stream is.
        inZip.close();
    }


    /**
     * Every thread from this factory gets the same name and is non-daemon, so a running thread
     * keeps the JVM alive.
     */
    public static ThreadFactory newThreadFactory(final String name) {
        return new ThreadFactory() {

            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(false);
                return result;
            }
        };
    }

    /**
     * Uses one core and one maximum thread with a queue bounded at 100; with the default handler,
     * a task submitted while the queue is full is rejected with RejectedExecutionException.
     */
    public static ExecutorService SingleThreadExecutor(ThreadFactory threadFactory) {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(100), threadFactory);
    }
}
