// Stand-in for the UT analytics original custom hit (analytics service, not fetched here): a hit
// with its page, event id and arguments.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder<UTOriginalCustomHitBuilder> {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        properties.put("page", page);
        properties.put("eventId", String.valueOf(eventId));
        if (arg1 != null) {
            properties.put("arg1", arg1);
        }
        if (arg2 != null) {
            properties.put("arg2", arg2);
        }
        if (arg3 != null) {
            properties.put("arg3", arg3);
        }
        setProperties(args);
    }
}
