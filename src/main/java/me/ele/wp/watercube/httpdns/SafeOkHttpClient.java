/*
 * Builds a new OkHttpClient on each call, all of them resolving hosts through the shared OkHttpDNS
 * singleton.
 */
package me.ele.wp.watercube.httpdns;

import android.content.Context;

import okhttp3.OkHttpClient;

public class SafeOkHttpClient {


    /**
     * 获取 HTTPDNS版本的 okhttp
     */
    public static OkHttpClient getSafeOkHttpClient(Context context) {


        return new OkHttpClient.Builder()
                .dns(OkHttpDNS.getInstance(context))
                .build();
    }

}
