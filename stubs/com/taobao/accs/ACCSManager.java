// Stands in for the ACCS SDK's static send API; with no long link on this machine nothing is
// reachable and nothing is sent.
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {
    public static boolean isNetworkReachable(Context context) {
        return false;
    }

    public static boolean isAccsConnected(Context context) {
        return false;
    }

    /**
     * Empty here; the SDK returns the request's data id.
     */
    public static String sendData(Context context, AccsRequest request) {
        return "";
    }

    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public String tag;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
