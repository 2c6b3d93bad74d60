/*
 * Builds and holds the internal model behind a public TemplateModel. The static factory looks at
 * Template.data and picks a concrete subclass: MistTemplateModelImpl for byte arrays or JSON whose
 * "layout" is an object, LegacyTemplateImpl for JSON carrying the legacy layout key, and
 * TextTemplateModelImpl for unparsable text that starts with a script marker. Each instance wraps
 * the public model and, unless it is a sub template, reads name, info and extras from it, and
 * derives a cache id, a unique key and monitoring fields when it is built. The parseTemplateConfig
 * overloads store the config on this object, the wrapped model and the superclass, then hand it to
 * subclass hooks. When a hook returns true, a background task writes apkPath back into the
 * template and saves it, so initJavaClass can load the resolver from that file on the next load.
 */
package com.lorrezo.android.mist.core;

import android.content.Context;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.Template;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.bind.cfgattr.AttributeSet;
import com.lorrezo.android.mist.core.dex.DexInstance;
import com.lorrezo.android.mist.core.internal.MonitorUtils;
import com.lorrezo.android.mist.core.internal.TemplateSystem;
import com.lorrezo.android.mist.flex.MistTemplateModelImpl;
import com.lorrezo.android.mist.flex.bytecode.BCTemplate;
import com.lorrezo.android.mist.flex.bytecode.TemplateDecoder;
import com.lorrezo.android.mist.flex.template.TemplateEncoder;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.FileUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.KbdUtils;
import com.lorrezo.android.mist.util.ThreadPoolUtil;

import java.io.File;
import java.io.Serializable;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * template model 内部实现类
 */
public abstract class TemplateModelImpl extends TemplateModel implements Serializable {
    /**
     * Config keys: "resolver" holds the resolver class name, "resolver_content" holds Base64 dex
     * bytes, and "apk_path" holds the path of a dex file already written to disk.
     */
    public static String KEY_CLASS_NAME = "resolver";
    public static String KEY_DEX_CONTENT = "resolver_content";
    public static String KEY_DEX_PATH = "apk_path";

    protected DexInstance dexInstance;
    /**
     * getSubTemplate reads this map without a null check, so it must be filled before any sub
     * template is looked up.
     */
    protected Map<String, TemplateModel> subTemplateModel;

    /**
     * 处理类的全限定名
     */
    protected String classname;
    /**
     * Set by initJavaClass, then written into the saved template by the background tasks in
     * parseTemplateConfig.
     */
    protected String apkPath;
    /**
     * 处理类的实例
     */
    protected Object classInstance;

    protected Env mEnv;

    /**
     * The public model being wrapped; it stays null for sub templates, which is why the getters
     * below check isSubTemplate first.
     */
    private TemplateModel wrapped;

    protected boolean isSubTemplate = false;

    private static final long serialVersionUID = -431143460815022076L;

    protected TemplateModelImpl parentModel;

    /**
     * Defaults to the MD5 of name plus info; setBlockUniqueKey can replace it.
     */
    public String blockUniqueKey;

    private String actuallyVersion; // 模板内部给出的版本信息
    private String templateCacheId; // 模板缓存的key值

    private Map templateConfig; // 模板的配置信息

    private boolean isExisting; // 标记是否已经存在过

    /**
     * Only the "v" value of the info JSON plus every extras entry, with values turned into
     * strings.
     */
    private Map<String, String> monitorParams; // 监控的一部分数据在模板的info中带过来

    protected TemplateModelImpl(Env env, TemplateModel model) {
        this(env, model, false, null);
    }

