package me.ele.saas.retail.rn.modules;

import static me.ele.saas.retail.rn.modules.PageModulesTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.valravel.ebai.ebaibluetooth.manager.IBlueToothManager;
import com.valravel.ebai.ebaibluetooth.manager.ThreadPoolUtil;
import com.valravel.ebai.ebaibluetooth.utils.SettingsManager;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.baselib.MultiBundleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import local.server.UploadApis;
import me.ele.saas.retail.AppSession;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.EditPhotoUtils;

/**
 * More of the modules the pages' scripts call: SettingManager's store and SessionManager's merchant,
 * user and token; DeviceManager's environment, file download and share and the printer's
 * connection; LocationManager's permissions and position, PictureManager's cache and
 * Screen.openBundlePage.
 */
@RunWith(RobolectricTestRunner.class)
public class PageModulesMoreTest {

    /**
     * Builds the {key, value} map that the SettingManager put methods take.
     */
    private static Map<String, Object> entry(String key, Object value) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("key", key);
        entry.put("value", value);
        return entry;
    }

    @Test
    public void settingsRoundTripAndTheSessionSwitchesMerchantAndToken() throws Exception {
        Activity home = AppSession.logIn();
        ReactContext script = AppSession.reactContext(home);

        // putNumber is given the string "3" and getNumber answers the int 3. A stored 3 makes
        // getEnvironment report "ppe". The callbacks are null because the answer isn't read.
        script.invokeNativeMethod("SettingManager", "putNumber", entry("myEnvironmentType", "3"), new PromiseImpl(null, null));
        assertEquals(3, answer(script, "SettingManager", "getNumber", "myEnvironmentType"));
        assertEquals("ppe", ((ReadableMap) answer(script, "DeviceManager", "getEnvironment")).getString("environment"));
        // With the key cleared, getEnvironment falls back to "produce".
        script.invokeNativeMethod("SettingManager", "clear", "myEnvironmentType", new PromiseImpl(null, null));
        assertEquals("produce", ((ReadableMap) answer(script, "DeviceManager", "getEnvironment")).getString("environment"));
        script.invokeNativeMethod("SettingManager", "putBoolean", entry("stockAlert", true), new PromiseImpl(null, null));
        assertEquals(true, answer(script, "SettingManager", "getBoolean", "stockAlert"));
        script.invokeNativeMethod("SettingManager", "putString", entry("lastShelf", "A-3"), new PromiseImpl(null, null));
        assertEquals("A-3", answer(script, "SettingManager", "getString", "lastShelf"));

        // The session values are kept so they can be put back at the end, since this test changes
        // merchant, shop and token.
        PassAccount account = PassManager.getInstance().getSession();
        String token = PassManager.getInstance().getSaasToken();
        String merchant = PassManager.getInstance().getSwitchMerchant();
        String shop = PassManager.getInstance().getSwitchShop();
        ReadableMap user = (ReadableMap) answer(script, "SessionManager", "currentUser");
        assertEquals(account.getUname(), user.getString("username"));
        assertEquals(token, user.getString("saasToken"));
        // The whole map is the failure message, so a missing storeCode shows what was there.
        assertTrue(user.toHashMap().toString(), user.hasKey("storeCode"));

        // Selecting a merchant also sets the selected shop to the empty string.
        assertTrue(((ReadableMap) answer(script, "SessionManager", "selectMerchant", "M-2")).getBoolean("result"));
        assertEquals("M-2", PassManager.getInstance().getSwitchMerchant());
        assertEquals("", PassManager.getInstance().getSwitchShop());

        // The new token finishes the home page and opens switchShop through the main looper, which
        // is idled first.
        script.invokeNativeMethod("SessionManager", "setNewSaasTokenAndAutoJumpSelectMerchantPage", "T-2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T-2", PassManager.getInstance().getSaasToken());
        assertTrue(home.isFinishing());
        Activity switchShop = AppSession.next();
        assertTrue(switchShop instanceof MultiBundleActivity);
        String router = ((MultiBundleActivity) switchShop).getRouterUrl();
        assertEquals("switchShop", Uri.parse(router).getQueryParameter("pageName"));

        // A page of the same bundle opens with the page's own manifest and the given arguments.
        AppSession.reactContext(switchShop).invokeNativeMethod("Screen", "openBundlePage", "shopInfo",
                Collections.singletonMap("shopId", "s1"), new PromiseImpl(null, null));
        Activity shopInfo = AppSession.next();
        Uri opened = Uri.parse(((MultiBundleActivity) shopInfo).getRouterUrl());
        assertEquals("shopInfo", opened.getQueryParameter("pageName"));
        assertEquals("true", opened.getQueryParameter("_fromInternalPage"));
        assertEquals(Uri.parse(router).getQueryParameter("manifest"), opened.getQueryParameter("manifest"));
        // The arguments travel as JSON in args; the quoted "s1" shows the value arrived.
        assertTrue(opened.getQueryParameter("args"), opened.getQueryParameter("args").contains("\"s1\""));

        // The session the next test starts with is the server's.
        account.setSaasToken(token);
        PassManager.getInstance().setSession(account);
        PassManager.getInstance().setSwitchMerchant(merchant);
        PassManager.getInstance().setSwitchShop(shop);
    }

    @Test
    public void storingASettingAnswersTheScript() throws Exception {
        ReactContext script = AppSession.reactContext(AppSession.logIn());
        Object[] stored = new Object[1];
        script.invokeNativeMethod("SettingManager", "putString", entry("lastShelf", "B-1"),
                new PromiseImpl(a -> stored[0] = "resolved", a -> stored[0] = "rejected"));
        // putString answers asynchronously, so this waits for either callback.
        AppSession.waitUntil(() -> stored[0] != null);
        assertEquals("resolved", stored[0]);
    }

    @Test
    public void filesDownloadAndShareAndThePrinterReconnects() throws Exception {
        Activity home = AppSession.logIn();
        ReactContext script = AppSession.reactContext(home);
        Application app = RuntimeEnvironment.getApplication();

        // The server serves files by name. The space is sent as %20, and the saved file must keep
        // the decoded name "stock report.xlsx".
        UploadApis files = AppSession.server().apis(UploadApis.class);
        byte[] report = "sku,stock\nA-1,12\n".getBytes(StandardCharsets.UTF_8);
        files.files.put("stock report.xlsx", report);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReadableMap downloaded = (ReadableMap) answer(script, "DeviceManager", "downloadFile",
                Collections.singletonMap("url", AppSession.server().baseUrl() + "/files/stock%20report.xlsx"));
        assertTrue(downloaded.toHashMap().toString(), downloaded.getBoolean("success"));
        File saved = new File(downloaded.getString("filePath"));
        assertEquals("stock report.xlsx", saved.getName());
        assertTrue(Arrays.equals(report, Files.readAllBytes(saved.toPath())));

        AppSession.standInScreen("com.android.intentresolver", Intent.ACTION_CHOOSER, null);
        ReadableMap shared = (ReadableMap) answer(script, "DeviceManager", "shareFile",
                Collections.singletonMap("filePath", saved.getAbsolutePath()));
        assertTrue(shared.getBoolean("success"));
        // shareFile starts a chooser, and the ACTION_SEND intent is wrapped in its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A .xlsx file is shared as application/vnd.ms-excel.
        assertEquals("application/vnd.ms-excel", share.getType());
        // The stream is a content URI; reading it through the resolver must give back the
        // downloaded bytes.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (java.io.InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertTrue(Arrays.equals(report, in.readAllBytes()));
        }

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // A bonded device whose name and address match the printer_name and printer_addr set
        // below.
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(printer).setName("Shelf printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // The printer module remembers the printer connected in an earlier run.
        SettingsManager.getInstance().putString("printer_name", "Shelf printer");
        SettingsManager.getInstance().putString("printer_addr", "00:11:22:33:44:77");
        // Remembered settings alone do not connect: status stays false with an empty name until
        // autoConnectBluetooth runs.
        ReadableMap before = (ReadableMap) answer(script, "DeviceManager", "getBluetoothConnectStatus");
        assertFalse(before.getBoolean("connected"));
        assertEquals("", before.getString("deviceName"));
        script.invokeNativeMethod("DeviceManager", "autoConnectBluetooth");
        // The connect runs on the single-thread executor. Waiting for an empty task submitted
        // after it means the earlier work has finished.
        ThreadPoolUtil.getSingleThreadExecutor().submit(() -> { }).get();
        ReadableMap after = (ReadableMap) answer(script, "DeviceManager", "getBluetoothConnectStatus");
        assertTrue(after.getBoolean("connected"));
        assertEquals("Shelf printer", after.getString("deviceName"));
        // a label printed before the printer settings page ever fetched the label script: the app's own
        Map<String, Object> label = new HashMap<>();
        label.put("printType", "GoodsInfo");
        label.put("itemName", "苹果");
        ReadableMap printed = (ReadableMap) answer(script, "DeviceManager", "print", label);
        assertTrue(printed.toHashMap().toString(), printed.getBoolean("success"));
        // The connection is stopped and the address emptied so no printer stays remembered for
        // later tests.
        IBlueToothManager.getInstance().stopConnect();
        SettingsManager.getInstance().putString("printer_addr", "");

        script.invokeNativeMethod("DeviceManager", "openPrintSettingPage");
        Activity settings = AppSession.next();
        assertEquals("printSetting", Uri.parse(((MultiBundleActivity) settings).getRouterUrl()).getQueryParameter("pageName"));
    }

    @Test
    public void locationAnswersFollowThePermissionsAndPicturesCacheClears() throws Exception {
        Activity home = AppSession.logIn();
        ReactContext script = AppSession.reactContext(home);
        Application app = RuntimeEnvironment.getApplication();

        // With no location permission granted the status is "Denied".
        assertEquals("Denied", answer(script, "LocationManager", "getLocationPermissionStatus"));
        AppSession.standInPermissionDialog();
        Object[] asked = new Object[1];
        script.invokeNativeMethod("LocationManager", "requestAppLocationPermission", new PromiseImpl(a -> asked[0] = a[0], null));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Granting in the shadow is what makes the later status read "AuthorizedWhenInUse". The
        // result callback alone answers the promise with "Allow".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppSession.waitUntil(() -> asked[0] != null);
        assertEquals("Allow", asked[0]);
        assertEquals("AuthorizedWhenInUse", answer(script, "LocationManager", "getLocationPermissionStatus"));

        // asked already holds "Allow", so the wait below looks for "Denied" rather than non-null.
        script.invokeNativeMethod("LocationManager", "requestBackgroundLocationPermission", new PromiseImpl(a -> asked[0] = a[0], null));
        request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, request.requestedPermissions[0]);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppSession.waitUntil(() -> "Denied".equals(asked[0]));

        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before start so the module has a provider to listen on.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        assertTrue(((ReadableMap) answer(script, "LocationManager", "start")).getBoolean("success"));
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // Time and elapsed realtime are set so the fix is complete and current.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Location updates are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap here = (ReadableMap) answer(script, "LocationManager", "fetchCurrentLocation");
        assertTrue(here.getBoolean("success"));
        // Coordinates come back as strings; they are parsed and compared within 1e-6.
        assertEquals(31.2304, Double.parseDouble(here.getString("latitude")), 1e-6);
        assertEquals(121.4737, Double.parseDouble(here.getString("longitude")), 1e-6);
        // Stopped so later tests get no updates from this listener.
        answer(script, "LocationManager", "stop");

        // jumpSettingLocationPage opens the app's details settings with a package: URI, e.g.
        // "package:" followed by the app's package name.
        AppSession.standInScreen("com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        assertEquals(true, answer(script, "LocationManager", "jumpSettingLocationPage"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // clearCache removes the edited-photo directory itself, not only the files in it.
        File edited = new File(EditPhotoUtils.getFilePath(), "edited.jpg");
        edited.getParentFile().mkdirs();
        assertTrue(edited.createNewFile());
        assertEquals(true, answer(script, "PictureManager", "clearCache"));
        assertFalse(edited.getParentFile().exists());
    }
}
