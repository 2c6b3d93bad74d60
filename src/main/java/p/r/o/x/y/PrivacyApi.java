/*
 * Each static method here stands in for one Android or java.net call: it reports a PrivacyEvent to
 * the shared PrivacyManager, then makes the real call on the receiver passed as the first argument
 * and returns the result unchanged. Each event has a category string and a method signature string
 * built from class names, and sometimes parameters, permissions or an upload flag. Most wrappers
 * report on every call. The running-task and running-process wrappers report only while a data
 * callback says privacy is not agreed. bindService, query and invoke look at their arguments and
 * report only for specific targets. Events are sent before the real call, except in invoke's
 * serial-number path, where the event is sent in a finally block after the call.
 */
package p.r.o.x.y;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import me.ele.privacy.error.InvokeOriginalMethodException;
import me.ele.privacycheck.PrivacyDataCallback;
import me.ele.privacycheck.PrivacyEvent;
import me.ele.privacycheck.PrivacyManager;

public class PrivacyApi {

    /**
     * The single PrivacyManager, fetched once when the class loads. Every wrapper sends its events
     * through it and reads the data callback and config from it, so events from all call sites
     * reach the same listeners.
     */
    private static final PrivacyManager privacyManager = PrivacyManager.getInstance();

    /**
     * Reports a "clipboard" event before reading. The method string comes out as the ClipData
     * class name, a space, then the ClipboardManager class name with ".getPrimaryClip()". The clip
     * contents are not attached to the event.
     */
    public static ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("clipboard")
                .method(ClipData.class.getName() + " " + ClipboardManager.class.getName() + ".getPrimaryClip()")
                .build());
        return clipboardManager.getPrimaryClip();
    }

    /**
     * Reports only when a data callback is registered and it says privacy is not agreed. With no
     * callback, or after agreement, the call passes straight through. maxNum is passed on
     * unchanged and not recorded.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager activityManager,
                                                                        int maxNum) {
        PrivacyDataCallback privacyDataCallback = privacyManager.getDataCallback();
        if (privacyDataCallback != null && !privacyDataCallback.isAgreePrivacy()) {
            privacyManager.notifyListener(new PrivacyEvent.Builder("running_tasks")
                    .method(List.class.getName() + " " + ActivityManager.class.getName() + ".getRunningTasks(int)")
                    .build());
        }
        return activityManager.getRunningTasks(maxNum);
    }

    /**
     * Uses the same gate as getRunningTasks: the "running_processes" event is sent only while a
     * registered callback reports no agreement.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager) {
        PrivacyDataCallback privacyDataCallback = privacyManager.getDataCallback();
        if (privacyDataCallback != null && !privacyDataCallback.isAgreePrivacy()) {
            privacyManager.notifyListener(new PrivacyEvent.Builder("running_processes")
                    .method(List.class.getName() + " " + ActivityManager.class.getName() + ".getRunningAppProcesses()")
                    .build());
        }
        return activityManager.getRunningAppProcesses();
    }

    /**
     * Every sensor-list read is reported under the shared "sensor" category, whatever the type.
     * The type is not attached.
     */
    public static List<Sensor> getSensorList(SensorManager sensorManager, int type) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("sensor")
                .method(List.class.getName() + " " + SensorManager.class.getName() + ".getSensorList(int)")
                .build());
        return sensorManager.getSensorList(type);
    }

    /**
     * Unlike the list form, this attaches the requested sensor type as the event parameter, so
     * listeners can tell which sensor was asked for.
     */
    public static Sensor getDefaultSensor(SensorManager sensorManager, int type) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("sensor")
                .method(Sensor.class.getName() + " " + SensorManager.class.getName() + ".getDefaultSensor(int)")
                .params(type)
                .build());
        return sensorManager.getDefaultSensor(type);
    }

    /**
     * This form passes the type as its decimal string, so type 1 becomes "1". The wakeUp flag is
     * not recorded.
     */
    public static Sensor getDefaultSensor(SensorManager sensorManager, int type, boolean wakeUp) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("sensor")
                .method(Sensor.class.getName() + " " + SensorManager.class.getName() + ".getDefaultSensor(int, boolean)")
                .params(String.valueOf(type))
                .build());
        return sensorManager.getDefaultSensor(type, wakeUp);
    }

    /**
     * Takes either an Activity or a platform Fragment as the receiver, since both declare
     * requestPermissions(String[], int). The requested permissions are attached to the event.
     * Whether the event is marked for upload is read from the manager's config at call time.
     */
    public static void requestPermissions(Object activityOrFragment, String[] permissions, int request)
            throws InvokeOriginalMethodException {
        // The event is sent before the real request, so it is recorded even if the request itself
        // throws.
        if (activityOrFragment instanceof Activity) {
            privacyManager.notifyListener(new PrivacyEvent.Builder("request_permissions")
                    .method("void " + Activity.class.getName() + ".requestPermissions(java.lang.String[], int requestCode)")
                    .permission(permissions)
                    .upload(privacyManager.getConfig().isPermissionEnable())
                    .build());
            ((Activity) activityOrFragment).requestPermissions(permissions, request);
        } else if (activityOrFragment instanceof Fragment) {
            privacyManager.notifyListener(new PrivacyEvent.Builder("request_permissions")
                    .method("void " + Fragment.class.getName() + ".requestPermissions(java.lang.String[], int requestCode)")
                    .permission(permissions)
                    .upload(privacyManager.getConfig().isPermissionEnable())
                    .build());
            ((Fragment) activityOrFragment).requestPermissions(permissions, request);
        } else {
            // Any other receiver type, including null, ends up here. No event is sent and no
            // permission request is made.
            throw new InvokeOriginalMethodException();
        }
    }

    /**
     * Watches for binds to a set of known identifier services and to one advertising-identifier
     * action, reporting "oaid" or "gaid" with upload set. Every bind, matched or not, is then
     * forwarded unchanged to the context.
     */
    public static boolean bindService(Context context, Intent service, ServiceConnection conn, int flags) {
        // A null intent skips all checks and is still passed on to context.bindService.
        if (service != null) {
            String packageName = service.getPackage();
            // Intent.getPackage returns only an explicitly set package. An intent that names just
            // a component is never reported here, even if its component would match a case below.
            if (packageName != null) {
                switch (packageName) {
                    // For this package, the component, its class name and the action must all
                    // match. A bind with the right component but a different action is not
                    // reported.
                    case "com.heytap.openid":
                        ComponentName componentName = service.getComponent();
                        if (componentName != null) {
                            if ("com.heytap.openid.IdentifyService".equals(componentName.getClassName())) {
                                if ("action.com.heytap.openid.OPEN_ID_SERVICE".equals(service.getAction())) {
                                    privacyManager.notifyListener(new PrivacyEvent.Builder("oaid")
                                            .method("boolean " + Context.class.getName() + ".bindService(android.content.Intent, android.content.ServiceConnection, int)")
                                            .upload(true)
                                            .build());
                                }
                            }
                        }
                        break;
                    // For this package only the action is checked; the component is ignored.
                    case "com.huawei.hwid":
                        if ("com.uodis.opendevice.OPENIDS_SERVICE".equals(service.getAction())) {
                            privacyManager.notifyListener(new PrivacyEvent.Builder("oaid")
                                    .method("boolean " + Context.class.getName() + ".bindService(android.content.Intent, android.content.ServiceConnection, int)")
                                    .upload(true)
                                    .build());
                        }
                        break;
                    // componentName was declared in the first case, and switch cases share one
                    // scope, so it is reused here by assignment. This case has no break, so a bind
                    // to this package is also tested against the next two cases' conditions.
                    case "com.samsung.android.deviceidservice":
                        componentName = service.getComponent();
                        if (componentName != null) {
                            if ("com.samsung.android.deviceidservice.DeviceIdService".equals(componentName.getClassName())) {
                                privacyManager.notifyListener(new PrivacyEvent.Builder("oaid")
                                        .method("boolean " + Context.class.getName() + ".bindService(android.content.Intent, android.content.ServiceConnection, int)")
                                        .upload(true)
                                        .build());
                            }
                        }
                        // falls through to the Lenovo and Google checks
                    case "com.zui.deviceidservice":
                        // The component is read again because control can arrive here by
                        // fall-through from the case above. The class-name check then runs against
                        // this case's own value.
                        componentName = service.getComponent();
                        if (componentName != null) {
                            if ("com.zui.deviceidservice.DeviceidService".equals(componentName.getClassName())) {
                                privacyManager.notifyListener(new PrivacyEvent.Builder("oaid")
                                        .method("boolean " + Context.class.getName() + ".bindService(android.content.Intent, android.content.ServiceConnection, int)")
                                        .upload(true)
                                        .build());
                            }
                        }
                        // falls through to the Google check
                    case "com.google.android.gms":
                        // Control can reach this check from any of the three cases above. A bind
                        // to those packages produces a "gaid" event here only if it also carries
                        // this action.
                        if ("com.google.android.gms.ads.identifier.service.START".equals(service.getAction())) {
                            privacyManager.notifyListener(new PrivacyEvent.Builder("gaid")
                                    .method("boolean " + Context.class.getName() + ".bindService(android.content.Intent, android.content.ServiceConnection, int)")
                                    .upload(true)
                                    .build());
                        }
                        // Ends the fall-through chain that starts at the case three labels up.
                        break;
                    default:
                        break;
                }
            }
        }
        // Binds are never blocked; the result comes straight from the real bindService.
        return context.bindService(service, conn, flags);
    }

    /**
     * Looks at the URI host and reports identifier, call-log and external-media queries. The query
     * itself always runs afterward with the original arguments.
     */
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        // Host is null both for a null URI and for a URI with no authority; either case skips
        // every check.
        String host = uri != null ? uri.getHost() : null;
        if (uri != null && host != null) {
            switch (host) {
                case "com.vivo.vms.IdProvider":
                    // Matching is by substring of the full URI string, so a URI with this prefix
                    // plus extra path segments or query parameters is still reported.
                    if (uri.toString().contains("content://com.vivo.vms.IdProvider/IdentifierId/OAID")) {
                        privacyManager.notifyListener(new PrivacyEvent.Builder("oaid")
                                .method(Cursor.class.getName() + " " + ContentResolver.class.getName() + ".query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)")
                                .params(uri)
                                .upload(true)
                                .build());
                    }
                    break;
                case "com.meizu.flyme.openidsdk":
                    // This host is matched on the selection arguments, not the path. A null array
                    // skips the check.
                    if (selectionArgs != null) {
                        for (String sa : selectionArgs) {
                            if ("oaid".equals(sa)) {
                                privacyManager.notifyListener(new PrivacyEvent.Builder("oaid")
                                        .method(Cursor.class.getName() + " " + ContentResolver.class.getName() + ".query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)")
                                        .params(uri)
                                        .upload(true)
                                        .build());
                                // Scanning stops at the first "oaid" entry, so duplicates in
                                // selectionArgs still give at most one event per query.
                                break;
                            }
                        }
                    }
                    break;
                case "cn.nubia.provider.deviceid.dataid":
                    if (uri.toString().contains("content://cn.nubia.provider.deviceid.dataid/oaid")) {
                        privacyManager.notifyListener(new PrivacyEvent.Builder("oaid")
                                .method(Cursor.class.getName() + " " + ContentResolver.class.getName() + ".query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)")
                                .params(uri)
                                .upload(true)
                                .build());
                    }
                    break;
                // Call-log and media events are not flagged for upload, unlike the identifier
                // cases above. The URI is attached as the parameter in all five cases.
                case "call_log":
                    if (uri.toString().contains("content://call_log/calls")) {
                        privacyManager.notifyListener(new PrivacyEvent.Builder("call_log")
                                .method(Cursor.class.getName() + " " + ContentResolver.class.getName() + ".query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)")
                                .params(uri)
                                .build());
                    }
                    break;
                case "media":
                    // Only external media URIs count. A "media" host with any other path passes
                    // through without an event.
                    if (uri.toString().contains("content://media/external")) {
                        privacyManager.notifyListener(new PrivacyEvent.Builder("external_storage")
                                .method(Cursor.class.getName() + " " + ContentResolver.class.getName() + ".query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)")
                                .params(uri)
                                .build());
                    }
                    break;
                default:
                    break;
            }
        }
        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Replaces Method.invoke for a few reflective reads of device identifiers. It dispatches on
     * the declaring class name and then the method name. Anything unmatched reaches the plain
     * method.invoke at the end with the same receiver and arguments, so checked exceptions
     * propagate just as they would from Method.invoke.
     */
    public static Object invoke(Method method, Object obj, Object... args)
            throws InvocationTargetException, IllegalAccessException {
        String className = method.getDeclaringClass().getName();
        switch (className) {
            case "android.os.SystemProperties":
                if ("get".equals(method.getName())) {
                    // Only the "ro.serialno" key is intercepted. Other SystemProperties get calls
                    // fall to the plain invoke at the end without any event.
                    if (args.length >= 1 && "ro.serialno".equals(args[0])) {
                        Object result = null;
                        PrivacyEvent.Builder builder = new PrivacyEvent.Builder("serialno")
                                .method(method)
                                .params(args[0])
                                .upload(true);
                        // The builder exists before the call and the event is sent in finally, so
                        // it goes out even when invoke throws. returns is set only on success, so
                        // a failed read produces an event without a return value.
                        try {
                            result = method.invoke(obj, args);
                            builder.returns(result);
                        } finally {
                            privacyManager.notifyListener(builder.build());
                        }
                        return result;
                    }
                }
                break;
            case "com.android.id.impl.IdProviderImpl":
                if ("getOAID".equals(method.getName())) {
                    // Reports, then still performs the reflective call through the final invoke,
                    // unlike the cases below, which return early.
                    privacyManager.notifyListener(new PrivacyEvent.Builder("oaid").method(method).build());
                }
                break;
            case "android.os.Build":
                if ("getSerial".equals(method.getName())) {
                    // A reflective getSerial call is answered by PrivacyDevice.getSerial instead
                    // of being invoked, and nothing is sent from this class on this path.
                    return PrivacyDevice.getSerial();
                }
                break;
            case "android.telephony.TelephonyManager":
                // The receiver type is checked so the casts below cannot fail. A null or foreign
                // receiver falls through to the plain invoke.
                if (obj instanceof TelephonyManager) {
                    switch (method.getName()) {
                        case "getDeviceId":
                            // A single Integer argument selects the slot-index overload. For
                            // example, getDeviceId with argument 1 goes to
                            // PrivacyDevice.getDeviceId(tm, 1). Any other argument list uses the
                            // no-argument form.
                            if (args.length == 1 && args[0] instanceof Integer) {
                                return PrivacyDevice.getDeviceId((TelephonyManager) obj, (Integer) args[0]);
                            } else {
                                return PrivacyDevice.getDeviceId((TelephonyManager) obj);
                            }
                        // Each listed TelephonyManager method returns the PrivacyDevice result
                        // instead of invoking the reflected method. Only unlisted method names
                        // reach the plain invoke.
                        case "getSubscriberId":
                            return PrivacyDevice.getSubscriberId((TelephonyManager) obj);
                        case "getImei":
                            if (args.length == 1 && args[0] instanceof Integer) {
                                return PrivacyDevice.getImei((TelephonyManager) obj, (Integer) args[0]);
                            } else {
                                return PrivacyDevice.getImei((TelephonyManager) obj);
                            }
                        case "getMeid":
                            if (args.length == 1 && args[0] instanceof Integer) {
                                return PrivacyDevice.getMeid((TelephonyManager) obj, (Integer) args[0]);
                            } else {
                                return PrivacyDevice.getMeid((TelephonyManager) obj);
                            }
                        case "getSimSerialNumber":
                            return PrivacyDevice.getSimSerialNumber((TelephonyManager) obj);
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return method.invoke(obj, args);
    }

    /**
     * The four SmsMessage wrappers share the "short_message" category and differ only in their
     * method string. The returned text is never attached.
     */
    public static String getOriginatingAddress(SmsMessage smsMessage) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("short_message")
                .method(String.class.getName() + " " + SmsMessage.class.getName() + ".getOriginatingAddress()")
                .build());
        return smsMessage.getOriginatingAddress();
    }

    public static String getDisplayOriginatingAddress(SmsMessage smsMessage) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("short_message")
                .method(String.class.getName() + " " + SmsMessage.class.getName() + ".getDisplayOriginatingAddress()")
                .build());
        return smsMessage.getDisplayOriginatingAddress();
    }

    public static String getMessageBody(SmsMessage smsMessage) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("short_message")
                .method(String.class.getName() + " " + SmsMessage.class.getName() + ".getMessageBody()")
                .build());
        return smsMessage.getMessageBody();
    }

    public static String getDisplayMessageBody(SmsMessage smsMessage) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("short_message")
                .method(String.class.getName() + " " + SmsMessage.class.getName() + ".getDisplayMessageBody()")
                .build());
        return smsMessage.getDisplayMessageBody();
    }

    /**
     * Reports before the lookup. The account handle is passed on but not recorded.
     */
    public static String getLine1Number(TelecomManager telecomManager, PhoneAccountHandle accountHandle) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("phone_number")
                .method("void " + TelecomManager.class.getName() + ".getLine1Number(android.telecom.PhoneAccountHandle)")
                .build());
        return telecomManager.getLine1Number(accountHandle);
    }

    @SuppressWarnings("deprecation")
    public static int getRssi(WifiInfo wifiInfo) {
        // The three Wi-Fi wrappers each use their own category, so listeners can tell signal
        // strength, IP and DHCP reads apart.
        privacyManager.notifyListener(new PrivacyEvent.Builder("wifi_rssi")
                .method(int.class.getName() + " " + WifiInfo.class.getName() + ".getRssi()")
                .build());
        return wifiInfo.getRssi();
    }

    @SuppressWarnings("deprecation")
    public static int getIpAddress(WifiInfo wifiInfo) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("wifi_ip")
                .method(int.class.getName() + " " + WifiInfo.class.getName() + ".getIpAddress()")
                .build());
        return wifiInfo.getIpAddress();
    }

    @SuppressWarnings("deprecation")
    public static DhcpInfo getDhcpInfo(WifiManager wifiManager) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("wifi_dhcp")
                .method(DhcpInfo.class.getName() + " " + WifiManager.class.getName() + ".getDhcpInfo()")
                .build());
        return wifiManager.getDhcpInfo();
    }

    /**
     * The call state is read only after the "call_state" event has been sent.
     */
    public static int getCallState(TelephonyManager telephonyManager) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("call_state")
                .method("int " + TelecomManager.class.getName() + ".getCallState()")
                .build());
        return telephonyManager.getCallState();
    }

    @SuppressWarnings("deprecation")
    public static String getNai(TelephonyManager telephonyManager) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("nai")
                .method(String.class.getName() + " " + TelephonyManager.class.getName() + ".getNai()")
                .build());
        return telephonyManager.getNai();
    }

    /**
     * Country and operator reads get separate categories. Neither attaches the returned value.
     */
    public static String getNetworkCountryIso(TelephonyManager telephonyManager) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("country_iso")
                .method(String.class.getName() + " " + TelephonyManager.class.getName() + ".getNetworkCountryIso()")
                .build());
        return telephonyManager.getNetworkCountryIso();
    }

    public static String getNetworkOperator(TelephonyManager telephonyManager) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("mcc_mnc")
                .method(String.class.getName() + " " + TelephonyManager.class.getName() + ".getNetworkOperator()")
                .build());
        return telephonyManager.getNetworkOperator();
    }

    /**
     * All four account wrappers report under one "account_list" category. Type, features and
     * package filters are not attached, so the events do not say which accounts were requested.
     */
    public static Account[] getAccounts(AccountManager accountManager) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("account_list")
                .method(Account.class.getName() + "[] " + AccountManager.class.getName() + ".getAccounts()")
                .build());
        return accountManager.getAccounts();
    }

    /**
     * Returns the platform future untouched. The event marks the request, not the later delivery
     * of accounts to the callback or handler.
     */
    public static AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(
            AccountManager accountManager, String type, String[] features,
            AccountManagerCallback<Account[]> callback, Handler handler) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("account_list")
                .method(AccountManagerFuture.class.getName() + "<Account[]>[] " + AccountManager.class.getName()
                        + ".getAccountsByTypeAndFeatures(java.lang.String, java.lang.String[], android.accounts.AccountManagerCallback<Account[]>, android.os.Handler)")
                .build());
        return accountManager.getAccountsByTypeAndFeatures(type, features, callback, handler);
    }

    public static Account[] getAccountsByType(AccountManager accountManager, String type) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("account_list")
                .method(Account.class.getName() + "[] " + AccountManager.class.getName() + ".getAccountsByType(java.lang.String)")
                .build());
        return accountManager.getAccountsByType(type);
    }

    public static Account[] getAccountsByTypeForPackage(AccountManager accountManager, String type, String packageName) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("account_list")
                .method(Account.class.getName() + "[] " + AccountManager.class.getName() + ".getAccountsByTypeForPackage(java.lang.String, java.lang.String)")
                .build());
        return accountManager.getAccountsByTypeForPackage(type, packageName);
    }

    /**
     * Installed-package, installed-application and changed-package reads are all grouped as
     * "app_list". Flags and the sequence number are not recorded.
     */
    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("app_list")
                .method(List.class.getName() + " " + PackageManager.class.getName() + ".getInstalledPackages(int)")
                .build());
        return packageManager.getInstalledPackages(flags);
    }

    public static List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flags) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("app_list")
                .method(List.class.getName() + " " + PackageManager.class.getName() + ".getInstalledApplications(int)")
                .build());
        return packageManager.getInstalledApplications(flags);
    }

    public static ChangedPackages getChangedPackages(PackageManager packageManager, int sequenceNumber) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("app_list")
                .method(ChangedPackages.class.getName() + " " + PackageManager.class.getName() + ".getChangedPackages(int)")
                .build());
        return packageManager.getChangedPackages(sequenceNumber);
    }

    /**
     * Address reads from interfaces and from single addresses share the "ip" category.
     */
    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface ni) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("ip")
                .method(Enumeration.class.getName() + " " + NetworkInterface.class.getName() + ".getInetAddresses()")
                .build());
        return ni.getInetAddresses();
    }

    public static List<InterfaceAddress> getInterfaceAddresses(NetworkInterface ni) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("ip")
                .method(List.class.getName() + " " + NetworkInterface.class.getName() + ".getInterfaceAddresses()")
                .build());
        return ni.getInterfaceAddresses();
    }

    /**
     * Reports once per call, so formatting each address in a loop sends one event per address.
     */
    public static String getHostAddress(InetAddress inetAddress) {
        privacyManager.notifyListener(new PrivacyEvent.Builder("ip")
                .method(String.class.getName() + " " + InetAddress.class.getName() + ".getHostAddress()")
                .build());
        return inetAddress.getHostAddress();
    }

}
