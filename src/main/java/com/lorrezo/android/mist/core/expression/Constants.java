package com.lorrezo.android.mist.core.expression;

import java.nio.charset.Charset;

/**
 * Shared constants of the expression byte codec.
 */
class Constants {
    static final Charset CHARSET = Charset.forName("UTF-8");
    static final Object NULL_VALUE = 0;

    static double getTime() {
        // Milliseconds with a fraction, from a monotonic clock; only differences between two
        // readings mean anything.
        return System.nanoTime() / 1000000.0;
    }
}
