// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl (react-android is not
// served): settles once, through the resolve or the reject callback, as the bridge does.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {

    private static final String ERROR_DEFAULT_CODE = "EUNSPECIFIED";
    private static final String ERROR_DEFAULT_MESSAGE = "Error not specified.";

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
            mResolve = null;
            mReject = null;
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, null, throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, null, throwable, null);
    }

    @Override
    public void reject(String code, ReadableMap userInfo) {
        reject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, String message, ReadableMap userInfo) {
        reject(code, message, null, userInfo);
    }

    @Override
    public void reject(String message) {
        reject(null, message, null, null);
    }

    private void reject(String code, String message, Throwable throwable, ReadableMap userInfo) {
        if (mReject == null) {
            mResolve = null;
            return;
        }
        WritableMap error = Arguments.createMap();
        error.putString("code", code == null ? ERROR_DEFAULT_CODE : code);
        if (message != null) {
            error.putString("message", message);
        } else if (throwable != null && throwable.getMessage() != null) {
            error.putString("message", throwable.getMessage());
        } else {
            error.putString("message", ERROR_DEFAULT_MESSAGE);
        }
        // React Native's PromiseImpl also adds a nativeStackAndroid array taken from the
        // throwable; this stub sends none.
        if (userInfo != null) {
            error.putMap("userInfo", userInfo);
        } else {
            error.putNull("userInfo");
        }
        mReject.invoke(error);
        mResolve = null;
        mReject = null;
    }
}
