// Stand-in for Flutter's embedding (io.flutter.embedding.engine.FlutterEngine), not served: an engine with
// its message channels and no Dart VM.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final Context mContext;
    private final DartExecutor mDartExecutor = new DartExecutor();
    private final PluginRegistry mPlugins = new PluginRegistry(this);
    private boolean mDestroyed;

    public FlutterEngine(Context context) {
        // Unlike Flutter's engine, this constructor registers no plugins.
        mContext = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return mDartExecutor;
    }

    public PluginRegistry getPlugins() {
        return mPlugins;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        mPlugins.removeAll();
        mDestroyed = true;
    }
}
