/*
 * Holds the preference file name and the keys used for debug bundle selection: the chosen bundle,
 * its proxy host, and the prefix that bundle names carry.
 */
package com.valravel.ebai.reactnative.debug;

public class BundleDebugConstant {
    /**
     * debug时，选中正在debug的bundle名称
     */
    public static final String sDebugSelectedBundleName = "debugSelectedBundleName";
    /**
     * saas-retail-bundles_的前缀
     */
    public static final String sBundlePrefix = "saas-retail-bundles_";
    /**
     * bundleNameSp的key名
     */
    public static final String sBundleNameSpForDebug = "targetBundleNameSpForDebug";

    public static final String sDebugSelectedBundleHost = "debugSelectedBundleHost";
}
