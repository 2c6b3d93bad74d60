/*
 * Forwards Android app-op notes for this app into PrivacyManager as privacy events. register must
 * run after PrivacyManager.init, because it reads the stored application. On API levels below 30
 * it does nothing.
 */
package me.ele.privacycheck;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.AsyncNotedAppOp;
import android.app.SyncNotedAppOp;
import android.os.Build;

public class PrivacyOpCollector {

    public static void register() {
        // setOnOpNotedCallback exists from API 30 on; the callbacks are delivered on the main
        // executor.
        if (Build.VERSION.SDK_INT >= 30) {
            final PrivacyManager privacyManager = PrivacyManager.getInstance();
            final Application application = PrivacyManager.getInstance().getApplication();
            final AppOpsManager appOpsManager = application.getSystemService(AppOpsManager.class);
            if (appOpsManager != null) {
                appOpsManager.setOnOpNotedCallback(application.getMainExecutor(), new AppOpsManager.OnOpNotedCallback() {
                    @Override
                    public void onNoted(SyncNotedAppOp op) {
                        privacyManager.notifyListener(new PrivacyEvent.Builder("app_op").method(op.getOp()).build());
                    }

                    @Override
                    public void onSelfNoted(SyncNotedAppOp op) {
                        privacyManager.notifyListener(new PrivacyEvent.Builder("app_op").method(op.getOp()).build());
                    }

                    @Override
                    public void onAsyncNoted(AsyncNotedAppOp op) {
                        // Async notes are delivered apart from the access itself, so stack capture
                        // is turned off for them, and the op's message is carried as params.
                        privacyManager.notifyListener(
                            new PrivacyEvent.Builder("async_app_op").method(op.getOp()).params(op.getMessage()).disableStack(true).build());
                    }
                });
            }
        }
    }
}
