/*
 * Callback contract for recomputing results for a given Activity.
 */
package com.taobao.monitor.impl.data;

import android.app.Activity;

public interface IReCalculator {
    void reCalculate(Activity pageCreateBind);
}
