package me.ele.saas.retail.base.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;

/**
 * A page that holds React views. Dismissing it from script returns the script's result under
 * "result" (the extra that the opener reads) and closes the page.
 */
public interface IReactFragmentContainer {

    ReactInstanceManager getReactInstanceManager();

    default void dismiss(Bundle result) {
        // Only an Activity is closed. Any other implementer must override this; otherwise the call
        // does nothing.
        if (this instanceof Activity) {
            Activity activity = (Activity) this;
            Intent data = new Intent();
            data.putExtra("result", result);
            // The result is set before finish so that the opener receives it.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
