/*
 * Wraps another EventListener.Factory so each OkHttp call gets a fresh DelegateListener that times
 * the call and forwards every event to the listener the wrapped factory made.
 */
package me.ele.wp.skynet.eventhook;

import okhttp3.Call;
import okhttp3.EventListener;

public class DelegateFactory implements EventListener.Factory {

    private EventListener.Factory delegate;

    public DelegateFactory(EventListener.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public EventListener create(Call call) {
        EventListener listener = delegate.create(call);
        return new DelegateListener(listener);
    }
}
