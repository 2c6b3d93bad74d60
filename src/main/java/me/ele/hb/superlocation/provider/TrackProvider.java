/*
 * Sink for counting log events, each with a message, data values and string tags.
 */
package me.ele.hb.superlocation.provider;

import java.util.HashMap;

public abstract class TrackProvider {

    public abstract void logCount(String msg, HashMap<String, Object> data, HashMap<String, String> tags);

}
