package me.ele.hb.superlocation.provider;

/**
 * Hook that receives the library's log lines; level 0 debug, 1 info, 2 warn, 3 error.
 */
public abstract class LogProvider {

    /**
     * Every line is passed in, whatever its level. Any filtering by level is up to the
     * implementation.
     */
    public abstract void log(int level, String tag, String msg);

}
