/*
 * IntentCollector is a Probe with an extra native instance method that takes an Intent and returns
 * an int. All of its methods run natively once SLoad has run in the static block.
 */
package me.ele.paganini.core.collect.environment.intent;

import android.content.Context;
import android.content.Intent;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class IntentCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public native int a(Intent intent);

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
