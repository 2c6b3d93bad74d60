/*
 * Downloads React Native bundles pushed through the Orange config namespace and tracks which one
 * is active on disk. install creates the single instance and registers a listener; each config
 * push starts a thread that hands the namespace's map to onManifestUpdated, which is synchronized
 * so pushes are processed one at a time. That method decides, from the version's meta file or by
 * comparing versions, whether to fetch. doUpdate downloads the zip through SafeFileWriter, checks
 * its MD5 or length, makes up to three attempts, unzips it with ZipArchive and writes meta last.
 * On success the version goes into the "current" file and an RN_BUNDLE_UPDATED broadcast is sent
 * unless hot_reload is "0".
 */
package me.ele.saas.retail.rn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.util.AppUtils;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ReactNative bundle热更新
 *
 * update in repetition in three times
 */
public class BundleUpdater {

    /**
     * The Orange namespace that is listened to; the keys below are looked up in its config map.
     */
    public static final String REACT_NATIVE_NAMESPACE = "react_native_namespace";
    public static final String REACT_NATIVE_BUNDLE_VERSION = "bundle_version";
    public static final String REACT_NATIVE_BUNDLE_URL = "bundle_url";
    private static final String LOG_TAG = "RN_BUNDLE_UPDATER";
    /**
     * Optional; when it is absent, doUpdate checks the Content-Length instead.
     */
    public static final String REACT_NATIVE_BUNDLE_MD5 = "bundle_md5";
    /**
     * A value of "0" suppresses the RN_BUNDLE_UPDATED broadcast; any other value, or no value,
     * sends it.
     */
    public static final String REACT_NATIVE_HOT_RELOAD = "hot_reload";
    /**
     * Expected among the extracted zip entries; getCurrentBundle returns the path of this file.
     */
    protected static final String REACT_BUNDLE_FILE_NAME = "app.bundle.js";

    /**
     * Set once by install; get returns null until then.
     */
    private static BundleUpdater instance;
    /**
     * The application context stored by registerConfigListener; every file method reads it, so
     * they fail if install has not run.
     */
    private Context context;

    /**
     * Checked before listening and before serving a bundle; nothing in this class changes it from
     * true.
     */
    private Boolean enabled = true;

    private BundleUpdater() {
    }

    public static BundleUpdater get() {
        return instance;
    }

    private void registerConfigListener(Context appContext) {
        // Stored before the enabled check so that version lookups still work when updates are
        // disabled.
        context = appContext.getApplicationContext();
        if (!enabled) {
            return;
        }
        OrangeConfig.getInstance().registerListener(new String[] {REACT_NATIVE_NAMESPACE}, new OConfigListener() {
            @Override public void onConfigUpdate(String s, Map<String, String> map) {
                if (!REACT_NATIVE_NAMESPACE.equals(s)) {
                    return;
                }

                // Each push gets its own thread because the download and file work block; the
                // thread re-reads the whole namespace config instead of using the passed map.
                new Thread("BundleUpdaterThread-" + System.currentTimeMillis()) {
                    @Override public void run() {
                        BundleUpdater.this.onManifestUpdated(
                                OrangeConfig.getInstance().getConfigs(REACT_NATIVE_NAMESPACE));
                    }
                }.start();
            }
        }, true);
    }

    public static void install(Context context) {
        BundleUpdater updater;
        // The lock covers only creating the instance; a second install returns without registering
        // another listener.
        synchronized (BundleUpdater.class) {
            if (instance != null) {
                return;
            }
            updater = instance = new BundleUpdater();
        }
        updater.registerConfigListener(context);
    }

    synchronized void onManifestUpdated(Map<String, String> content) {
        String version = content.get(REACT_NATIVE_BUNDLE_VERSION);
        String url = content.get(REACT_NATIVE_BUNDLE_URL);
        String md5 = content.get(REACT_NATIVE_BUNDLE_MD5);
        // Both version and url are required; md5 and hot_reload are optional.
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(url)) {
            Log.w(LOG_TAG, "empty bundle version or url, ignore update changes.");
            return;
        }

