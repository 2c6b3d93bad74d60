/*
 * Loads, once per process, the certificates for a file named template_check kept in the app's
 * private "mist" directory. If that file does not exist yet, it is first copied there from the APK
 * asset of the same name. The copy's path is then passed to VerifySignHelper with the entry name
 * "classes.dex". The certificate array is null when the file can't be resolved.
 */
package com.lorrezo.android.mist.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;

class LocalSignProvider {

    private static volatile LocalSignProvider instance;
    private final static Object lock = new Object();
    private final Certificate[] certificates;
    private final static String checkFileName = "template_check";

    /**
     * Double-checked locking on the volatile instance; the context given on the first call is the
     * only one ever used.
     */
    public static LocalSignProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocalSignProvider(context);
                }
            }
        }
        return instance;
    }

    private LocalSignProvider(Context context) {
        certificates = loadCertificates(context, checkFileName);
    }

    Certificate[] getInternalCerts() {
        return certificates;
    }

    private static Certificate[] loadCertificates(Context context, String assetName) {
        final File checkFile = resolveCheckFile(context, assetName);
        if (checkFile != null) {
            return VerifySignHelper.loadCertificates(checkFile.getPath(), "classes.dex");
        }
        return null;
    }

    /**
     * An existing file is returned without checking its content. If the copy fails, the
     * IOException is printed and null is returned. The finally block closes the asset stream on
     * every path.
     */
    private static File resolveCheckFile(Context context, String assetName) {
        File dir = context.getDir("mist", Context.MODE_PRIVATE);
        File file = new File(dir, assetName);
        if (file.exists()) {
            return file;
        } else {
            InputStream stream = null;
            try {
                boolean isSuccess;
                try {
                    stream = context.getAssets().open(assetName);
                    byte[] content = FileUtil.readInputStreamAsBytes(stream);
                    isSuccess = FileUtil.saveBytesToFile(file.getPath(), content);
                } catch (IOException e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
                return isSuccess ? file : null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }


    }
}
