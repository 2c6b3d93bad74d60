package me.ele.saas.retail.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.valravel.ebai.ebaibluetooth.manager.IBlueToothManager;
import com.valravel.ebai.ebaibluetooth.manager.ThreadPoolUtil;
import com.facebook.react.bridge.ReadableMap;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.AliElmTcCommonPluginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.R;
import me.ele.saas.retail.activity.scan.HomeScript;
import me.ele.saas.retail.router.arouter.provider.AxFlutterActivity;

/**
 * Printing from the home page: the printer settings page (bluetoothSetting) connects the paired
 * printer and prints a test label, the page's script prints a goods label; the label script comes
 * from the print template service and turns the data into TSPL that goes to the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintHelperTest {
    /**
     * A fixed address, so getRemoteDevice returns the same device that is marked as paired.
     */
    private static final String PRINTER = "00:11:22:33:44:66";

    /**
     * The empty task's get() returns only after every print task queued before it has finished.
     * The main looper runs afterwards, so results those tasks posted get applied.
     */
    private static void settle() throws Exception {
        ThreadPoolUtil.getSingleThreadExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String printed() throws Exception {
        // The bluetooth service keeps its socket in a private field. Everything written to it
        // piles up in the shadow's sink.
        BluetoothSocket socket = ReflectionHelpers.getField(IBlueToothManager.getInstance().getBlueToothService(), "socket");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Reading consumes the sink, so the next call sees only bytes written after this one.
        byte[] buf = new byte[sink.available()];
        int n = sink.read(buf);
        // Decoded as GB18030 so that the Chinese text in labels compares. read gives -1 at end of
        // stream, which turns into an empty string.
        return new String(buf, 0, Math.max(n, 0), Charset.forName("GB18030"));
    }

    @Test
    public void labelsGoFromTheHomePageToThePrinterConnectedOnTheSettingsPage() throws Exception {
        Activity home = AppSession.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the settings page opens, so it can list and connect the printer.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        shadowOf(device).setName("Label printer");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The only bonded device, so it is item 0 in the list clicked at 380.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));

        // printSize=40*30 becomes "SIZE 40 mm,30 mm" in the test label (387).
        Activity settings = AppSession.open("saasretail://native?pageName=bluetoothSetting&printSize=40*30");
        File script = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "downloads/tspl_script.js");
        // Connecting and printing wait until the label script from the template service has been
        // saved here.
        AppSession.waitUntil(script::isFile);
        ListView devices = settings.findViewById(R.id.ebai_bluetooth_devices);
        shadowOf(devices).performItemClick(0);
        settle();
        assertEquals(Boolean.TRUE, PrintHelper.getInstance().isConnectedBluetoothDevice()[0]);

        settings.findViewById(R.id.ebai_bluetooth_print_test).performClick();
        settle();
        String test = printed();
        assertTrue(test, test.startsWith("SIZE 40 mm,30 mm") && test.contains("TestPrint_V1") && test.endsWith("PRINT 1\r\n"));

        Map<String, Object> label = new HashMap<>();
        label.put("printType", "GoodsInfo");
        label.put("itemName", "苹果");
        label.put("barcode", "6901234567892");
        // printCount "2" comes out as "PRINT 2" at the end of the TSPL.
        label.put("printCount", "2");
        HomeScript.Settled done = HomeScript.call(home, "DeviceManager", "print", label);
        settle();
        assertTrue(((ReadableMap) done.value).getBoolean("success"));
        String tspl = printed();
        assertTrue(tspl, tspl.contains("\"苹果\"") && tspl.contains("\"6901234567892\"") && tspl.endsWith("PRINT 2\r\n"));
        // Drops the connection so later tests do not start with a printer connected.
        IBlueToothManager.getInstance().stopConnect();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFlutterPageLabelWithoutASizeIsAnsweredWithoutAPrinter() throws Exception {
        AppSession.logIn();
        AxFlutterActivity flutter = (AxFlutterActivity) AppSession.open("flutter:///stock/check?shelf=S-3");
        // No label size has been set and no printer is connected. The reply's first element is the
        // answer [success, message].
        List<Object> reply = (List<Object>) AliElmTcCommonPluginTest.call(flutter.getFlutterEngine(), "PrintSaasHostApi.print",
                "PRINT_PRODUCT", "{\"itemName\":\"苹果\",\"barcode\":\"6901234567892\"}", 1L);
        List<Object> answer = (List<Object>) reply.get(0);
        assertEquals(false, answer.get(0));
        assertTrue(String.valueOf(answer.get(1)), String.valueOf(answer.get(1)).startsWith("打印失败"));
    }

    @Test
    public void theScriptRefusesLabelsItCannotBuild() {
        PrintHelper helper = PrintHelper.getInstance();
        // The same script the print template service hands out.
        String script = new local.server.PrintApis().script;
        // A GoodsInfo label without item name or barcode fails. An unknown type gets a named
        // error, and a script cut short fails to load.
        assertFalse(helper.loadJS(script, "{\"printType\":\"GoodsInfo\",\"printCount\":\"1\"}", "{}").isSuccess());
        assertEquals("不支持的打印类型Receipt", helper.loadJS(script, "{\"printType\":\"Receipt\"}", "{}").getErrorMsg());
        assertFalse(helper.loadJS("function createPrintTSPL(", "{}", "{}").isSuccess());
    }
}
