package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.ConnectBack;

/**
 * The host app's label printer, for Flutter pages.
 */
public interface NativePrintTagWrapper {
    /**
     * Answers synchronously with a ConnectBack, whereas PrintSaasHostApi.isConnected answers
     * through a Result.
     */
    ConnectBack isConnected();

    /**
     * copies is a boxed Long, as PrintSaasHostApi.print receives it, and it can be null.
     */
    void print(String model, String json, Long copies, NativePrintTagWrapperListener listener);

    void autoConnectBluetooth();

    void openPrintSettingPage();
}
