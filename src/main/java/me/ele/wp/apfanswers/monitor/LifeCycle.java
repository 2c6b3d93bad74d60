/*
 * Links an APFLifeCycleCallBack to the application so that foreground changes pause or resume the
 * core when background upload is not allowed, and log a FrontBack key event once the core is
 * initialised. Each call to register adds a new callback to the application.
 */
package me.ele.wp.apfanswers.monitor;

import android.app.Application;

import me.ele.wp.apfanswers.core.ApmConfig;
import me.ele.wp.apfanswers.core.CoreFacade;
import me.ele.wp.apfanswers.core.UploadManager;
import me.ele.wp.apfanswers.core.log.keyevent.APFAnswersLogKeyEvent;
import me.ele.wp.apfanswers.core.log.keyevent.LogKeyEvent;

public class LifeCycle {
    public static void register(Application application) {
        APFLifeCycleCallBack callBack = new APFLifeCycleCallBack();
        callBack.registerForegroundChanged(application, new APFLifeCycleCallBack.ForegroundChangeListener() {
            @Override
            public void onForeground(boolean foreground) {
                if (!ApmConfig.canBackgroundUpload()) {
                    // Pauses on going to the background and resumes on returning; with background
                    // upload allowed, the pause state is left as it is.
                    CoreFacade.setPause(!foreground);
                }
                if (CoreFacade.isInited()) {
                    LogKeyEvent.build(APFAnswersLogKeyEvent.FrontBack).describe(foreground ? "前台" : "后台").record();
                    if (!foreground) {
                        // On each move to the background, the upload timeout is set again from the
                        // current config.
                        UploadManager.setTimeoutInterval(ApmConfig.getTimeoutInterval());
                    }
                }
            }
        });
    }
}
