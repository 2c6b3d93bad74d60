/*
 * Exposes device, app, file and printer services to JavaScript as the "DeviceManager" module.
 * Simple getters fill a WritableMap and resolve the promise at once. downloadFile asks for storage
 * permission, picks a file name inside the public Download folder, reuses a file whose MD5 already
 * matches, and otherwise queues a FileDownloadTask on the shared single-thread IO_Worker, which
 * retries and reports back through a callback. shareFile hands a file to the system chooser
 * through a FileProvider, and the print section forwards to the PrintHelper singleton.
 */
package me.ele.saas.retail.rn.modules;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.niceuilib.BasePermissionActivity;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.MD5Utils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.taobao.update.datasource.UpdateDataSource;
import com.ut.device.UTDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.base.manager.PushManager;
import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.global.DuConstant;
import me.ele.saas.retail.model.account.Account;
import me.ele.saas.retail.model.account.SessionInfo;
import me.ele.saas.retail.model.account.User;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.print.ITSPLResult;
import me.ele.saas.retail.print.PrintCallback;
import me.ele.saas.retail.print.PrintHelper;
import me.ele.saas.retail.rn.BundleUpdater;
import me.ele.saas.retail.rn.PermissionRequestHandler;
import me.ele.saas.retail.utils.TtidUtil;

public class Device extends ReactContextBaseJavaModule {
    public Device(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getVersionGitCommitSHA(Promise promise) {
        // The version comes from the installed app, GitCommitSHA is a fixed string, and res is
        // whatever BundleUpdater reports as the bundle or app version.
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("version", AppUtils.getVersionName());
        resultMap.putString("GitCommitSHA", "9923e94");
        resultMap.putString("res", BundleUpdater.get().getBundleOrAppVersion());
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void getEnvironment(Promise promise) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("environment", getWhichEnvironment());
        // runEnvironment is fixed at "release"; only environment varies, following the stored
        // setting read in getWhichEnvironment.
        resultMap.putString("runEnvironment", "release");

        promise.resolve(resultMap);
    }

    @ReactMethod
    public void checkUpdate() {
        // The update check only starts when DuConstant.useMtlUpdate is set, but the tracking event
        // below is logged either way.
        if (DuConstant.useMtlUpdate) {
            UpdateDataSource.getInstance().startUpdate(false, false);
        }
        Trackers.countBuilder("mine_check_update")
                .extra("ttid", TtidUtil.getTtid())
                .extra("utdid", UTDevice.getUtdid(AppUtils.getApplicationContext()))
                .log();
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        WritableMap resultMap = Arguments.createMap();

        Map<String, String> map = getInfo();
        Map<String, String> utExtras = new HashMap<>();
        // Each entry is copied into both the JS result and the tracking extras, so JavaScript and
        // the logged event see the same keys and values.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            resultMap.putString(entry.getKey(), entry.getValue());
            utExtras.put(entry.getKey(), entry.getValue());
        }

        promise.resolve(resultMap);
        Trackers.countBuilder("mine_device_info")
                .extras(utExtras)
                .log();
    }

    @ReactMethod
    public void getAppInfo(Promise promise) {
        WritableMap resultMap = Arguments.createMap();
        // Everything here is fixed except version; gitCommitSHA repeats the string returned by
        // getVersionGitCommitSHA.
        resultMap.putString("version", AppUtils.getVersionName());
        resultMap.putString("gitCommitSHA", "9923e94");
        resultMap.putString("appId", "me.ele.saas.retail");
        resultMap.putString("appName", "\u7ff1\u8c61");
        promise.resolve(resultMap);
    }

