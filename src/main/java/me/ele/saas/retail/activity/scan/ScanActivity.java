/*
 * Extends a capture activity to act on scanned codes and report scan events for tracking. Each
 * result is first reported and scanning restarted, then dispatched by prefix. A bundle-update
 * block is parsed into key/value pairs and broadcast, web addresses and app-scheme links are
 * routed, and a manifest-header block is saved to settings as JSON. Any other text is shown as an
 * escaped HTML page or, when the caller passed setResult "1", returned to it. Every tracking event
 * carries the milliseconds since the last onResume and the current scan type.
 */
package me.ele.saas.retail.activity.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.scan.ToolsCaptureActivity;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.widget.commonui.dialog.LoadingPopWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.base.statusbar.StatusBarCompat;
import me.ele.saas.retail.rn.BundleUpdater;
import me.ele.saas.retail.utils.LogUtils;
import me.ele.saas.retail.utils.UTUtil;
import me.ele.saas.retail.web.NewWebContainerActivity;

public class ScanActivity extends ToolsCaptureActivity {

    public static final String TAG = ScanActivity.class.getSimpleName();
    /**
     * 页面SPM
     */
    private static final String PAGE_SPM = "a2zz12.28017390";
    /**
     * 页面名称
     */
    private static final String PAGE_NAME = "Page_Scan";
    protected Context mContext;
    private String setResultMode;
    /**
     * Set while one result is being dispatched; a result arriving meanwhile is reported but not
     * acted on.
     */
    private boolean isProcessingResult;
    private LoadingPopWindow loadingPopWindow;

    /**
     * Replaced in onCreate from the pickOrderMode extra; here it is only written to the log.
     */
    private int localScanType = 1;

    /**
     * 本次扫码的开始时间
     */
    private Long scanStartTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing pickOrderMode extra falls back to 3.
        localScanType = getIntent().getIntExtra("pickOrderMode", 3);
        setResultMode = getIntent()
                .getStringExtra("setResult");
        // setStatusBar also switches to light status bar mode, so the cancel call must come after
        // it; the final bar is dark-text-free over a semi-transparent black.
        setStatusBar(Color.parseColor("#b3000000"));
        StatusBarCompat.cancelLightStatusBar(this);
        UTUtil.sendActivityComPageProperties(this, PAGE_NAME, PAGE_SPM);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onBQCScanError(BQCScanError error) {
        super.onBQCScanError(error);
        Map<String, String> properties = new HashMap<>();
        if (null != error) {
            properties.put("scanErrorMessage", error.msg);
        }
        UTUtil.sendControlEvent(PAGE_NAME, "cameraStartFail", PAGE_SPM, buildTrackingParams(properties));
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        UTUtil.sendControlEvent(PAGE_NAME, "cameraPermissionDenied", PAGE_SPM, buildTrackingParams(null));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UTUtil.sendControlEvent(PAGE_NAME, "click_close_page", PAGE_SPM, buildTrackingParams(null));
    }

    public void setStatusBar(int color) {
        StatusBarCompat.setStatusBarColor(ScanActivity.this, color);
        StatusBarCompat.changeToLightStatusBar(ScanActivity.this);
    }

    @Override
    public void setScanResult(final String mScanResult) {
        Map<String, String> properties = new HashMap<>();
        properties.put("result", mScanResult);
        properties.put("isProcessingResult", String.valueOf(isProcessingResult));
        UTUtil.sendControlEvent(PAGE_NAME, "scan_content_success", PAGE_SPM, buildTrackingParams(properties));
        LogUtils.d(TAG, "setScanResult: mLocalScanType=%d scanResult=%s", localScanType, mScanResult);
        // Restarting happens for every result, even empty or ignored ones, so the camera keeps
        // scanning.
        restartScan();
        if (TextUtils.isEmpty(mScanResult) || isProcessingResult) {
            return;
        }
        isProcessingResult = true;

        // Lines starting with "#", the header line included, are skipped; every other line splits
        // at the first "=" only, so "a=b=c" gives key "a" and value "b=c".
        if (mScanResult.startsWith("#react-bundle-update")) {
            Intent intent = new Intent();
            HashMap<String, String> configs = new HashMap<>();
            intent.setAction(BundleUpdater.class.getCanonicalName());

            for (String line : mScanResult.split("\n")) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] keyWithValue = line.split("=", 2);
                configs.put(keyWithValue[0], keyWithValue[1]);
            }

