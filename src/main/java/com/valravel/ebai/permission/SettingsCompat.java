package com.valravel.ebai.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Special permissions (overlay, system settings) and the system screens that grant them.
 */
public class SettingsCompat {

    public static boolean canDrawOverlays(Context context) {
        // Both checks exist from API 23 on.
        return Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    public static void manageDrawOverlays(Context context) {
        // The package uri opens the screen for this app rather than the list of all apps.
        start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static void manageWriteSettings(Context context) {
        start(context, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    /** The app's details screen, where its permissions are set. */
    public static Intent manageCommonSettings(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    /** Vivo's own permission manager for this app. */
    public static Intent manageVivoSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        intent.setAction("secure.intent.action.softPermissionDetail");
        intent.putExtra("packagename", context.getPackageName());
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // A start from a non-activity context needs NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A device without the screen only gets a logged stack trace; the caller gets no sign of
        // failure.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