    /**
     * 文件下载，下载到系统Download目录
     * 参数url：文件URL
     * 参数md5：文件的md5签名信息
     * 参数fileName: 文件存入本地目录的文件名，如果为空，会自动从url地址解析。
     */
    @ReactMethod
    public void downloadFile(ReadableMap args, Promise promise) {


        // When the activity supports it and storage write is not yet granted, a permission
        // explanation dialog is shown first; the actual request below runs regardless.
        Activity a = getCurrentActivity();
        if (a instanceof BasePermissionActivity) {
            BasePermissionActivity pa = (BasePermissionActivity) a;
            if (!pa.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pa.permissionDialog("WRITE_EXTERNAL_STORAGE");
            }
        }

        ((PermissionRequestHandler) getCurrentActivity())
                .requestPermissionIfNotGranted(100, new PermissionRequestHandler.PermissionCallback() {
                    @Override
                    public void onResponse(int code, boolean granted) {
                        // Runs once the permission request with code 100 is answered. A refusal
                        // resolves with success false rather than rejecting, so callers must check
                        // the success flag.
                        WritableMap resultMap = Arguments.createMap();

                        if (!granted) {
                            resultMap.putBoolean("success", false);
                            resultMap.putString("errorMsg", "未授权存储读写权限");
                            promise.resolve(resultMap);
                        } else {

                            String url = args.getString("url");
                            String md5 = args.getString("md5");
                            String fileName = args.getString("fileName");
                            if (TextUtils.isEmpty(fileName)) {
                                /** /01/03/hello world.test */
                                try {
                                    // With no fileName given, the name is taken from the URL path:
                                    // "/01/03/hello%20world.test" splits into "", "01", "03",
                                    // "hello%20world.test", the loop walks from the tail and stops
                                    // at the first non-empty piece, and URL decoding yields "hello
                                    // world.test". Any parse error leaves fileName empty.
                                    String[] pa = new URL(url).getPath().split("/");
                                    /** hello world.test,index tail*/
                                    for (int i = pa.length - 1; i >= 0 && TextUtils.isEmpty(fileName); --i) {
                                        fileName = pa[i];
                                    }

                                    if (!TextUtils.isEmpty(fileName)) {
                                        fileName = URLDecoder.decode(fileName, "UTF-8");
                                    }

                                } catch (Exception e) {
                                }
                            }

                            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            if (!downloadDir.exists()) {
                                downloadDir.mkdirs();
                            }
                            // If no name could be found, the milliseconds since boot become the
                            // name, for example "123456789", so the download still gets a file.
                            fileName = TextUtils.isEmpty(fileName) ? ("" + SystemClock.elapsedRealtime()) : fileName;
                            final File saveTo = new File(downloadDir, fileName);
                            // A name such as "../x" would resolve outside the Download folder;
                            // isInDirectory turns it down and the promise resolves with success
                            // false before anything is deleted or written.
                            if (!isInDirectory(downloadDir, saveTo)) {
                                resultMap.putBoolean("success", false);
                                resultMap.putString("errorMsg", "文件名不合法");
                                promise.resolve(resultMap);
                                return;
                            }

                            //判断既取得了本地文件对象，也进行了MD5判断
                            if (saveTo.exists() && !TextUtils.isEmpty(md5)
                                    && md5.equalsIgnoreCase(MD5Utils.getFileMD5String(saveTo))) {
                                // An existing file is reused only when an md5 was supplied and
                                // matches the file's digest, compared case-insensitively; no
                                // network request is made in that case.
                                resultMap.putBoolean("success", true);
                                resultMap.putString("filePath", saveTo.getAbsolutePath());
                                promise.resolve(resultMap);

                            } else {
                                // Whatever file already sits at that path, stale or mismatched, is
                                // removed before the fresh download starts.
                                saveTo.delete();
                                //开始下载
                                new FileDownloadTask(url, saveTo.getAbsolutePath(),
                                        new FileDownloadTask.Callback() {
                                            @Override
                                            public void onComplete(File file, Throwable throwable) {
                                                // This callback builds its own result map and runs
                                                // on the IO_Worker thread; a failure resolves with
                                                // the exception's message rather than rejecting.
                                                WritableMap resultMap = Arguments.createMap();
                                                if (throwable != null) {
                                                    resultMap.putBoolean("success", false);
                                                    resultMap.putString("errorMsg", throwable.getMessage());
                                                } else {
                                                    resultMap.putBoolean("success", true);
                                                    resultMap.putString("filePath", saveTo.getAbsolutePath());
                                                }
                                                promise.resolve(resultMap);
                                            }
                                        }).start();
                            }

                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator is
     * appended before the prefix test so that "/x/Download2/a" does not pass for the directory
     * "/x/Download"; an IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Static and single-threaded, so downloads from every module instance run one at a time in the
     * order they were started.
     */
    static ExecutorService IO_Worker = Executors.newSingleThreadExecutor();

    /**
     * Downloads one URL to savePath on IO_Worker, retrying failed attempts, and reports exactly
     * once through its Callback.
     */
    static class FileDownloadTask implements Runnable {
        interface Callback {
            /**
             * 下载完成的回调方法
             *
             * @param downloadTo downloaded file, null on failure
             * @param err        null on success
             */
            void onComplete(File downloadTo,Throwable err);
        }

        String url;
        String savePath;
        Callback callback;

        public FileDownloadTask(String url, String savePath, Callback callback) {
            this.url = url;
            this.savePath = savePath;
            this.callback = callback;
        }

        /**
         * The body is first streamed into a temp file and checked against Content-Length; a header
         * of 1000 with only 900 bytes read throws. localFile is opened only after the full body
         * has arrived and passed that check.
         */
        private void downloadToFile(File localFile) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);//follow http 302
            connection.connect();


            // Any status other than 200, including 204 or 206, throws and so counts as a failed
            // attempt.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalAccessException("文件服务器访问错误: HTTP " + connection.getResponseCode());
            }

            File tmp = File.createTempFile("tmp", ".download");
            FileOutputStream tmpFileStream = new FileOutputStream(tmp);

            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int readLen = 0;
            int sumLen = 0;
            while ((readLen = in.read(buffer)) > 0) {
                tmpFileStream.write(buffer, 0, readLen);
                sumLen += readLen;
            }

            // An unknown length (-1) or zero skips the check.
            if (connection.getContentLength() > 0 && connection.getContentLength() != sumLen) {
                throw new IllegalStateException("文件下载长度不匹配");
            }

            tmpFileStream.close();
            connection.disconnect();

            FileInputStream readTmpFileStream = new FileInputStream(tmp);
            FileOutputStream localFileStream = new FileOutputStream(localFile);
            buffer = new byte[64 * 1024];//64k
            int copyLen;
            while ((copyLen = readTmpFileStream.read(buffer)) > 0) {
                localFileStream.write(buffer, 0, copyLen);
            }

            readTmpFileStream.close();
            localFileStream.close();

        }

        @Override
        public void run() {
            // Attempts are numbered from 0, and after each failure the thread sleeps i × 5
            // seconds: 0, 5, 10, then 15. The fourth failure (i = 3) reports its exception after
            // that last sleep, so a URL that always fails takes about 30 seconds to report.
            for (int i = 0; ; ++i) {
                try {
                    File localFile = new File(savePath);
                    downloadToFile(localFile);
                    callback.onComplete(localFile,null);
                    return;
                } catch (Exception e) {
                    try {
                        Thread.sleep(i * 5000);
                    } catch (Exception ee) {
                        //ignored
                    }
                    if (i >= 3) {
                        callback.onComplete(null, e);
                        return;
                    }
                }

            }
        }
        /**
         * Only queues the task; the caller returns at once and learns the outcome through the
         * callback.
         */
        public void start() {
            IO_Worker.submit(this);
        }
    }

    @ReactMethod
    public void shareFile(ReadableMap params, Promise promise) {
        String filePath = params.getString("filePath");
        WritableMap resultMap = Arguments.createMap();
        // An empty or missing path resolves with success false rather than rejecting.
        if (TextUtils.isEmpty(filePath)) {
            resultMap.putBoolean("success", false);
            resultMap.putString("errorMsg", "filePath不可为空");
            promise.resolve(resultMap);
            return;
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        File f = new File(filePath);
        // The authority is the package name plus ".fileprovider.weixin"; getUriForFile throws
        // IllegalArgumentException when the file lies outside the paths that provider is
        // configured for, and nothing here catches it.
        Uri shareFile = FileProvider.getUriForFile(
                getReactApplicationContext(),
                getReactApplicationContext().getPackageName() + ".fileprovider.weixin",
                f);

        // The MIME type is chosen by a case-sensitive suffix: ".pdf" gives PDF, ".jpg", ".png" and
        // ".jpeg" all give image/jpg, ".xlsx" gives the Excel type, and any other suffix such as
        // ".PDF" leaves the type unset.
        if (filePath.endsWith(".pdf")) {
            share.setType("application/pdf");
        } else if (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".jpeg")) {
            share.setType("image/jpg");
        } else if (filePath.endsWith(".xlsx")) {
            share.setType("application/vnd.ms-excel");
        }
        share.putExtra(Intent.EXTRA_STREAM, shareFile);
        // The read grant lets the receiving app open the content URI.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getReactApplicationContext().getCurrentActivity().startActivity(Intent.createChooser(share, null));

        // Success only means the chooser was launched, not that the file was actually shared.
        resultMap.putBoolean("success", true);
        promise.resolve(resultMap);
    }

    /**
     * Collects four device identifiers, then adds userName and userId only when a session holds an
     * account or user, so with no session only the four device keys are returned.
     */
    private Map<String, String> getInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("ttid", TtidUtil.getTtid());
        map.put("utdid", UTDevice.getUtdid(AppUtils.getApplicationContext()));
        map.put("devId", MtopManager.getMtopInstance().getDeviceId());
        map.put("umid", PushManager.getInstance().getUmid());

        SessionInfo sessionInfo = SessionDataManager.getInstance().getSessionInfo();
        if (sessionInfo != null) {

            Account account = sessionInfo.getAccount();
            if (account != null) {
                map.put("userName", account.getAccountName());
            }

            User user = sessionInfo.getUser();
            if (user != null) {
                map.put("userId", user.getUserId());
            }
        }
        return map;
    }

    private String getWhichEnvironment() {
        // Defaults to 2 when unset; 1 gives "daily", 3 gives "ppe", and everything else, including
        // 2 or an unknown value like 5, gives "produce".
        int env = SettingsManager.getInstance().getInt("myEnvironmentType", 2);
        if (env == 1) {
            return "daily";
        } else if (env == 3) {
            return "ppe";
        } else {
            return "produce";
        }
    }

    @Override
    public String getName() {
        return "DeviceManager";
    }


    /*-----------------------------------------------------------------
    *                       打印
    ------------------------------------------------------------------*/

    @ReactMethod
    public void getBluetoothConnectStatus(Promise promise) {
        // The helper returns an Object array read as a connected flag followed by a device name; a
        // shorter array or other element types reject the promise.
        Object[] result = PrintHelper.getInstance().isConnectedBluetoothDevice();
        Bundle bundle = new Bundle();
        if(result.length >= 2 && result[0] instanceof Boolean && result[1] instanceof String) {
            bundle.putBoolean("connected", Boolean.parseBoolean(result[0].toString()));
            // When connected, the name is also stored back into PrintHelper; otherwise deviceName
            // is an empty string, so the key is always present.
            if((Boolean)result[0]) {
                bundle.putString("deviceName", (String)result[1]);
                PrintHelper.getInstance().setDeviceName((String)result[1]);
            }else{
                bundle.putString("deviceName", "");
            }
            promise.resolve(Arguments.fromBundle(bundle));
        }else{
            promise.reject(new IllegalArgumentException("Unexpected response from isConnectedBluetoothDevice"));
        }
    }


    @ReactMethod
    public void autoConnectBluetooth() {
        PrintHelper.getInstance().tryAutoConnect();
    }
    @ReactMethod
    public void openPrintSettingPage() {
        PrintHelper.getInstance().openPrintRnSettingPage();
    }

    @ReactMethod
    public void print(ReadableMap options, final Promise promise){
        // A null options map rejects at once instead of reaching PrintHelper.
        if(options == null){
            promise.reject(new IllegalArgumentException("Args cannot be null"));
            return;
        }
        HashMap<String, Object> data = options.toHashMap();
        HashMap<String, String> uiConfig = new HashMap<>();

        // uiConfig keeps every key with its value as text and null becoming "", so {title: "A",
        // note: null} gives title "A" and note "".
        for (String key: data.keySet()) {
            Object val = data.get(key);
            if(val != null) {
                uiConfig.put(key,  val.toString());
            }else{
                uiConfig.put(key, "");
            }
        }

        try {
            // The full, unstringified map is serialized to JSON for buildPrintData, and the TSPL
            // it returns is sent to the printer together with uiConfig.
            String json = JSON.toJSONString(data);
            ITSPLResult result = PrintHelper.getInstance().buildPrintData(json);
            PrintHelper.getInstance().print(uiConfig, result.getTspl(), new PrintCallback() {
                @Override
                public void print(BluetoothDevice bluetoothDevice, boolean success, String errorMsg) {
                    // The print callback resolves with success, adding errorMsg only on failure;
                    // exceptions thrown while building or starting the print reject instead.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success",success);
                    if(!success) {
                        bundle.putString("errorMsg", errorMsg);
                    }
                    promise.resolve(Arguments.fromBundle(bundle));
                }
            });

        }catch (Exception e) {
            promise.reject(e);
        }
    }
}
