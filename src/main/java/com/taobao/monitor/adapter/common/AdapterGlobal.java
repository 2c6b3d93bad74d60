/*
 * Lazily created singleton that captures Global.instance()'s handler on first use, so adapter code
 * posts to that same Handler.
 */
package com.taobao.monitor.adapter.common;

import android.os.Handler;

import com.taobao.monitor.impl.common.Global;

public class AdapterGlobal {

    private final Handler handler;

    private AdapterGlobal() {
        handler = Global.instance().handler();
    }


    private static class Holder {
        static final AdapterGlobal INSTANCE = new AdapterGlobal();
    }

    public static AdapterGlobal instance() {
        return Holder.INSTANCE;
    }


    public Handler handler() {
        return handler;
    }
}
