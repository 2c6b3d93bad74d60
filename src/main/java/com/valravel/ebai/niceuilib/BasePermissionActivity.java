package com.valravel.ebai.niceuilib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valravel.ebai.niceuilib.photo.ManageGetPhotoFromCameraOrAlbum;
import com.valravel.ebai.permission.PermissionExplain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base activity that asks for runtime permissions, runs the caller's callback once they are
 * granted, explains a permission on request, and dispatches activity results to registered
 * callbacks.
 */
public class BasePermissionActivity extends AppCompatActivity implements ActivityResultCallbackRegistry {

    /**
     * Keyed by request code: a new request with the same code replaces the earlier callback.
     */
    private final SparseArray<ManageGetPhotoFromCameraOrAlbum.CallBack> mPermissionCallbacks = new SparseArray<>();

    private final List<CallbackOnce> mResultCallbacks = new ArrayList<>();

    /** When set, a refused permission is not explained to the user afterwards. */
    protected boolean disableRejectDialog;

    public boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public void requestPermissions(int requestCode, ManageGetPhotoFromCameraOrAlbum.CallBack callBack, String... permissions) {
        mPermissionCallbacks.put(requestCode, callBack);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Tells the user what the named permission ("P_CAMERA", "WRITE_EXTERNAL_STORAGE", ...) is for.
     */
    public void permissionDialog(String permissionName) {
        // "P_CAMERA" becomes "android.permission.CAMERA"; other names just get the prefix.
        String permission = permissionName.startsWith("P_")
                ? "android.permission." + permissionName.substring(2)
                : "android.permission." + permissionName;
        String explain = PermissionExplain.getExplain(new String[]{permission}, null);
        if (explain != null) {
            Toast.makeText(this, explain, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, counts as refused.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionReject(requestCode);
            // Only the first refused permission is explained, by its last segment, e.g. "CAMERA".
            for (int i = 0; !disableRejectDialog && i < grantResults.length && i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionDialog(permissions[i].substring(permissions[i].lastIndexOf('.') + 1));
                    break;
                }
            }
        }
        ManageGetPhotoFromCameraOrAlbum.CallBack callBack = mPermissionCallbacks.get(requestCode);
        if (callBack == null) {
            return;
        }
        // Removed whether granted or not, so the callback runs at most once per request.
        mPermissionCallbacks.remove(requestCode);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result never runs the callback.
        if (grantResults.length > 0) {
            callBack.onPermissionCallback();
        }
    }

    @Override
    public void register(CallbackOnce callback) {
        // A callback must not call register from inside handleResult; the iterator below would
        // then fail.
        synchronized (mResultCallbacks) {
            mResultCallbacks.add(callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        synchronized (mResultCallbacks) {
            Iterator<CallbackOnce> iterator = mResultCallbacks.iterator();
            while (iterator.hasNext()) {
                // Every callback gets every result, whatever the request code, and must filter for
                // itself.
                if (iterator.next().handleResult(requestCode, resultCode, data)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Called when every permission of a request was granted.
     */
    public void onPermissionGranted(int requestCode) {
    }

    /**
     * Called when a permission of a request was refused.
     */
    public void onPermissionReject(int requestCode) {
    }
}