        // Layout under the files directory: react-native-bundles/current holds the active version
        // string, and react-native-bundles/<version>/ holds meta, app.bundle.js.zip and the
        // extracted files.
        File root = new File(context.getFilesDir(), "react-native-bundles");
        if (!root.exists()) {
            root.mkdir();
        }
        File bundle = new File(root, version);
        if (!bundle.exists()) {
            bundle.mkdir();
        }
        File meta = new File(bundle, "meta");

        boolean needUpdate;
        Map<String, String> bundleMeta = new HashMap<>();
        // A meta file means this version was fully installed before; it is fetched again only if
        // the url changed or a given md5 differs from the recorded one.
        if (meta.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(meta));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#") || line.isEmpty()) {
                        continue;
                    }
                    // A limit of 2 keeps any '=' inside a value, such as one in a url query, as
                    // part of the value.
                    String[] parts = line.split("=", 2);
                    bundleMeta.put(parts[0], parts[1]);
                }
                reader.close();

                if (!url.equals(bundleMeta.get("bundle_url")) ||
                           (md5 != null && !md5.equals(bundleMeta.get("bundle_md5")))) {
                    needUpdate = true;
                    Log.w(LOG_TAG, "bundle version " + version + " updated, url: " +
                                   bundleMeta.get("bundle_url") + " -> " + url);
                } else {
                    needUpdate = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If the meta file cannot be read, nothing is downloaded this time.
                needUpdate = false;
            }

        } else {
            // For a version that was never installed, fetch only if it is newer than the active
            // one or nothing is active. Example: current "1.2" and upcoming "1.3" give true;
            // upcoming "1.1" gives false.
            needUpdate = compareSemVersion(getCurrentVersion(), version);
        }

        if (needUpdate) {
            // The meta to be written is the whole pushed config plus a _timestamp entry.
            bundleMeta.clear();
            bundleMeta.putAll(content);
            bundleMeta.put("_timestamp", System.currentTimeMillis() + "");
            trace("RN准备更新: %s", version);
            boolean ok = doUpdate(new File(root, version), bundleMeta, 0);
            File current = new File(root, "current");
            if (ok) {
                trace("RN成功更新至: %s", version);
                try {
                    // The active pointer moves only after a complete download; if this write fails
                    // it is only logged, and the previous version stays active.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(current));
                    writer.write(version);
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!"0".equals(content.get(REACT_NATIVE_HOT_RELOAD))) {
                    context.sendBroadcast(new Intent("RN_BUNDLE_UPDATED"));
                }
            } else {
                trace("RN更新版本失败");
            }

        }
    }

    /**
     * Returns true when the recorded current version is missing, empty or unreadable; otherwise
     * returns true only when version is newer than it.
     */
    boolean ifVersionUpdated(String version, File bundleRoot) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(bundleRoot, "current")));
            String currentVersion = reader.readLine();
            if (TextUtils.isEmpty(currentVersion)) {
                return true;
            }
            return compareSemVersion(currentVersion, version);
        } catch (IOException e) {
            return true;
        }
    }

    boolean compareSemVersion(String current, String upcoming) {
        if (TextUtils.isEmpty(current)) {
            return true;
        }
        String[] parts1 = current.split("\\.");
        String[] parts2 = upcoming.split("\\.");
        for (int i = 0; i < parts2.length; i++) {
            if (i == parts1.length) {
                return true;
            }
            try {
                if (Integer.parseInt(parts2[i]) > Integer.parseInt(parts1[i])) {
                    return true;
                }
                if (Integer.parseInt(parts2[i]) < Integer.parseInt(parts1[i])) {
                    return false;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    /**
     * Makes at most three attempts, counted by retryCount (0, 1, 2). Only a hash or length
     * mismatch retries; an HTTP or I/O failure returns false at once. Returns true only after the
     * zip is extracted and meta is committed.
     */
    boolean doUpdate(File bundle, Map<String, String> content, int retryCount) {
        if (retryCount >= 3) {
            return false;
        }

        File meta = new File(bundle, "meta");
        SafeFileWriter writer = null;
        String url = content.get(REACT_NATIVE_BUNDLE_URL);

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(LOG_TAG, "invalid http response code " + conn.getResponseCode() + " while downloading " + url);
                return false;
            }
            InputStream input = conn.getInputStream();
            // The download goes to a temp file and becomes app.bundle.js.zip only when it is
            // committed.
            writer = new SafeFileWriter(new File(bundle, "app.bundle.js.zip"));
            byte[] buffer = new byte[65536];
            int len = 0;
            int total = 0;
            MessageDigest hasher = MessageDigest.getInstance("MD5");
            while ((len = input.read(buffer)) > 0) {
                writer.write(buffer, 0, len);
                hasher.update(buffer, 0, len);
                total += len;
            }
            String expectedHash = content.get(REACT_NATIVE_BUNDLE_MD5);
            // The digest is written as hex padded to 32 characters, so a digest with leading zero
            // bytes still matches a 32-character expected value.
            String calculatedHash = String.format("%032x", new BigInteger(1, hasher.digest()));

            String message = "";
            // When an md5 is given, a mismatch discards the temp file and tries again.
            if (!TextUtils.isEmpty(expectedHash) && !calculatedHash.equals(content.get(REACT_NATIVE_BUNDLE_MD5))) {
                message = "retry to download bundle again as md5 is not match, " + expectedHash + " != " + calculatedHash;
                Log.w(LOG_TAG, message);
                writer.close(false);
                return doUpdate(bundle, content, retryCount + 1);
            } else if (TextUtils.isEmpty(expectedHash) && total != conn.getContentLength() && conn.getContentLength() > 0) {
                message = "retry to download bundle again as content length is not match, "
                          + conn.getContentLength() + " != " + total;
                Log.w(LOG_TAG, message);
                writer.close(false);
                return doUpdate(bundle, content, retryCount + 1);
            } else {
                writer.close(true);
            }
            // Extracts into the version directory itself, overwriting any files with the same
            // names.
            ZipArchive zipArchive = new ZipArchive(new File(bundle, "app.bundle.js.zip"));
            zipArchive.unzipTo(bundle);
            // Meta is committed last, so its presence tells onManifestUpdated that this version
            // completed.
            writer = new SafeFileWriter(meta);
            for (Map.Entry<String, String> entry : content.entrySet()) {
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
            writer.close(true);
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "unknown bundle js url " + url);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes again without commit: after a commit the temp file was already renamed, and
            // on a failure path the partial temp file never replaces the target.
            if (writer != null) {
                try {
                    writer.close(false);
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Returns null when no version is active or the file cannot be read.
     */
    public String getCurrentVersion() {
        File root = new File(context.getFilesDir(), "react-native-bundles");
        File app = new File(root, "current");
        if (!app.exists()) {
            return null;
        }
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(app));
            line = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }


    /**
     * Returns null when updates are disabled, when nothing is active, when the active version is
     * not newer than AppUtils.getVersionName, or when its app.bundle.js is missing. Example: with
     * a version name of "5.2.0" and current "5.2.1" it returns the path of
     * react-native-bundles/5.2.1/app.bundle.js; with current "5.2.0" it returns null.
     */
    public String getCurrentBundle() {
        if (!enabled) {
            return null;
        }
        File root = new File(context.getFilesDir(), "react-native-bundles");
        File app = new File(root, "current");
        if (!app.exists()) {
            return null;
        }
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(app));
            line = reader.readLine();
            reader.close();
            if (!compareSemVersion(AppUtils.getVersionName(), line)) {
                return null;
            }
            File bundle = new File(new File(root, line), REACT_BUNDLE_FILE_NAME);
            return bundle.exists() ? bundle.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取当前版本号，如果使用本地bundle，则返回bundle版本，否则返回AppVersion
    public String getBundleOrAppVersion() {
        return getCurrentBundle() != null ? getCurrentVersion() : AppUtils.getVersionName();
    }

    /**
     * Runs fixed compareSemVersion cases and throws AssertionError at the first case whose result
     * differs from its expectation.
     */
    void test() {
        Case[] cases = new Case[]{
                new Case("1.0", "1.0", false),
                new Case("1.0", "1.0.0", true),
                new Case("1.0", "0.9", false),
                new Case("1.0.1", "1.1.0", true),
                new Case("1.0.12", "1.0.2", false),
                new Case("1.0.1", "2.0", true),
                new Case("1.2.2.0", "1.1.3", false),
                new Case("1.0.3", "1.1.2", true),
                new Case("2.3.4", "2.33.4", true),
                new Case("2.3.4", "3", true)
        };

        for (int i = 0; i < cases.length; i++) {
            Case aCase = cases[i];
            aCase.check();
        }

    }

    static void trace(String message, Object... params) {
    }

    /**
     * One compareSemVersion input pair and its expected result.
     */
    private class Case {
        String exist;
        String update;
        boolean expection;

        public Case(String exist, String update, boolean expection) {
            this.exist = exist;
            this.update = update;
            this.expection = expection;
        }

        void check() {
            if (compareSemVersion(exist, update) != expection) {
                // The message shows the result actually returned, which is the negation of the
                // expectation.
                throw new AssertionError("case failed, " + exist + " <-> " + update + " => " + !expection);
            }
        }
    }

    /**
     * Reads a zip file and extracts all of its entries under a directory.
     */
    static class ZipArchive {
        ZipInputStream zipInputStream;

        ZipArchive(File file) throws IOException {
            zipInputStream = new ZipInputStream(new FileInputStream(file));
        }

        void unzipTo(File extractPath) throws IOException {
            ZipEntry entry;
            byte[] buffer = new byte[32768];
            String basePath = extractPath.getCanonicalPath();
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File file = new File(extractPath, entry.getName());
                String filePath = file.getCanonicalPath();
                // Rejects any entry whose canonical path resolves outside the target, such as
                // "../x". Comparing against basePath plus a separator also stops a sibling such as
                // ".../1.0x" from matching the base ".../1.0".
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                    throw new IOException("zip entry outside of target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (file.exists() || file.mkdirs()) {
                        continue;
                    }
                    throw new IOException("unable to create directory " + file.getAbsolutePath());
                }
                // Parents are created for file entries too, because an archive need not list
                // directory entries before their files.
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("unable to create directory " + parent.getAbsolutePath());
                }
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                // This read returns only the current entry's data and stops at its end.
                while ((len = zipInputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            }
        }
    }

    /**
     * Writes to a temp file beside the target and renames it over the target only on commit, so
     * the target never holds partial content from this writer.
     */
    static class SafeFileWriter {
        File mTarget;
        File mTmp;
        FileOutputStream mWriter;

        public SafeFileWriter(File target) throws IOException {
            mTarget = target;
            // The temp file name is the target path plus a millisecond stamp, for example
            // "meta.<millis>.tmp".
            mTmp = new File(target.getAbsolutePath() + "." + System.currentTimeMillis() + ".tmp");
            mWriter = new FileOutputStream(mTmp);
        }

        public void write(String data) throws IOException {
            // Uses the platform's default charset.
            mWriter.write(data.getBytes());
        }

        public void write(byte[] buffer, int offset, int len) throws IOException {
            mWriter.write(buffer, offset, len);
        }

        /**
         * Closing without commit leaves the temp file in place and the target unchanged.
         */
        public void close(boolean commit) throws IOException {
            mWriter.close();
            if (commit) {
                mTmp.renameTo(mTarget);
            }
        }
    }
}
