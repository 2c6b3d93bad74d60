/*
 * Walks the registered interceptors one at a time. Each chain object remembers the index of the
 * next interceptor to run and the type and attributes it carries.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import java.util.HashMap;

public class LogRealChain implements LogInterceptor.chain {
    private final int index;
    private final String type;
    private final HashMap<String, Object> attributes;

    public LogRealChain(int index, String type, HashMap<String, Object> attributes) {
        this.index = index;
        this.type = type;
        this.attributes = attributes;
    }

    @Override
    public String type() {
        return type;
    }


    @Override
    public HashMap<String, Object> attributes() {
        return attributes;
    }

    @Override
    public LogResponse proceed(String type, HashMap<String, Object> attributes) {
        // With two interceptors, a chain at index 0 runs interceptor 0 with a chain at index 1.
        // Its proceed runs interceptor 1 with index 2, whose proceed ends here and returns the
        // final type and map.
        if (index >= LogInterceptorManager.getSize()) {
            return new LogResponse(type, attributes);
        }

        LogInterceptor.chain next = new LogRealChain(index + 1, type, attributes);
        return LogInterceptorManager.getInterceptor(index).intercept(next);
    }

}
