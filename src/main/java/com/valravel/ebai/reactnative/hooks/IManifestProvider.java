/*
 * Declares a single lookup that returns a manifest as a string for a given app name and tag.
 */
package com.valravel.ebai.reactnative.hooks;

public interface IManifestProvider {

    String getManifest(String appName, String tag);
}
