/*
 * Severity levels, each stored as its int value under the "level" attribute.
 */
package me.ele.wp.apfanswers.core.log;

public enum APFAnswersLogLevel {
    Error(2),
    Warning(1),
    Info(0);

    public final int value;

    APFAnswersLogLevel(int value) {
        this.value = value;
    }
}
