/*
 * Runs Flutter pages launched by FlutterService. onCreate finishes Flutter initialization with an
 * extra engine argument before the superclass builds the engine. configureFlutterEngine then hands
 * the common plugin native bridges: gateway calls, key-value settings, tracking, route logging,
 * the web and scan activity classes, and the printer. It also sends native URLs to AppRouter and
 * React Native URLs to MultiBundleActivity. It ends by registering a handler on a pop channel.
 */
package me.ele.saas.retail.router.arouter.provider;

import android.os.Bundle;
import android.util.Log;

import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.AliElmTcCommonPlugin;
import com.valravel.ebai.baselib.MultiBundleActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.activity.scan.ScanActivity;
import me.ele.saas.retail.print.PrintHelper;
import me.ele.saas.retail.router.core.AppRouter;
import me.ele.saas.retail.web.NewWebContainerActivity;

/**
 * Flutter screen that starts the engine with an authorization argument, hands the common plugin
 * the app's services and listens on a pop channel.
 */
public class AxFlutterActivity extends FlutterActivity {
    private final static String logTag = "AxFlutterActivity";
    private static final String AUTH_CODE = "IfxSQC14tNZBBlfnFeelliEooy/L/Z5ckIwipEC3H9HtQmCtqqIaqxcYok5Kxwj14j9XjA7aqoGgvDH5D451L0bd7Xs1bZDf32cM0R8rKAzY85QHee6Ah1GDoAwuuCtiY/fPF/u5th2fN/WiZXvIfJyAj6XlBumFKktuVMt4KL/M8Pf5qx7VoPNfmurQ2rkbvQweWCKgGh1cM3ixHQ2eaB24AK7jvbkkfpb6200vLGvEus4L0BTZlOpjMP3btMlV7CVwY/jGx2mdkLLiuk0Jd49lFV7A1ICIcn2p+VbMFCIyS3BwbCTDHWomWf8GAgU9Ebkr7WNfN644a6XXSNolzO==";
    private static final String POP_CHANNEL = "FLUTTER_POP";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        List<String> list = new ArrayList<>();
        // The value goes to the engine as a single command-line style flag,
        // "--user-authorization-code=" followed by the constant.
        list.add("--user-authorization-code=" + AUTH_CODE);
        // startInitialization has to come before ensureInitializationComplete, and both run before
        // super.onCreate. The flag list only takes effect if initialization finishes before the
        // superclass starts the engine.
        FlutterMain.startInitialization(getApplicationContext());
        FlutterMain.ensureInitializationComplete(getApplicationContext(),
                list.toArray(new String[0]));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The common plugin calls back into the app through these: gateway, pages, settings,
        // tracking, route log and the label printer.
        AliElmTcCommonPlugin.setApplicationContext(getApplicationContext());
        AliElmTcCommonPlugin.setNativeMTOPWrapperForFlutter(new FlutterMtopWrapper());
        AliElmTcCommonPlugin.setNativeKVWrapperForFlutter(new FlutterKVWrapper());
        AliElmTcCommonPlugin.setNativeUTWrapper(new FlutterUTWrapper());
        AliElmTcCommonPlugin.setNativeLogRouterWrapper(new FlutterLogRouterWrapper());
        AliElmTcCommonPlugin.setH5ActivityClass(NewWebContainerActivity.class);
        AliElmTcCommonPlugin.setScanActivityClass(ScanActivity.class);
        // URLs that no registered router accepts are dropped silently, and no navigation callback
        // is passed.
        AliElmTcCommonPlugin.setNativeRouterWrapper(url -> AppRouter.getInstance().dispatch(url, null));
        // Started for a result from the page on top, this Flutter page, whose plugin answers the
        // call with the React Native page's result.
        AliElmTcCommonPlugin.setRnRouterWrapper((url, requestCode) ->
                MultiBundleActivity.start(getApplicationContext(), url, requestCode));
        // The printer bridge is set up each time an engine is configured, after the plugin has its
        // context.
        PrintHelper.getInstance().initFlutterPrint();
        // FlutterService starts every page with a new engine, so each activity registers its own
        // handler on its own messenger.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), POP_CHANNEL)
                .setMethodCallHandler(
                        (call, result)-> {
                            handlePopEvent(call, result);
                        }
                );
    }

    private static void handlePopEvent(MethodCall call, MethodChannel.Result result) {
        if(call.method.equals("popEnable")) {
            Log.d(logTag, "popEnable");
        }
        if(call.method.equals("disPopEnable")) {
            Log.d(logTag, "disPopEnable");
        }
    }
}
