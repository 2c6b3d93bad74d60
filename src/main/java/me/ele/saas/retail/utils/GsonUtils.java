/*
 * Lazily builds one shared Gson and hands it out through a singleton: fields annotated with Skip
 * are left out of both serialization and deserialization, output is pretty-printed, and HTML
 * characters such as < and & are written literally.
 */
package me.ele.saas.retail.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
    private static GsonUtils instance;
    private static Gson gson;

    public static GsonUtils getInstance() {
        // The Gson is built in the same branch that creates the instance, so getGson returns it
        // once getInstance has run.
        if (instance == null) {
            instance = new GsonUtils();
            gson = new GsonBuilder()
                    .addSerializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                            Skip annotation = fieldAttributes.getAnnotation(Skip.class);
                            return annotation != null;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> aClass) {
                            // No whole class is excluded; exclusion works per field only.
                            return false;
                        }
                    })
                    .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                            Skip annotation = fieldAttributes.getAnnotation(Skip.class);
                            return annotation != null;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> aClass) {
                            return false;
                        }
                    })
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
