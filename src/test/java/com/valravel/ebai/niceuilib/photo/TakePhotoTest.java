package com.valravel.ebai.niceuilib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;


import androidx.core.content.FileProvider;

import com.valravel.ebai.niceuilib.photo.take_photo.ActivityBufferPhoto;
import com.valravel.ebai.util.AppEnvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;

/**
 * Taking a photo from the home page: the phone's camera app gets a file of the app's to write the
 * photo into (through the app's file provider), and the photo goes back to the page's script.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    @Before
    public void setUp() {
        // the file provider keeps the folders of the first app it served; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The phone's camera app, as the package manager lists it. */
    private static ResolveInfo cameraApp() {
        // The package manager needs a resolve info to find an activity for the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        return camera;
    }

    /** The home page after logging in, on a phone with a camera app that the app may use. */
    private static Activity logInWithCamera() throws Exception {
        Activity home = AppSession.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers the camera app for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp());
        return home;
    }

    @Test
    public void thePhotoTheCameraTakesGoesBackToTheHomePage() throws Exception {
        Activity home = logInWithCamera();

        HomeScript.Settled taken = HomeScript.call("SelectPhoto", "takePhoto", "商品图", 600, "goods");
        Activity buffer = AppSession.next();
        Intent capture = shadowOf(buffer).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's file provider, which the camera app writes
        // through.
        assertEquals("com.baidu.lbs.xinlingshou.fileProvider", output.getAuthority());

        // the camera app writes the photo where it was asked to
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            // Four bytes. The length check below expects exactly 4.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // The result data is null, so the photo can only come from the output uri.
        shadowOf(buffer).receiveResult(capture, Activity.RESULT_OK, null);
        HomeScript.giveBack(buffer, home);

        // Turns the ReadableArray into a list of maps. Each map holds a "path".
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> photos = (List<Map<String, Object>>) (List<?>) ((com.facebook.react.bridge.ReadableArray) taken.value).toArrayList();
        assertEquals(1, photos.size());
        File photo = new File(String.valueOf(photos.get(0).get("path")));
        // The file at path holds exactly the four bytes written, so it is the one the camera
        // wrote.
        assertEquals(4, photo.length());
    }

    @Test
    public void aCancelledCameraAnswersTheHomePageWithNoPhotos() throws Exception {
        Activity home = logInWithCamera();

        HomeScript.Settled taken = HomeScript.call("SelectPhoto", "takePhoto", "商品图", 600, "goods");
        Activity buffer = AppSession.next();
        Intent capture = shadowOf(buffer).getNextStartedActivity();
        shadowOf(buffer).receiveResult(capture, Activity.RESULT_CANCELED, null);
        HomeScript.giveBack(buffer, home);

        // A cancelled camera resolves rather than rejects: no error and an empty array.
        assertNull(taken.error);
        assertEquals(0, ((com.facebook.react.bridge.ReadableArray) taken.value).size());
    }

    @Test
    public void aCancelledPhotoLeavesNoFileAndNoAnswer() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp());
        // Started directly, without the home page. The extras send it straight to the camera with
        // request code 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBufferPhoto.class);
        intent.putExtra("data_view_is_to_camera", true);
        intent.putExtra("data_view_for_request_code", 1);
        Activity buffer = Robolectric.buildActivity(ActivityBufferPhoto.class, intent).setup().get();
        Intent capture = shadowOf(buffer).getNextStartedActivity();
        // The photo file exists before the camera answers.
        assertTrue(new File(AppEnvUtils.getImagePath()).exists());

        shadowOf(buffer).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(buffer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buffer).getResultCode());
        // The cancel removes the file it had made.
        assertFalse(new File(AppEnvUtils.getImagePath()).exists());
    }

    @Test
    public void turningThePhoneDoesNotOpenTheCameraAgain() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBufferPhoto.class);
        intent.putExtra("data_view_is_to_camera", true);
        intent.putExtra("data_view_for_request_code", 1);
        ActivityController<ActivityBufferPhoto> controller = Robolectric.buildActivity(ActivityBufferPhoto.class, intent).setup();
        // The first creation starts the capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // Recreating it, as on turning the phone, must start no second capture.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
