/*
 * ARouter provider behind RouterConstant.FLUTTER_SERVICE that opens AxFlutterActivity on a new
 * Flutter engine. The given string becomes the Dart initial route.
 */
package me.ele.saas.retail.router.arouter.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.flutter.embedding.android.FlutterActivity;
import me.ele.saas.retail.router.arouter.RouterConstant;

@Route(path = RouterConstant.FLUTTER_SERVICE, name = "flutter服务")
public class FlutterService implements IFlutterService {
    private static final String TAG = "FlutterService";

    @Override
    public void goFlutterService(Activity activity, String data) {
        Log.d(TAG, "goFlutterService: " + data);
        // Anything thrown while building or starting the intent is logged and swallowed, so the
        // caller never sees a failure.
        try {
            FlutterActivity.NewEngineIntentBuilder builder = new FlutterActivity.NewEngineIntentBuilder(AxFlutterActivity.class)
                    .initialRoute(data);
            // The intent is built from the calling activity, so it starts in that activity's task.
            Intent intent = builder.build(activity);
            activity.startActivity(intent);
        } catch (Throwable throwable) {
            Log.e(TAG, "goFlutterService", throwable);
        }
    }

    @Override
    public void init(Context context) {
    }
}
