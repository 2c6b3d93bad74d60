/*
 * Tracks how far one bundle has got through fetching its manifest and then its bundle file, along
 * with the manifest model and the callbacks waiting for the bundle. The int status moves through
 * the constants INIT to DOWNLOAD_BUNDLE_SUCCESS, numbered 0 to 4 in that order, and isReady is
 * true only at the last step.
 */
package com.valravel.ebai.reactnative.model;

import com.valravel.ebai.reactnative.manager.DownloadBundleCallback;

import java.util.HashSet;
import java.util.Set;

public class BundleResState {


    //初始化状态
    public static final int INIT = 0;
    //清单文件下载中
    public static final int REQUESTING_MANIFEST = 1;
    //清单文件下载成功
    public static final int REQUEST_MANIFEST_SUCCESS = 2;
    //bundle文件下载中
    public static final int DOWNLOADING_BUNDLE = 3;
    //bundle文件下载成功
    public static final int DOWNLOAD_BUNDLE_SUCCESS = 4;


    private BundleManifestModel bundleManifestModel;
    /**
     * Starts at INIT (0), so a new state object reports not ready until
     * setStatus(DOWNLOAD_BUNDLE_SUCCESS) is called.
     */
    private int status = INIT;
    //bundle资源下载成功后的回调集合
    private Set<DownloadBundleCallback> readyCallbacks = new HashSet<>();

    public void setBundleManifestModel(BundleManifestModel bundleManifestModel) {
        this.bundleManifestModel = bundleManifestModel;
    }

    public BundleManifestModel getBundleManifestModel() {
        return bundleManifestModel;
    }

    /**
     * The getter and setter for status both lock on this object, so a status written on one thread
     * is seen by a later getStatus on another.
     */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized int getStatus() {
        return status;
    }

    public boolean isReady() {
        return status == DOWNLOAD_BUNDLE_SUCCESS;
    }

    /**
     * The backing HashSet uses equals and hashCode, so adding the same callback twice keeps one
     * entry, and removing a callback that was never added does nothing.
     */
    public void addReadyCallback(DownloadBundleCallback callback) {
        readyCallbacks.add(callback);
    }

    /**
     * Returns the live set, not a copy, so removing callbacks while iterating over it must go
     * through the iterator.
     */
    public Set<DownloadBundleCallback> getReadyCallbacks(){
        return readyCallbacks;
    }

    public void removeReadyCallback(DownloadBundleCallback callback){
        readyCallbacks.remove(callback);
    }
}
