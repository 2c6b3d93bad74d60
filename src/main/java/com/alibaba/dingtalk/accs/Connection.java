package com.alibaba.dingtalk.accs;

/**
 * A long link that carries the IM engine's packets, tagged by sub app key.
 */
public interface Connection {
    /**
     * tag marks the sub app key the packet belongs to. onReceived and onSendDataError hand a tag
     * back the same way.
     */
    String sendData(String tag, byte[] data);

    void registerListener(Listener listener);

    void unregisterListener(Listener listener);

    interface Listener {
        void onConnected();

        void onDisconnected();

        void onReceived(String tag, byte[] data);

        void onSendDataError(String tag, String dataId, int errorCode);
    }
}
