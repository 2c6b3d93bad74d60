/*
 * Builder for "router" records whose only attribute is the scheme set by build.
 */
package me.ele.wp.apfanswers.core.log;

public class LogRouter extends BaseLog {

    private LogRouter() {
        super();
    }

    public LogRouter scheme(String scheme) {
        mAttributes.put("scheme", scheme);
        return this;
    }

    public static LogRouter build(String scheme) {
        return new LogRouter().scheme(scheme);
    }

    @Override
    protected String getType() {
        return "router";
    }
}
