/*
 * Serves module registries read from the registry_central.json asset, where each module name maps
 * to a set of class names or a key-to-class-name map. Both public methods are synchronized and
 * call ensureLoaded first, which reads the asset through the application context and parses it
 * with Gson; while that has not succeeded they return empty collections. map builds one ClassMap
 * per module and caches it, while set loads the classes again on every call.
 */
package me.ele.rc;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RegistryCentral {
    /**
     * Filled by map for each module it builds; entries are never removed.
     */
    private static Map<String, Map<Object, Class>> mapCache = new HashMap<>();
    /**
     * Stays null while no application context is available, so later calls try loading again.
     */
    private static Map<String, Values> registry;
    private static final String assetFileName = "registry_central.json";

    public static synchronized Map<Object, Class> map(String moduleName) {
        ensureLoaded();
        if (registry == null) {
            return Collections.emptyMap();
        }
        Map<Object, Class> map = mapCache.get(moduleName);
        if (map != null) {
            return map;
        }
        final Values values = registry.get(moduleName);
        // A module name absent from the registry yields an empty map, which is not cached.
        if (values == null) {
            return Collections.emptyMap();
        }
        final Map<String, String> rawMap = values.getMap();
        map = new ClassMap();
        for (String key : rawMap.keySet()) {
            final String value = rawMap.get(key);
            // STR_MAP keeps keys as strings; any other type, including a missing one, turns each
            // key into a Class with Class.forName, so lookups then need the Class object, and keys
            // whose class cannot be loaded are skipped.
            if (values.type == Values.Type.STR_MAP) {
                ((ClassMap) map).putClassName(key, value);
            } else {
                try {
                    ((ClassMap) map).putClassName(Class.forName(key), value);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        mapCache.put(moduleName, map);

        return map;
    }

    public static synchronized Set<Class> set(String moduleName) {
        ensureLoaded();
        if (registry == null) {
            return Collections.emptySet();
        }
        if (registry.get(moduleName) == null) {
            return Collections.emptySet();
        }
        // Not cached, unlike map, so each call runs Class.forName for every name; names that
        // cannot be loaded are printed and left out.
        final Set<String> list = registry.get(moduleName).getSet();
        Set<Class> classes = new HashSet<>();
        for (String className : list) {
            try {
                classes.add(Class.forName(className));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return classes;
    }

    private RegistryCentral() {
    }

    private static void ensureLoaded() {
        if (registry == null) {
            final Context applicationContext = Application.getApplicationContext();
            // Returning here leaves registry null, so the caller returns an empty collection.
            if (applicationContext == null) {
                return;
            }
            final AssetManager assets = applicationContext.getResources().getAssets();
            String jsonString = "";
            try {
                // Lines are joined without newlines; JSON treats line breaks between tokens as
                // whitespace, so parsing is unaffected.
                BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(assetFileName)));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    jsonString += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            registry = new Gson().fromJson(jsonString, new TypeToken<Map<String, Values>>() {
            }.getType());
        }
    }
}
