/*
 * Process-wide singleton, created on first getInstance through the holder idiom, that runs posted
 * tasks one at a time on its own background HandlerThread. postDelayed first cancels pending posts
 * of the same Runnable instance, so reposting it restarts its delay instead of queuing it twice.
 */
package com.alibaba.aes.autolog.visual;

import android.os.Handler;
import android.os.HandlerThread;

public class Dispatcher {

    private static class DispatchHolder {
        private final static Dispatcher instance = new Dispatcher();
    }

    private Handler handler;
    private static String threadName = Dispatcher.class.getSimpleName();

    public static Dispatcher getInstance(){
        return DispatchHolder.instance;
    }

    private Dispatcher() {
        HandlerThread workerThread = new HandlerThread(threadName);
        workerThread.start();

        handler = new Handler(workerThread.getLooper());
    }

    public void post(Runnable runnable){
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delayMilliSeconds){
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayMilliSeconds);
    }

    public void removeCallbacksAndMessages(){
        // A null token clears every pending task on the worker thread.
        handler.removeCallbacksAndMessages(null);
    }

}
