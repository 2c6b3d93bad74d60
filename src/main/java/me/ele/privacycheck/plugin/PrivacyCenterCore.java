/*
 * Answers permission queries for the WindVane privacy-center plugin and opens the system settings
 * page for this app. A status query goes from a type name to an AuthType, then to a list of
 * manifest permissions, then to the first of those the app declares. That permission is checked
 * with checkSelfPermission, and the status is turned into a numeric code. The declared permissions
 * are read from PackageManager into one static set shared by all calls.
 */
package me.ele.privacycheck.plugin;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主动拉起隐私设app系统设置界面
 *
 */
class PrivacyCenterCore {
    private static final String TAG = "PrivacyCenterCore";
    /**
     * Holds the permissions the app declares in its manifest, whether or not they are granted;
     * loadRequestedPermissions fills it lazily.
     */
    private final static Set<String> grantedPermissions = new HashSet<>();

    /**
     * 打开当前app系统权限设置页面
     *
     * @param context
     */
    public synchronized static void openAuthSettings(@NonNull final Context context) {
        // Opens the system app-details screen for this package; any exception from startActivity
        // reaches the caller.
        Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 查询权限状态
     *
     * @param context
     * @param authType
     * @return
     */
    @NonNull
    public static AuthStatus requestAuthStatus(@NonNull Context context, @NonNull AuthType authType) {
        // A type that maps to no permissions, such as UNKNOWN, stays UNKNOWN without reading
        // PackageManager.
        AuthStatus rst = AuthStatus.UNKNOWN;

        if (getPermissionByAuthType(authType).size() > 0) {
            // Example: LOCATION lists fine and then coarse location. If the manifest declares only
            // coarse, coarse is checked; if it declares neither, the null permission yields
            // UNKNOWN.
            rst = getAuthStatus(context, getValidPermissionByAuthType(context, authType));
        }

        return rst;
    }

    /**
     * 根据权限类型名称转为Android权限类型
     *
     * @param authTypeStr
     * @return
     * @throws PrivacyCenterException
     */
    @NonNull
    public static AuthType getAuthStatusByStringName(String authTypeStr) throws PrivacyCenterException {
        AuthType rst;

        // Matching is exact and case-sensitive, and only five names are accepted; a null name
        // makes the string switch throw NullPointerException.
        switch (authTypeStr) {

            case "album":
                // 相册
                rst = AuthType.ALBUM;
                break;

            case "contact":
                // 联系人
                rst = AuthType.CONTACTS;
                break;

            case "location":
                // 定位
                rst = AuthType.LOCATION;
                break;

            case "recorder":
                // 麦克风
                rst = AuthType.MICROPHONE;
                break;

            case "camera":
                // 相机
                rst = AuthType.CAMERA;
                break;

            default:
                // Any other name becomes an exception, which the plugin reports as a not-supported
                // error.
                throw new PrivacyCenterException(authTypeStr + " is not support now.", PrivacyCenterException.ErrorCode.ERROR_CODE_UN_SUPPORTED_TYPE);
        }

        return rst;
    }

    /**
     * 内部权限状态转为对外返回的状态码
     * @param authStatus
     * @return
     */
    public static int getAuthStatusCodeByEnum(@NonNull AuthStatus authStatus) {
        // GRANTED maps to 1 and every other status maps to -1; -3 is only the starting value.
        int rst = -3;

        switch (authStatus) {
            case UNKNOWN:
            case SHOULD_SHOW_RATIONALE:
            case FIRST_TIME_OR_NEVER_AGAIN:
                rst = -1;
                break;

            case GRANTED:
                rst = 1;
                break;

            default:
                break;
        }

        return rst;
    }

    /**
     * 根据权限类型获取权限列表
     *
     * @param authType
     * @return
     */
    @NonNull
    public static List<String> getPermissionByAuthType(AuthType authType) {
        @NonNull List<String> permissions = new ArrayList<>();

        // Order matters, because getValidPermissionByAuthType picks the first listed permission
        // that the app declares.
        switch (authType) {

            case LOCATION:
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;

            case MICROPHONE:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;

            case STORAGE:
            case ALBUM:
                // Some permissions are added only on the API levels that define them, so on older
                // devices a list can be shorter, or empty as with SENSORS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;

            case CAMERA:
                permissions.add(Manifest.permission.CAMERA);
                break;

            case CONTACTS:
                permissions.add(Manifest.permission.READ_CONTACTS);
                permissions.add(Manifest.permission.WRITE_CONTACTS);
                permissions.add(Manifest.permission.GET_ACCOUNTS);
                break;

            case CALENDAR:
                permissions.add(Manifest.permission.READ_CALENDAR);
                permissions.add(Manifest.permission.WRITE_CALENDAR);
                break;

            case PHONE:
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                permissions.add(Manifest.permission.CALL_PHONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissions.add(Manifest.permission.READ_CALL_LOG);
                    permissions.add(Manifest.permission.WRITE_CALL_LOG);
                }

                permissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
                permissions.add("android.permission.USE_SIP");
                permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                break;

            case SMS:
                permissions.add(Manifest.permission.SEND_SMS);
                permissions.add(Manifest.permission.RECEIVE_SMS);
                permissions.add(Manifest.permission.READ_SMS);
                permissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
                permissions.add(Manifest.permission.RECEIVE_MMS);
                break;

            case SENSORS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    permissions.add(Manifest.permission.BODY_SENSORS);
                }
                break;

            case UNKNOWN:
            default:
                break;
        }

        return permissions;
    }

