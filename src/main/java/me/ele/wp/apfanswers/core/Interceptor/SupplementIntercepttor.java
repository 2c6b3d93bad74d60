/*
 * Applies only to logs whose extra map contains a "basic" map. It adds the analytics app key to
 * basic and the current network state to tags.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import com.alibaba.analytics.core.ClientVariables;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.util.DeviceInfo;

public class SupplementIntercepttor implements LogInterceptor {

    @Override
    public LogResponse intercept(chain chain) {
        HashMap<String, Object> attributes = chain.attributes();
        Object extraObj = attributes.get("extra");
        if (extraObj instanceof Map) {
            Map<String, Object> extra = (Map<String, Object>) extraObj;
            Object basicObj = extra.get("basic");
            if (basicObj instanceof Map) {
                Map<String, Object> basicMap = (Map<String, Object>) basicObj;
                basicMap.put("app_key", ClientVariables.getInstance().getAppKey());
                Object tagsObj = attributes.get("tags");
                if (tagsObj instanceof Map) {
                    Map<String, String> tags = (Map<String, String>) tagsObj;
                    tags.put("network", DeviceInfo.getNetworkState());
                } else {
                    HashMap<String, String> tags = new HashMap<>();
                    tags.put("network", DeviceInfo.getNetworkState());
                    attributes.put("tags", tags);
                }
            }
        }
        // Passes the same map modified above, since attributes is the object chain.attributes()
        // returns.
        return chain.proceed(chain.type(), chain.attributes());
    }
}
