package me.ele.saas.retail.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;

import me.ele.saas.retail.AppSession;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    /** An NV21 preview frame of the camera's size with a QR code of the text in the middle. */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 200);
        int side = Math.min(w, h) / 2;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (w - side) / 2, top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                nv21[(top + y) * w + left + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void aCodeScannedFromTheHomePageGoesBackToIt() throws Exception {
        Activity home = AppSession.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        HomeScript.Settled scanned = HomeScript.call("Screen", "open",
                "saasretail://native?pageName=scanBarcodePage&setResult=1", new HashMap<String, Object>());
        Activity scan = AppSession.next();
        assertTrue(scan instanceof ScanActivity);
        MPaasScanService service = ReflectionHelpers.getField(scan, "bqcScanService");
        Camera camera = service.getCamera();
        shadowOf(camera).invokePreviewCallback(frame(camera, "6901234567892"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scan.isFinishing());
        HomeScript.giveBack(scan, home);
        ReadableMap result = (ReadableMap) scanned.value;
        assertTrue(result.getBoolean("success"));
        assertEquals("6901234567892", result.getString("content"));
    }
}
