/*
 * Routes Android messages onto one background Looper, where every registered ThreadConversion
 * whose what() matches msg.what receives the message. The handler is built from a caller-supplied
 * HandlerThread, or is created lazily on a new thread the first time handler() or sendMessage()
 * runs. Conversions live in a list that the handler reads at dispatch time, so conversions added
 * later still receive messages. A static pool reuses Bundle objects across obtain and recycle
 * calls.
 */
package com.taobao.monitor.impl.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ThreadSwitcher {
    /**
     * This list is passed by reference to the handler, so registration order is also dispatch
     * order.
     */
    private final List<ThreadConversion> conversions = new ArrayList<>();
    private static final ThreadSwitcher INSTANCE = new ThreadSwitcher();
    private Handler handler;
    private static final Queue<Bundle> bundlePool = new LinkedList<>();
    private static final int bundlePoolSize = 100;

    private ThreadSwitcher() {
    }

    public static ThreadSwitcher instance() {
        return INSTANCE;
    }

    /**
     * 设置外部线程，外界可以自己控制线程和线程优先级
     */
    public void setHandlerThread(HandlerThread handlerThread) {
        // This replaces any existing handler. Conversions already registered carry over, because
        // the same list is passed.
        handler = new ThreadMsgProcessorHandler(handlerThread.getLooper(), conversions);
    }

    /**
     * 设置一系列的消息处理器
     * 某个收集器线程自己定义消息类型，如果有多余的工作丢给biz
     */
    public void setConversion(ThreadConversion conversion) {
        if (null == conversion) {
            return;
        }
        conversions.add(conversion);
    }

    public Handler handler() {
        if (null == handler) {
            HandlerThread handlerThread = new HandlerThread("APM-Monitor-Biz");
            handlerThread.start();
            handler = new ThreadMsgProcessorHandler(handlerThread.getLooper(), conversions);
        }
        return handler;
    }

    public void sendMessage(Message msg) {
        // Uses handler(), so the default thread is started lazily if none was set.
        handler().sendMessage(msg);
    }

    public Bundle obtainBundle(){
        Bundle ret = bundlePool.poll();
        if (ret == null){
            ret = new Bundle();
        }
        return ret;
    }

    public void recycleBundle(Bundle b){
        if (b == null){
            return;
        }
        // Once 100 bundles are pooled, further bundles are dropped. Each bundle is cleared either
        // way, so pooled bundles come back empty.
        if (bundlePool.size() < bundlePoolSize){
            bundlePool.add(b);
        }
        b.clear();
    }

    public interface ThreadConversion {
        /**
         * message的消息类型
         */
        int what();

        void onThreadChanged(Message msg);
    }

    private static class ThreadMsgProcessorHandler extends Handler {
        private final List<ThreadConversion> conversions;

        public ThreadMsgProcessorHandler(Looper looper, List<ThreadConversion> conversions) {
            super(looper);
            this.conversions = conversions;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != conversions && null != msg) {
                // Every matching conversion is called, so two conversions that share a what value
                // both receive the same message.
                for (ThreadConversion conversion : conversions) {
                    if (conversion.what() == msg.what) {
                        conversion.onThreadChanged(msg);
                    }
                }
            }
        }
    }
}
