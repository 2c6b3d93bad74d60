package com.valravel.ebai.data;

import com.google.gson.Gson;

/**
 * Reads a JSON text into a model of the given type.
 */
public class GsonConverter<T> {

    /**
     * One Gson shared by all converters; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public T from(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
