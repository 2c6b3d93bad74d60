/*
 * Installs and looks up web plugins kept under the app's internal files directory, in a
 * "WMPlugins" folder with one subfolder per plugin id. An update can skip the download when the
 * stored md5 for the plugin already matches. Otherwise it downloads the package into a temporary
 * "<pluginId>.zip", optionally checks its md5, deletes the old plugin folder and unzips into it.
 * Other helpers read a plugin's config.json, pick a page from it, or load the bridge script.
 * downloadPKG runs a forced update on a worker thread and reports the result on the main thread.
 */
package com.valravel.ebai.web.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.valravel.ebai.data.GsonConverter;
import com.valravel.ebai.util.FileUtils;
import com.valravel.ebai.util.MD5Utils;
import com.valravel.ebai.web.model.WebPluginConfigModel;
import com.valravel.ebai.web.model.WebPluginModel;
import com.valravel.ebai.web.plugin.WebPluginManager;
import com.valravel.ebai.web.plugin.WebPluginOpen;
import com.valravel.ebai.web.plugin.WebPluginSharedPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WebPluginUtils {

    /**
     * 更新插件
     * @param pluginBean
     * @return true 成功
     */
    public static boolean updatePlugin(WebPluginModel.WebPluginUpdateBean pluginBean) {
        // Delegates with forceUpdate false, so both the stored-md5 shortcut and the checksum check
        // apply.
        return updatePlugin(pluginBean.getPluginId(), pluginBean.getUrl(), pluginBean.getMd5(), false);
    }

    public static boolean updatePlugin(WebPluginModel.WebPluginUpdateBean pluginBean, boolean forceUpdate) {
        return updatePlugin(pluginBean.getPluginId(), pluginBean.getUrl(), pluginBean.getMd5(), forceUpdate);
    }

    /**
     * @param forceUpdate true 时跳过md5比对与校验
     */
    public static boolean updatePlugin(String pluginId, String url, String md5, boolean forceUpdate) {
        // When the md5 stored for this plugin equals the requested one, the plugin counts as
        // already current and nothing is downloaded.
        if (!forceUpdate) {
            String currentMd5 = WebPluginSharedPreferences.getPlugMd5(pluginId);
            if (currentMd5.equals(md5)) {
                return true;
            }
        }

        File pkgFile = null;
        try {
            // Rejects an id that resolves outside the storage folder, such as "../x", before any
            // network access.
            if (!isInsideDir(getStorageDir(), pluginId)) {
                return false;
            }
            URL pluginUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) pluginUrl.openConnection();
            // The 30 000 ms limit covers only opening the connection.
            conn.setConnectTimeout(30 * 1000);
            InputStream is = conn.getInputStream();
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            String pluginBasePath = getStorageDir();
            boolean isExists = new File(pluginBasePath).isDirectory();

            if (!isExists) {
                new File(pluginBasePath).mkdir();
            }
            // The archive sits beside the plugin folder and overwrites any archive left under the
            // same name.
            pkgFile = new File(pluginBasePath + File.separator + pluginId + ".zip");
            if (!pkgFile.exists()) {
                pkgFile.createNewFile();
            }
            fos = new FileOutputStream(pkgFile);

            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;

            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            bis.close();
            is.close();

            // A forced update skips the checksum. The old folder is removed before unzipping, so a
            // failed unzip leaves no folder for this plugin.
            if (forceUpdate || checkPluginMD5(pkgFile, md5)) {
                if (deleteOldPlugin(pluginBasePath + File.separator + pluginId)) {
                    boolean unzipOk = unzipPlugin(pkgFile.getAbsolutePath(), pluginBasePath + File.separator + pluginId);
                    if (unzipOk) {
                        pkgFile.delete();
                        return true;
                    } else {
                        pkgFile.delete();
                        return false;
                    }
                } else {
                    pkgFile.delete();
                    return false;
                }
            } else {
                pkgFile.delete();
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every exit path, so the downloaded archive never outlives this call.
            if (pkgFile != null) {
                pkgFile.delete();
            }
        }
    }

    /**
     * Canonical paths resolve "..". With base /files/WMPlugins, child "a" gives /files/WMPlugins/a
     * and passes. Child "../x" gives /files/x and fails. Child "" gives the base itself, which
     * lacks the trailing separator, so it also fails.
     */
    private static boolean isInsideDir(String baseDir, String child) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, child).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * md5校验
     *
     * @param plugin
     * @return
     */
    public static boolean checkPluginMD5(File plugin, String finalMd5) {
        // Returns false when either checksum is null; otherwise the comparison is exact and
        // case-sensitive.
        String entireMd5 = MD5Utils.getFileMD5StringNIO(plugin);

        if (entireMd5 != null && finalMd5 != null) {
            return entireMd5.equals(finalMd5);
        } else {
            return false;
        }
    }

    /**
     * 更新时候删除原有的pkg文件夹
     *
     * @param path
     */
    public static boolean deleteOldPlugin(String path) {
        File pkgDir = new File(path);
        // Reports true whatever the recursive delete achieved.
        FileUtils.deleteFileRecursive(pkgDir);
        return true;
    }

    /**
     * 解压文件
     *
     * @param srcPath
     * @param targetPath
     */
    public static boolean unzipPlugin(String srcPath, String targetPath) {
        if (FileUtils.unzip(srcPath, targetPath)) {
            return true;
        }

        return false;
    }

    /**
     * 获取插件存储目录
     *
     * @return
     */
    public static String getStorageDir() {
        // Requires WebPluginManager to already hold a plugin context, since the path is built from
        // that context's files directory.
        return WebPluginManager.getInstance().getPluginContext().getFilesDir() + File.separator + "WMPlugins";
    }

    /**
     * 获取pkg文件路径
     * @param pluginId
     * @return
     */
    public static String getPluginDir(String pluginId) {
        return getStorageDir() + File.separator + pluginId;
    }

    /**
     * 判断android 手机是否支持SD卡存储
     *
     * @return
     */
    private static boolean isExternalStorageWritable() {

        String state = Environment.getExternalStorageState();

        // Writable only when the external storage state is exactly MEDIA_MOUNTED.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when config.json is missing or is a directory; otherwise its text is parsed
     * with Gson into the config model.
     */
    public static WebPluginConfigModel getConfigModel(String dirPath) {
        String configKey = "config.json";
        String configPath = dirPath + File.separator + configKey;

        File configFile = new File(configPath);
        if (configFile.exists() && configFile.isFile()) {
            String configString = FileUtils.read(configPath);
            return new GsonConverter<WebPluginConfigModel>().from(configString, WebPluginConfigModel.class);
        } else {
            return null;
        }
    }

    /**
     * Returns the first page whose name matches ignoring case, or null when none does.
     */
    public static WebPluginConfigModel.Pages getPageFile(String pageName, WebPluginConfigModel configModel) {
        List<WebPluginConfigModel.Pages> pageModels = configModel.getPages();

        WebPluginConfigModel.Pages pageMoodel = null;
        for (WebPluginConfigModel.Pages pageModel : pageModels) {
            if (pageModel.getName().equalsIgnoreCase(pageName)) {
                pageMoodel = pageModel;
                break;
            }
        }

        return pageMoodel;
    }

    /**
     * 调试切换pkg
     * @param pluginId
     * @param url
     * @return
     */
    public static boolean debugUpdatePlugin(String pluginId, String url) {
        // Passing an empty md5 together with force skips both the stored-md5 shortcut and the
        // checksum check, so any reachable package is installed.
        return updatePlugin(pluginId, url, "", true);
    }

    /**
     * Reads wmapp.js from the installed "bdwm.plugin.bridge" plugin, or returns null when that
     * file is absent.
     */
    public static String getBridgeJS() {
        String jsPath = WebPluginUtils.getPluginDir("bdwm.plugin.bridge")
                + File.separator + "wmapp.js";
        File jsFile = new File(jsPath);
        if (jsFile.exists() && jsFile.isFile()) {
            return FileUtils.read(jsPath, false);
        }

        return null;
    }

    /**
     * The toasts are shown on the calling thread, so this is meant to be called from the main
     * thread. The download itself runs on a new thread, and the listener, which may be null, is
     * invoked on the main looper.
     */
    public static void downloadPKG(final Context context, final String url, final String pluginId, final WebPluginOpen.OnPluginForceUpdateListener listener) {

        try {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pluginId)) {
                Toast.makeText(context, "url和pluginId不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(context, "开始更新测试包", Toast.LENGTH_SHORT).show();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    boolean isSuccess = WebPluginUtils.debugUpdatePlugin(pluginId, url);

                    //在主线程回调结果
                    if (isSuccess) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onUpdateSuccess();
                                }
                            }
                        });

                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onUpdateFailure();
                                }
                            }
                        });

                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
