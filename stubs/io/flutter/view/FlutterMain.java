// Stand-in for Flutter's embedding (io.flutter.view.FlutterMain), not served: start-up of the engine with its
// command-line switches.
package io.flutter.view;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlutterMain {
    private static boolean sStarted;
    private static List<String> sArgs = Collections.emptyList();

    public static void startInitialization(Context applicationContext) {
        sStarted = true;
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        // Unlike Flutter, the calling thread is not checked.
        if (!sStarted) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        sArgs = args == null ? Collections.<String>emptyList() : Arrays.asList(args);
    }

    public static List<String> getInitializationArgs() {
        return sArgs;
    }
}
