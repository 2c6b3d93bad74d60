/*
 * Fetches a batch of templates through the configured ResProvider, then loads each one from local
 * storage, parses it into a TemplateModelImpl and folds the per-template results into one overall
 * TemplateStatus. downloadTemplatesStatus asks the provider for a map from template name to
 * download status and passes that map to checkLocalTemplates. For each template,
 * checkLocalTemplates calls resolveTemplateResult to pick a local template, parses it via
 * TemplateSystem and, for an Activity context, registers the parsed model in TemplateSystem's
 * cache. Timings go into the env's Performance object for the given workspace.
 */
package com.lorrezo.android.mist.core.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorrezo.android.mist.api.Config.ResProvider;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.Template;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.api.TemplateStatus;
import com.lorrezo.android.mist.core.TemplateModelImpl;
import com.lorrezo.android.mist.util.FileUtil;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * template download util
 *
 */
public class TemplateDownloader {

    /**
     * Receives the overall success flag and the same list given to
     * TemplateSystem.asyncDownloadTemplates; that caller posts it on the main thread.
     */
    public interface DownloadCallback{
        void callback(boolean isOK, List<TemplateModel> list);
    }


    /**
     * 同步下载templates. 所有模板下载完成后,返回布尔值表示是否成功
     *
     * @param env             env
     * @param templates       需要下载的模板
     * @return  false，下载有失败；true，下载无失败
     */
    public static boolean downloadTemplates(Env env, List<TemplateModel> templates){
        // Only FAIL maps to false, so EXIST, ADD and UPDATE all return true.
        return downloadTemplatesStatus(env, templates) != TemplateStatus.FAIL;
    }

    /**
     * 同步下载templates. 所有模板下载完成后,返回布尔值表示是否成功
     * 返回详细的状态值
     * @param env       env
     * @param templates 需要下载的模板
     * @return  TemplateStatus
     */
    public static TemplateStatus downloadTemplatesStatus(Env env, List<TemplateModel> templates){
        // With a null context, checkLocalTemplates never appends parsed models to the
        // TemplateSystem cache, because that step requires an Activity.
        return downloadTemplatesStatus(null, env, templates);
    }

    public static TemplateStatus downloadTemplatesStatus(Context context, Env env, List<TemplateModel> templates){
        // Workspace id 0 is used when the caller gives none, both for the Performance lookup and
        // for parsing.
        return downloadTemplatesStatus(context, env, templates,0);
    }

    /**
     * 内部接口
     * @param context   context
     * @param env       env
     * @param templates 需要下载的模板
     */
    public static TemplateStatus downloadTemplatesStatus(Context context,Env env,List<TemplateModel> templates,long workspaceId){
        // An empty or null list returns EXIST without touching the provider or env.
        if(templates == null || templates.isEmpty()){
            return TemplateStatus.EXIST;
        }

        ResProvider resProvider = MistCore.getInstance().getConfig().getResProvider();
        final Map<String, TemplateStatus> result;

        ResProvider.ResParam resParam = new ResProvider.ResParam();
        resParam.value = templates;
        resParam.put("env",env);
        // env must be non-null here, but the Performance it returns may be null; the timing write
        // below checks for that.
        final Performance performance = env.getPerformance(workspaceId);
        resParam.put("performance",performance);
        final ResProvider.ResResult resResult = new ResProvider.ResResult();
        double time = Performance.currentTime();
        // The callback copies into a final local object because the anonymous class cannot assign
        // to a local variable; the map is read right after obtainRemote returns, so if the
        // callback has not run by then the value read below does not carry the provider's answer.
        resProvider.obtainRemote("template", resParam, new ResProvider.Callback() {
            @Override
            public void onCallback(ResProvider.ResResult resResultIn) {
                resResult.value = resResultIn.value;
                resResult.putAll(resResultIn);
            }
        },false);
        // Unchecked cast to a name-to-status map; a null map is accepted downstream and makes
        // every template count as EXIST.
        result =  (Map<String, TemplateStatus>) resResult.value;
        double cost = Performance.timeCost(time);
        if(performance != null){
            // Records only the duration of the remote call, in the unit Performance.timeCost
            // returns (logged below as ms).
            performance.templateGetRemote = cost;
        }

        if (MistCore.getInstance().isDebug()) {
            KbdLog.d("TemplateDownloader downloadTemplatesStatus size=" + templates.size() + ", cost="+cost+"ms");
        }

        return checkLocalTemplates(context,env, templates, result, workspaceId);
    }