            // The broadcast action is BundleUpdater's canonical class name, and the pairs travel
            // as a serializable HashMap extra.
            intent.putExtra("configs", configs);
            sendBroadcast(intent);
        } else if (mScanResult.startsWith("https://") || mScanResult.startsWith("http://")) {
            // The scanned address is URL-encoded so its own query characters stay inside the outer
            // url parameter.
            ERouter.route(mContext, "saasretail://native?pageName=web&url=" + URLEncoder.encode(mScanResult));
        } else if (mScanResult.startsWith("saasretail://")) {
            ERouter.route(mContext, mScanResult);
        } else if (mScanResult.startsWith("#react-bundle-manifest-header")) {
            JSONObject manifestHeader = new JSONObject();

            for (String line : mScanResult.split("\n")) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] keyWithValue = line.split("=", 2);
                manifestHeader.put(keyWithValue[0], keyWithValue[1]);
            }

            // Stored as a JSON string under debug_manifest_header, replacing any earlier header.
            SettingsManager.getInstance().putString("debug_manifest_header", manifestHeader.toJSONString());
            showToast("已保存react-bundle-manifest-header");

        } else {

            // Any value other than "1", including a missing extra, shows the text as a local HTML
            // preview.
            if (!"1".equals(setResultMode)) {
                String filePath = writeHtmlPreview(mScanResult);

                if (!TextUtils.isEmpty(filePath)) {

                    // If the preview could not be written the path is null and nothing opens.
                    String filePathWithHeader = "file:///" + filePath;
                    Intent i = new Intent(mContext, NewWebContainerActivity.class);
                    i.putExtra("key_url", filePathWithHeader);
                    startActivity(i);
                }
            } else {
                // Returns success and the raw content in a bundle under "result", then finishes
                // this screen.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("success", true);
                bundle.putString("content", mScanResult);
                intent.putExtra("result", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        // Cleared after dispatch so the next scan can be acted on.
        isProcessingResult = false;
    }

    @Override
    protected void onScanCameraOpened() {
        UTUtil.sendControlEvent(PAGE_NAME, "cameraDidStart", PAGE_SPM, buildTrackingParams(null));
    }

    private String writeHtmlPreview(String content) {
        // One fixed file in the external cache directory, overwritten by each preview.
        File htmlPreview = new File(AppUtils.getApplicationContext().getExternalCacheDir(), "/ScanPhoto.html");
        String contentFormat = "<!doctype html><html><head><meta charset=\\\"utf-8\\\"><meta name=\\\"viewport\\\"content=\\\"width=device-width, initial-scale=1\\\"></head><body><p><font size=\"14\">%s</font></p></body></html>";
        // 扫码内容作为纯文本显示，转义后再写入页面
        String htmlContent = String.format(contentFormat, TextUtils.htmlEncode(content));
        // On either exception the stack trace is printed and null is returned, which the caller
        // reads as "no preview".
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(htmlPreview);
            fos.write(htmlContent.getBytes());
            fos.close();
            return htmlPreview.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Granted permissions need no extra handling here.
     */
    @Override
    public void onPermissionGranted(int permission) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        showLoading(getWindow().getDecorView());
    }

    /**
     * Posting to the UI thread lets this be called from any thread.
     */
    public void showToast(String textStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ScanActivity.this, textStr, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void showLoading(View view) {
        // Each call creates a new popup anchored to the root view; showing is posted so it runs
        // later on the decor view's message queue.
        loadingPopWindow = new LoadingPopWindow(this, view.getRootView());
        try {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    loadingPopWindow.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading was never called; the dismiss is posted like the show.
        if (loadingPopWindow != null) {
            try {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopWindow.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 构建上报参数
     */
    private Map<String, String> buildTrackingParams(Map<String, String> params) {
        // Copies the caller's map (null allowed), then adds "cost", e.g. a scan started 1500 ms
        // after onResume reports "1500", and adds "scanType" only when the inherited scan type is
        // set.
        Map<String, String> properties = new HashMap<>();
        if (null != params) {
            properties.putAll(params);
        }
        properties.put("cost", String.valueOf(System.currentTimeMillis() - scanStartTime));
        if (null != mScanType) {
            properties.put("scanType", mScanType.toBqcScanType());
        }
        return properties;
    }
}
