package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

/**
 * The host app's receipt printer, for Flutter pages.
 */
public interface NativePrintWrapper {
    /**
     * Synchronous, unlike PrintHostApi.isPrinterConnected, which answers through a Result.
     */
    boolean isPrinterConnected();

    void print(String printerAddress, String content);
}
