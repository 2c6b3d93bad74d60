package me.ele.im.location;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ViewUtils {

    /** The activity a view's context stands for, or null. */
    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity; an application context ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
