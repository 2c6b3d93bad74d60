package me.ele.paganini.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Receives the values that the probes collect, keyed by their report code.
 */
public class DataStore {
    /**
     * LinkedHashMap keeps put order; putting a code again replaces its value in its old place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public synchronized void put(String code, Object value) {
        values.put(code, value);
    }

    public synchronized Object get(String code) {
        return values.get(code);
    }

    /**
     * A copy, so callers can iterate it while probes keep writing.
     */
    public synchronized Map<String, Object> snapshot() {
        return new LinkedHashMap<>(values);
    }
}