    public static TemplateStatus checkLocalTemplates(Env env, List<TemplateModel> templates, Map<String, TemplateStatus> results){
        return checkLocalTemplates(null,env, templates, results);
    }
    public static TemplateStatus checkLocalTemplates(Context context, Env env, List<TemplateModel> templates, Map<String, TemplateStatus> results){
        return checkLocalTemplates(context,env, templates, results,0);
    }
    /**
     * Returns FAIL if any template has no local copy or fails to parse; otherwise UPDATE if at
     * least one parsed template had status ADD or UPDATE, else EXIST. Example: {a: EXIST, b:
     * UPDATE} with both parsing gives updateCount 1 and UPDATE; if b fails to parse the result is
     * FAIL.
     */
    public static TemplateStatus checkLocalTemplates(Context context, Env env, List<TemplateModel> templates, Map<String, TemplateStatus> results,long workspaceId){
        int updateCount = 0;
        TemplateStatus status = TemplateStatus.EXIST;
        StringBuilder errorNames = new StringBuilder();
        // A missing Performance is created and set on env, so the timing fields below always have
        // a target.
        Performance performance = env.getPerformance(workspaceId);
        if(performance == null){
            performance = new Performance(workspaceId);
            env.setPerformance(performance);
        }
        double time = Performance.currentTime();
        double load = 0;
        for (TemplateModel templateModel: templates) {
            // without results every template counts as existing
            Map<String, TemplateStatus> rts = results != null ? results : Collections.singletonMap(
                    templateModel.getName(), TemplateStatus.EXIST);
            // The template's info string is parsed as a JSON object and used as the monitoring
            // parameters for every report about this template.
            Map<String, String> monitorParams = (Map) JSON.parseObject(templateModel.getInfo());
            // A null template in the result means no local copy was found, either by the regular
            // lookup or by the latest-version fallback.
            TemplateResult templateResult = resolveTemplateResult(env, templateModel, rts, monitorParams);
            if(templateResult.template != null){
                double loadTime = Performance.currentTime();
                // Time spent only in parsing is summed into load, separately from the whole loop's
                // duration stored in templateLoad.
                TemplateModelImpl templateModelImpl = TemplateSystem.parseTemplateModelImpl(env, templateResult.template, templateModel, monitorParams, workspaceId);
                load += Performance.timeCost(loadTime);
                if(templateModelImpl != null){
                    templateModelImpl.setExisting(true);
                    // A name missing from the map counts as EXIST; with the singleton fallback map
                    // this is always EXIST.
                    final TemplateStatus s = rts.containsKey(templateModel.getName()) ?
                            rts.get(templateModel.getName()) : TemplateStatus.EXIST;
                    if(s == TemplateStatus.ADD || s == TemplateStatus.UPDATE){
                        updateCount++;
                    }
                    if(context instanceof Activity) {//append to template system if in Activity context.
                        // compat is true when the download failed, meaning the model came from the
                        // latest-local fallback; it then goes to the compat cache, which
                        // fetchInitializedModel reads only after the regular one.
                        final boolean compat = templateResult.status == null || templateResult.status == TemplateStatus.FAIL;
                        TemplateSystem.getInstance().appendTemplateModelImpl(context, templateModelImpl, compat);
                    }
                }else{
                    final TemplateStatus s = rts.containsKey(templateModel.getName()) ?
                            rts.get(templateModel.getName()) : TemplateStatus.EXIST;
                    // Each failing name is appended with a "#" separator, so two failures where
                    // the second file was removed give "a#b#deleted#".
                    status = TemplateStatus.FAIL;
                    errorNames.append(templateModel.getName()).append("#");
                    // The template file is deleted only when it was just added or updated.
                    if(s == TemplateStatus.ADD || s == TemplateStatus.UPDATE){
                        // delete template while parse exception.
                        try {
                            if(FileUtil.deleteFile(templateResult.template.file)){
                                errorNames.append("deleted").append("#");
                            }
                        } catch (Throwable e) {
                            KbdLog.e("error while delete incorrect template file.",e);
                        }
                    }
                }
            } else {
                // No local template at all also fails the batch, with the name recorded for the
                // page-failure report.
                status = TemplateStatus.FAIL;
                errorNames.append(templateModel.getName()).append("#");
            }
        }
        if(performance != null){
            performance.templateLoad = Performance.timeCost(time);
            performance.templateCount = templates.size();
            performance.templateLoadParse = load;
        }
        // The page failure is reported once for the whole batch with all collected names; in any
        // other case the status is recomputed from updateCount.
        if(status == TemplateStatus.FAIL){
            MonitorUtils.failedDynamicPage(env, errorNames.toString());
        }else
            status = updateCount > 0 ? TemplateStatus.UPDATE : TemplateStatus.EXIST;
        return status;
    }

