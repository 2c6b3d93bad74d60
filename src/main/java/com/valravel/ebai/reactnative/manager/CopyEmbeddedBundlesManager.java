/*
 * Copies the React Native bundles shipped under assets/bundles into app storage on a pooled
 * thread, one directory per bundle. For each directory it reads meta.json, skips the copy if an
 * identical meta is already stored, and otherwise unzips android.zip into
 * files/react-native-bundles/<bundleName>/<version>. Each outcome is reported through
 * ReportLogUtil. Successful manifests are recorded in a map keyed by the asset directory name.
 * Readers call checkInitState, which waits on a condition variable opened when the pass ends, and
 * only then query that map.
 */
package com.valravel.ebai.reactnative.manager;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.utils.FileUtil;
import com.valravel.ebai.reactnative.utils.ReportLogUtil;
import com.valravel.ebai.reactnative.utils.ThreadPoolExecutorManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CopyEmbeddedBundlesManager {

    private static String TAG = "RNContainer_embedded";

    /**
     * Set once at the end of the copy pass, whether it succeeded or failed, and never reset.
     */
    private boolean initDone;
    /**
     * Opened exactly once by the copy pass. Because a ConditionVariable stays open, any later
     * block returns at once.
     */
    private ConditionVariable initCondition = new ConditionVariable();
    // assets/bundles下的目录名 --> manifest
    private Map<String, BundleManifestModel> bundleManifests = new HashMap<>();

    private Gson gson = new Gson();

    private CopyEmbeddedBundlesManager() {}

    public static CopyEmbeddedBundlesManager getInstance() {
        return Holder.instance;
    }

    /**
     * Must run before anything calls checkInitState; otherwise the condition is never opened and
     * those callers would wait indefinitely.
     */
    public void onApplicationCreate(Application application) {
        ThreadPoolExecutorManager.getInstance().cachedThreadPool().execute(() -> copyEmbeddedBundles(application));
    }

    private void copyEmbeddedBundles(Application application) {
        AssetManager assetManager = application.getAssets();
        try {
            // Each entry is a bundle directory name. The listed name, not entity.bundleName,
            // becomes the key in bundleManifests.
            String[] bundles = assetManager.list("bundles");
            if (bundles != null && bundles.length > 0) {
                long startTime = System.currentTimeMillis();
                for (int i = 0; i < bundles.length; i++) {
                    long bundleStartTime = System.currentTimeMillis();
                    InputStream metaIns = null;
                    InputStream zipIns = null;
                    BundleManifestModel entity = null;
                    try {
                        String bundleName = bundles[i];
                        // This stream is closed in the finally block for both normal and exception
                        // flows.
                        metaIns = assetManager.open("bundles" + "/" + bundleName + "/" + "meta.json");
                        // metaIns在finally中关闭，正常流程和异常流程都要关闭流
                        String str = readStream(metaIns);
                        // An empty or null result, which readStream gives on an IOException, is
                        // reported as miss_config_resource and the bundle is skipped.
                        if (!TextUtils.isEmpty(str)) {
                            log("assets meta:" + str);
                            entity = gson.fromJson(str, BundleManifestModel.class);
                        } else {
                            reportSingleBundleInitDone(0, null, 0L, 0L, null, "content is null", "miss_config_resource");
                            continue;
                        }
                        // Gson returns null for a JSON null literal; such a bundle is skipped
                        // without a report.
                        if (entity != null) {
                            // Uses bundleName and version from meta.json, so each version gets its
                            // own directory. For example, bundleName home with version 1.2.0 goes
                            // to files/react-native-bundles/home/1.2.0.
                            String bundlesRootDirPath = application.getFilesDir().getAbsolutePath() + File.separator + "react-native-bundles"
                                    + File.separator + entity.bundleName + File.separator + entity.version;
                            File bundleDir = new File(bundlesRootDirPath);
                            if (!bundleDir.exists()) {
                                bundleDir.mkdirs();
                            }

                            File metaFile = new File(bundlesRootDirPath, "meta");
                            boolean metaExist = metaFile.exists();
                            // readStream closes fileIns through its reader. A matching stored meta
                            // means an earlier run extracted this exact archive.
                            if (metaExist) {
                                InputStream fileIns = new FileInputStream(metaFile);
                                String metaFileContent = readStream(fileIns);
                                if (!TextUtils.isEmpty(metaFileContent)) {
                                    BundleManifestModel metaFileEntity = gson.fromJson(metaFileContent, BundleManifestModel.class);
                                    if (metaFileEntity != null) {
                                        // Both bundleUrl and bundleMd5 must match to skip the
                                        // copy. If the md5 differs under the same version, the
                                        // bundle is extracted again over the existing directory.
                                        if (TextUtils.equals(entity.bundleUrl, metaFileEntity.bundleUrl)
                                                && TextUtils.equals(entity.bundleMd5, metaFileEntity.bundleMd5)) {
                                            log("已保存过" + entity.bundleName + " | " + entity.version);
                                            bundleManifests.put(bundleName, entity);
                                            continue;
                                        }
                                    }
                                }
                            }

                            File zipFile = new File(bundleDir, "app.bundle.js.zip");
                            try {
                                zipIns = assetManager.open("bundles" + "/" + bundleName + "/" + "android.zip");
                                // A false result, meaning the copy failed, leaves the bundle out
                                // of the map with no report.
                                if (writeStreamToFile(zipFile, zipIns)) {
                                    FileUtil.ZipArchive zipArchive = new FileUtil.ZipArchive(zipFile);
                                    zipArchive.unzipTo(bundleDir);
                                    // The meta is written only after the unzip succeeds, so an
                                    // interrupted extraction has no meta and is redone on the next
                                    // launch.
                                    writeStringToFile(metaFile, gson.toJson(entity));

                                    bundleManifests.put(bundleName, entity);
                                    reportSingleBundleInitDone(1, entity, bundleStartTime, zipFile.length(), bundleDir, null, null);
                                }
                            } catch (Exception e) {
                                // Unzip or meta-write failures are reported with the manifest
                                // content attached. entity is non-null here, and the bundle stays
                                // out of the map.
                                HashMap<String, Object> extra = new HashMap<>();
                                extra.put("errType", "UnzipFileToFail");
                                extra.put("errMessage", e.getMessage());
                                extra.putAll(entity.getContent());
                                ReportLogUtil.reportBundleUnzipStatus(0L, extra);
                            }
                        }
                    } catch (Exception e) {
                        // Also catches Gson parse errors. In that case entity is still null, so
                        // the report carries only the error fields.
                        reportSingleBundleInitDone(0, entity, 0L, 0L, null, e.getMessage(), "meta_init_exception");
                        log("Exception: " + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        if (metaIns != null) {
                            metaIns.close();
                        }
                        if (zipIns != null) {
                            zipIns.close();
                        }
                    }
                }
                // Reached only when the loop completes. count is the number of asset entries, not
                // the number that succeeded.
                reportAllBundlesInitDone(startTime, bundles.length, 1);
            }
        } catch (Exception e) {
            log("Exception: " + e.getMessage());
            e.printStackTrace();
            // Passing -1 for both values makes reportAllBundlesInitDone omit duration and count.
            reportAllBundlesInitDone(-1, -1, 0);
        }
        // Runs after both success and failure, so blocked readers are always released once the
        // pass ends.
        initDone = true;
        initCondition.open();
    }

    private void reportAllBundlesInitDone(long startTime, int bundleCount, int status) {
        HashMap<String, Object> extra = new HashMap<>();
        // Duration and count are added only for positive inputs; this is how the failure call
        // leaves them out.
        if (startTime > 0L) {
            extra.put("duration", System.currentTimeMillis() - startTime);
        }
        if (bundleCount > 0) {
            extra.put("count", bundleCount);
        }
        ReportLogUtil.reportAllEmbeddedBundleInitDone(status, extra);
    }

    /**
     * A status of 1 records timing and sizes and needs a non-null bundleDir. A status of 0 records
     * the error message and type. Manifest fields are added only when bundleModel is non-null.
     */
    private void reportSingleBundleInitDone(long status, BundleManifestModel bundleModel, long startTime, long  zipFileSize, File bundleDir,
                                            String errorMessage, String errorType) {
        HashMap<String, Object> extra = new HashMap<>();
        if (bundleModel != null) {
            extra.put("manifest", bundleModel.bundleUrl);
            extra.put("bundle", bundleModel.bundleName);
            extra.put("version", bundleModel.version);
            extra.put("minVersion", bundleModel.minAppVersion);
        }
        if (status == 1L) {
            extra.put("duration", System.currentTimeMillis() - startTime);
            extra.put("zipFileSize", zipFileSize);
            long bundleFileSize = FileUtil.getBundleFileSize(bundleDir);
            extra.put("jsBundleFileSize", bundleFileSize);
        } else if (status == 0L) {
            extra.put("errMsg", errorMessage);
            extra.put("errType", errorType);
        }

        ReportLogUtil.reportSingleEmbeddedBundleInitDone(status, extra);
    }

    /**
     * 检查bundle是否初始化完成。
     * 如果当前没有初始化完成，block住线程，直到初始化完成
     * 此方法不可在UI线程调用
     */
    public void checkInitState() {
        // Once initDone is seen as true there is no wait. Otherwise block returns when the copy
        // pass opens the condition.
        if (!initDone) {
            initCondition.block();
        }
    }

    /**
     * Returns the live map, not a copy, so callers see whatever the copy pass has put in so far.
     */
    public Map<String, BundleManifestModel> getBundleManifests() {
        return bundleManifests;
    }

    /**
     * Returns null for a directory name that was never listed or whose copy failed.
     */
    public BundleManifestModel getBundleManifest(String bundleName) {
        return bundleManifests.get(bundleName);
    }

    /**
     * Closing the reader also closes the given stream. Returns null on an IOException and an empty
     * string for an empty stream.
     */
    private String readStream(InputStream inputStream) {
        String result = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Line terminators are dropped, so a multi-line meta.json becomes one line of
                // text.
                sb.append(line);
            }
            result = sb.toString();
        } catch (IOException e) {
            log("IOException: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    log("IOException: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies in 8 KB chunks. Returns true only when the whole stream was written and the first
     * close(true) succeeded.
     */
    private boolean writeStreamToFile(File destFile, InputStream inputStream) {
        boolean result = false;
        FileUtil.SafeFileWriter writer = null;
        try {
            writer = new FileUtil.SafeFileWriter(destFile);

            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }

            // result is set before close(true). If that close throws, the catch resets it to
            // false.
            result = true;
            writer.close(true);
        } catch (IOException e) {
            log("IOException: " + e.getMessage());
            e.printStackTrace();
            result = false;
        } finally {
            if (writer != null) {
                try {
                    // 返回true前已经close了，这里不用close(true)保存
                    writer.close(false);
                } catch (IOException e) {
                    log("IOException: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Same commit-then-close pattern as writeStreamToFile, but for one string.
     */
    private boolean writeStringToFile(File destFile, String str) {
        boolean result = false;
        FileUtil.SafeFileWriter writer = null;
        try {
            writer = new FileUtil.SafeFileWriter(destFile);
            writer.write(str);

            result = true;
            writer.close(true);
        } catch (IOException e) {
            log("IOException: " + e.getMessage());
            e.printStackTrace();
            result = false;
        } finally {
            if (writer != null) {
                try {
                    // 已经close了，这里用close(false)
                    writer.close(false);
                } catch (IOException e) {
                    log("IOException: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Logs to logcat in debug builds. Otherwise logs to RnConfigs.mLogToFile when one is set, or
     * not at all.
     */
    private void log(String msg) {
        if (RnConfigs.DEBUG) {
            Log.d(TAG, msg);
        } else if (RnConfigs.mLogToFile != null) {
            RnConfigs.mLogToFile.logd("ReactNativeContainer", TAG, msg);
        }
    }

    /**
     * Holder idiom: the JVM creates the single instance lazily and thread-safely on first
     * getInstance call.
     */
    static class Holder {
        static final CopyEmbeddedBundlesManager instance = new CopyEmbeddedBundlesManager();
    }
}
