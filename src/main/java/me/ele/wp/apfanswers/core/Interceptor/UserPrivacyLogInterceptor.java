/*
 * Rewrites privacy-sensitive log values through UserPrivacyUtil before the log moves on, but only
 * while needEncryptSecretInfo is true. Network and network_business logs pass untouched. Router
 * logs have their scheme rewritten, click logs their gokey, and every non-click log has each value
 * of a HashMap extra checked. A value that willBeEncrypt accepts is stored as getPublicInfo under
 * the key from getPublicKey.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import me.ele.wp.apfanswers.core.ApmLogger;
import me.ele.wp.apfanswers.util.GsonUtil;
import me.ele.wp.apfanswers.util.UserPrivacyUtil;

public class UserPrivacyLogInterceptor implements LogInterceptor {

    @Override
    public LogResponse intercept(chain chain) {
        if (!UserPrivacyUtil.needEncryptSecretInfo()) {
            return chain.proceed(chain.type(), chain.attributes());
        }
        if ("network".equals(chain.type()) || "network_business".equals(chain.type())) {
            return chain.proceed(chain.type(), chain.attributes());
        }
        HashMap<String, Object> attributes = chain.attributes();

        if (attributes == null) {
            return chain.proceed(chain.type(), chain.attributes());
        }

        // Router logs also reach the extra branch below, because only click logs skip it.
        if ("router".equals(chain.type())) {
            String scheme = (String) attributes.get("scheme");
            if (scheme != null && !scheme.isEmpty() && UserPrivacyUtil.willBeEncrypt(scheme)) {
                // The put happens first, and then the plain scheme entry is removed under its
                // original key.
                attributes.put(UserPrivacyUtil.getPublicKey("scheme"), UserPrivacyUtil.getPublicInfo(scheme));
                attributes.remove("scheme");
            }
        }

        if ("click".equals(chain.type())) {
            String gokey = (String) attributes.get("gokey");
            if (gokey != null && !gokey.isEmpty() && UserPrivacyUtil.willBeEncrypt(gokey)) {
                attributes.put(UserPrivacyUtil.getPublicKey("gokey"), UserPrivacyUtil.getPublicInfo(gokey));
                attributes.remove("gokey");
            }
        } else {
            Object extraObj = attributes.get("extra");
            // Only a HashMap is rewritten; an extra of another Map type passes unchanged.
            if (extraObj instanceof HashMap) {
                // Extra is replaced by a new map rather than changed in place.
                attributes.put("extra", encryptValues(((HashMap<String, Object>) extraObj)));
            }
        }
        return chain.proceed(chain.type(), chain.attributes());
    }

    /**
     * Builds a new map from a shallow clone of the input. Each value is turned into JSON with
     * GsonUtil; if willBeEncrypt accepts it, the entry becomes getPublicKey(key) with
     * getPublicInfo(json), and otherwise the key and original value are kept.
     */
    private HashMap<String, Object> encryptValues(HashMap<String, Object> map) {
        HashMap<String, Object> res = new HashMap<>();
        try {
            HashMap<String, Object> mapClone = (HashMap<String, Object>) map.clone();
            Set<Map.Entry<String, Object>> set = mapClone.entrySet();
            Iterator<Map.Entry<String, Object>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> me = iter.next();
                String key = me.getKey();
                Object value = me.getValue();
                String jsonValue = GsonUtil.toJson(value);
                if (UserPrivacyUtil.willBeEncrypt(jsonValue)) {
                    res.put(UserPrivacyUtil.getPublicKey(key), UserPrivacyUtil.getPublicInfo(jsonValue));
                } else {
                    res.put(key, value);
                }
            }
        } catch (Exception e) {
            // On any exception, an internal error is recorded and the map built up to that point
            // is returned.
            ApmLogger.getInstance().recordInternalError("ERROR_COLLECTION_ITERATOR", "Map iterator exception.");
        }
        return res;
    }
}
