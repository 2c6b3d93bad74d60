/*
 * Serves as a template handle that stores a name, an info string and extras, and forwards most
 * queries to an implementing TemplateModel set through setImplement. Loading is judged by the
 * delegate's checkImplement, which this base returns false for, so only subclasses that override
 * it count as loaded. Version and environment are returned only when loaded; the other forwarding
 * methods need just a non-null delegate and otherwise return null, zero or an empty string.
 * Equality and hashing depend on name and info alone.
 */
package com.lorrezo.android.mist.api;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class TemplateModel implements Serializable {

    @Deprecated
    public Map templateConfig;

    @Deprecated
    public String blockUniqueKey;

    protected String name;

    protected String info;

    protected Map<String, Object> extras;

    private String errorMsg;

    /**
     * Delegate that most getters forward to; because those methods are inherited, the delegate can
     * forward again to its own delegate.
     */
    protected TemplateModel implement;

    protected TemplateModel() {
    }

    public TemplateModel(String name, String info, Map<String, Object> extras) {
        this.name = name;
        this.info = info;
        this.extras = extras;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getActuallyVersion() {
        if (isLoaded()) {
            return implement.getActuallyVersion();
        }
        return null;
    }

    /**
     * Returns null both for an absent key and for a key mapped to null, so callers cannot tell the
     * two apart.
     */
    public Object getExtraValue(String key) {
        if (null != extras && extras.containsKey(key)) {
            return extras.get(key);
        }
        return null;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Final so subclasses cannot bypass the delegate check; it needs both a delegate and that
     * delegate's own checkImplement returning true.
     */
    public final boolean isLoaded() {
        return null != implement && implement.checkImplement();
    }

    public boolean isCrossplatform() {
        return null != implement && implement.isCrossplatform();
    }

    public void setImplement(TemplateModel impl) {
        this.implement = impl;
    }

    public TemplateModel getImplement() {
        return implement;
    }

    public JSONObject getTemplateConfig() {
        if (implement != null)
            return implement.getTemplateConfig();
        return null;
    }

    /**
     * Writes the key locally and pushes it to the delegate; the getter below reads only from the
     * delegate and gives an empty string when there is none.
     */
    public void setBlockUniqueKey(String key) {
        blockUniqueKey = key;
        if (implement != null) {
            implement.setBlockUniqueKey(key);
        }
    }

    public String getBlockUniqueKey() {
        if (implement != null) {
            return implement.getBlockUniqueKey();
        }
        return "";
    }

    public <T> T getClassInstance(Class<T> tClass) {
        if (implement != null) {
            return implement.getClassInstance(tClass);
        }
        return null;
    }

    public TemplateModel getSubTemplate(String tid) {
        if (implement != null) {
            return implement.getSubTemplate(tid);
        }
        return null;
    }

    /**
     * Equality uses only the runtime class, name and info. Extras, the delegate and the error
     * message are ignored. hashCode uses only name and info as well.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TemplateModel other = (TemplateModel) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (info == null) {
            if (other.info != null)
                return false;
        } else if (!info.equals(other.info))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a null name with info "a" gives 31 * 0 + 97 = 97.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (info != null ? info.hashCode() : 0);
        return result;
    }

    protected boolean checkImplement() {
        return false;
    }

    public Env getEnv() {
        if (isLoaded())
            return implement.getEnv();
        return null;
    }

    /**
     * 估算模版大小
     */
    public int getEstimateSize() {
        if (null == implement) {
            return 0;
        }
        return implement.getEstimateSize();
    }

    public static final String KEY_DEFAULT_WIDGET_STYLE = "_DEF_WIDGET_STYLE_";


}
