// Stand-in for Flutter's embedding (io.flutter.embedding.android.FlutterActivity), not served: makes an
// engine for the page, registers the app's plugins (the generated registrant, as Flutter does),
// lets the subclass configure it and shows the page's initial route.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    public static final String EXTRA_INITIAL_ROUTE = "route";
    public static final String DEFAULT_INITIAL_ROUTE = "/";

    private FlutterEngine mFlutterEngine;

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = DEFAULT_INITIAL_ROUTE;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
        }
    }

    public static Intent createDefaultIntent(Context launchContext) {
        return new NewEngineIntentBuilder(FlutterActivity.class).build(launchContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlutterEngine = new FlutterEngine(this);
        configureFlutterEngine(mFlutterEngine);
        mFlutterEngine.getPlugins().attachToActivity(this);
        // An empty FrameLayout takes the place of Flutter's view: nothing is drawn, and the
        // initial route is only set as its content description, not run in Dart.
        FrameLayout flutterView = new FrameLayout(this);
        flutterView.setContentDescription(getInitialRoute());
        setContentView(flutterView);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            Log.w("FlutterActivity", "Tried to automatically register plugins with FlutterEngine but could not", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFlutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    public FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }

    public String getInitialRoute() {
        String route = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_INITIAL_ROUTE);
        return route == null ? DEFAULT_INITIAL_ROUTE : route;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFlutterEngine != null) {
            mFlutterEngine.getPlugins().detachFromActivity();
            mFlutterEngine.destroy();
        }
    }
}
