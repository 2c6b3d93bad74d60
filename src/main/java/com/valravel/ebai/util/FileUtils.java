package com.valravel.ebai.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: create, read, delete and unzip.
 */
public class FileUtils {

    /**
     * The file, with its folder created and the file itself created when it did not exist yet.
     */
    public static File createOnNotFound(File file) {
        if (file == null) {
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // A failed create still returns the file, so callers must check exists(). The mkdirs
        // result above is not checked either.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return file;
            }
        }
        return file;
    }

    public static void deleteFileRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file. A folder is emptied first because delete does not
        // remove a folder that still has content.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * The text of the file, its lines joined with line breaks; null when it cannot be read.
     */
    public static String read(String path) {
        return read(path, true);
    }

    /**
     * The text of the file; with keepLineBreaks false its lines are joined without them.
     */
    public static String read(String path, boolean keepLineBreaks) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                // The break goes before every line but the first, so "a\nb\n" reads as "a\nb", or
                // "ab" without breaks. An empty file gives "".
                if (!first && keepLineBreaks) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Unpacks the zip file into the folder; false when it cannot be read or an entry would leave
     * the folder.
     */
    public static boolean unzip(String zipPath, String targetDir) {
        File target = new File(targetDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator keeps a sibling such as out2 from passing the prefix check
            // for out.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Stops at the first escaping entry. Entries written before it stay on disk.
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may hold no directory entries, so the parents of each file are made
                // here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read gives -1 at the end of the current entry, which ends this loop.
                    while ((n = zip.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
