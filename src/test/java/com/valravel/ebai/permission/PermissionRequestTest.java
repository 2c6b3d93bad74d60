package com.valravel.ebai.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.AppSession;

/**
 * A page's script asks for storage (Permissions.requestIfNotGranted): the page asks the system,
 * reports a refusal to the script and explains the permission, and once granted answers at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static void ask(Activity page, List<String> answers) {
        // Resolving adds "granted" and rejecting adds "refused", so answers holds the replies in
        // the order they came.
        AppSession.reactContext(page).invokeNativeMethod("Permissions", "requestIfNotGranted", "write_storage",
                new PromiseImpl(args -> answers.add("granted"), args -> answers.add("refused")));
    }

    @Test
    public void storageIsAskedForReportedAndRemembered() throws Exception {
        Activity home = AppSession.logIn();
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        AppSession.standInPermissionDialog();

        ask(home, answers);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Hands the page a denial as if the user refused in the system dialog.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The reply to the script and the explaining toast are posted to the main looper, so it
        // must run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refused", answers.get(0));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(PermissionCompat.isGranted(app, STORAGE));

        shadowOf(app).grantPermissions(STORAGE);
        ask(home, answers);
        assertEquals("granted", answers.get(1));
        // Once granted, the second ask answers without a new system request: the last request is
        // still the first one.
        assertSame(request, shadowOf(home).getLastRequestedPermission());
        assertTrue(PermissionCompat.isGranted(app, STORAGE));
    }
}
