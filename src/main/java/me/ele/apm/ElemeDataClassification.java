/*
 * Tags cold-launch performance records with an errorCode property that says why a launch should be
 * set apart from normal data. dataClassification unwraps the procedure to its ProcedureImpl, reads
 * the launch properties and appends the business stages recorded in ElemeStage. It then picks one
 * code by a fixed priority: slow system init, deep-link url, first install, splash, or a landing
 * page that differs from coldLaunchTargetPage. The code is written both to the procedure and to
 * its properties map. Nothing happens until setEnable(true), and exceptions are caught and logged,
 * not thrown.
 */
package me.ele.apm;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.ProcedureImpl;
import com.taobao.monitor.procedure.ProcedureProxy;
import com.taobao.monitor.procedure.Value;
import com.taobao.monitor.procedure.model.Stage;

import java.util.List;
import java.util.Map;

/**
 * 业务数据分层逻辑
 */
public class ElemeDataClassification {

    private static final String TAG = "ElemeDataClassification";

    private static final String TRUE_VALUE = "true";

    private static class IoDHHolder {
        private static final ElemeDataClassification INSTANCE = new ElemeDataClassification();
    }

    public static ElemeDataClassification getInstance() {
        return IoDHHolder.INSTANCE;
    }

    /**
     * Off by default; dataClassification returns at once while this is false.
     */
    private boolean enable = false;

    private ElemeDataClassification() {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    private String pageName;

    private String pageType;

    private static final String ERROR_CODE_KEY = "errorCode";

    /**
     * Built-in classification codes; -1 is used separately for slow system init.
     */
    private static final int ERROR_PAGE_MISMATCH = -2331;

    private static final int ERROR_SCHEMA_URL = -2332;

    private static final int ERROR_SPLASH = -2333;

    private static final int ERROR_FIRST_INSTALL = -2335;

    /**
     * Expected landing page of a plain cold launch. It is compared with the reported full page
     * name when there is no schema url, no splash and no first install.
     */
    private String coldLaunchTargetPage;

    public void setColdLaunchTargetPage(String coldLaunchTargetPage) {
        this.coldLaunchTargetPage = coldLaunchTargetPage;
    }

    /**
     * -666 means no custom code; any other value is applied after the built-in classification.
     */
    private static int customErrorCode = -666;

    public static void setCustomErrorCode(int customErrorCode) {
        ElemeDataClassification.customErrorCode = customErrorCode;
    }

    public void dataClassification(IProcedure procedure, String defaultSchemaUrl, final String defaultPageName) {
        if (!enable) {
            return;
        }

        Map<String, Object> properties = null;

        try {
            Pair<ProcedureImpl, Map<String, Object>> extractInfo = extractProperties(procedure);
            if (extractInfo == null) {
                return;
            }
            ProcedureImpl procedureImpl = extractInfo.first;
            properties = extractInfo.second;
            if (properties == null) {
                ApmDynamicLog.getInstance().v(TAG + "  properties = null");
                return;
            }

            // The caller's defaults are used only when a property is missing or empty.
            String schemaUrl = getStringProperty(properties, "schemaUrl");
            if (TextUtils.isEmpty(schemaUrl)) {
                schemaUrl = defaultSchemaUrl;
            }
            String pageName = getStringProperty(properties, "fullPageName");
            if (TextUtils.isEmpty(pageName)) {
                pageName = defaultPageName;
            }
            String launchType = getStringProperty(properties, "launchType");
            String systemInitDurationStr = getStringProperty(properties, "systemInitDuration");
            String hasSplash = getStringProperty(properties, "hasSplash");
            String isFirstInstall = getStringProperty(properties, "isFirstInstall");
            String isFirstLaunch = getStringProperty(properties, "isFirstLaunch");

            ApmDynamicLog.getInstance().v(TAG,
                    Pair.create("procedureImpl", procedureImpl.toString()),
                    Pair.create("isAlive", String.valueOf(procedureImpl.isAlive())),
                    Pair.create("schemaUrl", schemaUrl),
                    Pair.create("fullPageName", pageName),
                    Pair.create("launchType", launchType),
                    Pair.create("systemInitDuration", systemInitDurationStr),
                    Pair.create("hasSplash", hasSplash),
                    Pair.create("isFirstInstall", isFirstInstall),
                    Pair.create("isFirstLaunch", isFirstLaunch),
                    Pair.create("coldLaunchTargetPage", String.valueOf(coldLaunchTargetPage))
            );

            // Only cold launches are classified. A warm or missing launchType leaves the record
            // untouched and appends no business stages.
            if (!"COLD".equals(launchType)) {
                ApmDynamicLog.getInstance().v(TAG + " not cold");
                return;
            }

            // An absent or unparsable duration stays 0, so it never counts as slow.
            int systemInitDuration = 0;
            try {
                systemInitDuration = Integer.parseInt(systemInitDurationStr);
            } catch (Throwable t) {
                // ignore
            }

            //添加自定义节点
            if (ElemeStage.BIZ_STAGES != null && ElemeStage.BIZ_STAGES.size() > 0) {
                Value value = procedureImpl.value();
                if (value != null) {
                    List<Stage> stageList = value.stages();
                    if (stageList != null) {
                        for (Map.Entry<String, Long> entry : ElemeStage.BIZ_STAGES.entrySet()) {
                            if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                                // Each recorded business stage is appended with its uptime
                                // timestamp; entries with an empty name or a null time are
                                // skipped.
                                stageList.add(new Stage(entry.getKey(), entry.getValue()));
                            }
                        }
                    }
                }
            }

            //耗时问题最高优先级
            if (systemInitDuration >= 6000) {
                addErrorCode(procedureImpl, properties, -1);
                ApmDynamicLog.getInstance().v(TAG, Pair.create(ERROR_CODE_KEY, String.valueOf(-1)));
                return;
            }

            if (TextUtils.isEmpty(schemaUrl)) {
                // First install also returns early, so -2335 is never replaced by the custom code.
                if (TRUE_VALUE.equals(isFirstInstall)) {//首次安装
                    addErrorCode(procedureImpl, properties, ERROR_FIRST_INSTALL);
                    logErrorCode(properties);
                    return;
                } else if (TRUE_VALUE.equals(hasSplash)) {//闪屏
                    addErrorCode(procedureImpl, properties, ERROR_SPLASH);
                    ApmDynamicLog.getInstance().v(TAG, Pair.create(ERROR_CODE_KEY, String.valueOf(ERROR_SPLASH)));
                } else {
                    if (TextUtils.isEmpty(coldLaunchTargetPage)) {
                        ApmDynamicLog.getInstance().v(TAG, Pair.create(ERROR_CODE_KEY, "no change hook"));
                    }
                    // A landing page other than coldLaunchTargetPage marks a page mismatch, -2331;
                    // a matching page leaves errorCode unset.
                    if (!coldLaunchTargetPage.equals(pageName)) {
                        addErrorCode(procedureImpl, properties, ERROR_PAGE_MISMATCH);
                        ApmDynamicLog.getInstance().v(TAG, Pair.create(ERROR_CODE_KEY, String.valueOf(ERROR_PAGE_MISMATCH)));
                    }
                }
            } else {//deep link 的 url
                // Any non-empty schema url marks a deep-link launch, -2332, whatever the other
                // flags say.
                addErrorCode(procedureImpl, properties, ERROR_SCHEMA_URL);
                ApmDynamicLog.getInstance().v(TAG, Pair.create(ERROR_CODE_KEY, String.valueOf(ERROR_SCHEMA_URL)));
            }
            // The custom code is written under the same key, so in the properties map it replaces
            // a built-in code. For example, splash -2333 with custom code 5 ends as 5.
            if (customErrorCode != -666) {
                addErrorCode(procedureImpl, properties, customErrorCode);
            }
            logErrorCode(properties);
        } catch (Throwable t) {
            ApmDynamicLog.getInstance().v(TAG, Pair.create("Throwable", t.getMessage()));
        }
    }

