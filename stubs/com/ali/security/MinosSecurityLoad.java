// Stands in for the security SDK's native library loader (com.ali.security.MinosSecurityLoad).
// The risk engine's .so files cannot load on the JVM: this stand-in only records which library
// was asked for, so that the classes behind it can be initialised.
package com.ali.security;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class MinosSecurityLoad {
    private static final Set<String> LOADED = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static boolean SLoad(String libName) {
        LOADED.add(libName);
        return true;
    }

    public static boolean isLoaded(String libName) {
        return LOADED.contains(libName);
    }
}
