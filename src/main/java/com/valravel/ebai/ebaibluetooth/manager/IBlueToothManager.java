package com.valravel.ebai.ebaibluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.valravel.ebai.ebaibluetooth.utils.SettingsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the connection to the printer: connects by name and address on the printer thread,
 * remembers the last printer, and tells the listeners connecting (2), connected (3) or
 * disconnected (4) on the main thread.
 */
public class IBlueToothManager {
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTED = 4;

    public interface IDeviceConnectedListener {
        void onConnectedCallback(int connectStatus, String deviceName, String deviceUUID);
    }

    private static final IBlueToothManager INSTANCE = new IBlueToothManager();

    private final IBluetoothService blueToothService = new IBluetoothService();
    /**
     * Copy-on-write so listeners can be added or removed while a notification loops over them.
     */
    private final List<IDeviceConnectedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile: written on the printer thread, read from other threads.
     */
    private volatile boolean connected;
    private volatile String sDeviceName;
    private volatile String sDeviceAddress;

    public static IBlueToothManager getInstance() {
        return INSTANCE;
    }

    public void addListener(IDeviceConnectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IDeviceConnectedListener listener) {
        listeners.remove(listener);
    }

    public boolean getBlueConnecteStatus() {
        return connected;
    }

    public String getsDeviceName() {
        return sDeviceName;
    }

    public IBluetoothService getBlueToothService() {
        return blueToothService;
    }

    public void startConnetBluetooth(final String name, final String address) {
        // Listeners hear connecting at once, before the connect itself runs.
        notifyListeners(STATE_CONNECTING, name, address);
        // Runs on the single printer thread, so it waits behind earlier tasks queued there.
        ThreadPoolUtil.getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                try {
                    BluetoothDevice device = adapter.getRemoteDevice(address);
                    // Closes any earlier socket before opening the new one.
                    blueToothService.connect(device);
                    connected = true;
                    sDeviceName = name;
                    sDeviceAddress = address;
                    // Saved only after a successful connect, so the stored printer is always one
                    // that connected.
                    SettingsManager.getInstance().putString("printer_name", name);
                    SettingsManager.getInstance().putString("printer_addr", address);
                    notifyListeners(STATE_CONNECTED, name, address);
                } catch (Exception e) {
                    connected = false;
                    notifyListeners(STATE_DISCONNECTED, name, address);
                }
            }
        });
    }

    public void stopConnect() {
        // Listeners hear disconnected only when a connection was up; the service is stopped either
        // way.
        boolean wasConnected = connected;
        connected = false;
        blueToothService.stop();
        if (wasConnected) {
            notifyListeners(STATE_DISCONNECTED, sDeviceName, sDeviceAddress);
        }
    }

    private void notifyListeners(final int status, final String name, final String address) {
        // Callbacks always arrive on the main thread, in the order they were posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IDeviceConnectedListener l : listeners) {
                    l.onConnectedCallback(status, name, address);
                }
            }
        });
    }
}
