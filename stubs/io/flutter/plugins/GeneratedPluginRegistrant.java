// Stand-in for the registrant that Flutter's build tool generates into the host app: it adds the
// app's Flutter plugins to each new engine.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.AliElmTcCommonPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin ali_elm_tc_common_plugin", e);
        }
    }
}
