package me.ele.saas.retail.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valravel.ebai.niceuilib.ActivityResultCallbackRegistry;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.ele.saas.retail.base.SaasApp;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.im.chat.launcher.OpenParams;
import me.ele.saas.retail.print.PrintHelper;
import me.ele.saas.retail.router.arouter.provider.IFlutterService;
import me.ele.saas.retail.router.core.IRouter;
import me.ele.saas.retail.router.core.MultiBundleRouter;
import me.ele.saas.retail.utils.LogUtils;
import me.ele.saas.retail.web.NewWebContainerActivity;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class NativeRouter implements IRouter {

    public static final String TAG = NativeRouter.class.getSimpleName();

    /**
     * Static and shared by all instances, yet every constructor puts the same three entries again.
     * Keys are prefixes of full URLs; values are the rn URLs that replace them.
     */
    private static final Map<String, String> urlAliases = new HashMap<>();

    /**
     * Names that performAction handles directly instead of navigating to a page.
     */
    private final Set<String> nativePageNames;

    /**
     * Maps page names to ARouter paths; names missing here fall back to the default react path in
     * findPathForPage.
     */
    private final Map<String, String> pagePaths;

    private final Context context;

    /**
     * Looked up once per instance while fields are initialised; used only to open the Flutter
     * pages in performAction.
     */
    private final IFlutterService flutterService = ARouter.getInstance().navigation(IFlutterService.class);

    public NativeRouter() {
        this.context = AppUtils.getApplicationContext();
        pagePaths = new HashMap<>();
        pagePaths.put("login", "/login/manualLogin");
        pagePaths.put("scanBarcodePage", "/scan/scanBarcode");
        pagePaths.put("web", "/container/webview");
        pagePaths.put("goodManagementPage", "/react/default");
        pagePaths.put("inventory", "/react/default");
        pagePaths.put("purchase", "/react/default");

        nativePageNames = new HashSet<>();
        nativePageNames.add("pickGoods");
        nativePageNames.add("inventoryStock");
        nativePageNames.add("inventoryOrderEnter");
        nativePageNames.add("makecall");
        nativePageNames.add("openIMChat");
        nativePageNames.add("openAppNotificationSetting");
        nativePageNames.add("appNotificationSetting");
        nativePageNames.add("bluetoothSetting");

        urlAliases.put("saasretail://native?pageName=rnPage&appKey=goodsManageSearch", "saasretail://rn?pageName=goodsManageSearch&manifest=" + "https%3A%2F%2Fcdn.example%2Fapp%2Fsaas-retail-bundles%2Fgoods-manage-v2.0%2FRNEntry.json" + "&embeddedBundleName=" + "saas-retail-bundles_goods-manage-v2.0");
        urlAliases.put("saasretail://native?pageName=rnPage&appKey=goodManagementPage", "saasretail://rn?pageName=goodManagementPage&manifest=" + "https%3A%2F%2Fcdn.example%2Fapp%2Fsaas-retail-bundles%2Fgoods-manage-v2.0%2FRNEntry.json" + "&embeddedBundleName=" + "saas-retail-bundles_goods-manage-v2.0");
        urlAliases.put("saasretail://native?pageName=goodManagementPage", "saasretail://rn?pageName=goodManagementPage&manifest=" + "https%3A%2F%2Fcdn.example%2Fapp%2Fsaas-retail-bundles%2Fgoods-manage-v2.0%2FRNEntry.json" + "&embeddedBundleName=" + "saas-retail-bundles_goods-manage-v2.0");
    }

    @Override
    public boolean supportRouteForUrl(String fullUrl) {
        return fullUrl != null && fullUrl.startsWith("saasretail://native?");
    }


    private boolean isNativePageName(String pageName) {
        return nativePageNames.contains(pageName);
    }

    private boolean routeToMultiBundle(String url, ReadableMap extraParams, Promise promise, NavCallback navCallback, int requestCode) {
        for (String alias : urlAliases.keySet()) {
            if (url.startsWith(alias)) {
                IRouter multibundleRouter = new MultiBundleRouter();
                multibundleRouter.route(urlAliases.get(alias), extraParams, promise, navCallback, requestCode);
                return true;
            }
        }
        return false;
    }

    @Override
    public void route(String fullUrl, ReadableMap extraParams, Promise promise, NavCallback navCallback, int requestCode) {
        // Relies on the prefix being present; a URL without it would lose its first characters
        // here, not be rejected.
        String subUrl = fullUrl.substring("saasretail://native?".length());
        HashMap<String, String> params = parseUrlToMap(subUrl);
        String pageName = params.get("pageName");
        // A non-negative requestCode only switches on result handling; navigateToPage picks its
        // own request code.
        boolean needResult = "1".equals(params.get("setResult")) || requestCode >= 0;

        // A missing or empty pageName returns without routing and without touching the promise.
        if (pageName == null || pageName.isEmpty()) {
            return;
        }

        // Aliases are checked before the native names and page map, so an aliased
        // goodManagementPage URL never reaches pagePaths. buildParams lets URL parameters override
        // extras that share a key.
        if (routeToMultiBundle(fullUrl, buildParams(extraParams, params), promise, navCallback, requestCode)) {
            // route to multibundle is done.
            return;
        }

        // Dispatch order matters: native actions first, then any name beginning with "web" (such
        // as "webPage"), then page navigation.
        if (isNativePageName(pageName)) {
            performAction(pageName, params);
        } else if (pageName.startsWith("web")) {
            openWebPage(params);
        } else {
            navigateToPage(pageName, params, extraParams, promise, needResult, navCallback);
        }

    }

    private void performAction(String action, HashMap<String, String> params) {
        if ("makecall".equals(action)) {
            makeCall(params);
        } else if ("pickGoods".equals(action)) {
            flutterService.goFlutterService(AppLifecycleCallback.get().topActivity(), "/ticket_pick/home");
        } else if ("inventoryStock".equals(action)) {
            flutterService.goFlutterService(AppLifecycleCallback.get().topActivity(), "/stocktaking/stocktaking_list");
        } else if ("inventoryOrderEnter".equals(action)) {
            flutterService.goFlutterService(AppLifecycleCallback.get().topActivity(), "/order_enter/order_enter_list");
        }  else if ("openIMChat".equals(action)) {
            // A conversationId containing extra '=' characters survives because parseUrlToMap
            // splits only at the first '='.
            OpenParams.newBuilder().withConversationId(params.get("conversationId")).build().launch();
        } else if ("openAppNotificationSetting".equals(action) || "appNotificationSetting".equals(action)) {
            openAppNotificationSettings();
        } else if ("bluetoothSetting".equals(action)) {
            // Runs auto-connect, opens the settings page with the URL's printSize (null if
            // absent), downloads the script, then logs a timing event that records the same
            // printSize.
            PrintHelper printHelper = PrintHelper.getInstance();
            String printerSize = params.get("printSize");
            printHelper.tryAutoConnect();
            printHelper.openPrintSettingPage(printerSize);
            printHelper.downloadScript();
            HashMap<String, String> bluetoothSettingsFields=new HashMap<>();
            bluetoothSettingsFields.put("printSize",printerSize);
            APFAnswers.getDefaultInstance().logTiming("EnterBluetoothScanPage",1L,null,bluetoothSettingsFields, "PrintModule",APFAnswersLogLevel.Info);
        } else {
            LogUtils.d(TAG, "openAction %s", action);
        }
    }

    private void openAppNotificationSettings() {
        Intent intent = new Intent();
        // Android O and later read the package from the standard extra; 5.0 to 7.1 use the
        // app_package and app_uid extras; older versions fall back to the app's details screen.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", AppUtils.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", AppUtils.getPackageName());
            intent.putExtra("app_uid", AppUtils.getApplicationContext().getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", AppUtils.getPackageName(), null));
        }
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A device without a matching settings screen makes this do nothing rather than crash.
        try {
            AppUtils.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            return;
        }
    }

    private void navigateToPage(String pageName, HashMap<String, String> params,
                                ReadableMap extraParams, Promise promise, boolean needResult, NavCallback navigationCallback) {
        String path;
        // Captured once, then used both as the navigation source and as the page the login
        // callback finishes.
        Activity activity = AppLifecycleCallback.get().topActivity();
        String appKey = "";

        // "rnPage" with an appKey always goes to the react path, and the appKey later becomes
        // appName; without an appKey the name is looked up like any other page.
        if ("rnPage".equalsIgnoreCase(pageName) && params.containsKey("appKey")) {
            appKey = params.get("appKey");
            LogUtils.d(TAG, "openRNPage pageName: %s, path: %s", appKey, "/react/default");
            path = "/react/default";
        } else {
            path = findPathForPage(pageName);
            LogUtils.d(TAG, "openNative pageName: %s, path: %s", pageName, path);
        }

        if (TextUtils.isEmpty(path)) {
            LogUtils.d(TAG, "Route path of [%s] not found !!!!", pageName);
            return;
        }
        Postcard postcard = ARouter.getInstance().build(path);
        // toBundle may return null when there are no extras, so an empty bundle is used instead.
        Bundle bundle = Arguments.toBundle(extraParams);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Each URL parameter goes into both the postcard extras and the react bundle; "tab" is
        // renamed to pageId on the postcard only and keeps its name in the bundle.
        if (!params.isEmpty()) {
            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if ("tab".equals(key)) {
                    postcard.withString("pageId", value);
                } else {
                    postcard.withString(key, value);
                }
                bundle.putString(key, value);
            }
        }
        // React pages receive the bundle as initial props. For pageName=inventory the appName is
        // "inventory"; for rnPage&appKey=foo it is "foo".
        if ("/react/default".equals(path)) {
            postcard.withBundle("initial", bundle);
            postcard.withString("appName", !"rnPage".equalsIgnoreCase(pageName) ? pageName : appKey);
        }
        // Applied after the loop, so it overrides any pageId that a "tab" parameter set.
        if ("bookingOrderList".equals(pageName)) {
            postcard.withString("pageId", "goodsOrder");
        }
        // The default callback is used only when the caller supplies none, and it acts only for
        // the login page.
        if (navigationCallback == null) {
            navigationCallback = new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    if ("login".equals(pageName)) {
                        // Once the login page is shown, close the page that opened it.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            };
        }

        if (activity != null) {
            if (needResult) {
                // Gives a random code from 0 to 65534, within the lower 16 bits that
                // FragmentActivity accepts for request codes.
                int bound = (1 << 16) - 1;
                int requestCode = (int) (Math.random() * bound);

                ActivityResultCallbackRegistry.CallbackOnce activityResultCallback = createActivityResultCallback(promise, requestCode);
                // Registered before navigating so the result cannot arrive first. If the activity
                // is not a registry, nothing settles the promise.
                if (activity instanceof ActivityResultCallbackRegistry) {
                    ((ActivityResultCallbackRegistry) activity).register(activityResultCallback);
                }
                postcard.navigation(activity, requestCode, navigationCallback);
            } else {
                postcard.navigation(activity, navigationCallback);
            }
        } else {
            // Without an activity no result can be delivered, so needResult is ignored and the
            // application context starts the page in a new task.
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(SaasApp.instance.getApplicationContext(), navigationCallback);
        }
    }

    /**
     * Binds the generated request code and the promise, so results carrying other codes are passed
     * over.
     */
    private ActivityResultCallbackRegistry.CallbackOnce createActivityResultCallback(Promise promise, int expectedRequestCode) {
        return (requestCode, resultCode, data) -> handleActivityResult(expectedRequestCode, promise, requestCode, resultCode, data);
    }

    /**
     * Returns false only for a different request code. Cancel rejects with reason "cancel"; an
     * "error" bundle extra rejects with that bundle; otherwise it resolves with the "result"
     * bundle or an empty map. With no promise the result is just consumed.
     */
    private static boolean handleActivityResult(int expectedRequestCode, Promise promise, int requestCode, int resultCode, Intent data) {
        if (requestCode != expectedRequestCode) {
            // Wrong request code, ignore it.
            return false;
        }
        if (promise == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            WritableMap result = Arguments.createMap();
            result.putString("reason", "cancel");
            promise.reject("ERROR", "user cancel", result);
        } else {
            if (data != null && data.hasExtra("error")) {
                ReadableMap error = Arguments.fromBundle(data.getBundleExtra("error"));
                promise.reject("ERROR", error);
            } else {
                WritableMap result =  Arguments.createMap();
                if (data != null && data.hasExtra("result")) {
                    result = Arguments.fromBundle(data.getBundleExtra("result"));
                }
                promise.resolve(result);
            }
        }
        return true;
    }

    /**
     * Never returns null: "login" gives "/login/manualLogin", while an unknown name such as
     * "orderList" gives "/react/default".
     */
    public String findPathForPage(String name) {
        String path = pagePaths.get(name);
        if (path == null) {
            // Default rn page.
            path = "/react/default";
        }
        return path;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
     */
    public void makeCall(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        String phone = params.get("phone");
        if (phone != null && phone.length() > 0) {
            String splitTag = null;
            String[] phones = null;
            // The first separator found wins, checked in the order '-', ',', '转'. Only the first
            // two pieces are kept, joined by a comma: "010-12345678" becomes "010,12345678",
            // "400-1-2" becomes "400,1", and "123-" splits to ["123"] and stays "123".
            if (phone.contains("-")) {
                splitTag = "-";
            } else if (phone.contains(",")) {
                splitTag = ",";
            } else if (phone.contains("转")) {
                splitTag = "转";
            }
            if (splitTag != null) {
                phones = phone.split(splitTag);
            }
            if (phones != null) {
                if (phones.length > 1) {
                    // Separate the extension with a comma so the dialer pauses before sending it.
                    phone = phones[0] + "," + phones[1];
                } else {
                    phone = phones[0];
                }
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing url makes URLDecoder.decode throw NullPointerException. The catch leaves url null,
     * so the page is not started; a title decoded before that point keeps its decoded value.
     */
    private void openWebPage(HashMap<String, String> params) {
        String title = params.get("title");
        String url = params.get("url");
        String isHideTitleBar = params.get("isHideTitleBar");
        String isHideXOrCloseBtn = params.get("noCloseOrBack");
        try {
            if (title != null) {
                title = URLDecoder.decode(title, "UTF-8");
            }
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Activity activity = AppLifecycleCallback.get().topActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, NewWebContainerActivity.class);
            intent.putExtra("key_title", title);
            intent.putExtra("key_url", url);
            intent.putExtra("key_no_close_back", isHideXOrCloseBtn);
            if (isHideTitleBar != null) {
                // Integer.valueOf sits outside the try, so this value has to be numeric.
                intent.putExtra("isShowTitleBar", Integer.valueOf(isHideTitleBar));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (url != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Values are not URL-decoded, and pairs without '=' are dropped. A later duplicate key
     * overwrites an earlier one.
     */
    public HashMap<String, String> parseUrlToMap(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url != null) {
            String[] strings = url.split("&");
            for (int i = 0; i < strings.length; i++) {
                if (strings[i] != null) {
                    // Limit -1 keeps trailing empty pieces, so "k=" yields ["k",""] and is stored
                    // with an empty value, and "id=ab==" yields four pieces and goes to the branch
                    // below.
                    String[] kv = strings[i].split("=", -1);
                    if (kv.length == 2) {
                        if (kv[0] != null && kv[1] != null) {
                            params.put(kv[0], kv[1]);
                        }
                    } else if (kv.length > 2) {
                        // e.g. conversationId=xxxx==
                        final String PATTERN = "=";
                        String singleKv = strings[i];
                        int pos = singleKv.indexOf(PATTERN);
                        // Splits at the first '=': "id=ab==" stores id → "ab==". pos > 0 rejects
                        // an empty key here, although a single-'=' pair like "=x" is stored above
                        // under an empty key.
                        if (pos > 0) {
                            String k = singleKv.substring(0, pos);
                            String v = singleKv.substring(pos + 1);
                            params.put(k, v);
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * Extras are merged first and the URL parameters are then written as strings, so a URL value
     * replaces an extra with the same key.
     */
    private ReadableMap buildParams(ReadableMap extraParams,  HashMap<String, String> params) {
        WritableMap writableMap = Arguments.createMap();
        if (extraParams != null) {
            writableMap.merge(extraParams);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            writableMap.putString(entry.getKey(), entry.getValue());
        }
        return writableMap;
    }

}
