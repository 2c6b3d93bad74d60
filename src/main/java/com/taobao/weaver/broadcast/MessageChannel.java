/*
 * A named endpoint that joins the shared manager's registry when constructed. It posts objects
 * through the manager to other channels of the same name, and receives their deliveries in
 * onMessage, which hands them to whatever callback is current.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;

public class MessageChannel {

    private final Context context;
    private final String channelName;
    private MessageCallback callback;
    private boolean registered;

    public MessageChannel(Context context, String channel, MessageCallback callback) {
        this.context = context;
        this.channelName = channel;
        this.callback = callback;
        registered = true;

        MessageChannelManager.getInstance(context).register(this);
    }

    public void postMessage(Object object) {
        MessageChannelManager.getInstance(context).postMessage(this, object);
    }

    public final void onMessage(Object object) {
        // Reads the field once, so a concurrent setCallback(null) between the null check and the
        // call cannot cause a NullPointerException.
        MessageCallback callback = this.callback;
        if (callback != null) {
            callback.onMessage(object);
        }
    }

    public String getChannel() {
        return channelName;
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public void close() {
        // The flag makes close idempotent, so an explicit close followed by finalize unregisters
        // only once.
        if (registered) {
            MessageChannelManager.getInstance(this.context).unregister(this);
            registered = false;
        }
    }
}
