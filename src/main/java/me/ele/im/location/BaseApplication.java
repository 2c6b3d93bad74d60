package me.ele.im.location;

import android.app.Application;

/** The running application, found once through the activity thread. */
public class BaseApplication {

    private static Application application;

    public static Application get() {
        // On any reflection failure the field stays null and the lookup is tried again on the next
        // call.
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return application;
    }
}
