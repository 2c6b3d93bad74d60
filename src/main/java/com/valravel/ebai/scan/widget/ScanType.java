package com.valravel.ebai.scan.widget;

/**
 * Scan types offered by the capture page; each maps to the engine name the scan service knows.
 */
public enum ScanType {
    SCAN_MA("MA");

    private final String bqcScanType;

    ScanType(String bqcScanType) {
        this.bqcScanType = bqcScanType;
    }

    /**
     * Returns the name given to the constant unchanged, e.g. "MA".
     */
    public String toBqcScanType() {
        return bqcScanType;
    }
}
