package com.calriria.debugger.serivce;

import com.calriria.debugger.event.DebugEvent;

/**
 * Told when the debugger's settings change.
 */
public interface IDebuggerListener {
    void onChanged(DebugEvent event);
}
