/*
 * Each put method reads "key" and "value" from a JS map and writes them to the shared
 * SettingsManager store; each get method reads a value back by a plain key string. Numbers are
 * stored as ints parsed from a string value. The put and clear methods resolve with null whether
 * or not anything was written, so JS can always await them.
 */
package me.ele.saas.retail.rn.modules;

import com.valravel.ebai.data.SettingsManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * Bridge module "SettingManager" exposing SettingsManager key/value storage to JS.
 */
public class SettingManager extends ReactContextBaseJavaModule {
    public SettingManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SettingManager";
    }

    @ReactMethod
    public void putString(ReadableMap info,Promise promise){
        if(info != null){
            String key = info.getString("key");
            String value = info.getString("value");
            // Both key and value must be non-null. Otherwise nothing is written, but the promise
            // still resolves.
            if(key != null && value != null){
                SettingsManager.getInstance().putString(key,value);
            }
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void putNumber(ReadableMap info,Promise promise){
        if(info != null){
            try {
                String key = info.getString("key");
                String value = info.getString("value");
                if(key != null && value != null){
                    // The value arrives as a string. "42" stores 42, while "4.5" or "abc" throws
                    // NumberFormatException, which is caught, so nothing is stored and the promise
                    // still resolves with null.
                    SettingsManager.getInstance().putInt(key,Integer.parseInt(value));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        promise.resolve(null);
    }
    @ReactMethod
    public void getString(String key,Promise promise){
        if(key != null){
            promise.resolve(SettingsManager.getInstance().getString(key));
        }
    }
    @ReactMethod
    public void getNumber(String key,Promise promise){
        if(key != null){
            // Resolves with the int stored under the key, as written by putNumber.
            promise.resolve(SettingsManager.getInstance().getInt(key));
        }
    }

    @ReactMethod
    public void putBoolean(ReadableMap info,Promise promise){
        if(info != null){
            String key = info.getString("key");
            // Only the key is checked for null; the boolean value is read directly from the map.
            boolean value = info.getBoolean("value");
            if(key != null){
                SettingsManager.getInstance().putBoolean(key,value);
            }
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void getBoolean(String key,Promise promise){
        if(key != null){
            promise.resolve(SettingsManager.getInstance().getBoolean(key));
        }
    }


    @ReactMethod
    public void clear(String key,Promise promise){
        if(key != null){
            // Only the given key is removed; other stored settings are kept.
            SettingsManager.getInstance().remove(key);
        }
        promise.resolve(null);
    }
}
