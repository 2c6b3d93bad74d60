/*
 * Hands finished records to the UT analytics default tracker as custom hits, each under the fixed
 * event id and arg1 with the caller's pageId.
 */
package com.alibaba.aes;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

/**
 * UT 具体实现类
 * 
 */
class UTHelper {
	private static final String TAG = "UTHelper";
	public static final int AEM_EVENT_ID = 2201;
	public static final String AEM_EVENT_ARG1 = "/aes.1.1";



	/**
	 * aesSend 用AEM_EVENT_ID AEM_EVENT_ARG1 pageId 和参数发送到pageId
	 * @param pageId pageId
	 * @param params 参数
	 */
	public static void aesSend(String pageId, Map<String, String> params) {
		// arg2 and arg3 are left null, and the params map becomes the hit's properties.
		UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageId, AEM_EVENT_ID, AEM_EVENT_ARG1, null, null, params);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}
}
