package com.lorrezo.android.mist.api;

/**
 * Lets the host pause its dex optimisation while a template's code is loaded.
 */
public interface MistDexOptimizer {
    /**
     * The first four arguments match those of a DexClassLoader constructor; tag is added.
     */
    void pauseDex2Oat(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent, String tag);

    void resumeDex2Oat();
}
