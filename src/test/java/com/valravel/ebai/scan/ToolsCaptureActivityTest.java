package com.valravel.ebai.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valravel.ebai.scan.widget.TorchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import me.ele.saas.retail.R;

@RunWith(RobolectricTestRunner.class)
public class ToolsCaptureActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the permission granted and one back-facing camera at id 0, the activity opens the
        // camera without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        // Camera infos are static in the shadow, so each test clears them to start from its own
        // setup.
        ShadowCamera.clearCameraInfo();
    }

    private ActivityController<ToolsCaptureActivity> open() {
        Intent intent = new Intent(app, ToolsCaptureActivity.class);
        ActivityController<ToolsCaptureActivity> controller = Robolectric.buildActivity(ToolsCaptureActivity.class, intent).setup();
        // Runs work the activity posted while starting, such as opening the camera.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Camera camera(Activity activity) {
        // The scan service sits in the activity's private bqcScanService field.
        MPaasScanService service = ReflectionHelpers.getField(activity, "bqcScanService");
        return service.getCamera();
    }

    /** An NV21 preview frame of the camera's size: the code in the middle, on a background of the given brightness. */
    private static byte[] frame(Camera camera, String text, int background) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes; 640x480 gives 307200
        // + 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) background);
        // Chroma 128 is neutral, so the picture is plain grey at the given brightness.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        if (text != null) {
            // The code is half the shorter side, centred; at 640x480 that is 240 pixels at left
            // 200, top 120.
            int side = Math.min(w, h) / 2;
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (w - side) / 2, top = (h - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Dark modules become 0 and light ones 255, written into the luma plane only.
                    nv21[(top + y) * w + left + x] = (byte) (m.get(x, y) ? 0 : 255);
                }
            }
        }
        return nv21;
    }

    @Test
    public void aDecodedCodeGoesBackToTheCaller() throws Exception {
        ToolsCaptureActivity activity = open().get();
        Camera camera = camera(activity);
        assertNotNull("the camera is open", camera);

        // A bright background of 200 with a readable code.
        shadowOf(camera).invokePreviewCallback(frame(camera, "6901234567892-A17", 200));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("6901234567892-A17", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void framesWithoutACodeKeepScanningAndADarkPictureOffersTheTorch() throws Exception {
        ToolsCaptureActivity activity = open().get();
        Camera camera = camera(activity);
        TorchView torch = activity.findViewById(R.id.torch_view_v2);
        assertEquals(View.GONE, torch.getVisibility());

        // No code on a dark background of 20: scanning goes on and the torch is offered.
        shadowOf(camera).invokePreviewCallback(frame(camera, null, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, torch.getVisibility());

        torch.performClick();
        assertTrue(activity.isTorchOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        torch.performClick();
        assertFalse(activity.isTorchOn());
    }

    @Test
    public void withoutACameraThePageOffersTheFrontCamera() {
        // Cleared before opening, so the page finds no back camera.
        ShadowCamera.clearCameraInfo();
        ToolsCaptureActivity activity = open().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.back_camera_error_msg), shadowOf(dialog).getMessage().toString());
    }
}
