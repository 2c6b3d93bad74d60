package com.valravel.ebai.scan.camera;

import android.content.Context;
import android.media.AudioManager;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.impl.MaScanEngineImpl;
import com.valravel.ebai.scan.widget.ScanType;

/**
 * The page's side of the scan service: registers an engine for each scan type whose callback the
 * page makes, switches type and recognition on and off, and plays the shoot sound.
 */
public class ScanHandler {

    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    private MPaasScanService bqcScanService;
    private Context context;
    private ScanResultCallbackProducer scanResultCallbackProducer;

    public void setBqcScanService(MPaasScanService bqcScanService) {
        this.bqcScanService = bqcScanService;
    }

    public void setContext(Context context, ScanResultCallbackProducer producer) {
        this.context = context;
        this.scanResultCallbackProducer = producer;
    }

    /**
     * After this call, registerAllEngine returns early and shootSound stays silent.
     */
    public void removeContext() {
        this.context = null;
        this.scanResultCallbackProducer = null;
    }

    public void registerAllEngine(boolean justMa) {
        // This does nothing until both setBqcScanService and setContext have been called.
        if (bqcScanService == null || scanResultCallbackProducer == null) {
            return;
        }
        for (ScanType type : ScanType.values()) {
            // With justMa set, only SCAN_MA gets an engine.
            if (justMa && type != ScanType.SCAN_MA) {
                continue;
            }
            BQCScanEngine.EngineCallback callback = scanResultCallbackProducer.makeScanResultCallback(type);
            // A type for which the producer returns null gets no engine.
            if (callback != null) {
                // Every type uses the same engine class; the types differ only in their callbacks.
                bqcScanService.regScanEngine(type.toBqcScanType(), MaScanEngineImpl.class, callback);
            }
        }
    }

    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType) {
        if (bqcScanService != null) {
            bqcScanService.setScanType(scanType.toBqcScanType(), engineType);
        }
    }

    public void enableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(false);
        }
    }

    /**
     * No sound plays when no context is set. The click also follows the system's sound settings.
     */
    public void shootSound() {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
        }
    }

    /**
     * A reset only stops recognition. The service and its registered engines are kept.
     */
    public void reset() {
        disableScan();
    }

    public void destroy() {
        disableScan();
        // After this call, every method is a no-op until a new service is set. The context is kept
        // until removeContext is called.
        bqcScanService = null;
    }
}
