/*
 * Callback contract for a bundle download, reporting either the downloaded manifest or an
 * ErrorInfo with error codes.
 */
package com.valravel.ebai.reactnative.manager;

import com.valravel.ebai.reactnative.model.BundleManifestModel;

import java.util.HashMap;

public interface DownloadBundleCallback {

    int FAILED_UNKNOWN = 0;
    /**
     * Error code for a bundle that cannot run because it is below its minimum version;
     * FAILED_UNKNOWN covers other failures.
     */
    int FAILED_BELOW_MIN_VERSION = 1001;

    void onDownloadSuccess(BundleManifestModel model);

    void onDownloadFailed(ErrorInfo errorInfo, BundleManifestModel model);

    class ErrorInfo {

        public int errCode;
        public String errType;
        public String errMessage;

        /**
         * Builds a new map on each call with exactly three keys: errCode, errType and errMessage.
         * Null fields stay as null values.
         */
        public HashMap<String, Object> getContent() {
            HashMap<String, Object> errInfo = new HashMap<>();
            errInfo.put("errCode", errCode);
            errInfo.put("errType", errType);
            errInfo.put("errMessage", errMessage);

            return errInfo;
        }
    }
}
