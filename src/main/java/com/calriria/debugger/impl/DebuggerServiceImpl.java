/*
 * Implements IDebuggerService by forwarding opening and listener calls to the DebuggerHelper
 * singleton, so every instance of this class drives the same shared state.
 */
package com.calriria.debugger.impl;

import android.content.Context;

import androidx.annotation.Nullable;

import com.calriria.debugger.serivce.IDebuggerListener;
import com.calriria.debugger.serivce.IDebuggerService;

public class DebuggerServiceImpl implements IDebuggerService {


    @Override
    public void openDebugger(Context context) {
        DebuggerHelper.getInstance().openDebugger(context);
    }

    @Override
    public void registerListener(IDebuggerListener listener) {
        DebuggerHelper.getInstance().registerListener(listener);
    }

    @Override
    public void unRegisterListener(IDebuggerListener listener) {
        DebuggerHelper.getInstance().unRegisterListener(listener);
    }


    /**
     * 不拦截任何路由
     */
    @Override
    public boolean interceptRoute(Context context, @Nullable String url) {
        // Always false, so every route passes through without being handled here.
        return false;
    }
}
