package me.ele.saas.retail.rn.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.taobao.update.datasource.UpdateDataSource;
import com.ut.device.UTDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import local.server.RetailServer;
import local.server.UploadApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.mtop.MtopManager;

/**
 * The upload and device modules as the home page's script calls them: photos go to the file
 * service and the promise gets each file's answer (a missing file's is a failure); device info
 * and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadDeviceModuleTest {

    private RetailServer server;
    private ReactContext context;

    @Before
    public void setUp() throws Exception {
        context = AppSession.reactContext(AppSession.logIn());
        server = AppSession.server();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so that
     * callbacks posted there can run. It returns null if nothing arrived in time, which makes the
     * caller's cast or assertions fail.
     */
    private Object settle(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void photosAreUploadedAndDeviceInfoIsAnswered() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File front = new File(dir, "front.jpg");
        File side = new File(dir, "side.png");
        Files.write(front.toPath(), "front".getBytes(StandardCharsets.UTF_8));
        Files.write(side.toPath(), "side".getBytes(StandardCharsets.UTF_8));
        JavaOnlyArray images = new JavaOnlyArray();
        images.pushString(front.getPath());
        images.pushString(side.getPath());
        // This file is never written, so its upload has to fail.
        String gone = new File(dir, "gone.jpg").getPath();
        images.pushString(gone);

        // A one-slot array lets the lambdas store the answer. A rejection stores the string
        // "rejected", so it fails at the ReadableMap cast instead of passing silently.
        Object[] answer = new Object[1];
        context.invokeNativeMethod("UploadPicture", "uploadPhotos", images,
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));

        ReadableMap result = (ReadableMap) settle(answer);
        // The answer map is keyed by the path as passed in. A missing file gets success false and
        // an empty url, not a missing entry.
        assertFalse(result.getMap(gone).getBoolean("success"));
        assertEquals("", result.getMap(gone).getString("url"));
        String url = result.getMap(front.getPath()).getString("url");
        assertTrue(url.startsWith(server.baseUrl() + "/files/"));
        UploadApis files = server.apis(UploadApis.class);
        // The server keeps stored files under the last path segment of the returned url, so the
        // bytes sent can be compared with the bytes on disk.
        assertArrayEquals("front".getBytes(StandardCharsets.UTF_8),
                files.files.get(url.substring(url.lastIndexOf('/') + 1)));
        assertTrue(result.getMap(side.getPath()).getBoolean("success"));

        // The device module answers with the device's ids and checks for an update.
        Object[] device = new Object[1];
        context.invokeNativeMethod("DeviceManager", "getDeviceInfo",
                new PromiseImpl(args -> device[0] = args[0], args -> device[0] = "rejected"));
        // Read without settle, so getDeviceInfo must resolve its promise before invokeNativeMethod
        // returns.
        ReadableMap info = (ReadableMap) device[0];
        assertNotNull(info);
        assertEquals(UTDevice.getUtdid(RuntimeEnvironment.getApplication()), info.getString("utdid"));
        assertNotNull(info.getString("devId"));
        assertEquals(MtopManager.getMtopInstance().getDeviceId(), info.getString("devId"));

        // Compared against the count before the call, so checks made earlier in the session don't
        // matter.
        int before = UpdateDataSource.getInstance().getCheckCount();
        context.invokeNativeMethod("DeviceManager", "checkUpdate");
        assertEquals(before + 1, UpdateDataSource.getInstance().getCheckCount());
    }

    @Test
    public void aPhotoListedTwiceStillGetsItsAnswer() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "twice.jpg");
        Files.write(photo.toPath(), "twice".getBytes(StandardCharsets.UTF_8));
        JavaOnlyArray images = new JavaOnlyArray();
        images.pushString(photo.getPath());
        // The same path twice collapses into one entry of the answer map, but the promise must
        // still be settled.
        images.pushString(photo.getPath());

        Object[] answer = new Object[1];
        context.invokeNativeMethod("UploadPicture", "uploadPhotos", images,
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));
        ReadableMap result = (ReadableMap) settle(answer);
        assertNotNull(result);
        assertTrue(result.getMap(photo.getPath()).getBoolean("success"));
    }

    @Test
    public void anEmptyListOfPhotosIsAnswered() throws Exception {
        Object[] answer = new Object[1];
        // An empty list must still settle the promise, with a top-level success of true.
        context.invokeNativeMethod("UploadPicture", "uploadPhotos", new JavaOnlyArray(),
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));
        ReadableMap result = (ReadableMap) settle(answer);
        assertNotNull(result);
        assertTrue(result.getBoolean("success"));
    }

    @Test
    public void oneFailedUploadMakesTheWholeAnswerAFailure() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "kept.jpg");
        Files.write(photo.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        JavaOnlyArray images = new JavaOnlyArray();
        // The missing file comes first. The top-level success must be false even though the later
        // photo uploaded.
        images.pushString(new File(dir, "missing.jpg").getPath());
        images.pushString(photo.getPath());

        Object[] answer = new Object[1];
        context.invokeNativeMethod("UploadPicture", "uploadPhotos", images,
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));
        ReadableMap result = (ReadableMap) settle(answer);
        assertTrue(result.getMap(photo.getPath()).getBoolean("success"));
        assertFalse(result.getBoolean("success"));
    }
}
