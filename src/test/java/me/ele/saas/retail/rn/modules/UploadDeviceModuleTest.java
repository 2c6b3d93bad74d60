package me.ele.saas.retail.rn.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.taobao.update.datasource.UpdateDataSource;
import com.ut.device.UTDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import local.server.RetailServer;
import local.server.UploadApis;
import me.ele.saas.retail.mtop.MtopManager;

/**
 * The upload and device modules as a page's script calls them through the React host: photos go
 * to the file service and the promise gets each file's address; device info and the update check.
 * (SaasApp is not in the build yet: the plain Application hosts the test.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadDeviceModuleTest {

    private RetailServer server;
    private ReactContext context;

    @Before
    public void setUp() throws Exception {
        com.valravel.ebai.util.AppUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        server = RetailServer.start(0);
        System.setProperty(RetailServer.PROPERTY, server.baseUrl());
        ReactNativeHost host = new ReactNativeHost(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.asList(new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                        return Arrays.asList(new UploadPicture(reactContext), new Device(reactContext));
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                        return new ArrayList<>();
                    }
                });
            }
        };
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager manager = host.getReactInstanceManager();
        new ReactRootView(page).startReactApplication(manager, "shop", null);
        manager.onHostResume(page, page::finish);
        context = manager.getCurrentReactContext();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RetailServer.PROPERTY);
    }

    private Object settle(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void photosAreUploadedAndEachPathGetsItsAddress() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File a = new File(dir, "front.jpg");
        File b = new File(dir, "side.png");
        Files.write(a.toPath(), "front".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "side".getBytes(StandardCharsets.UTF_8));
        JavaOnlyArray images = new JavaOnlyArray();
        images.pushString(a.getPath());
        images.pushString(b.getPath());

        Object[] answer = new Object[1];
        context.invokeNativeMethod("UploadPicture", "uploadPhotos", images,
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));

        ReadableMap result = (ReadableMap) settle(answer);
        assertTrue(result.getBoolean("success"));
        String url = result.getMap(a.getPath()).getString("url");
        assertTrue(url.startsWith(server.baseUrl() + "/files/"));
        UploadApis files = server.apis(UploadApis.class);
        assertArrayEquals("front".getBytes(StandardCharsets.UTF_8),
                files.files.get(url.substring(url.lastIndexOf('/') + 1)));
        assertTrue(result.getMap(b.getPath()).getBoolean("success"));
    }

    @Test
    public void aMissingFileIsReportedAsFailed() throws Exception {
        JavaOnlyArray images = new JavaOnlyArray();
        images.pushString(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
        Object[] answer = new Object[1];
        context.invokeNativeMethod("UploadPicture", "uploadPhotos", images,
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));
        ReadableMap result = (ReadableMap) settle(answer);
        assertFalse(result.getBoolean("success"));
        assertEquals("", result.getMap(images.getString(0)).getString("url"));
    }

    @Test
    public void deviceInfoCarriesTheIdsAndUpdateIsChecked() throws Exception {
        Object[] answer = new Object[1];
        context.invokeNativeMethod("DeviceManager", "getDeviceInfo",
                new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = "rejected"));
        ReadableMap info = (ReadableMap) answer[0];
        assertNotNull(info);
        assertEquals(UTDevice.getUtdid(RuntimeEnvironment.getApplication()), info.getString("utdid"));
        assertNotNull(info.getString("devId"));
        assertEquals(MtopManager.getMtopInstance().getDeviceId(), info.getString("devId"));

        int before = UpdateDataSource.getInstance().getCheckCount();
        context.invokeNativeMethod("DeviceManager", "checkUpdate");
        assertEquals(before + 1, UpdateDataSource.getInstance().getCheckCount());
    }
}
