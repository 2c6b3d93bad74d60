/*
 * Debounces values: each sendPostData drops any pending message and schedules a new one 500 ms
 * later on the context's main looper, so only the last value in a burst reaches the listener.
 * clear drops the pending value. The context is held weakly, and delivery is skipped once it has
 * been collected.
 */
package me.ele.im.limoo.activity.member;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DelayPostUtil {
    private WeakReference<Context> contextRef;
    private OnPostDataListener listener;
    private MainThreadHandler mHandler;
    /**
     * A single what-code shared by sendPostData, clear and the handler, so removing it removes any
     * value still queued.
     */
    public static final int MESSAGE_ID = 100001;

    public void clear() {
        if(mHandler != null) {
            if(mHandler.hasMessages(MESSAGE_ID)) {
                mHandler.removeMessages(MESSAGE_ID);
            }
        }
    }

    public interface OnPostDataListener {
        void onAction(Object param);
    }

    public DelayPostUtil(Context context) {
        contextRef = new WeakReference<>(context);
        mHandler = new MainThreadHandler(context.getMainLooper());
    }

    /**
     * Example: calls at 0 ms with "a" and at 200 ms with "ab" leave one message, delivered at
     * about 700 ms with "ab". obj may be null.
     */
    public void sendPostData(Object obj) {
        if (mHandler.hasMessages(MESSAGE_ID)) {
            mHandler.removeMessages(MESSAGE_ID);
        }
        Message message = Message.obtain(mHandler, MESSAGE_ID);
        message.obj = obj;
        mHandler.sendMessageDelayed(message, 500);
    }

    public void setOnPostListener(OnPostDataListener listener) {
        this.listener = listener;
    }

    private class MainThreadHandler extends Handler {
        MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Delivery is skipped once the context has been collected.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (msg.what != MESSAGE_ID) {
                return;
            }
            if (listener != null) {
                listener.onAction(msg.obj);
            }
        }
    }
}
