/*
 * Result of a finished chain, holding the type and the attribute map by reference as passed in.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import java.util.HashMap;

public class LogResponse {
    private final String type;
    private final HashMap<String, Object> attributes;

    public LogResponse(String type, HashMap<String, Object> attributes) {
        this.type = type;
        this.attributes = attributes;
    }

    public String type() {
        return type;
    }

    public HashMap<String, Object> attributes() {
        return attributes;
    }
}
