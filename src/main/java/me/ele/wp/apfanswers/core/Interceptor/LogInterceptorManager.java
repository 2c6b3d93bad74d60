/*
 * Holds the process-wide ordered list of interceptors that LogRealChain walks by index; the order
 * of registration is the order they run.
 */
package me.ele.wp.apfanswers.core.Interceptor;

import java.util.ArrayList;

public class LogInterceptorManager {

    private final static ArrayList<LogInterceptor> interceptors = new ArrayList<>();

    private LogInterceptorManager() {

    }

    public static void addInterceptor(LogInterceptor interceptor) {
        // A duplicate (by equals) is ignored, so adding an interceptor again never makes it run
        // twice or moves its place.
        if (interceptors.contains(interceptor)) {
            return;
        }
        interceptors.add(interceptor);
    }

    public static void removeInterceptor(LogInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public static LogInterceptor getInterceptor(int index) {
        return interceptors.get(index);
    }
    public static boolean contains(LogInterceptor interceptor){
        return interceptors.contains(interceptor);
    }

    public static int getSize() {
        return interceptors.size();
    }
}
