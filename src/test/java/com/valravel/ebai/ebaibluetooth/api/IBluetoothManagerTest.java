package com.valravel.ebai.ebaibluetooth.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.valravel.ebai.ebaibluetooth.manager.IBlueToothManager;
import com.valravel.ebai.ebaibluetooth.manager.IBluetoothDeviceInfo;
import com.valravel.ebai.ebaibluetooth.manager.ThreadPoolUtil;
import com.valravel.ebai.ebaibluetooth.utils.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Printing a label: the printer module connects the paired printer over Bluetooth and sends it the
 * TSPL program built from the order.
 */
@RunWith(RobolectricTestRunner.class)
public class IBluetoothManagerTest {
    private static final String PRINTER = "00:11:22:33:44:55";

    private static void settle() throws Exception {
        ThreadPoolUtil.getSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String printed(BluetoothSocket socket) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] buf = new byte[sink.available()];
        int n = sink.read(buf);
        return new String(buf, 0, Math.max(n, 0), Charset.forName("GB18030"));
    }

    @Test
    public void testPrintSendsTheLabelToTheConnectedPrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        shadowOf(device).setName("Label printer");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);

        final List<String> events = new ArrayList<>();
        IBluetoothManager.Builder builder = new IBluetoothManager.Builder(app)
                .setIDeviceCallback(new IDeviceCallback() {
                    @Override
                    public void connectSuccess() {
                        events.add("connected");
                    }

                    @Override
                    public void breakSuccess() {
                        events.add("disconnected");
                    }
                });
        builder.startBluetoothDeviceListener();
        IBluetoothDeviceInfo info = new IBluetoothDeviceInfo();
        info.setDeviceName("Label printer");
        info.setDevicesAddress(PRINTER);
        builder.connectWithtBluetoothDevice(info);
        settle();

        assertEquals("connected", events.get(events.size() - 1));
        Object[] status = IBluetoothManager.getInstance().isConnectedBluetoothDevice();
        assertEquals(Boolean.TRUE, status[0]);
        assertEquals("Label printer", status[1]);
        assertEquals(PRINTER, SettingsManager.getInstance().getString("printer_addr"));

        // a headset dropping off leaves the printer connected
        builder.setIBluetoothCallback(new IBluetoothCallback() {
            @Override
            public ArrayList bluetoothDeviceList(List<IBluetoothDeviceInfo> list) {
                return null;
            }

            @Override
            public void bluetoothState(boolean openState) {
            }
        });
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB")));
        settle();
        assertEquals(Boolean.TRUE, IBluetoothManager.getInstance().isConnectedBluetoothDevice()[0]);

        IBluetoothManager.getInstance().writeTest();
        settle();
        BluetoothSocket socket = ReflectionHelpers.getField(IBlueToothManager.getInstance().getBlueToothService(), "socket");
        String tspl = printed(socket);
        assertTrue(tspl, tspl.startsWith("SIZE 56 mm,40 mm"));
        assertTrue(tspl, tspl.contains("BARCODE") && tspl.contains("\"0123456789\""));
        assertTrue(tspl, tspl.contains("测试档口"));
        assertTrue(tspl, tspl.endsWith("PRINT 1\r\n"));

        builder.breakWithtBluetoothDevice();
        settle();
        assertEquals("disconnected", events.get(events.size() - 1));
        assertFalse((Boolean) IBluetoothManager.getInstance().isConnectedBluetoothDevice()[0]);
    }

    @Test
    public void writingWithoutAPrinterOrDataFails() {
        final List<String> results = new ArrayList<>();
        IBluetoothManager.getInstance().writeToBluetoothDevice("PRINT 1\r\n".getBytes(), (device, success, msg) -> results.add(success + ":" + msg));
        assertEquals("false:数据异常", results.get(0));
    }
}
