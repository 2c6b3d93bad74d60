/*
 * A contract for asking for runtime permissions from React Native code, with the granted result
 * and the rationale flag returned through a callback.
 */
package me.ele.saas.retail.rn;

/**
 * RN运行时权限请求接口
 */
public interface PermissionRequestHandler {

    interface PermissionCallback {
        void onResponse(int grantedResult, boolean needShowRationale);
    }

    void requestPermissionIfNotGranted(int requestCode, PermissionCallback callback, String... permissions);
}
