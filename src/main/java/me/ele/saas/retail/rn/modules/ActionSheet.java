/*
 * Shows a native date picker for JavaScript and hands the chosen time back through a promise.
 * showDeliveryPickTimeDateView reads the start time and title from the options map and opens
 * DialogUtil's picker on the current activity. Only the confirm button resolves the promise; the
 * cancel button just closes the dialog.
 */
package me.ele.saas.retail.rn.modules;

import android.app.Activity;
import android.text.TextUtils;

import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Date;

import me.ele.saas.retail.rn.views.DialogUtil;

public class ActionSheet extends ReactContextBaseJavaModule {
    public ActionSheet(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showDeliveryPickTimeDateView(ReadableMap options, final Promise promise) {
        Activity activity = this.getReactApplicationContext().getCurrentActivity();
        if (options == null) return;

        // timeInterval is a string of epoch milliseconds; an empty or missing value makes the
        // picker start at the current time.
        String timeInterval = options.getString("timeInterval");
        String title = options.getString("title");
        // The two literal labels are the confirm and cancel button texts, each paired with the
        // listener that follows it.
        DialogUtil.showDatePickPop(activity,
                                   TextUtils.isEmpty(timeInterval) ? new Date().getTime() : Long.parseLong(timeInterval),
                                   title,
                                   "确定",
                                   new DialogUtil.OnClickListener() {
                                       @Override
                                       public void onClick(NiceDialog dialog, Object... objects) {
                                           WritableMap resultMap = Arguments.createMap();
                                           // The picker passes the chosen value as the first
                                           // vararg, and String.valueOf turns it into text, so
                                           // JavaScript receives timeInterval as a string, the
                                           // same form it was sent in.
                                           resultMap.putString("timeInterval", String.valueOf(objects[0]));
                                           promise.resolve(resultMap);
                                           dialog.dismiss();
                                       }
                                   },
                                   "取消", new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick(NiceDialog dialog, Object... objects) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public String getName() {
        return "ActionSheet";
    }
}
