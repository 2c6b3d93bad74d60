package com.valravel.ebai.scan.widget.ma;

import android.content.Context;
import android.util.AttributeSet;

/**
 * First-generation scan overlay; its callback interface is what the capture page hands to every
 * overlay.
 */
public abstract class ToolScanTopView extends BaseScanTopView {

    public interface TopViewCallback {
        /**
         * Each method is a request from an overlay to the capture page, which implements this
         * interface.
         */
        boolean turnTorch();

        void selectPic();

        void clearSurface();

        void onAlbumResult(com.alipay.mobile.mascanengine.MaScanResult[] scanResults);

        void setOnAlbumRecognized(boolean recognizing);

        void startPreview();

        void stopPreview(boolean destroyCamera);

        void scanSuccess();

        void turnEnvDetection(boolean on);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
