/*
 * Parses the older template JSON format. It reads "variables" and "actions" from the template
 * config into AttributeSets, can switch to a cloned Env carrying a bundle name, and decodes the
 * base64 layout and attach flag. It then loads the template's Java class through the provider's
 * class loader for that Env. The parsed data and layout bytes are then served through the
 * TemplateModelImpl overrides.
 */
package com.lorrezo.android.mist.core;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.bind.cfgattr.AttributeSet;
import com.lorrezo.android.mist.core.dex.DexInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 老模版文件解析
 */

public class LegacyTemplateImpl extends TemplateModelImpl {

    private byte[] layoutBytes;
    public static String KEY_SUB_TEMPLATE = "sub_template";
    public static String KEY_LAYOUT = "templateContent";
    public static String KEY_ATTACH_LAYOUT = "attachLayout";
    private Map<String, AttributeSet> actions;
    private AttributeSet variables;
    private boolean attachLayout = false;

    public LegacyTemplateImpl(Env env, TemplateModel model, Map<String, String> monitorParams) {
        super(env, model, false, monitorParams);
    }

    @Override
    protected boolean parseTemplateJsonConfigInternal(JSONObject templateJson) {
        // Both parsers read getTemplateConfig(), not the templateJson argument.
        parseVariables();
        parseActions();
        if (templateJson.containsKey("bundle")) {
            String bundleName = templateJson.getString("bundle");
            if (!TextUtils.isEmpty(bundleName)){
                // The Env is cloned before bundleName is set, so the original Env object keeps its
                // bundle. The cloned mEnv is the one used to pick the class loader below.
                this.mEnv = this.getEnv().clone();
                this.mEnv.bundleName = bundleName;
            }
        }
        if (templateJson.containsKey(KEY_LAYOUT)) {
            // The layout string is taken out of the JSON and kept only as decoded bytes.
            // Base64.decode throws IllegalArgumentException on malformed input.
            String layout = (String) templateJson.remove(KEY_LAYOUT);
            layoutBytes = Base64.decode(layout, Base64.DEFAULT);
            // The flag is true only when the stored value equals Boolean.TRUE, so the string
            // "true" gives false. It is only read when a layout is present.
            attachLayout = templateJson.containsKey(KEY_ATTACH_LAYOUT)&&templateJson.get(KEY_ATTACH_LAYOUT).equals(Boolean.TRUE);
        }
        Config.ClientInfoProvider provider = MistCore.getInstance().getConfig().getClientInfoProvider();
        boolean ret = initJavaClass(provider.getClassLoader(this.mEnv), provider.getApplicationContext());
        // Wraps classInstance in a new DexInstance unless the existing one already holds that same
        // object.
        if (classInstance != null && (dexInstance == null
                || dexInstance.instance != classInstance)) {
            dexInstance = new DexInstance(classInstance);
        }
        return ret;
    }

    @Override
    protected void appendSubTemplate(JSONObject templateJson) {
        if (subTemplateModel == null || subTemplateModel.isEmpty()) {
            return;
        }
        // For each subtemplate that has a non-empty package path, the path is written under
        // KEY_DEX_PATH into that subtemplate's entry in "sub_template". Entries for those keys
        // must exist in the JSON.
        JSONObject subTemplateJson = templateJson.getJSONObject(KEY_SUB_TEMPLATE);
        for (Map.Entry<String, TemplateModel> entry : subTemplateModel.entrySet()) {
            TemplateModelImpl sub = (TemplateModelImpl) entry.getValue();
            if (!TextUtils.isEmpty(sub.apkPath)) {
                JSONObject item = subTemplateJson.getJSONObject(entry.getKey());
                item.put(KEY_DEX_PATH, ((TemplateModelImpl) entry.getValue()).apkPath);
            }
        }
    }

    @SuppressWarnings("unchecked")
    void parseActions() {
        if (!getTemplateConfig().containsKey("actions")) {
            return;
        }
        actions = new HashMap<>();
        // Every value under "actions" must be a map, or the cast to Map fails.
        JSONObject actionsValue = (JSONObject) getTemplateConfig().get("actions");
        for (Map.Entry<String, Object> entry : actionsValue.entrySet()) {
            actions.put(entry.getKey(), new AttributeSet((Map<String, Object>) entry.getValue()));
        }
    }

    void parseVariables() {
        if (!getTemplateConfig().containsKey("variables")) {
            return;
        }
        // A value that is neither a JSON object nor a JSON array leaves variables null.
        Object  obj = getTemplateConfig().get("variables");
        if (obj instanceof JSONObject){
         variables = new AttributeSet((JSONObject) obj);
        }
        else if(obj instanceof JSONArray){
         variables = new AttributeSet((JSONArray) obj);
        }
    }

    @Override
    public Map<String, AttributeSet> getActions() {
        return actions;
    }

    @Override
    public AttributeSet getVariables() {
       // An empty set is reported as null, so callers only need a null check.
       return variables != null && !variables.isEmpty() ? variables : null;
    }

    @Override
    public byte[] getLayoutBytes() {
        return layoutBytes;
    }

    @Override
    public void setLayoutBytes(byte[] bytes) {
        layoutBytes = bytes;
    }
    @Override
    public boolean isAttachLayout() {
        return attachLayout;
    }
    @Override
    public int getEstimateSize() {
        // The estimate is the decoded layout byte count, or 0 when there is no layout.
        return layoutBytes != null ? layoutBytes.length : 0;
    }
}
