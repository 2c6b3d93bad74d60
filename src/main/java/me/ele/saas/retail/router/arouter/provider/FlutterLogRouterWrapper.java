package me.ele.saas.retail.router.arouter.provider;

import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.NativeLogRouterWrapper;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.APFAnswers;

/**
 * The Flutter pages' route events go to the app's route log, as the Screen module's page openings
 * do ("[OpenPage] name").
 */
public class FlutterLogRouterWrapper implements NativeLogRouterWrapper {

    @Override
    public void logRouterEvent(String eventId, String pageName, Map<String, String> params) {
        // Logged as "[eventId] pageName". For example, OpenPage and home give "[OpenPage] home".
        // params is copied into a new map, so a null map throws here.
        APFAnswers.getDefaultInstance().logRouter("[" + eventId + "] " + pageName, new HashMap<String, Object>(params));
    }
}
