/*
 * Abstract overlay for the scanning screen. Subclasses bind to the capture activity, receive scan
 * progress and results, and supply the aiming rectangle. This base class decodes codes from a
 * gallery picture and shows results in a dialog. A picked image is decoded on ScanExecutor and
 * passed to the TopViewCallback. showAlertText turns results into JSON, copies text to the
 * clipboard and, when the dialog is cancelled, asks the activity to restart scanning. Both paths
 * need mActivity: when it is null the picture path does nothing and no dialog appears.
 */
package com.valravel.ebai.scan.widget.ma;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.valravel.ebai.scan.R;
import com.valravel.ebai.scan.ToolsCaptureActivity;
import com.valravel.ebai.scan.executor.ScanExecutor;
import com.valravel.ebai.scan.util.ImageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseScanTopView extends RelativeLayout {
    protected int autoZoomState;

    protected ToolsCaptureActivity mActivity;
    protected OnScanCodeSelectListener mScanCodeSelectListener;
    /**
     * Receives album decode results. setTopViewCallback is abstract, so each subclass decides how
     * this field is filled.
     */
    protected ToolScanTopView.TopViewCallback mTopViewCallback;

    public interface OnScanCodeSelectListener {
        void onScanCodeSelect(String content);
    }

    public BaseScanTopView(Context context) {
        super(context);
    }

    public BaseScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void attachActivity(ToolsCaptureActivity activity);

    public abstract void detachActivity();

    public abstract void onStartScan();

    public abstract void onGetAvgGray(int avgGray);

    public abstract void onGetMaProportion(float maProportion);

    public abstract void onGetMaProportionAndSource(float maProportion, int source, boolean bFinish);

    public abstract void onResultMa(final BQCScanResult[] result, boolean finish);

    /**
     * Get Scan Aiming area
     */
    public abstract Rect getScanRegion();

    public abstract Rect getScanRect(int x, int y, int width, int height, int viewfinderWidth, int viewfinderHeight);

    public abstract Rect getScanRect(Camera camera, int width, int height);

    public void onPictureSelected(final Uri uri) {
        if (mActivity != null) {
            // Decode codes from the selected picture off the main thread
            ScanExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on ScanExecutor's thread, so onAlbumResult below is called on that
                    // thread too.
                    Bitmap bitmap = ImageUtils.uri2Bitmap(mActivity, uri);
                    MultiMaScanResult multiMaScanResult = new MaPictureEngineServiceImpl().processMultiMa(bitmap, 4, false);
                    // Nothing is reported when decoding returns null or finds no codes, so the
                    // callback simply never fires in that case.
                    if (mTopViewCallback != null && multiMaScanResult != null && multiMaScanResult.maScanResults != null) {
                        mTopViewCallback.onAlbumResult(multiMaScanResult.maScanResults);
                    }
                }
            });
        }
    }

    public abstract boolean onBackPressed();


    /**
     * By default there is no album view; subclasses that show one override this.
     */
    public View getAlbumView() {
        return null;
    }

    /**
     * Copy text to clipboard
     */
    private void savedToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip label and its content.
        ClipData clipData = ClipData.newPlainText(text, text);
        clipboardManager.setPrimaryClip(clipData);
    }

    public void showAlertText(BQCScanResult[] result) {
        JSONArray jsonArray = new JSONArray();
        if (result != null && result.length != 0) {
            // j counts outer results so that only the first result's text is copied. For a
            // MultiMaScanResult at index 0, each inner code is copied in turn, so the last inner
            // code stays on the clipboard.
            int j = 0;
            for (BQCScanResult scanResult : result) {
                // A failure on one entry is swallowed and j still advances. Inside a multi result,
                // the inner codes after the failing one are lost.
                try {
                    if (scanResult instanceof MultiMaScanResult) {
                        MultiMaScanResult multiMaScanResult = (MultiMaScanResult) scanResult;
                        MaScanResult[] arr = multiMaScanResult.maScanResults;
                        for (MaScanResult maScanResult : arr) {
                            JSONObject object = new JSONObject();
                            object.put("type", maScanResult.type.toString());
                            object.put("text", maScanResult.text);
                            // QR codes get extra decode details; other symbologies carry only type
                            // and text.
                            if (maScanResult.type == MaScanType.QR) {
                                object.put("version", maScanResult.version);
                                object.put("level", String.valueOf(maScanResult.ecLevel));
                                object.put("bitErrors", maScanResult.bitErrors);
                                object.put("strategy", maScanResult.strategy);
                                object.put("charset", maScanResult.charset);
                                if (maScanResult.rect != null)
                                    object.put("rect", maScanResult.rect.toString());
                            }
                            if (j == 0) {
                                savedToClipboard(mActivity, maScanResult.text);
                            }
                            jsonArray.put(object);
                        }
                    } else if (scanResult instanceof MaScanResult) {
                        MaScanResult maScanResult = (MaScanResult) scanResult;
                        JSONObject object = new JSONObject();
                        object.put("type", maScanResult.type.toString());
                        object.put("text", maScanResult.text);
                        if (maScanResult.type == MaScanType.QR) {
                            object.put("version", maScanResult.version);
                            object.put("level", String.valueOf(maScanResult.ecLevel));
                            object.put("bitErrors", maScanResult.bitErrors);
                            object.put("strategy", maScanResult.strategy);
                            if (maScanResult.rect != null)
                                object.put("rect", maScanResult.rect.toString());
                            // A QR result is copied here whatever its index. With results
                            // [barcode, QR], the clipboard ends up holding the QR text.
                            savedToClipboard(mActivity, maScanResult.text);
                        }
                        if (j == 0) {
                            savedToClipboard(mActivity, maScanResult.text);
                        }
                        jsonArray.put(object);
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("result", "未识别到码");
                        jsonArray.put(object);
                    }
                } catch (Exception e) {
                }
                j++;
            }
        } else {
            // Null or empty input gives a single object holding the no-code string resource.
            JSONObject object = new JSONObject();
            try {
                object.put("text", this.getResources().getString(R.string.img_no_ma));
                jsonArray.put(object);
            } catch (Exception e) {
            }
        }

        String str;
        try {
            // Indents by 2 spaces for reading in the dialog and falls back to the compact form if
            // formatting throws.
            str = jsonArray.toString(2);
        } catch (JSONException e) {
            str = jsonArray.toString();
        }

        // Checked only after the clipboard writes, so text is still copied when the dialog cannot
        // be shown.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
        dlg.setTitle("结果");
        dlg.setMessage(str);
        dlg.setCancelable(true);
        // The dialog has no buttons. Cancelling it, which setCancelable allows, is the only way it
        // resumes scanning through restartScan.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.restartScan();
                }
            }
        });
        dlg.create().show();
    }


    public void setOnScanCodeSelectListener(OnScanCodeSelectListener scanCodeSelectListener) {
        this.mScanCodeSelectListener = scanCodeSelectListener;
    }

    public ToolScanTopView.TopViewCallback getTopViewCallback() {
        return mTopViewCallback;
    }

    public abstract void setTopViewCallback(ToolScanTopView.TopViewCallback topViewCallback);
}
