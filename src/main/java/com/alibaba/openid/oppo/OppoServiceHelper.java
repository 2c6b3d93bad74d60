package com.alibaba.openid.oppo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Binds to the system's open-id service and asks it for one identifier by name.
 */
class OppoServiceHelper {
    private static final String SERVICE_PACKAGE = "com.heytap.openid";
    private static final String SERVICE_CLASS = "com.heytap.openid.IdentifyService";
    private static final String SERVICE_ACTION = "action.com.heytap.openid.OPEN_ID_SERVICE";

    boolean getOppoSupported(Context context) {
        try {
            // Supported when the service package is installed with a versionCode of at least 1. A
            // missing package gives false.
            return context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0).versionCode >= 1;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * synchronized, so only one bind-and-wait runs at a time on each helper.
     */
    synchronized String getOppoIdByName(Context context, String name) {
        // Capacity 1 keeps the first binder delivered; offer then drops any later one.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                // offer rather than put, so this callback never blocks its thread.
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
        // A failed bind leaves nothing bound, so returning before the try correctly skips
        // unbindService.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // Waits at most 3 seconds for onServiceConnected. Android delivers that callback on
            // the main thread, so calling this there would always time out.
            IBinder binder = binders.poll(3, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            // The service is asked with the caller's package name and its signature digest.
            String signature = OppoUtil.calcPkgSigSHA1(context, context.getPackageName(), "SHA1");
            return OppoBinder.asInterface(binder).query(context.getPackageName(), signature, name);
        } catch (InterruptedException e) {
            return null;
        } finally {
            // After a successful bind this unbinds on every path, including timeout and interrupt.
            context.unbindService(connection);
        }
    }
}
