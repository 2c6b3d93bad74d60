/*
 * A process-wide singleton that holds parsed TemplateModelImpl objects keyed by a cache id,
 * tracking which contexts use each one so that a model is destroyed once no context refers to it.
 * appendTemplateModelImpl registers a model for a context, fetchInitializedModel reads it back,
 * and clearTemplateModelImpl releases a context's references. Static helpers read and save
 * templates through the configured ResProvider, parse templates into models, and run a synchronous
 * or thread-pool download through TemplateDownloader. The cache methods are synchronized on the
 * instance; the provider helpers read each callback's result immediately after the provider call
 * returns.
 */
package com.lorrezo.android.mist.core.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.Config.ResProvider;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.Template;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.api.TemplateStatus;
import com.lorrezo.android.mist.core.TemplateModelImpl;
import com.lorrezo.android.mist.flex.MistTemplateModelImpl;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.ThreadPoolUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TemplateSystem{

    /**
     * Created lazily under the class lock in getInstance.
     */
    static TemplateSystem sInstance;
    public static TemplateSystem getInstance(){
        synchronized (TemplateSystem.class){
            if (sInstance == null){
                sInstance = new TemplateSystem();
            }
        }
        return sInstance;
    }

    // context(activity).hashcode --> template cache ids
    SparseArray<Set<String>> contextHashToTemplateCacheId = new SparseArray<>();
    // template cache id --> context(activity).hashcode
    Map<String,Set<Integer>> templateCacheIdToContextHash = new HashMap<>();

    /**
     * Regular cache: models parsed from templates whose download status was not null or FAIL.
     */
    Map<String,TemplateModelImpl> templateCacheIdToModel = new HashMap<>();

    /**
     * Compat cache: models built from the latest-local fallback after a failed download; it shares
     * ids with the regular cache, and lookups prefer the regular one.
     */
    Map<String,TemplateModelImpl> templateCacheIdToModelCompat = new HashMap<>();

    /**
     * Add TemplateModelImpl to this container
     * @param context           activity context, used to release `templateModelImpl`
     * @param templateModelImpl TemplateModelImpl object
     * @param compact           store in the compat cache instead of the regular one
     */
    public synchronized void appendTemplateModelImpl(Context context, TemplateModelImpl templateModelImpl, boolean compact){

        // Contexts are tracked by hashCode rather than by reference, so the registry holds no
        // Activity object; two contexts with equal hash codes share one entry. The two maps are
        // kept as mirror images: context to ids and id to contexts.
        final int hashcode = context.hashCode();
        String templateCacheId = templateModelImpl.getTemplateCacheId();
        Set<String> idSet = contextHashToTemplateCacheId.get(hashcode);
        if(idSet == null){
            idSet = new HashSet<>();
            contextHashToTemplateCacheId.put(hashcode,idSet);
        }
        if(!idSet.contains(templateCacheId)){
            idSet.add(templateCacheId);
        }
        Set<Integer> contextHashSet = templateCacheIdToContextHash.get(templateCacheId);
        if(contextHashSet == null){
            contextHashSet = new HashSet<>();
            templateCacheIdToContextHash.put(templateCacheId,contextHashSet);
        }
        if(!contextHashSet.contains(hashcode)){
            contextHashSet.add(hashcode);
        }
        //存储 templateModel 到容器中
        if (compact){
            templateCacheIdToModelCompat.put(templateCacheId, templateModelImpl);
        } else {
            templateCacheIdToModel.put(templateCacheId, templateModelImpl);
        }
    }

    /***
     * 清除activity相关模板对象
     * @param context 需要清除相关模板缓存的activity
     */
    public  synchronized  void clearTemplateModelImpl(Context context){
        // Drops the context's id set, then removes the context from each id's reverse set. Only
        // ids left with no context have their models removed from both caches and destroyed.
        // Example: id X used by A and B; clearing A leaves {B} and keeps X, and clearing B then
        // destroys X.
        int activityContextHash = context.hashCode();
        Set<String> idSet = contextHashToTemplateCacheId.get(activityContextHash);
        contextHashToTemplateCacheId.remove(activityContextHash);
        // The context hash is printed as eight hex digits so log lines about the same context can
        // be matched.
        KbdLog.d("TemplateSystem >> clearTemplateModelImpl : remove templates for Activity:"+String.format("0x%08x", activityContextHash));
        if(idSet != null && !idSet.isEmpty()){
            for (String templateCacheId:idSet) {
                Set<Integer> contextSet = templateCacheIdToContextHash.get(templateCacheId);
                if (contextSet == null)
                    continue;
                contextSet.remove(activityContextHash);
                KbdLog.d(String.format(Locale.US, "TemplateSystem >> clearTemplateModelImpl : remove Activity[0x%08x] from template '%s'. the rest of references is %d.",
                        activityContextHash, templateCacheId, contextSet.size()));
                //不再有activity引用的模板直接释放掉.
                if(contextSet.isEmpty()){
                    templateCacheIdToContextHash.remove(templateCacheId);
                    TemplateModelImpl oldTmp = templateCacheIdToModel.remove(templateCacheId);
                    if(oldTmp != null){
                        oldTmp.destroy();
                        KbdLog.d("TemplateSystem >> clearTemplateModelImpl : remove template '"+templateCacheId+"' from cache.");
                    }

                    oldTmp = templateCacheIdToModelCompat.remove(templateCacheId);
                    if(oldTmp != null){
                        oldTmp.destroy();
                        KbdLog.d("TemplateSystem >> clearTemplateModelImpl : remove template from compat cache:"+templateCacheId);
                    }
                }
            }
        }
    }

    /**
     * 获取已经初始化好的模板对象
     * @param templateId  模板id
     * @param customInfo  模板自定义属性
     * @return 模板对象
     */
    public synchronized TemplateModelImpl fetchInitializedModel(String templateId, String customInfo){
        // Returns the regular-cache model when that id is present there, otherwise the
        // compat-cache model, or null when neither holds the id.
        String templateCacheId = createCacheIdWithTemplate(templateId,customInfo);
        return templateCacheIdToModel.containsKey(templateCacheId) ?
                templateCacheIdToModel.get(templateCacheId) :
                templateCacheIdToModelCompat.get(templateCacheId);
    }

    /**
     * 创建带模板信息的缓存id
     * @param templateId  模板id
     * @param customInfo  模板自定义属性
     * @return 模板缓存id
     */
    public static String createCacheIdWithTemplate(String templateId,String customInfo){
        // For example, "home" with "{a:1}" gives "home[{a:1}]"; a null customInfo becomes
        // "home[null]" through string concatenation.
        return templateId+"["+customInfo+"]";
    }

    /**
     * @param templateModel template model
     * @return null if there was an exception while init model
     */
    public static TemplateModelImpl parseTemplateModelImpl(Env env, Template  localTemplate, TemplateModel templateModel,
                                                           Map<String, String> monitorParams) {
        return parseTemplateModelImpl(env, localTemplate, templateModel, monitorParams, 0);
    }

    public static TemplateModelImpl parseTemplateModelImpl(Env env, Template localTemplate, TemplateModel templateModel,
                                                           Map<String, String> monitorParams, long workspaceId) {
        // A null template or template data returns null without deletion or monitoring; callers
        // treat any null as a parse failure.
        if(localTemplate == null || localTemplate.data == null)
            return null;

        try {
            // Any Throwable from model creation is caught, so the caller only ever sees a model or
            // null.
            return TemplateModelImpl.createTemplateModelImpl(env, templateModel, localTemplate, monitorParams, workspaceId);
        } catch (Throwable e) {
            KbdLog.e("error occur while parse TemplateModel: "+templateModel.getName(), e);
            String errorMsg;
            // The template's file is deleted after a parse error; the message records whether
            // deletion succeeded and is stored on the model and sent to monitoring.
            if(!TextUtils.isEmpty(localTemplate.file)){
                try {
                    File file = new File(localTemplate.file);
                    boolean deleted = file.delete();
                    errorMsg = "delete file " + (deleted ? "success":"fail")+ " for exception:"+e.getMessage();
                }catch (Throwable e1){
                    errorMsg = "delete file failed:" + e1.getMessage();
                    KbdLog.e("error");
                }
            }else{
                errorMsg = e.getMessage();
            }
            templateModel.setErrorMsg(errorMsg);
            MonitorUtils.failedDynamicParse(templateModel.getName(), monitorParams, errorMsg);
            return null;
        }
    }

    @Deprecated
    public static boolean parseTemplateData(Template localTemplate,TemplateModelImpl templateModelImpl){
        if(localTemplate == null)
            return false;
        try {
            templateModelImpl.parseTemplateConfig(localTemplate, templateModelImpl.getInfo());
            return true;
        } catch (Throwable e) {
            KbdLog.e("parseTemplateData() not JSON:"+templateModelImpl.getClass().getSimpleName(),e);
            String errorMsg;
            if(!TextUtils.isEmpty(localTemplate.file)){
                try {
                    File file = new File(localTemplate.file);
                    boolean deleted = file.delete();
                    errorMsg = "delete file " + (deleted ? "success":"fail") + " for exception:" + e.getMessage();
                }catch (Throwable e1){
                    errorMsg = "delete file failed:" + e1.getMessage();
                    KbdLog.e("error");
                }
            }else{
                errorMsg = e.getMessage();
            }
            if(templateModelImpl instanceof MistTemplateModelImpl){
                MonitorUtils.failedDynamicParse(templateModelImpl.getName(), templateModelImpl.obtainMonitorParams(), errorMsg);
            }else {
                MonitorUtils.failedDynamicParse(templateModelImpl.getName()+"-crossplatform", templateModelImpl.obtainMonitorParams(), errorMsg);
            }
            return false;
        }
    }

    public static Template getLocalTemplate(Env env, TemplateModel templateModel){
        if(templateModel == null){
            return null;
        }
        // Forwards the model's own info as the custom info for the local lookup.
        return getLocalTemplate(env, templateModel.getName(), templateModel.getInfo());
    }

    public static Template getLocalTemplate(Env env, String templateId, String customInfo){
        // An empty id returns null without calling the provider.
        if (TextUtils.isEmpty(templateId)){
            return null;
        }
        Config config = MistCore.getInstance().getConfig();
        ResProvider.ResParam resParam = new ResProvider.ResParam();
        // The provider receives a single-entry map from template id to custom info.
        resParam.value = Collections.singletonMap(templateId,customInfo);
        resParam.put("env",env);
        final ResProvider.ResResult resResult = new ResProvider.ResResult();
        config.getResProvider().obtainLocal("template",resParam,new ResProvider.Callback() {
            @Override
            public void onCallback(ResProvider.ResResult resResultIn) {
                resResult.value = resResultIn.value;
            }
        },false);
        // The result is read right after obtainLocal returns, so the returned template comes from
        // a callback that has already run; the value is cast to Template.
        return (Template)resResult.value;
    }

    /**
     * 获取本地最新(getLatest)模板
     * @param templateModel template model
     * @return local template
     */
    public static Template getLocalTemplateCompatible(Env env, TemplateModel templateModel) {
        if(templateModel == null){
            return null;
        }

        // This fixed JSON replaces the model's own info, so the provider receives the getLatest
        // flag instead of the template's custom info.
        String info = "{\"getLatest\":true}";
        KbdLog.i("getLocalTemplateCompatible getLatest=true");
        return getLocalTemplate(env, templateModel.getName(), info);
    }

    /**
     * download templates and init templates
     * @param templateList          templateList
     * @param callback              callback
     */
    public static void asyncDownloadTemplates(final Env env, final List<TemplateModel> templateList, final TemplateDownloader.DownloadCallback callback){
        // The download runs synchronously on a pool thread with no context, so parsed models are
        // not added to the cache. The callback, which must be non-null, is then posted to the main
        // looper with the result and the original list.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isOK = syncDownloadTemplates(env,templateList);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(isOK,templateList);
                    }
                });
            }
        });
    }

    public static boolean syncDownloadTemplates(Env env, List<TemplateModel> templates){
        return syncDownloadTemplates(null, env, templates);
    }

    public static boolean syncDownloadTemplates(Context context, Env env, List<TemplateModel> templates){
        return syncDownloadTemplates(context, env, templates,0);
    }

    public static boolean syncDownloadTemplates(Context context, Env env, List<TemplateModel> templates, long workspaceId){
        // An empty or null list counts as success without creating a Performance.
        if(templates == null || templates.isEmpty()){
            return true;
        }
        // A fresh Performance replaces the env's previous one before the download; templateTotal
        // then covers both the remote fetch and the local check.
        Performance performance = new Performance(workspaceId);
        env.setPerformance(performance);
        double time = Performance.currentTime();
        TemplateStatus status = TemplateDownloader.downloadTemplatesStatus(context, env, templates, workspaceId);
        performance.templateTotal = Performance.timeCost(time);
        // Page success is reported only when something was added or updated; EXIST reports nothing
        // here, and failures are already reported inside checkLocalTemplates.
        if(status == TemplateStatus.ADD || status == TemplateStatus.UPDATE){
            MonitorUtils.successDynamicPage(env);
        }
        return status != TemplateStatus.FAIL;
    }

    /**
     * Passes the template as the value and the raw content under "templateJson". The result is
     * read once saveResource returns and unboxed to a boolean.
     */
    public static boolean saveTemplate(Env env, Template template, String templateContent){
        ResProvider resProvider = MistCore.getInstance().getConfig().getResProvider();
        ResProvider.ResParam resParam = new ResProvider.ResParam();
        resParam.put("env",env);
        resParam.value = template;
        resParam.put("templateJson",templateContent);
        final ResProvider.ResResult resResult = new ResProvider.ResResult();
        resProvider.saveResource("template",resParam, new ResProvider.Callback() {
            @Override
            public void onCallback(ResProvider.ResResult resResultIn) {
                resResult.value = resResultIn.value;
            }
        },false);
        return (boolean)resResult.value;
    }

}
