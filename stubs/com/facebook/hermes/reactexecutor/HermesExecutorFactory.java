// Stand-in for com.facebook.hermes.reactexecutor.HermesExecutorFactory (hermes-android is not
// served and its native library does not load on the JVM).
package com.facebook.hermes.reactexecutor;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

public class HermesExecutorFactory implements JavaScriptExecutorFactory {
    @Override
    public String toString() {
        return "JSIExecutor+HermesRuntime";
    }
}
