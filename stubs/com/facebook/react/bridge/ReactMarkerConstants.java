// Stand-in for React Native's com.facebook.react.bridge.ReactMarkerConstants (react-android is
// not served): the start-up stages that the stand-in engine reports.
package com.facebook.react.bridge;

/**
 * Holds fewer stages than React Native's.
 */
public enum ReactMarkerConstants {
    GET_REACT_INSTANCE_MANAGER_START,
    GET_REACT_INSTANCE_MANAGER_END,
    CREATE_REACT_CONTEXT_START,
    CREATE_REACT_CONTEXT_END,
    PROCESS_PACKAGES_START,
    PROCESS_PACKAGES_END,
    CREATE_CATALYST_INSTANCE_START,
    CREATE_CATALYST_INSTANCE_END,
    NATIVE_MODULE_INITIALIZE_START,
    NATIVE_MODULE_INITIALIZE_END,
    INITIALIZE_MODULE_START,
    INITIALIZE_MODULE_END,
    RUN_JS_BUNDLE_START,
    RUN_JS_BUNDLE_END
}
