/*
 * Receives bundle lifecycle and network timing callbacks from the React Native container and
 * forwards each one to two sinks: an exposure event through UTUtil and a timing log through
 * APFAnswers. logTiming picks a report method by the type string. Each report method turns the
 * status into a success or failure event name and a log level, with Error used only when the
 * status is 0. toStringMap supplies the string-valued copy of longExtra that every UTUtil event
 * carries.
 */
package me.ele.saas.retail.helper.bundle;

import com.valravel.ebai.reactnative.RnContainerBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.ele.saas.retail.utils.UTUtil;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

/**
 * Holds no state, so one instance can serve all callbacks; each call works only from its
 * arguments.
 */
public class LogReporter implements RnContainerBuilder.LogReporter {

    /**
     * Dispatches on the exact type string; a type not listed falls to default and nothing is
     * reported. A null type throws NullPointerException, as a switch on a String does.
     */
    @Override
    public void logTiming(String type, long status, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        switch (type) {
            case "bundleManifestNetwork": //manifest json文件
                reportDownloadManifest(type, status, longExtra, stringExtra, appGroup);
                break;
            case "bundleFileNetwork": //zip包
                reportDownloadBundle(type, status, longExtra, stringExtra, appGroup);
                break;
            case "app.react.init":
                reportAppReactInit(type, status, longExtra, stringExtra, appGroup);
                break;
            case "singleEmbeddedBundleInitDone":
                reportSingleEmbeddedBundleInit(type, status, longExtra, stringExtra, appGroup);
                break;
            case "allEmbeddedBundleInitDone":
                reportAllEmbeddedBundleInit(type, status, longExtra, stringExtra, appGroup);
                break;
            case "bundleOpenedDone":
                reportBundleOpened(type, status, longExtra, stringExtra, appGroup);
                break;
            case "noEmbeddedBundle":
                reportNoEmbeddedBundle(type, status, longExtra, stringExtra, appGroup);
                break;
            case "updateEmbeddedBundle":
                reportUpdateEmbeddedBundle(type, status, longExtra, stringExtra, appGroup);
                break;
            case "jsBundleLoadStatus":
                reportJsBundleLoadStatus(type, status, longExtra, stringExtra, appGroup);
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 counts as success for the exposure event, while only status 0 raises the log level
     * to Error; for example, status 2 sends jsBundleLoadFail yet logs at Info.
     */
    private void reportJsBundleLoadStatus(String type, long status, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        UTUtil.sendExposureEvent("MutilBundle",
                status == 1L ? "jsBundleLoadSuccess" : "jsBundleLoadFail",
                "a2zz12.MultiBundle.0.0", toStringMap(longExtra));

        APFAnswers.getDefaultInstance().logTiming(
                "JsBundleLoadStatus",
                status, longExtra, stringExtra,
                "ReactNativeBundlerModule",
                status == 0 ? APFAnswersLogLevel.Error : APFAnswersLogLevel.Info);
    }

    /**
     * Uses the same status rule as reportJsBundleLoadStatus: 1 gives the success event name, any
     * other value gives the fail name, and only 0 gives an Error log.
     */
    private void reportUpdateEmbeddedBundle(String type, long status, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        UTUtil.sendExposureEvent("MutilBundle",
                status == 1L ? "updateEmbeddedBundleSuccess" : "updateEmbeddedBundleFail",
                "a2zz12.MultiBundle.0.0", toStringMap(longExtra));

        APFAnswers.getDefaultInstance().logTiming(
                "UpdateEmbeddedBundle",
                status, longExtra, stringExtra,
                "ReactNativeBundlerModule",
                status == 0 ? APFAnswersLogLevel.Error : APFAnswersLogLevel.Info);
    }

    /**
     * Ignores the incoming status: the exposure event is fixed, and the timing log always carries
     * status 0 at Error level under the EnterBundlePage name, the same name reportBundleOpened
     * uses.
     */
    private void reportNoEmbeddedBundle(String type, long status, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        UTUtil.sendExposureEvent("MutilBundle", "BackupEmbeddedFromServer", "a2zz12.MultiBundle.0.0", toStringMap(longExtra));

        APFAnswers.getDefaultInstance().logTiming(
                "EnterBundlePage",
                0L, longExtra, stringExtra,
                "ReactNativeBundlerModule",
                APFAnswersLogLevel.Error);
    }

    /**
     * The test is reversed here: 0 gives openMultiBundlePageFail and any non-zero status counts as
     * opened, which matches the Error-only-on-0 log level.
     */
    private void reportBundleOpened(String type, long success, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        UTUtil.sendExposureEvent("MutilBundle",
                success == 0 ? "openMultiBundlePageFail" : "openMultiBundlePage",
                "a2zz12.MultiBundle.0.0", toStringMap(longExtra));

        APFAnswers.getDefaultInstance().logTiming(
                "EnterBundlePage",
                success, longExtra, stringExtra,
                "ReactNativeBundlerModule",
                success == 0 ? APFAnswersLogLevel.Error : APFAnswersLogLevel.Info);
    }

    /**
     * Records initialization without checking the status argument; the log always carries 1 at
     * Info level.
     */
    private void reportAppReactInit(String type, long success, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        UTUtil.sendExposureEvent("MutilBundle", "AppReactInit", "a2zz12.MultiBundle.0.0", toStringMap(longExtra));

        APFAnswers.getDefaultInstance().logTiming(
                "app.react.init",
                1L, longExtra, stringExtra,
                "ReactNativeBundlerModule",
                APFAnswersLogLevel.Info);
    }

    /**
     * Only status 1 and status 0 send an exposure event. Any other status sends none, but the
     * networking timing log below is still written.
     */
    private void reportDownloadManifest(String type, long success, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        // toStringMap returns a new map, so the errMsg and errType entries added below do not
        // change longExtra, which is passed unmodified to the log.
        Map<String, String> reportData = toStringMap(longExtra);
        if (success == 1) {
            UTUtil.sendExposureEvent("MutilBundle", "downloadManifestSuccess",
                    "a2zz12.MultiBundle.0.0", reportData);
        } else if (success == 0) {
            // The message comes from the string copy and holds the exception value's toString.
            // When both parseBodyException and IOException are present, the IOException block runs
            // second and its errMsg and errType overwrite these.
            if (longExtra.get("parseBodyException") != null) {
                reportData.put("errMsg", reportData.get("parseBodyException"));
                reportData.put("errType", "json_parse_fail");
            }
            if (longExtra.get("IOException") != null) {
                reportData.put("errMsg", reportData.get("IOException"));
                reportData.put("errType", "down_fail");
            }
            UTUtil.sendExposureEvent("MutilBundle", "downloadManifestError",
                    "a2zz12.MultiBundle.0.0", reportData);
        }
        APFAnswers.getDefaultInstance().logTiming(
                "networking",
                success, longExtra, stringExtra,
                "ReactNativeBundlerModule",
                success == 0 ? APFAnswersLogLevel.Error : APFAnswersLogLevel.Info);
    }

    /**
     * Uses the same 1/0 event split as reportDownloadManifest; on failure the only extra field is
     * errMsg, taken from the errorMsg value.
     */
    private void reportDownloadBundle(String type, long success, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        Map<String, String> reportData = toStringMap(longExtra);
        if (success == 1) {
            UTUtil.sendExposureEvent("MutilBundle", "downloadBundleSuccess",
                    "a2zz12.MultiBundle.0.0", reportData);
        } else if (success == 0) {
            if (longExtra.get("errorMsg") != null) {
                reportData.put("errMsg", longExtra.get("errorMsg").toString());
            }
            UTUtil.sendExposureEvent("MutilBundle", "downloadBundleError",
                    "a2zz12.MultiBundle.0.0", reportData);
        }

        // The string extras passed here are a fresh string copy of longExtra, not the caller's
        // stringExtra.
        APFAnswers.getDefaultInstance().logTiming(
                "networking",
                success, longExtra, toStringMap(longExtra),
                "ReactNativeBundlerModule",
                success == 0 ? APFAnswersLogLevel.Error : APFAnswersLogLevel.Info);
    }

    /**
     * Sends the fail event for 0 and the success event for 1. Other statuses send no exposure
     * event but are still logged, at Info level.
     */
    private void reportSingleEmbeddedBundleInit(String type, long success, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        if (success == 0) {
            UTUtil.sendExposureEvent("MutilBundle", "InitalSingleEmbeddedBundleFail",
                    "a2zz12.MultiBundle.0.0", toStringMap(longExtra));
        } else if (success == 1) {
            UTUtil.sendExposureEvent("MutilBundle", "InitalSingleEmbeddedBundleSuccess",
                    "a2zz12.MultiBundle.0.0", toStringMap(longExtra));
        }

        APFAnswers.getDefaultInstance().logTiming(
                "embedded",
                success, longExtra, stringExtra,
                "ReactNativeBundlerModule",
                success == 0 ? APFAnswersLogLevel.Error : APFAnswersLogLevel.Info);
    }

    /**
     * Sends only the exposure event; no APFAnswers timing log is written for this type, and the
     * status is not read.
     */
    private void reportAllEmbeddedBundleInit(String type, long success, HashMap<String, Object> longExtra, HashMap<String, String> stringExtra, String appGroup) {
        UTUtil.sendExposureEvent("MutilBundle", "InitalAllEmbeddedBundleEnd",
                "a2zz12.MultiBundle.0.0", toStringMap(longExtra));
    }

    /**
     * Builds the string map used for exposure events: a null input yields an empty map, entries
     * with null values are left out, and every other value is stored as its toString.
     */
    private HashMap<String, String> toStringMap(HashMap<String, Object> objectMap) {
        HashMap<String, String> result = new HashMap<>();
        if (objectMap == null) {
            return result;
        }
        // Any exception during iteration is swallowed, and the entries copied up to that point are
        // returned.
        try {
            Set<Map.Entry<String, Object>> entrySet = objectMap.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue().toString());
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

}
