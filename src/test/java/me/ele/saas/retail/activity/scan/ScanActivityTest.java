package me.ele.saas.retail.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.web.NewWebContainerActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @After
    public void tearDown() {
        // ShadowCamera's camera list is static, so it is cleared for the next test to add camera 0
        // again.
        ShadowCamera.clearCameraInfo();
    }

    /** An NV21 preview frame of the camera's size with a QR code of the text in the middle. */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 is w*h luma bytes followed by w*h/2 chroma bytes. A 640x480 preview gives 460800
        // bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // A light background everywhere; only the luma plane is drawn on below.
        Arrays.fill(nv21, (byte) 200);
        // The code's side is half the shorter edge, centred. At 640x480: side 240, left 200, top
        // 120.
        int side = Math.min(w, h) / 2;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (w - side) / 2, top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only luma rows are written: 0 for dark modules, 255 for light ones.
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

        // setResult=1 has the scan page hand its code back to the opener. The promise settles only
        // after giveBack.
        HomeScript.Settled scanned = HomeScript.call("Screen", "open",
                "saasretail://native?pageName=scanBarcodePage&setResult=1", new HashMap<String, Object>());
        Activity scan = AppSession.next();
        assertTrue(scan instanceof ScanActivity);
        // The scan service is a private field, read by reflection to reach its camera.
        MPaasScanService service = ReflectionHelpers.getField(scan, "bqcScanService");
        Camera camera = service.getCamera();
        shadowOf(camera).invokePreviewCallback(frame(camera, "6901234567892"));
        shadowOf(Looper.getMainLooper()).idle();

        // Asked for a result, the scan page finishes instead of opening another page.
        assertTrue(scan.isFinishing());
        HomeScript.giveBack(scan, home);
        ReadableMap result = (ReadableMap) scanned.value;
        assertTrue(result.getBoolean("success"));
        assertEquals("6901234567892", result.getString("content"));
    }

    /** Opens the scan page on its own, shows the camera a code and returns the page it opened. */
    private static Intent scanAlone(String text) throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        MPaasScanService service = ReflectionHelpers.getField(scan, "bqcScanService");
        Camera camera = service.getCamera();
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
        shadowOf(Looper.getMainLooper()).idle();
        // Opened on its own, the page stays open and starts a page for what it read.
        assertFalse(scan.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutAskingForTheCodeTheScannedTextOrLinkIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        // Plain text is shown from a local file, HTML-escaped: "<b>A&B</b>" becomes
        // "&lt;b&gt;A&amp;B&lt;/b&gt;".
        Intent preview = scanAlone("<b>A&B</b>");
        assertEquals(NewWebContainerActivity.class.getName(), preview.getComponent().getClassName());
        String page = new String(Files.readAllBytes(Paths.get(preview.getStringExtra("key_url").substring("file://".length()))), "UTF-8");
        assertTrue(page, page.contains("&lt;b&gt;A&amp;B&lt;/b&gt;"));

        Intent link = scanAlone("https://shop.example/item?id=7");
        // A link is opened as it was read.
        assertEquals("https://shop.example/item?id=7", link.getStringExtra("key_url"));
    }
}
