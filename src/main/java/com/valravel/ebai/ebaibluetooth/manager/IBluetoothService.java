package com.valravel.ebai.ebaibluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (SPP) link to one printer: connect opens an RFCOMM socket, write sends the print
 * bytes and reports the result.
 */
public class IBluetoothService {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface BluetoothCallback {
        void onResult(BluetoothDevice device, boolean success, String msg);
    }

    private BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream outputStream;

    public synchronized void connect(BluetoothDevice device) throws IOException {
        // Closes any earlier link first, so at most one socket is open.
        stop();
        BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
        // Blocks until the link is up or throws; the fields are set only after, so a failed
        // connect leaves the service disconnected.
        s.connect();
        this.socket = s;
        this.outputStream = s.getOutputStream();
        this.device = device;
    }

    public synchronized boolean isConnected() {
        return socket != null && outputStream != null;
    }

    public synchronized BluetoothDevice getDevice() {
        return device;
    }

    /**
     * synchronized, so writes never interleave with each other or with connect and stop.
     */
    public synchronized void write(byte[] data, BluetoothCallback callback) {
        if (outputStream == null) {
            if (callback != null) {
                // Callbacks run on the calling thread while the lock is held.
                callback.onResult(device, false, "蓝牙未连接");
            }
            return;
        }
        try {
            outputStream.write(data);
            outputStream.flush();
            if (callback != null) {
                callback.onResult(device, true, "");
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onResult(device, false, e.getMessage());
            }
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        // Cleared even when close fails.
        socket = null;
        outputStream = null;
        device = null;
    }
}