    /**
     * If the download status is null or FAIL, it reports a download failure and falls back to the
     * latest local template. Otherwise it reports success for ADD or UPDATE and loads the template
     * with the model's own info. A null template is reported as a template failure. bizCode falls
     * back to "MIST_DEF" when env is null or its bizCode is empty.
     */
    private static TemplateResult resolveTemplateResult(Env env, TemplateModel templateModel,
                                     Map<String, TemplateStatus> status, Map<String, String> monitorParams) {
        String templateId = templateModel.getName();
        String bizCode = env != null && !TextUtils.isEmpty(env.bizCode) ? env.bizCode : "MIST_DEF";
        StringBuilder sb = new StringBuilder();
        sb.append("TemplateDownloader getTemplateObject() TemplateId: ").append(templateId)
                .append(" TemplateJson: ").append(templateModel.getInfo());
        TemplateResult templateResult = new TemplateResult();
        // A name absent from the map yields null, which is handled exactly like FAIL.
        templateResult.status = status.get(templateId);
        if (templateResult.status == null || templateResult.status == TemplateStatus.FAIL) {
            sb.append( " Download status :FAIL");
            MonitorUtils.failedDynamicTemplateDownload(templateModel.getName(), monitorParams,
                    TemplateModelImpl.isFromBirdNest(env), bizCode);
            //下载失败时，先用本地最新模板
            templateResult.template = TemplateSystem.getLocalTemplateCompatible(env, templateModel);
        } else {
            if (templateResult.status == TemplateStatus.ADD || templateResult.status == TemplateStatus.UPDATE) {
                sb.append(" Download status :").append(status.get(templateId));
                MonitorUtils
                        .successDynamicTemplate(templateModel.getName(), true, monitorParams, TemplateModelImpl.isFromBirdNest(env), bizCode);
            } else if(status.get(templateId) == TemplateStatus.EXIST) {
                sb.append(" Download status :EXIST");
            }
            templateResult.template = TemplateSystem.getLocalTemplate(env, templateModel);
        }
        if (templateResult.template != null) {
            sb.append(" version: ").append(templateResult.template.version).append(" tplVersion: ").append(templateResult.template.engineVersion);
        }else {
            MonitorUtils.failedDynamicTemplate(templateModel.getName(), monitorParams, TemplateModelImpl.isFromBirdNest(env), bizCode);
        }

        // The whole trace for this template is written as one debug line.
        KbdLog.d(sb.toString());
        return templateResult;
    }
    /**
     * Pairs the resolved template with the raw download status so that the caller can decide
     * between the regular and compat caches.
     */
    static class TemplateResult {
        Template template;
        TemplateStatus status;
    }
}
