/*
 * Turns label data into TSPL printer commands by running a JavaScript script in Rhino, then sends
 * them to the connected Bluetooth printer and logs timing and outcome events. A newer script is
 * fetched on a background thread and saved under the app's external downloads folder. Each build
 * reads the script back from there, or from the bundled asset. Building returns an ITSPLResult
 * whose TSPL text goes to print, which encodes it and hands it to the Bluetooth manager. The
 * singleton shares deviceName and scriptVersion across these steps, and initFlutterPrint exposes
 * connect, print, auto-connect and settings actions to a Flutter plugin.
 */
package me.ele.saas.retail.print;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.ebaibluetooth.api.IBluetoothManager;
import com.valravel.ebai.ebaibluetooth.api.ISettingPageCallback;
import com.valravel.ebai.ebaibluetooth.manager.IBluetoothService;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.NiceDialogBuilder;
import com.valravel.ebai.niceuilib.dialog.OnDismissListener;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DisplayUtils;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.AliElmTcCommonPlugin;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.NativePrintTagWrapper;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.NativePrintTagWrapperListener;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.utils.UTUtil;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class PrintHelper {

    /**
     * volatile so the unlocked read in getInstance sees a fully constructed object.
     */
    private static volatile PrintHelper instance;
    /**
     * Holds the most recently shown permission dialog; each permissionDialog call replaces it.
     */
    private NiceDialog dialog;
    /**
     * One worker thread, so script downloads run off the caller's thread and never two at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Cleared on the first downloadScript call and not set back anywhere in this class, so at most
     * one download runs per instance.
     */
    private boolean canDownload = true;
    /**
     * Version string from the most recent script call in loadJS; attached to every print result
     * event and null until a script has returned a result.
     */
    private String scriptVersion;
    /**
     * Printer name passed to the script as peripheralName and logged on encoding failures; set
     * through setDeviceName, the test-print button and the Flutter isConnected handler.
     */
    private String deviceName;

    public static PrintHelper getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PrintHelper.class) {
                if (instance == null) {
                    instance = new PrintHelper();
                }
            }
        }
        return instance;
    }
    /**
     * 蓝牙连接状态
     *
     * @return [0]: 是否已连接, [1]: 外设名称
     */
    public Object[] isConnectedBluetoothDevice() {
        // Element 0 is the connection flag and element 1 the device name; both are read with
        // toString below, so neither may be null.
        Object[] connectBluetoothDevice = IBluetoothManager.getInstance().isConnectedBluetoothDevice();
        HashMap<String, String> perferMap = new HashMap<>();
        perferMap.put("connected", connectBluetoothDevice[0].toString());
        perferMap.put("perpheral", connectBluetoothDevice[1].toString());

        // The same status is reported twice, once as a timing event and once as a UT exposure
        // event tagged with the page spm value.
        APFAnswers.getDefaultInstance().logTiming("GetBluetoothConnectStatus", 1L, null, perferMap, "PrintModule", APFAnswersLogLevel.Info);
        Map<String, String> utMap = new HashMap<>();
        utMap.put("spm-cnt", "a2zz12.PrintModule.0.0");
        utMap.put("connected", connectBluetoothDevice[0].toString());
        utMap.put("perpheral", connectBluetoothDevice[1].toString());
        UTUtil.sendExposureEvent("PrintModule", "GetBluetoothConnectStatus", "a2zz12.PrintModule.0.0", utMap);
        return connectBluetoothDevice;
    }

    /**
     * 加载JS生成tspl数据
     */
    public ITSPLResult buildPrintData(String printData) {
        // 从外部JS中读取数据并转换成TSPL字符串
        String jsScripts = loadScriptText();
        // An empty string means no script could be read; the user then sees a toast and the method
        // returns null, which callers must check.
        if (!jsScripts.isEmpty()) {
            // Device and app facts handed to the script as its second argument, serialized to
            // JSON; peripheralName is null until some path sets deviceName.
            HashMap<String, String> contextMap = new HashMap<>();
            contextMap.put("os", "Android");
            contextMap.put("peripheralName", deviceName);
            contextMap.put("utdid", UTDevice.getUtdid(AppUtils.getApplicationContext()));
            contextMap.put("appVersion", AppUtils.getVersionName());
            contextMap.put("merchantCode", SettingsManager.getInstance().getString("SP_MERCHANT_CODE"));
            return loadJS(jsScripts, printData, JSON.toJSONString(contextMap));
        } else {
            Toast.makeText(AppUtils.getApplicationContext(), "js加载失败", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Returns the script text with every line ending in a newline. If the external
     * downloads/downloads folder can be listed, only a file named tspl_script.js there is used and
     * the asset is not tried, so a folder without that file yields an empty string. The bundled
     * asset is read only when listing returns null. Read errors are logged and also yield an empty
     * string.
     */
    private String loadScriptText() {
        // 从外部路径读取脚本
        File downloadsDir = AppUtils.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // listFiles returns null when the folder does not exist, which selects the asset branch
        // below.
        File[] downloadDirs = new File(downloadsDir, "downloads").listFiles();
        StringBuilder content = new StringBuilder();
        String value = "";
        if (downloadDirs != null) {
            for (File dir : downloadDirs) {
                if (dir.getName().equals("tspl_script.js")) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(dir));
                        String line;
                        while ((line = br.readLine()) != null) {
                            content.append(line);
                            // readLine strips line breaks, so they are put back; without them a //
                            // comment in the script would swallow the code after it.
                            content.append("\n");
                        }
                        br.close();
                        value = content.toString();
                    } catch (IOException e) {
                        Log.e("getJSCode", e.getMessage());
                    }
                }
            }
        } else {
            // 如果外部路径不存在文件夹，则从内部路径读取
            try {
                InputStream inputStream = AppUtils.getApplicationContext().getAssets().open("tspl_script.js");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
                bufferedReader.close();
                inputStream.close();
                value = stringBuilder.toString();
            } catch (IOException e){
                Log.e("getJSCode", e.getMessage());
            }
        }
        return value;
    }

    // 用于测试打印功能
    private ITSPLResult buildPrintDataFromMap(HashMap<String, String> map, String printSize) {
        // 从外部JS中读取数据并转换成TSPL字符串
        String jsonString = JSON.toJSONString(map);
        // Builds the same context fields as buildPrintData, but the script text is not checked: an
        // empty script reaches loadJS, finds no createPrintTSPL function and gets a default
        // ITSPLResult. The printSize parameter is not read here; the caller already puts it into
        // map.
        HashMap<String, String> contextMap = new HashMap<>();
        contextMap.put("os", "Android");
        contextMap.put("peripheralName", deviceName);
        contextMap.put("utdid", UTDevice.getUtdid(AppUtils.getApplicationContext()));
        contextMap.put("appVersion", AppUtils.getVersionName());
        contextMap.put("merchantCode", SettingsManager.getInstance().getString("SP_MERCHANT_CODE"));
        String contextData = JSON.toJSONString(contextMap);
        String jsScripts = loadScriptText();
        return loadJS(jsScripts, jsonString, contextData);
    }

    /**
     * Fetches the latest script once and stores it for loadScriptText; the network work runs on
     * executor, so this returns at once. After the attempt, an UpdateTSPLScirpt timing event and
     * UT event report its outcome.
     */
    public void downloadScript() {
        // canDownload is set false before submitting, so any later call, even while the first
        // download is still running, returns here.
        if (!canDownload) {
            return;
        }
        // perferMap is raw so it can hold the Integer httpCode beside strings; all three maps are
        // filled and read only on the worker thread.
        HashMap perferMap = new HashMap<>();
        HashMap<String, String> resultMap = new HashMap<>();
        Map<String, String> utMap = new HashMap<>();
        utMap.put("spm-cnt", "a2zz12.PrintModule.0.0");
        canDownload = false;
        long startTime = System.currentTimeMillis();
        executor.submit(() -> {
            try {
                //定义 "url" 数据的 URL 地址
                // 脚本地址的主机取自设置 retail.server
                String scriptUrl = System.getProperty("retail.server", "https://cdn.example") + "/saas-retail-bundles/saas_bluetooth_print/tspl_script.js";
                URL url = new URL(scriptUrl);
                perferMap.put("url", scriptUrl);
                utMap.put("url", scriptUrl);
                //使用 HttpURLConnection 对象来建立连接并检索响应
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setRequestMethod("GET");
                // Bypasses the HTTP cache so an updated script is not answered from a stale copy.
                httpConn.setUseCaches(false);
                // Measured from the submit call, so it includes any wait in the executor queue,
                // and it is taken before getResponseCode sends the request.
                long duration = System.currentTimeMillis() - startTime;
                perferMap.put("duration", String.valueOf(duration));
                // getResponseCode connects and sends the GET on first use; later calls return the
                // stored code. httpCode goes in as an Integer here and as a String in utMap.
                perferMap.put("httpCode", httpConn.getResponseCode());
                utMap.put("duration", String.valueOf(duration));
                utMap.put("httpCode", String.valueOf(httpConn.getResponseCode()));
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 获取响应头
                    Map<String, List<String>> headerFields = httpConn.getHeaderFields();
                    resultMap.put("success", "true");
                    perferMap.put("errorMsg", "null");
                    // The header list is logged through its toString, so a single value appears
                    // inside square brackets; it is only recorded, never compared with the body.
                    perferMap.put("fileMD5", headerFields.get("Content-MD5") == null ? "null" : Objects.requireNonNull(headerFields.get("Content-MD5")).toString());
                    utMap.put("success", "true");
                    utMap.put("errorMsg", "null");
                    utMap.put("fileMD5", headerFields.get("Content-MD5") == null ? "null" : Objects.requireNonNull(headerFields.get("Content-MD5")).toString());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    StringBuilder content = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                        content.append("\n");
                    }
                    reader.close();
                    String scriptText = content.toString();
                    // A body without the text printType is not saved, so the previously stored
                    // file stays in place.
                    if (scriptText.contains("printType") ){
                        saveScriptFile(scriptText);
                    }
                } else {
                    // For non-200 replies the error body text becomes the logged errorMsg.
                    resultMap.put("success", "false");
                    //读取错误信息
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
                    StringBuilder content = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                        content.append("\n");
                    }
                    reader.close();
                    String errorMsg = content.toString();
                    perferMap.put("errorMsg", errorMsg);
                    utMap.put("success", "false");
                    utMap.put("errorMsg", errorMsg);
                }
            } catch (IOException e) {
                // Connection and stream failures count as a failed attempt; canDownload stays
                // false, so this instance does not retry.
                resultMap.put("success", "false");
                perferMap.put("errorMsg", e.getMessage());
                utMap.put("success", "false");
                utMap.put("errorMsg", e.getMessage());
            }
            // Runs after both the normal path and the IOException path, so each such attempt
            // produces one timing event and one UT event.
            APFAnswers.getDefaultInstance().logTiming("UpdateTSPLScirpt", 1L, perferMap, resultMap, "PrintModule", APFAnswersLogLevel.Warning);
            UTUtil.sendExposureEvent("PrintModule", "UpdateTSPLScirpt", "a2zz12.PrintModule.0.0", utMap);
        });
    }

    /**
     * Writes to the same downloads/downloads/tspl_script.js path that loadScriptText reads,
     * creating the folder if needed. Failures are only logged.
     */
    private void saveScriptFile(String scriptText) {
        try {
            File downloadsDir = AppUtils.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // 创建自定义文件夹
            File customDir = new File(downloadsDir, "downloads");
            // 如果自定义文件夹不存在，则创建该文件夹
            if (!customDir.exists()) {
                customDir.mkdirs();
            }
            File file = new File(customDir, "tspl_script.js");
            if (!file.exists()) {
                // Opening the FileOutputStream without append truncates the file, so old script
                // content is replaced entirely.
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            // getBytes uses the platform default charset, and FileReader in loadScriptText also
            // decodes with the default, so the text round-trips on the same device.
            outputStream.write(scriptText.getBytes());
            outputStream.close();
        } catch (Exception e) {
            Log.e("downloadScript", e.toString());
        }
    }

    /**
     * 加载JS
     */
    public ITSPLResult loadJS(String jsCode, String data, String context) {
        // Runs jsCode in a fresh Rhino scope, then calls its global createPrintTSPL(data, context)
        // and maps the returned object's success, errorMsg, tspl and version fields into an
        // ITSPLResult. A script without that function, or any exception while running it, yields
        // the no-argument ITSPLResult, and exceptions are also logged as JSContextGetException.
        // Context.enter binds a context to the current thread and the finally block's exit
        // releases it, so the two must stay paired.
        Context rhino = Context.enter();
        // Level -1 makes Rhino interpret the script instead of generating JVM bytecode, which
        // Android cannot load.
        rhino.setOptimizationLevel(-1);
        // 脚本只处理传入的字符串数据，不允许访问 Java 类
        rhino.setClassShutter(new ClassShutter() {
            @Override
            public boolean visibleToScripts(String fullClassName) {
                return false;
            }
        });
        try {
            Scriptable scope = rhino.initStandardObjects();
            // Evaluation defines the script's top-level functions in scope; the name argument only
            // labels error messages.
            rhino.evaluateString(scope, jsCode, "PrintHelper", 1, null);
            // An undefined name returns Scriptable.NOT_FOUND, which fails the instanceof check
            // below.
            Object fObj = scope.get("createPrintTSPL", scope);
            if (fObj instanceof Function) {
                Function f = (Function) fObj;
                // scope serves as both the call scope and this; data is the label JSON and context
                // the device JSON.
                Object result = f.call(rhino, scope, scope, new Object[]{data, context});
                // 如果结果是一个对象，请将其转换为 JSON 字符串
                String resultVal = JSON.toJSONString(result);
                // 使用解析过后的tspl,cmd结果数据创建一个TSPLResult对象
                JSONObject jsonObject = JSON.parseObject(resultVal);
                // Stored before the result is built, even when the script reports success as
                // false.
                scriptVersion = jsonObject.getString("version");
                // These key names must match the object the script returns; a missing key reads as
                // null.
                return new ITSPLResult(jsonObject.getBoolean("success"),
                        jsonObject.getString("errorMsg"),
                        jsonObject.getString("tspl"),
                        jsonObject.getString("version"));
            }
        } catch (Exception e) {
            HashMap<String, Object> exceptionData = new HashMap<>();
            exceptionData.put("errorMsg", e.getMessage());
            APFAnswers.getDefaultInstance().logTiming("JSContextGetException", 0L, exceptionData, null, "PrintModule", APFAnswersLogLevel.Error);
            HashMap<String, String> utExceptionData = new HashMap<>();
            utExceptionData.put("errorMsg", e.getMessage());
            UTUtil.sendExposureEvent("PrintModule", "JSContextGetException", "a2zz12.PrintModule.0.0", utExceptionData);
        } finally {
            // Runs on every exit, including the return above, so the thread's Rhino context is
            // always released.
            Context.exit();
        }
        // Reached when createPrintTSPL is not a function or when running the script threw.
        return new ITSPLResult();
    }

    /**
     * Sends already-built TSPL text to the connected printer and reports the outcome through
     * printCallback from the Bluetooth manager's callback. Both events copy printDataMap and add
     * the duration and the TSPL text; for example, a start at 1000 ms and a result at 1350 ms
     * records duration 350.
     */
    public void print(Map<String, String> printDataMap, String printData, PrintCallback printCallback) {
        // 用来记录本次打印开始时间
        long startTime = System.currentTimeMillis();
        try {
            //获取结果中的tspl字节数据并将其转换为字节数组
            byte[] bytes = printData.getBytes("GB18030");
            // 调用写入蓝牙设备接口方法
            IBluetoothManager.getInstance().writeToBluetoothDevice(bytes, new IBluetoothService.BluetoothCallback() {
                @Override
                public void onResult(BluetoothDevice device, boolean success, String errorMsg) {
                    // 用来记录本次打印结束时间
                    long endTime = System.currentTimeMillis();
                    HashMap<String, String> perferMap = new HashMap<>();
                    perferMap.put("success", String.valueOf(success));
                    // Falls back to the text null when the device or its name is missing or empty.
                    perferMap.put("perpheral", device != null && device.getName() != null && !device.getName().isEmpty() ? device.getName() : "null");
                    perferMap.put("errorMsg", errorMsg);
                    // scriptVersion is read when the result arrives, so it is the version from the
                    // most recent loadJS call, which may differ from the one that built printData.
                    perferMap.put("version", scriptVersion);
                    HashMap newRefPrintData = new HashMap<>(printDataMap);
                    newRefPrintData.put("duration", String.valueOf(endTime - startTime));
                    newRefPrintData.put("tspl", printData);
                    APFAnswers.getDefaultInstance().logTiming("PrintDataResult", 1L, newRefPrintData, perferMap, "PrintModule", APFAnswersLogLevel.Info);

                    Map<String, String> utMap = new HashMap<>(printDataMap);
                    utMap.put("spm-cnt", "a2zz12.PrintModule.0.0");
                    utMap.put("errorMsg", errorMsg);
                    utMap.put("perpheral", device != null && device.getName() != null && !device.getName().isEmpty() ? device.getName() : "null");
                    utMap.put("success", String.valueOf(success));
                    utMap.put("version", scriptVersion);
                    utMap.put("duration", String.valueOf(endTime - startTime));
                    utMap.put("tspl", printData);
                    UTUtil.sendExposureEvent("PrintModule", "PrintDataResult", "a2zz12.PrintModule.0.0", utMap);
                    // Called last, after both events have been sent.
                    printCallback.print(device, success, errorMsg);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // This path only logs; printCallback is not invoked.
            Log.e("print", "数据加载失败");
            // 这部分代码处理数据加载失败的情况
            HashMap<String, String> perferMap = new HashMap<>();
            perferMap.put("success", "false");
            // No device object exists here, so the stored deviceName stands in for the peripheral
            // name.
            perferMap.put("perpheral", deviceName);
            perferMap.put("errorMsg", e.getMessage());
            perferMap.put("version", scriptVersion);
            APFAnswers.getDefaultInstance().logTiming("PrintDataResult", 0L, null, perferMap, "PrintModule", APFAnswersLogLevel.Error);
        }

    }

    /**
     * Asks the Bluetooth manager to reconnect and logs the request; no outcome is observed here.
     */
    public void tryAutoConnect() {
        IBluetoothManager.getInstance().tryAutoConnect();
        APFAnswers.getDefaultInstance().logTiming("AutoConnectBluetooth", 1L, null, null, "PrintModule", APFAnswersLogLevel.Info);
        Map<String, String> utMap = new HashMap<>();
        utMap.put("spm-cnt", "a2zz12.PrintModule.0.0");
        UTUtil.sendExposureEvent("PrintModule", "AutoConnectBluetooth", "a2zz12.PrintModule.0.0", utMap);
    }

    public void openPrintRnSettingPage() {
        // Routes to a settings page through a fixed route string; nothing is returned or logged.
        ERouter.route(AppUtils.getApplicationContext(), "saasretail://rn?pageName=printSetting&manifest=https://app.example/app/saas-retail-bundles/basic-setting/RNEntry.json&embeddedBundleName=saas-retail-bundles_basic-setting");
    }

    /**
     * Opens the native Bluetooth settings page with callbacks for a test print, permission
     * explanations and launch errors. printSize is captured by these callbacks and used in the
     * test label and in every event they log.
     */
    public void openPrintSettingPage(String printSize) {
        new IBluetoothManager.Builder(AppUtils.getApplicationContext())
                .setISettingPageCallback(new ISettingPageCallback() {
                    @Override
                    public void onButtonClicked() {
                        // Builds a fixed sample label, turns it into TSPL through the script and
                        // prints it, logging a PrintTest event before and a PrintTestResult event
                        // after.
                        Map<String, String> testPrint = new HashMap<>();
                        testPrint.put("printSize", printSize);
                        testPrint.put("spm-cnt", "a2zz12.PrintModule.0.0");
                        UTUtil.sendExposureEvent("PrintModule", "PrintTest", "a2zz12.PrintModule.0.0", testPrint);
                        HashMap<String,String> perferMap = new HashMap<>();
                        perferMap.put("printSize", printSize);
                        APFAnswers.getDefaultInstance().logTiming("PrintTest", 1L, null, perferMap, "PrintModule", APFAnswersLogLevel.Info);
                        Object[] connectedBluetoothDevice = isConnectedBluetoothDevice();
                        // The cast unboxes element 0 and throws if it is not a Boolean. When
                        // connected, deviceName is updated so the script's context carries this
                        // printer's name.
                        if ((boolean) connectedBluetoothDevice[0]) {
                            deviceName = connectedBluetoothDevice[1].toString();
                            perferMap.put("perpheral", connectedBluetoothDevice[1].toString());
                        }
                        // Sample values shaped like a Flutter product request, where PRINT_PRODUCT
                        // also maps to printType GoodsInfo.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("itemCode", "9876543210");
                        map.put("itemName", "测试打印商品名称TestPrint_V1");
                        map.put("barcode", "0123456789");
                        map.put("specification", "这里是商品规格");
                        map.put("printCount", "1");
                        map.put("printType", "GoodsInfo");
                        map.put("printSize", printSize);
                        map.put("cabinetCode", "12345");
                        // 调用打印数据生成接口获取打印数据（tspl）
                        ITSPLResult result = buildPrintDataFromMap(map, printSize);
                        // result is not null here because loadJS returns an ITSPLResult on every
                        // path.
                        if (result.isSuccess()) {
                            Log.d("onButtonClicked", result.getTspl());
                            print(map, result.getTspl(), new PrintCallback() {
                                @Override
                                public void print(BluetoothDevice device, boolean success, String errorMsg) {
                                    // perferMap is the same map logged as PrintTest above, so this
                                    // event also carries printSize and, when connected, perpheral.
                                    perferMap.put("success", String.valueOf(success));
                                    if(!success){
                                        perferMap.put("errorMsg", errorMsg);
                                    }else{
                                        perferMap.put("errorMsg", "数据发送成功");
                                    }
                                    APFAnswers.getDefaultInstance().logTiming("PrintTestResult", 1L, null, perferMap, "PrintModule", APFAnswersLogLevel.Info);
                                }
                            });
                        } else {
                            // On failure the script's errorMsg is shown in a toast and logged,
                            // both with the same prefix.
                            Toast.makeText(AppUtils.getApplicationContext(), "打印失败" + result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            Log.d("onButtonClicked", result.getErrorMsg());
                            perferMap.put("success", "false");
                            perferMap.put("errorMsg", "打印失败" + result.getErrorMsg());
                            APFAnswers.getDefaultInstance().logTiming("PrintTestResult", 1L, null, perferMap, "PrintModule", APFAnswersLogLevel.Info);
                        }
                    }

                    @Override
                    public void showBluePermissionExplain() {
                        // Both permission explanations reuse permissionDialog, passing a title, a
                        // text and an icon.
                        permissionDialog("蓝牙权限使用说明", "我们需要开启您的蓝牙服务，以便可以连接打印机打印小票", R.drawable.base_icon_bluetooth);
                    }

                    @Override
                    public void showLocationPermissionExplain() {
                        permissionDialog("定位权限使用说明","用于完成查询附近设备等基于位置地理信息（LBS）的相关服务", R.drawable.base_icon_loaction_description);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Logs a failed PrintTestResult with a fixed message; the errorMsg
                        // argument is not included.
                        HashMap<String, String> newRefPrintData = new HashMap<>();
                        newRefPrintData.put("printSize", printSize);
                        newRefPrintData.put("perpheral", deviceName);
                        newRefPrintData.put("success", "false");
                        newRefPrintData.put("errorMsg","页面启动失败");
                        APFAnswers.getDefaultInstance().logTiming("PrintTestResult", 1L, null, newRefPrintData, "PrintModule", APFAnswersLogLevel.Error);
                    }
                })
                .openBluetoothSettingPage();
    }


    /**
     * Shows an explanation dialog over the current top activity, at top gravity with 52 dp side
     * margins. requireNonNull throws if no activity is on top, and the dismiss listener does
     * nothing.
     */
    public void permissionDialog(String title, String des, int iconRes){
        Activity activity = AppLifecycleCallback.get().topActivity();
        View view = View.inflate(AppUtils.getApplicationContext(), R.layout.base_dialog_permission_description, null);
        view.findViewById(R.id.iv_permission).setBackgroundResource(iconRes);
        ((TextView) view.findViewById(R.id.tv_des)).setText(title);
        ((TextView) view.findViewById(R.id.tv_supplement_des)).setText(des);
        ViewHolder holder = new ViewHolder(view);
        NiceDialogBuilder diyDialogBuilder = NiceDialog.newDialog(Objects.requireNonNull(activity));
        diyDialogBuilder.setContentHolder(holder)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .setPadding(0, 0, 0, 0)
                .setMargin(DisplayUtils.dip2px(52f), 0, DisplayUtils.dip2px(52f), 0)
                .setGravity(Gravity.TOP)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(NiceDialog dialog) {
                    }
                });
        // Each call replaces the dialog field, so only the latest dialog stays referenced here.
        dialog = diyDialogBuilder.create();
        dialog.show();
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Set by the Flutter isConnected handler so later scripts receive the connected printer's
     * name.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    /**
     * Registers the handlers the Flutter plugin calls, each routed through the singleton. The
     * status check first also sends the connection events once.
     */
    public void initFlutterPrint(){
        // 初始查询蓝牙状态
        getInstance().isConnectedBluetoothDevice();

        // 打印插件初始化
        AliElmTcCommonPlugin.setNativePrintTagWrapper(new NativePrintTagWrapper() {
            @Override
            public Pigeon.ConnectBack isConnected() {
                // The casts expect element 0 to be a Boolean and element 1 a String; deviceName is
                // refreshed only when connected, so a disconnect keeps the last name.
                Object[] connectedBluetoothDevice = getInstance().isConnectedBluetoothDevice();
                Pigeon.ConnectBack.Builder builder = new Pigeon.ConnectBack.Builder();
                builder.setConnected((Boolean) connectedBluetoothDevice[0]);
                if((Boolean) connectedBluetoothDevice[0]){
                    builder.setDeviceName((String) connectedBluetoothDevice[1]);
                    getInstance().setDeviceName((String) connectedBluetoothDevice[1]);
                }else{
                    builder.setDeviceName(null);
                }
                return builder.build();
            }

            @Override
            public void print(String printTagType, String dataJson, Long printCount, NativePrintTagWrapperListener nativePrintTagWrapperListener) {
                // 解析接收到的数据
                JSONObject jsonObject = JSON.parseObject(dataJson);
                // Copies every non-null field as text, so nested objects arrive as JSON strings
                // and null fields are dropped.
                HashMap<String, String> map = new HashMap<>();
                for (String k : jsonObject.keySet()) {
                    if (jsonObject.getString(k) != null) {
                        map.put(k, jsonObject.getString(k));
                    }
                }
                // PRINT_PRODUCT becomes GoodsInfo and PRINT_STORAGE becomes CabinetCode; any other
                // tag leaves an empty string for the script to handle.
                String printType = "";
                if(printTagType.equals("PRINT_PRODUCT")){
                    printType = "GoodsInfo";
                }else if(printTagType.equals("PRINT_STORAGE")){
                    printType = "CabinetCode";
                }
                // These keys replace any same-named fields from dataJson; for example, printCount
                // 2 becomes the text 2, and a null Long becomes the text null.
                map.put("printCount", String.valueOf(printCount));
                map.put("printType", printType);
                // printSize falls back to an empty string when dataJson lacks it.
                map.put("printSize", jsonObject.getString("printSize") != null ? jsonObject.getString("printSize") : "");
                String printData = JSON.toJSONString(map);
                ITSPLResult result = getInstance().buildPrintData(printData);
                // null means buildPrintData found no script text.
                if (result == null) {
                    nativePrintTagWrapperListener.onError("打印失败");
                    return;
                }
                if (result.isSuccess()) {
                    // The listener receives onSuccess(true), or onError with the Bluetooth error
                    // text appended.
                    getInstance().print(map, result.getTspl(), new PrintCallback() {
                        @Override
                        public void print(BluetoothDevice device, boolean success, String errorMsg) {
                            if (success) {
                                nativePrintTagWrapperListener.onSuccess(true);
                            } else {
                                nativePrintTagWrapperListener.onError("打印失败" + errorMsg);
                            }
                        }
                    });
                } else {
                    nativePrintTagWrapperListener.onError("打印失败" + result.getErrorMsg());
                }
            }

            @Override
            public void autoConnectBluetooth() {
                // Auto-connect also triggers the one-time script download, so a newer script can
                // be stored before later prints.
                getInstance().tryAutoConnect();
                getInstance().downloadScript();
            }

            @Override
            public void openPrintSettingPage() {
                // Opens the routed settings page rather than the native Bluetooth one.
                PrintHelper.getInstance().openPrintRnSettingPage();
            }
        });
    }
}
