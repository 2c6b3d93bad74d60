package me.ele.im.location.widget.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Checks that location can be used and asks for the permissions a task needs. */
public class EIMPermissionProposer {

    /**
     * True when the GPS or network provider is on; a missing service or any error counts as off.
     */
    public static boolean checkLocationConfigEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    public static PermissionTask buildPermissionTask(Activity activity, String... permissions) {
        return new PermissionTask(activity, permissions);
    }

    /**
     * Runs the granted task when every permission is held; otherwise asks the system for them and
     * runs the denied task, since the answer comes later to the activity.
     */
    public static class PermissionTask {
        /**
         * The activity's permission result callback receives this request code.
         */
        private static final int REQUEST_CODE = 0x1E1;
        private final Activity activity;
        private final String[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionTask(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        /**
         * Setters return this so calls chain; both tasks are optional and a null one is skipped.
         */
        public PermissionTask setTaskOnPermissionGranted(Runnable runnable) {
            this.onGranted = runnable;
            return this;
        }

        public PermissionTask setTaskOnPermissionDenied(Runnable runnable) {
            this.onDenied = runnable;
            return this;
        }

        public void execute() {
            boolean all = true;
            // Every permission must be held; one missing one sends the whole list to the request.
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                }
            }
            if (all) {
                if (onGranted != null) {
                    onGranted.run();
                }
                return;
            }
            // onDenied runs right after asking, even if the user then grants; a grant is only seen
            // on a later execute().
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            if (onDenied != null) {
                onDenied.run();
            }
        }
    }
}
