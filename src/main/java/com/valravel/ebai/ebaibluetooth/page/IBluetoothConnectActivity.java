package com.valravel.ebai.ebaibluetooth.page;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.valravel.ebai.ebaibluetooth.api.IBluetoothCallback;
import com.valravel.ebai.ebaibluetooth.api.IBluetoothManager;
import com.valravel.ebai.ebaibluetooth.api.IDeviceCallback;
import com.valravel.ebai.ebaibluetooth.manager.IBluetoothDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.R;

/**
 * Printer settings page: switches Bluetooth, lists paired and nearby printers, connects the one
 * tapped, disconnects, and hands the test-print button to the host app.
 */
public class IBluetoothConnectActivity extends Activity {
    /**
     * Request code for the Bluetooth and location permission request.
     */
    private static final int REQUEST_PERMISSIONS = 11;

    private IBluetoothManager.Builder builder;
    /**
     * Same order as the adapter rows, so a tapped position indexes this list; one entry per
     * address.
     */
    private final List<IBluetoothDeviceInfo> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView connectedView;
    private Switch switchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebai_bluetooth_activity_connect);
        connectedView = findViewById(R.id.ebai_bluetooth_connected);
        switchView = findViewById(R.id.ebai_bluetooth_switch);
        ListView listView = findViewById(R.id.ebai_bluetooth_devices);
        // Rows read "name  address".
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);

        builder = new IBluetoothManager.Builder(this)
                .setIBluetoothCallback(new IBluetoothCallback() {
                    @Override
                    public ArrayList bluetoothDeviceList(List<IBluetoothDeviceInfo> list) {
                        for (IBluetoothDeviceInfo info : list) {
                            addDevice(info);
                        }
                        // Returns a copy of every device listed so far, not only the new ones.
                        return new ArrayList<>(devices);
                    }

                    @Override
                    public void bluetoothState(boolean openState) {
                        switchView.setChecked(openState);
                    }
                })
                .setIDeviceCallback(new IDeviceCallback() {
                    @Override
                    public void connectSuccess() {
                        // Connect and disconnect both refresh the status from the manager.
                        showConnected();
                    }

                    @Override
                    public void breakSuccess() {
                        showConnected();
                    }
                });
        // Stopped again in onDestroy.
        builder.startBluetoothDeviceListener();

        switchView.setChecked(IBluetoothManager.getInstance().getBluetoothSwitchStatus());
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the switch differs from the real state, so setChecked from
                // bluetoothState does not switch Bluetooth again.
                if (isChecked != IBluetoothManager.getInstance().getBluetoothSwitchStatus()) {
                    builder.setBluetoothState(isChecked);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because devices and the adapter rows grow together in addDevice.
                builder.connectWithtBluetoothDevice(devices.get(position));
            }
        });
        ((Button) findViewById(R.id.ebai_bluetooth_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without all permissions a request is made and the search waits for another tap;
                // a grant lists only paired devices.
                if (checkPermissions()) {
                    builder.getBluetoothDeviceList();
                }
            }
        });
        ((Button) findViewById(R.id.ebai_bluetooth_disconnect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.breakWithtBluetoothDevice();
            }
        });
        ((Button) findViewById(R.id.ebai_bluetooth_print_test)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IBluetoothManager.onPrintTestButtonClick();
            }
        });

        // If permissions are missing, paired devices are listed once the user grants them.
        if (checkPermissions()) {
            showPairedDevices();
        }
        showConnected();
    }

    @Override
    protected void onDestroy() {
        // Stops callbacks to this finishing page.
        builder.stopBluetoothDeviceListener();
        super.onDestroy();
    }

    private boolean checkPermissions() {
        List<String> missing = new ArrayList<>();
        // Android 12 and later need the connect and scan runtime permissions; every version needs
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                IBluetoothManager.showBluePermissionExplain();
                missing.add(Manifest.permission.BLUETOOTH_CONNECT);
                missing.add(Manifest.permission.BLUETOOTH_SCAN);
            }
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            IBluetoothManager.showLocationPermissionExplain();
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission stops here; an empty result still goes on to list paired devices.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        showPairedDevices();
    }

    private void showPairedDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            IBluetoothManager.onError("设备不支持蓝牙");
            return;
        }
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            IBluetoothDeviceInfo info = new IBluetoothDeviceInfo();
            info.setDeviceName(device.getName());
            info.setDevicesAddress(device.getAddress());
            addDevice(info);
        }
    }

    private void addDevice(IBluetoothDeviceInfo info) {
        for (IBluetoothDeviceInfo known : devices) {
            // A device whose address is null is never treated as a duplicate.
            if (known.getDevicesAddress() != null && known.getDevicesAddress().equals(info.getDevicesAddress())) {
                return;
            }
        }
        devices.add(info);
        adapter.add(info.getDeviceName() + "  " + info.getDevicesAddress());
    }

    private void showConnected() {
        Object[] status = IBluetoothManager.getInstance().isConnectedBluetoothDevice();
        // status[0] is the connected flag, status[1] the name of the connected device.
        boolean connected = (Boolean) status[0];
        for (IBluetoothDeviceInfo info : devices) {
            // Matched by name, so two printers with the same name are both marked connected.
            info.setConnected(connected && String.valueOf(status[1]).equals(info.getDeviceName()));
        }
        connectedView.setText(connected ? getString(R.string.ebai_bluetooth_connected_to, status[1])
                : getString(R.string.ebai_bluetooth_not_connected));
    }
}
