package me.ele.im.base.ut;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * Page and click tracking that the host app plugs into the IM SDK.
 */
public interface EIMUTTracker {
    void skipPage(Activity activity);

    void trackPVForPageAppear(Activity activity, String pageName, String spm, Map<String, String> params);

    void trackPVForPageAppearDonotSkip(Activity activity, String pageName, String spm, Map<String, String> params);

    void trackPVForPageDisappear(Activity activity, String pageName, String spm, Map<String, String> params);

    void trackClickEvent(View view, String pageName, String arg1, String spm, Map<String, String> params);

    void startExposureTrack(Activity activity);

    void trackExposureView(View view, String pageName, String arg1, String spm, Map<String, String> params);
}
