package com.lorrezo.android.mist;

import java.util.Map;

/**
 * Receives the engine's error and event reports (a bad expression, a failed action).
 */
public interface TemplateReporter {
    /**
     * page is varargs, so a caller may pass none.
     */
    void report(String event, Object code, Map extras, String... page);
}
