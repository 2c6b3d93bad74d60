package com.alibaba.dingtalk.androidarkbridge;

/**
 * Binds the IM engine's long link to the ACCS connection; the engine reads this flag.
 */
public class ArkAccsBinding {
    /**
     * volatile, so a value set on one thread is seen by readers on other threads without locking.
     */
    private static volatile boolean bound;

    /**
     * Nothing here clears the flag; once set, it stays true for the life of the process.
     */
    public static void bindingAccs() {
        bound = true;
    }

    public static boolean isBound() {
        return bound;
    }
}
