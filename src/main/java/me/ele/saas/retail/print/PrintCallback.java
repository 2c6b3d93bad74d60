/*
 * Reports one Bluetooth print job's outcome: device, success flag and error text.
 */
package me.ele.saas.retail.print;

import android.bluetooth.BluetoothDevice;

public interface PrintCallback {
    void print(BluetoothDevice device, boolean success,
               String errorMsg);
}
