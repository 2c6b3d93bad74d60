package com.calriria.debugger.serivce;

import android.content.Context;

/**
 * The debug tools as a service: open the debugger, listen to its changes, look at routes.
 */
public interface IDebuggerService {
    void openDebugger(Context context);

    void registerListener(IDebuggerListener listener);

    void unRegisterListener(IDebuggerListener listener);

    boolean interceptRoute(Context context, String url);
}
