/*
 * Holds one bundle's manifest entry as parsed by Gson, and can summarise it as a string or as a
 * map. The @SerializedName annotations map the JSON keys "bundle", "android", "android-md5" and
 * "prefetch" onto fields with other names, while version and minAppVersion are read under their
 * own field names.
 */
package com.valravel.ebai.reactnative.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class BundleManifestModel implements Serializable {

    @SerializedName("bundle")
    public String bundleName;  //包名

    public String version;   //版本号

    @SerializedName("android")
    public String bundleUrl;  //下载链接

    @SerializedName("android-md5")
    public String bundleMd5;

    public String minAppVersion; //最小允许版本

    /**
     * 预加载配置字段
     */
    @SerializedName("prefetch")
    public JsonObject prefetch;

    @Override
    public String toString() {
        return "{ bundleName:" + bundleName + ", version:" + version + ", bundleUrl:" + bundleUrl + ", bundleMd5:" + bundleMd5 + ", minAppVersion:" + minAppVersion + " }";
    }

    /**
     * Builds a new map on each call with the keys version, bundle, bundleUrl and bundleMd5, so
     * callers can add keys to it freely; minAppVersion and prefetch are left out.
     */
    public HashMap<String, Object> getContent() {
        HashMap<String, Object> content = new HashMap<>();
        content.put("version", version);
        content.put("bundle", bundleName);
        content.put("bundleUrl", bundleUrl);
        content.put("bundleMd5", bundleMd5);
        return content;
    }
}
