/*
 * Contract for one step of the log chain: an interceptor reads type and attributes, then calls
 * proceed to continue.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import java.util.HashMap;

public interface LogInterceptor {

    LogResponse intercept(chain chain);

    interface chain {
        String type();

        HashMap<String, Object> attributes();

        LogResponse proceed(String type, HashMap<String, Object> attrs);

    }
}
