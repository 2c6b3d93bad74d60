// Stands in for the vivo phone push service's state callback.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
