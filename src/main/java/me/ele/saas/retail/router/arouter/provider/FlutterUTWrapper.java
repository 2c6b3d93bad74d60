package me.ele.saas.retail.router.arouter.provider;

import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.NativeUTWrapper;
import com.ut.mini.UTAnalytics;

import java.util.Map;

import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.utils.UTUtil;

/**
 * The Flutter pages' page and click tracking through UTUtil; a page is the activity on top, the
 * Flutter page that shows it.
 */
public class FlutterUTWrapper implements NativeUTWrapper {

    @Override
    public void pageAppear(String pageName, String pageUrl, Map<String, String> params) {
        // Page properties attach to whichever activity is on top at this moment. pageUrl is not
        // sent.
        UTUtil.sendActivityComPageProperties(AppLifecycleCallback.get().topActivity(), pageName, null, params);
    }

    @Override
    public void pageDisAppear(String pageName, String pageUrl, Map<String, String> params) {
        // Disappearance is reported for the current top activity. Page name, url and params are
        // not sent.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(AppLifecycleCallback.get().topActivity());
    }

    @Override
    public void eventControl(String pageName, String controlName, String eventId, Map<String, String> params) {
        // eventId is not passed on, only page, control and params.
        UTUtil.sendControlEvent(pageName, controlName, params);
    }
}
