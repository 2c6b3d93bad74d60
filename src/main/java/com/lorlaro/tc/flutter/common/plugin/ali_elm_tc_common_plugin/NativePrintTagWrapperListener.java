package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

/**
 * The outcome of a label print.
 */
public interface NativePrintTagWrapperListener {
    /**
     * PrintBack carries the same pair on the Flutter side: a success flag and an error message.
     */
    void onSuccess(boolean success);

    void onError(String message);
}
