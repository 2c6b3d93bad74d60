package me.ele.saas.retail.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.valravel.ebai.ebaibluetooth.manager.IBlueToothManager;
import com.valravel.ebai.ebaibluetooth.manager.ThreadPoolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Printing from a page: the print script turns the data into TSPL and PrintHelper sends it to the
 * connected printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintHelperTest {
    private static final String SCRIPT = "function createPrintTSPL(data, context) {\n"
            + "  var d = JSON.parse(data);\n"
            + "  if (!d.itemName) { return {success: false, errorMsg: 'no item', version: '3'}; }\n"
            + "  var tspl = 'SIZE 40 mm,30 mm\\r\\nCLS\\r\\nTEXT 8,8,\"TSS24.BF2\",0,1,1,\"' + d.itemName + '\"\\r\\nPRINT ' + d.printCount + '\\r\\n';\n"
            + "  return {success: true, errorMsg: '', tspl: tspl, version: '3'};\n"
            + "}\n";

    private static void settle() throws Exception {
        ThreadPoolUtil.getSingleThreadExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScriptsLabelGoesToThePrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        IBlueToothManager.getInstance().startConnetBluetooth("Label printer", "00:11:22:33:44:66");
        settle();

        PrintHelper helper = PrintHelper.getInstance();
        ITSPLResult result = helper.loadJS(SCRIPT, "{\"itemName\":\"苹果\",\"printCount\":\"2\"}", "{\"os\":\"Android\"}");
        assertTrue(result.isSuccess());

        final List<String> printed = new ArrayList<>();
        helper.print(new HashMap<String, String>(), result.getTspl(), (d, success, errorMsg) -> printed.add(String.valueOf(success)));
        settle();
        assertEquals("true", printed.get(0));

        BluetoothSocket socket = ReflectionHelpers.getField(IBlueToothManager.getInstance().getBlueToothService(), "socket");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] buf = new byte[sink.available()];
        int n = sink.read(buf);
        String tspl = new String(buf, 0, n, Charset.forName("GB18030"));
        assertTrue(tspl, tspl.contains("\"苹果\"") && tspl.endsWith("PRINT 2\r\n"));

        assertFalse(helper.loadJS(SCRIPT, "{\"printCount\":\"1\"}", "{}").isSuccess());
        IBlueToothManager.getInstance().stopConnect();
    }
}