    /**
     * Sub templates return straight after setting env and implement, so wrapped, templateCacheId,
     * blockUniqueKey and monitorParams all stay null for them.
     */
    protected TemplateModelImpl(Env env, TemplateModel model, boolean isSub, Map<String, String> params) {
        mEnv = env;
        implement = this;
        isSubTemplate = isSub;

        if (isSubTemplate) {
            return;
        }

        wrapped = model;
        wrapped.setImplement(this);
        isExisting = false;
        String modelName = wrapped.getName();
        String modelVersion = wrapped.getInfo();
        templateCacheId = TemplateSystem.createCacheIdWithTemplate(modelName, modelVersion);
        blockUniqueKey = KbdUtils.md5Encrypt(modelName + modelVersion);

        // Monitor params are built here only when none were passed in and info is non-empty. For
        // example, info {"v":"1.2","x":"a"} with extras {k:true} gives {v:"1.2", k:"true"}.
        if (params == null && !TextUtils.isEmpty(modelVersion)) {
            try {
                monitorParams = new ArrayMap<>();
                JSONObject json = new JSONObject(modelVersion);
                for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    if ("v".equals(key)) { // 只获取v，其他的就不处理了
                        monitorParams.put(key, json.optString(key));
                    }
                }
                if (wrapped.getExtras() != null) { // 获取extras
                    Map<String, Object> extras = wrapped.getExtras();
                    Set<Map.Entry<String, Object>> entries = extras.entrySet();
                    for (Map.Entry<String, Object> entry : entries) {
                        monitorParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            } catch (Exception e) {
                if (MistCore.getInstance().isDebug()) {
                    KbdLog.e("error occur while parse templateJson.", e);
                } else {
                    KbdLog.e("error occur while parse templateJson : " + e.getMessage());
                }
                // Any failure, such as info that is not JSON, drops all monitor params rather than
                // keeping the entries collected so far.
                monitorParams = null;
            }
        } else {
            // Passed-in params are used as given. They also take over when info is empty, which
            // can leave the field null.
            monitorParams = params;
        }
    }

    public static TemplateModelImpl createTemplateModelImpl(Env env, TemplateModel model, Template template, Map<String, String> params) throws IllegalFormatException {
        // A start time of 0 is passed straight to env.getPerformance.
        return createTemplateModelImpl(env, model, template, params, 0);
    }

    /**
     * 模板模型实例的创建。 默认为JSON。
     *
     * @param model     模板对象
     * @param template  模板信息,根据不同的type，可以是jsonString,jsonObject,binary等
     * @param params    监控相关的字段
     * @return TemplateModelImpl or null for error
     */
    public static TemplateModelImpl createTemplateModelImpl(Env env, TemplateModel model,
                                                            Template template, Map<String, String> params,
                                                            long startTime) throws IllegalFormatException {
        // The performance record may be null, so each timing write below is guarded.
        Performance performance = env.getPerformance(startTime);
        double t0 = Performance.currentTime();
        // Array data is treated as a binary layout, and the JSON branch is never reached.
        if (template.data != null && template.data.getClass().isArray()) { // byte布局
            double t_1 = Performance.currentTime();
            byte[] bytes = (byte[]) template.data;
            MistTemplateModelImpl impl = new MistTemplateModelImpl(env, model);
            impl.setEstimateSize(bytes.length);
            ((TemplateModelImpl) impl).actuallyVersion = template.version;
            // Bytes that pass checkFormat use the bytecode decoder. Other bytes go through the old
            // flex decoder, which produces a TemplateObject and saves under the model info.
            if (BCTemplate.checkFormat(bytes)) {
                Trace.beginSection("TemplateModel#createTemplateModelImpl#decode");
                impl.parseTemplateConfig(template, TemplateDecoder.decode(bytes));
                double timeCost = Performance.timeCost(t_1);
                if (performance != null) {
                    performance.templateLoadParse = timeCost;
                }
                KbdLog.d("flex time >> new decode template[" + template.id + "] = " + timeCost);
                Trace.endSection();
            } else {
                // old flex format
                impl.parseTemplateConfig(template, com.lorrezo.android.mist.flex.template.TemplateDecoder.decodeByte(bytes), model.getInfo());
                KbdLog.d("flex time >> decode template[" + template.id + "] = " + Performance.timeCost(t_1));
            }
            return impl;
        }

        // From here data is treated as a String; null or empty text yields no model at all.
        if (TextUtils.isEmpty((String) template.data)) {
            return null;
        }

        com.alibaba.fastjson.JSONObject json;
        int estimateSize;
        try {
            Trace.beginSection("TemplateModel#createTemplateModelImpl#JSON.ParseObject");
            // An already parsed templateParsed skips JSON parsing, but the size estimate still
            // comes from the raw string length.
            json = template.templateParsed != null ? template.templateParsed : JSON.parseObject((String) template.data);
            estimateSize = ((String) template.data).length();
            if (performance != null) {
                performance.templateLoadParseJson += Performance.timeCost(t0);
            }
        } catch (JSONException e) {
            if (template.data != null && ((String) template.data).startsWith("/******/")) {
                TextTemplateModelImpl impl = new TextTemplateModelImpl(env, model);
                impl.setScript((String) template.data);
                return impl;
            } else {
                throw new IllegalArgumentException("Error occur while parse JSONObject.", e);
            }
        } finally {
            // Runs on every exit, including the early text return, so each beginSection above is
            // closed.
            Trace.endSection();
        }
        Trace.beginSection("TemplateModel#parseTemplate");
        TemplateModelImpl impl = null;
        // The object-layout check comes first, so JSON with an object "layout" never becomes a
        // LegacyTemplateImpl. JSON matching neither check returns null.
        if (json.containsKey("layout") && json.get("layout") instanceof com.alibaba.fastjson.JSONObject) { // 布局信息是以json对象返回的
            double t_1 = Performance.currentTime();
            // 新模板实例
            MistTemplateModelImpl mistImpl = new MistTemplateModelImpl(env, model);
            impl = mistImpl;
            mistImpl.setEstimateSize(estimateSize);
            impl.parseTemplateConfig(template, json, model.getInfo());
            if (performance != null) {
                performance.templateLoadParseCrossPlatform += Performance.timeCost(t_1);
            }
            impl.actuallyVersion = template.version;
        }
        if (impl == null && json.containsKey(LegacyTemplateImpl.KEY_LAYOUT)) {
            double t_1 = Performance.currentTime();
            // Unlike the Mist path, the legacy model receives the monitor params.
            impl = new LegacyTemplateImpl(env, model, params);
            impl.parseTemplateConfig(template, json, model.getInfo());
            if (performance != null) {
                performance.templateLoadParseXml += Performance.timeCost(t_1);
            }
            impl.actuallyVersion = template.version;
        }
        Trace.endSection();
        return impl;
    }

    @Override
    public void setBlockUniqueKey(String blockUniqueKey) {
        this.blockUniqueKey = blockUniqueKey;
    }

    /**
     * Empty hook; releases nothing in this class.
     */
    public void destroy() {

    }

    // 子模板继承后定义，具体看子类中的实现
    protected boolean parseTemplateJsonConfigInternal(com.alibaba.fastjson.JSONObject data) {
        return false;
    }

    // 子模板继承后定义，具体看子类中的实现
    protected boolean parseTemplateObjectConfigInternal(TemplateObject data) {
        return false;
    }

    // 子模板继承后定义，具体看子类中的实现
    protected boolean parseTemplateBinaryCodeInternal(BCTemplate data) {
        return false;
    }

    /**
     * Dispatches by the runtime type of the config. Any other type returns false, so no write-back
     * is scheduled.
     */
    protected boolean parseTemplateConfigInternal(Object data) {
        if (data instanceof com.alibaba.fastjson.JSONObject) {
            return parseTemplateJsonConfigInternal((com.alibaba.fastjson.JSONObject) data);
        } else if (data instanceof TemplateObject) {
            return parseTemplateObjectConfigInternal((TemplateObject) data);
        } else if (data instanceof BCTemplate) {
            return parseTemplateBinaryCodeInternal((BCTemplate) data);
        } else {
            return false;
        }
    }

    public void parseTemplateConfig(Template template, String keyword) {
        // Parses the raw string data again, then passes the keyword on unchanged.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject((String) template.data);
        parseTemplateConfig(template, jsonObject, keyword);
    }

    /**
     * 模板的配置信息解析
     *
     * @param template 原来的模板对象
     * @param json  模板内容的json对象
     * @param keyword 保存模板时使用的模板信息
     */
    public void parseTemplateConfig(Template template, com.alibaba.fastjson.JSONObject json, String keyword) {
        // The config is a copy, so adding apk_path to json on the background thread later does not
        // change templateConfig. The same copy is shared by this object, the wrapped model (unless
        // this is a sub template) and the superclass.
        com.alibaba.fastjson.JSONObject clone = (com.alibaba.fastjson.JSONObject) (templateConfig = (com.alibaba.fastjson.JSONObject) json.clone());
        if (!isSubTemplate) {
            wrapped.templateConfig = clone;
        }
        super.templateConfig = templateConfig;
        // A true result schedules the write-back. The task edits the caller's original json, turns
        // it back into template.data and saves it under keyword, so the next load finds apk_path.
        if (parseTemplateConfigInternal(templateConfig)) {
            // 异步把dex路径写回模板并保存
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                public void run() {
                    com.alibaba.fastjson.JSONObject clipJson = json;
                    // 加上dex路径
                    clipJson.put(KEY_DEX_PATH, apkPath);
                    // json中加上子模板的信息
                    appendSubTemplate(clipJson);
                    // 把加工过的json字符串又缓存给原来的模板
                    template.data = JSON.toJSONString(clipJson);
                    // 把新的数据再保存到本地
                    TemplateSystem.saveTemplate(mEnv, template, keyword);
                }
            });
        }
    }

    /**
     * Hook for subclasses to add sub template entries to the JSON before it is saved; the base
     * does nothing.
     */
    protected void appendSubTemplate(com.alibaba.fastjson.JSONObject json) {

    }

    /**
     * Same flow as the JSON overload, but the write-back re-encodes the TemplateObject with
     * apk_path and writes the bytes to template.file.
     */
    public void parseTemplateConfig(Template template, TemplateObject templateObject, String keyword) {
        Map clone = templateConfig = (Map) templateObject.clone();
        if (!isSubTemplate) {
            wrapped.templateConfig = clone;
        }
        super.templateConfig = templateConfig;
        if (parseTemplateConfigInternal(templateObject)) {
            // 异步把dex路径写回模板并保存到文件
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                public void run() {
                    TemplateObject obj = templateObject;
                    obj.put(KEY_DEX_PATH, apkPath);

                    byte[] bytes = TemplateEncoder.encodeBytes(obj);
                    FileUtil.saveBytesToFile(template.file, bytes);
                }
            });
        }
    }

    /**
     * No copy is made here: the currently held templateConfig is shared, and the BCTemplate goes
     * only to the binary hook.
     */
    public void parseTemplateConfig(Template template, BCTemplate bcTemplate) {
        if (!isSubTemplate) {
            wrapped.templateConfig = templateConfig;
        }
        super.templateConfig = templateConfig;
        parseTemplateConfigInternal(bcTemplate);
    }

    // 解析java类
    protected boolean initJavaClass(ClassLoader classLoader, Context context) {
        if (templateConfig.containsKey(KEY_CLASS_NAME)) {
            classname = (String) templateConfig.get(KEY_CLASS_NAME);
            // The dex content is removed from the config whichever path succeeds, so the large
            // Base64 string is not kept after this call.
            Object resolver_content = templateConfig.remove(KEY_DEX_CONTENT);

            if (templateConfig.containsKey(KEY_DEX_PATH)) {
                // apk_path is removed as well. If that file is missing or the class fails to load,
                // the code falls through to the Base64 content.
                apkPath = String.valueOf(templateConfig.remove(KEY_DEX_PATH));
                File f = new File(apkPath);
                if (f.exists()) {
                    classInstance = DexClassHelper.newResolverFromPath(apkPath, classname, classLoader);
                    if (checkClassInstance(classInstance)) {
                        return false;
                    }
                }
            }

            if (resolver_content instanceof String) {
                byte[] bytes = Base64.decode((String) resolver_content, Base64.DEFAULT);
                apkPath = DexClassHelper.saveResolverFromBytes(context, classname, bytes);
                classInstance = DexClassHelper.newResolverFromPath(apkPath, classname, classLoader);
                if (checkClassInstance(classInstance)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(classname)) {
                // With a null path, the class is loaded by name through classLoader alone.
                classInstance = DexClassHelper.newResolverFromPath(null, classname, classLoader);
                if (checkClassInstance(classInstance)) {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isSubTemplate() {
        return isSubTemplate;
    }

    /**
     * Returns true when an instance exists. A null instance is reported as a
     * "create_resolver_fail" render failure with the template name and monitor params.
     */
    private boolean checkClassInstance(Object classInstance) {
        if (classInstance == null) {
            MonitorUtils.failedDynamicRender(getName(), monitorParams, "create_resolver_fail");
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        // Sub templates have no wrapped model, so they report a null name.
        return isSubTemplate ? null : wrapped.getName();
    }

    @Override
    public String getInfo() {
        return isSubTemplate ? null : wrapped.getInfo();
    }

    @Override
    public Map<String, Object> getExtras() {
        // 子模板的extras为null
        return isSubTemplate ? null : wrapped.getExtras();
    }

    @Override
    public Object getExtraValue(String key) {
        return isSubTemplate ? null : wrapped.getExtraValue(key);
    }

    @Override
    public Env getEnv() {
        return mEnv;
    }

    /**
     * Returns the wrapped model info, not actuallyVersion from inside the template.
     */
    public String getVersion() {
        return getInfo();
    }


    public String getBundleName() {
        return mEnv.bundleName;
    }

    public String getPackageName() {
        return mEnv.packageName;
    }

    public String getTemplateCacheId() {
        return templateCacheId;
    }

    @Override
    public String getActuallyVersion() {
        return actuallyVersion;
    }

    public boolean equalsUniqueKey(String uniqueKey) {
        return TextUtils.equals(blockUniqueKey, uniqueKey);
    }

    /**
     * Built from name and info with the usual 31-based combination; a null part adds 0.
     */
    @Override
    public int hashCode() {
        String modelName = wrapped.getName();
        String modelVersion = wrapped.getInfo();
        final int prime = 31;
        int result = 1;
        result = prime * result + ((modelName == null) ? 0 : modelName.hashCode());
        result = prime * result + ((modelVersion == null) ? 0 : modelVersion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TemplateModelImpl other = (TemplateModelImpl) obj;
        if (wrapped == null) {
            if (other.wrapped != null) {
                return false;
            }
        } else if (!wrapped.equals(other.wrapped)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isCrossplatform() {
        return false;
    }

    @Override
    public <T> T getClassInstance(Class<T> cls) {
        // Returns null when no resolver was created or it is not of the requested type.
        return cls.isInstance(classInstance) ? (T) classInstance : null;
    }

    public TemplateModelImpl getParentModel() {
        return parentModel;
    }

    @Override
    public String getBlockUniqueKey() {
        return blockUniqueKey;
    }

    @Override
    public TemplateModel getSubTemplate(String name) {
        return subTemplateModel.get(name);
    }

    /**
     * Base defaults: no attached layout, no layout bytes, actions or variables; subclasses that
     * carry a layout override them.
     */
    public boolean isAttachLayout() {
        return false;
    }

    public byte[] getLayoutBytes() {
        return null;
    }

    public void setLayoutBytes(byte[] layoutBytes) {
    }

    public Map<String, AttributeSet> getActions() {
        return null;
    }

    public AttributeSet getVariables() {
        return null;
    }

    @Override
    protected boolean checkImplement() {
        // In this class getLayoutBytes is always null, so only a loaded resolver instance counts
        // as an implementation.
        return getLayoutBytes() != null || classInstance != null;
    }

    public boolean isExisting() {
        return isExisting;
    }

    public DexInstance getDexInstance() {
        return dexInstance;
    }

    // 看看当前环境模板的类型，是否为鸟巢模板
    public static boolean isFromBirdNest(Env env) {
        // Reads "templateType" from the env as a String and compares it with "BirdNest".
        String templateType = (String) env.get("templateType");
        KbdLog.d("TemplateType >> " + templateType);
        return TYPE_BIRDNEST.equals(templateType);
    }

    private static final String TYPE_BIRDNEST = "BirdNest";

    public void setExisting(boolean isExisting) {
        this.isExisting = isExisting;
    }

    @Override
    public com.alibaba.fastjson.JSONObject getTemplateConfig() {
        // Returns null when the config came from the old flex TemplateObject path or has not been
        // set.
        return templateConfig instanceof com.alibaba.fastjson.JSONObject ? (com.alibaba.fastjson.JSONObject) templateConfig : null;
    }

    // 一些统计字段需要
    public Map<String, String> obtainMonitorParams() {
        // May be null; see the constructor for when the map is dropped or left unset.
        return monitorParams;
    }
}
