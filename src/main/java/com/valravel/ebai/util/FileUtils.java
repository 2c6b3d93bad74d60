package com.valravel.ebai.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: create, delete, unzip and read as text.
 */
public class FileUtils {

    /** The file, created with its folders when it does not exist yet; null when that fails. */
    public static File createOnNotFound(File file) {
        try {
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFileRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileRecursive(child);
            }
        }
        file.delete();
    }

    /** Unzips srcPath into targetPath; false when it can not be read or an entry leaves the target. */
    public static boolean unzip(String srcPath, String targetPath) {
        File target = new File(targetPath);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(srcPath))) {
            String targetCanonical = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetCanonical)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String read(String path) {
        return read(path, true);
    }

    /** The file's text, lines joined with line breaks when keepLineBreaks; null when unreadable. */
    public static String read(String path, boolean keepLineBreaks) {
        try (InputStream in = new FileInputStream(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                if (keepLineBreaks) {
                    sb.append('\n');
                }
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
