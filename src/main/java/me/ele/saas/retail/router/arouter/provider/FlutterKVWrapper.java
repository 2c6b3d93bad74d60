package me.ele.saas.retail.router.arouter.provider;

import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.NativeKVWrapperForFlutter;
import com.valravel.ebai.data.SettingsManager;

/**
 * The Flutter pages read the app's settings, the same ones the React Native pages keep through
 * their SettingManager module.
 */
public class FlutterKVWrapper implements NativeKVWrapperForFlutter {

    @Override
    public String getStringKeyValue(String key, String defaultValue) {
        // Keys and defaults go to SettingsManager unchanged, so Flutter and native code share the
        // same key names.
        return SettingsManager.getInstance().getString(key, defaultValue);
    }

    @Override
    public boolean getBoolKeyValue(String key, boolean defaultValue) {
        return SettingsManager.getInstance().getBoolean(key, defaultValue);
    }
}