    /**
     * 返回真实的 ProcedureImpl 实例 和 其属性 properties
     */
    private Pair<ProcedureImpl, Map<String, Object>> extractProperties(IProcedure procedure) {
        if (procedure == null) {
            return null;
        }
        try {
            // A proxy is unwrapped through base(), and a direct ProcedureImpl is taken as is.
            // Anything else yields null.
            ProcedureImpl procedureImpl = null;
            if (procedure instanceof ProcedureProxy) {
                IProcedure proxyBase = ((ProcedureProxy) procedure).base();
                if (proxyBase instanceof ProcedureImpl) {
                    procedureImpl = (ProcedureImpl) proxyBase;
                }
            }
            if (procedure instanceof ProcedureImpl) {
                procedureImpl = (ProcedureImpl) procedure;
            }
            if (procedureImpl == null) {
                ApmDynamicLog.getInstance().v(TAG + "  procedureImpl = null");
                return null;
            }
            Value value = procedureImpl.value();
            if (value == null) {
                ApmDynamicLog.getInstance().v(TAG + "  value = null");
                return null;
            }
            // Returns null unless both the instance and a non-null properties map exist, so
            // callers need only one null check.
            Map<String, Object> properties = value.properties();
            if (properties == null) {
                ApmDynamicLog.getInstance().v(TAG + "  properties = null");
                return null;
            }
            return Pair.create(procedureImpl, properties);
        } catch (Throwable t) {
            ApmDynamicLog.getInstance().v(TAG, Pair.create("extractProperties e", t.getMessage()));
        }
        return null;
    }

    private String getStringProperty(Map<String, Object> properties, String key) {
        if (properties == null || properties.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Non-string values go through String.valueOf, e.g. a Long 1200 becomes "1200". A missing
        // key, an empty map or an empty key gives null.
        Object o = properties.get(key);
        if (o == null) {
            return null;
        }
        return String.valueOf(o);
    }

    private void addErrorCode(ProcedureImpl procedure, Map<String, Object> properties, int errorCode) {
        // Each target is written only when non-null, so either may be absent.
        if (procedure != null) {
            procedure.addProperty(ERROR_CODE_KEY, errorCode);
        }
        if (properties != null) {
            properties.put(ERROR_CODE_KEY, errorCode);
        }
    }

    private void logErrorCode(Map<String, Object> properties) {
        if (properties == null || properties.size() == 0) {
            return;
        }
        // Logs whatever errorCode ended up in the map, or "null" if none was chosen.
        ApmDynamicLog.getInstance().v(TAG, Pair.create("properties.get(\"errorCode\")", String.valueOf(properties.get("errorCode"))));
    }

    public void log(String key, String msg) {
        // An empty key or message is ignored; anything else goes through the same switch-gated
        // log.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(msg)) {
            return;
        }
        ApmDynamicLog.getInstance().v(TAG, Pair.create(key, msg));
    }

}
