/*
 * Strips empty values from a log's attribute map and from its nested "tags" and "extra" maps, then
 * makes sure trace logs have a "fields" map before passing the same map on.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterEmptyLogInterceptor implements LogInterceptor {

    @Override
    public LogResponse intercept(chain chain) {
        HashMap<String, Object> attributes = chain.attributes();

        removeEmptyValues(attributes);
        // The top-level pass has already run, so a nested map emptied here stays. For example,
        // tags {"a": ""} survives the first pass and is left behind as {}.
        removeEmptyValues(attributes.get("tags"));
        removeEmptyValues(attributes.get("extra"));

        // trace logs always carry a "fields" map, empty if none was given
        if ("trace".equals(chain.type()) && !attributes.containsKey("fields")) {
            attributes.put("fields", new HashMap<String, Object>());
        }
        return chain.proceed(chain.type(), attributes);
    }

    /**
     * Works in place on a Map argument, and any other argument is ignored. It removes entries
     * whose value is null, an empty Map, List or String, or a zero-length array; values of other
     * types are kept.
     */
    private void removeEmptyValues(Object value) {
        try {
            if (value instanceof Map) {
                // Removal goes through the values iterator, so entries leave the backing map
                // without a ConcurrentModificationException.
                for (Iterator it = ((Map) value).values().iterator(); it.hasNext(); ) {
                    Object obj = it.next();
                    if (obj == null) {
                        it.remove();
                        continue;
                    }
                    // Emptiness is checked one level deep only: a map that holds only empty values
                    // is kept.
                    if (obj instanceof Map) {
                        if (((Map) obj).isEmpty()) {
                            it.remove();
                        }
                    } else if (obj instanceof List) {
                        if (((List) obj).isEmpty()) {
                            it.remove();
                        }
                    } else if (obj instanceof String) {
                        if (TextUtils.isEmpty((CharSequence) obj)) {
                            it.remove();
                        }
                    } else if (obj.getClass().isArray()) {
                        if (Array.getLength(obj) == 0) {
                            it.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the chain still proceeds with whatever
            // was removed before it.
            e.printStackTrace();
        }
    }

}
