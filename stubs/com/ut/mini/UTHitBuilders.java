// Stand-in for the UT analytics hit builders (analytics service, not fetched here): build the
// property map of one hit.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder<T extends UTHitBuilder<T>> {
        protected final Map<String, String> properties = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T setProperties(Map<String, String> map) {
            if (map != null) {
                properties.putAll(map);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setEventPage(String page) {
            properties.put("page", page);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(properties);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder<UTControlHitBuilder> {
        public UTControlHitBuilder(String page, String controlName) {
            properties.put("eventId", "2101");
            properties.put("page", page);
            properties.put("arg1", page + "_" + controlName);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder<UTCustomHitBuilder> {
        public UTCustomHitBuilder(String eventLabel) {
            properties.put("eventId", "19999");
            properties.put("arg1", eventLabel);
        }
    }
}