    /**
     * 根据权限类型以及是否声明获取有效的权限名称
     *
     * @param context
     * @param authType
     * @return
     */
    public static String getValidPermissionByAuthType(Context context, AuthType authType) {
        // Loads the declared set first, then returns the first permission in list order that the
        // manifest declares, or null when there is none.
        loadRequestedPermissions(context);
        List<String> permissionList = getPermissionByAuthType(authType);
        String permission;
        for (int i = 0; i < permissionList.size(); i++) {
            permission = permissionList.get(i);
            if (grantedPermissions.contains(permission)) {
                Log.d(TAG, "Get permission by auth type: " + permission);
                return permission;
            }
        }
        return null;
    }

    private synchronized static void loadRequestedPermissions(@NonNull Context context) {
        // PackageManager is read only while the set is empty, so an app that declares nothing, or
        // whose load failed, tries again on each call.
        if (grantedPermissions.isEmpty()) {
            PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;
                // requestedPermissions is null for an app that declares none; Arrays.asList then
                // throws, and the catch below logs the error.
                grantedPermissions.addAll(Arrays.asList(permissions));
            } catch (Throwable th) {
                Log.e(TAG, "Update requested permissions error:" + th.getMessage());
            }
        }
    }

    /**
     * 获取权限状态
     *
     * @param permissions
     * @return
     */
    public static AuthStatus getAuthStatus(@NonNull Context context, @Nullable String permissions) {
        // checkSelfPermission needs API 23; older versions and a missing context or permission all
        // give UNKNOWN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return AuthStatus.UNKNOWN;
        }

        if (context == null) {
            return AuthStatus.UNKNOWN;
        }

        if (TextUtils.isEmpty(permissions)) {
            return AuthStatus.UNKNOWN;
        }

        // Only GRANTED is told apart: denied and any other result both give UNKNOWN, so
        // SHOULD_SHOW_RATIONALE and FIRST_TIME_OR_NEVER_AGAIN are never returned here.
        int permissionStatus = context.checkSelfPermission(permissions);
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            return AuthStatus.GRANTED;
        } else if (permissionStatus == PackageManager.PERMISSION_DENIED) {
            return AuthStatus.UNKNOWN;
        } else {
            return AuthStatus.UNKNOWN;
        }
    }
}
