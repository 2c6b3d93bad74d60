/*
 * BuildInfoCollector implements Probe with both overridden methods native, so its Java part is
 * only the static block that calls SLoad when the class is first initialized.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class BuildInfoCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
