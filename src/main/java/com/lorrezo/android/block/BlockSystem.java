/*
 * Runs the block pipeline for a delegate-driven list on a worker thread. It downloads templates,
 * stamps each template with a unique key and a non-null config, keeps only models whose template
 * is valid, then stores them and has BlockFactory register blocks and delegates. On the UI side,
 * parseInUI flattens each block's data for the adapter. As the IDelegateAppender, it lets blocks
 * add delegates later while keeping view types from going down. BlockSystemCallback hooks observe
 * each stage and decide how cross-platform template blocks build their mist items.
 */
package com.lorrezo.android.block;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.exception.IllegalParameterException;
import com.lorrezo.android.block.delegate.DynamicDelegatesManager;
import com.lorrezo.android.block.util.DebugTracker;
import com.lorrezo.android.block.util.ThreadChecker;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlockSystem<T extends DynamicModel> implements IDelegateAppender {
    /**
     * Replaced in normal processing and extended in append mode. Either way, the whole list is
     * registered again.
     */
    protected List<T> models = new CopyOnWriteArrayList<>();
    protected final BlockFactory<T> mBlockFactory;
    protected DynamicDelegatesManager<List<IDelegateData>> mDelegatesManager;
    protected Context context;
    protected DebugTracker mTracker;
    /**
     * Token of the latest processInWorker call, returned by getPerformanceToken.
     */
    private long lastPerformanceToken;
    protected Env env;

    public void putEnvParam(Object key, Object value){
        env.put(key, value);
    }

    /**
     * The hooks do nothing by default. adapt builds the mist item with performanceToken, which
     * doProcess sets before any block is registered.
     */
    public static class BlockSystemCallback implements TemplateBlock.BlockInfoAdapter {
        long performanceToken = 0;
        public void onRegisterBlock(AbstractBlock block, boolean forceBlockInWorker) {
        }

        public void afterProcessBlock(AbstractBlock block, boolean forceBlockInWorker) {

        }

        public void afterDownloadTemplate(boolean isNeedRegisterBlock) {

        }

        @Override
        public Object adapt(TemplateBlock block, TemplateModel currentModel, Object data) {
            return block.createBlockMistItem(data, performanceToken);
        }

        /**
         * Only template blocks whose template is cross-platform are parsed in the worker, with
         * this callback as the adapter.
         */
        public void createMistItemBlock(AbstractBlock abstractBlock, boolean useAbstractBlockInWorker) {
            if (abstractBlock instanceof TemplateBlock) {
                if (abstractBlock.model.templateModel.isCrossplatform()) {
                    ((TemplateBlock) abstractBlock).parseInWorker(this);
                }
            }

        }
    }

    /**
     * Fields are assigned before the check, so a null env or manager throws only after the factory
     * has been built.
     */
    public BlockSystem(Activity context, Env env, DynamicDelegatesManager<List<IDelegateData>> delegateManager) {
        this.context = context;
        mTracker = new DebugTracker("SDK");
        mBlockFactory = new BlockFactory<>(context, env);
        mDelegatesManager = delegateManager;
        this.env = env;
        if (env == null || delegateManager == null) {
            throw new IllegalParameterException("config or mDelegatesManager should not null.");
        }
    }

    /**
     * Returns a new list on each call and also rebuilds the factory's per-block slices.
     */
    public List<IDelegateData> parseInUI() {
        List<IDelegateData> delegateDatas = new ArrayList<>();
        mBlockFactory.parse(delegateDatas);
        return delegateDatas;
    }

    public Iterator<BlockFactory.BlockData> getBlockDataIterator() {
        return mBlockFactory.getBlockDataIterator();
    }

    /**
     * process new data models in worker thread
     *
     * @param templateModels need to be download if not loaded
     * @param itemModels
     * @param forceBlockInWorker
     * @param callback
     */
    public synchronized void processInWorker(List<TemplateModel> templateModels, List<T> itemModels, final boolean forceBlockInWorker, final BlockSystemCallback callback) {
        processInWorker(templateModels, itemModels, forceBlockInWorker, callback, 0);
    }

    /**
     * Requires a worker thread, as ThreadChecker checks. Records the token, then processes with
     * isAppend false, so earlier models are replaced.
     */
    public synchronized void processInWorker(List<TemplateModel> templateModels, List<T> itemModels, final boolean forceBlockInWorker, final BlockSystemCallback callback, long performanceToken) {
        ThreadChecker.checkWorkerThread();
        lastPerformanceToken = performanceToken;
        doProcess(templateModels, itemModels, forceBlockInWorker, callback, false, performanceToken);
    }

    /**
     * Before processInWorker
     *
     * @param newModels
     * @param forceBlockInWorker
     * @param callback
     * @param isAppend
     */
    protected synchronized void initProcessInWorker(List<T> newModels, final boolean forceBlockInWorker, final BlockSystemCallback callback, boolean isAppend) {
        if (!isAppend) {
            models.clear();
        }
        models.addAll(newModels);
        mTracker.startTracker();
        callback.afterDownloadTemplate(true);
        mTracker.endTracker("afterDownloadTemplate");
        //register blocks, add delegates and build MistItems
        mBlockFactory.registerBlocksAndDelegate(models, forceBlockInWorker, callback, mDelegatesManager, this);
        mTracker.endTracker("registerBlocksAndDelegate");
    }

    /**
     * Empties both the models and every factory list, including delegate de-duplication.
     */
    public void clear() {
        models.clear();
        mBlockFactory.clear();
    }

    /**
     * 流程含DownloadTemplate(),initProcessInWorker()
     **/
    protected void doProcess(List<TemplateModel> templateModels, final List<T> newModels, final boolean forceBlockInWorker, final BlockSystemCallback callback, final boolean isAppend) {
        doProcess(templateModels, newModels,forceBlockInWorker, callback, isAppend, 0);
    }

    /**
     * 流程含DownloadTemplate(),initProcessInWorker()
     **/
    protected void doProcess(List<TemplateModel> templateModels, final List<T> newModels, final boolean forceBlockInWorker, final BlockSystemCallback callback, final boolean isAppend, long performanceToken) {
        // Set first, so adapt and the factory's Performance lookups use this run's token.
        callback.performanceToken = performanceToken;
        mTracker.startTracker();
        boolean downloadSuccess = downloadTemplateInWorker(env, templateModels, performanceToken);
        mTracker.endTracker("DownloadTemplate");

        List<T> validModels = new ArrayList<>();
        // DynamicModel's default check ignores downloadSuccess and tests only whether the template
        // is loaded.
        for(T item : newModels){
            if(item.isTemplateValid(downloadSuccess)){
                validModels.add(item);
            }
        }
        if (!validModels.isEmpty()) {
            initProcessInWorker(validModels, forceBlockInWorker, callback, isAppend);
        } else {
            // When no model is valid, the callback gets false, and the stored models and blocks
            // stay as they were.
            callback.afterDownloadTemplate(false);
        }

        Performance performance = env.getPerformance(performanceToken);
        if(performance != null && MistCore.getInstance().isDebug()) {
            KbdLog.w("MIST-Performance >> BlockSystem.doProcess :: " + performance);
        }
    }


    public static boolean downloadTemplateInWorker(Env env, List<TemplateModel> templateModels) {
        return downloadTemplateInWorker(env, templateModels, 0);
    }

    /**
     * Every template gets a unique key and a non-null config, whether or not the download
     * succeeded. The key is computed before a missing config is replaced, so such a key contains
     * no config text.
     */
    public static boolean downloadTemplateInWorker(Env env, List<TemplateModel> templateModels, long performanceToken) {
        ThreadChecker.checkWorkerThread();
        boolean downloadSuccess = MistCore.getInstance().downloadTemplate(env, templateModels, performanceToken);
        for (TemplateModel templateModel : templateModels) {
            //update itemModel blockUniqueKey for AdapterDelegate
            templateModel.setBlockUniqueKey(calculateUniqueKey(templateModel));
            //make sure templateConfig is not null
            if (templateModel.getTemplateConfig() == null) {
                templateModel.templateConfig = new JSONObject();
            }
        }
        return downloadSuccess;
    }

    /**
     * Name, info and config JSON are concatenated, then hashed as md5 text. Two templates with the
     * same name and info but different configs get different keys, and so get separate delegates.
     */
    public static String calculateUniqueKey(TemplateModel model) {
        StringBuilder builder = new StringBuilder();
        builder.append(model.getName());
        builder.append(model.getInfo());
        //add templateConfig to uniqueKey to make blocks different even with same templateModel and bizData
        if (model.getTemplateConfig() != null) {
            builder.append(model.getTemplateConfig().toString());
        }
        return MistCore.getInstance().getConfig().getEncryptProvider().encryptToText("md5", builder.toString());
    }

    /**
     * viewType保证只增不减
     *
     * @param delegate
     * @param maxViewType delegate max viewType
     */
    @Override
    public void doAppend(List<DynamicDelegate> delegate, int maxViewType) {
        mBlockFactory.setViewType(maxViewType);
        mBlockFactory.addDelegate(delegate, mDelegatesManager);
    }

    @Override
    public int getStartViewType() {
        mBlockFactory.viewType += 100;
        return mBlockFactory.viewType;
    }


    public long getPerformanceToken() {
        return lastPerformanceToken;
    }
}
