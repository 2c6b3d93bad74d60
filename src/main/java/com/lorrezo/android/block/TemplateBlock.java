/*
 * Turns one DynamicModel into list rows for a template. It registers a single TemplateDelegate,
 * builds a merged copy of the business data on a worker thread, resolves the node info, and then
 * emits TemplateData rows. The steps are meant to run in order: preProcessInWorker, then
 * parseInWorker, then parse. parseInWorker hands the merged bizData to the adapter, and parse
 * copies both bizData and blockNodeInfo into every row. createBlockMistItem builds a MistItem with
 * a laid-out display node that an adapter can return as node info.
 */
package com.lorrezo.android.block;

import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.util.DisplayMetricsCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateBlock extends AbstractBlock<DynamicModel> {

    /**
     * Merged copy built by preProcessInWorker. It stays null until that runs, and parse shares
     * this one instance across all rows it emits.
     */
    JSONObject bizData;
    /**
     * Holds the model's MistItem, the adapter's result, or a List of node infos. A null adapter
     * result leaves the previous value in place.
     */
    Object blockNodeInfo;

    public static final String FROM_CACHE = "_fromCache";

    public TemplateBlock(DynamicModel model) {
        super(model);
    }

    @Override
    public int requireDelegate(List<DynamicDelegate> delegates, int baseIndex) {
        // The delegate's view type is baseIndex. Exactly one delegate is added, so the next free
        // index is baseIndex + 1.
        delegates.add(new TemplateDelegate(model.templateModel, baseIndex));
        return baseIndex + 1;
    }

    @Override
    public void preProcessInWorker(boolean preProcessEnable) {
        // Merge bizData and shareData
        if(model.bizData == null){
            // Writes an empty object back into the model so the HashMap copy below has a non-null
            // source.
            model.bizData = new JSONObject();
        }
        // The copy is shallow, so adding FROM_CACHE and shared keys leaves model.bizData untouched
        // while nested values stay shared.
        bizData = new JSONObject(new HashMap<String, Object>(model.bizData));
        bizData.put(FROM_CACHE, preProcessEnable);
        // Shared data is applied last and overrides business keys with the same name, FROM_CACHE
        // included.
        for (Map.Entry<String, Object> entry : mShareData.entrySet()) {
            bizData.put(entry.getKey(), entry.getValue());
        }

        openPageMonitor(bizData);
    }

    public void parseInWorker(final BlockInfoAdapter adapter) {
        // A MistItem already on the model takes precedence, and the adapter is consulted only
        // without one.
        if (model.mistItem != null){
            blockNodeInfo = model.mistItem;
        }else if(adapter != null){
            Object ret = adapter.adapt(TemplateBlock.this, model.templateModel, bizData);
            if(ret != null){
                blockNodeInfo = ret;
            }
        }
    }

    public Object createBlockMistItem(Object nodeInfo) {
        return createBlockMistItem(nodeInfo, 0);
    }

    public Object createBlockMistItem(Object nodeInfo, long extra) {
        Env env = this.model.templateModel.getEnv();
        Performance performance = env.getPerformance(extra);
        double time = Performance.currentTime();
        MistItem mistItem = new MistItem(getContext(), env, this.model.templateModel.getImplement(), nodeInfo);
        mistItem.setPerformance(performance);

        // Example: env holds screen_width 360 and no height, giving width 360 and height NaN. If
        // only screen_height is set, width falls back to widthPixels / density, e.g. 1080 / 3 =
        // 360.
        boolean useWindowSize = env.containsKey("screen_width") || env.containsKey("screen_height");
        if (useWindowSize) {
            DisplayMetrics meta = DisplayMetricsCompat.getDisplayMetrics(getContext());
            // The casts need env to store these values as Float; any other type throws
            // ClassCastException.
            float width = (env.containsKey("screen_width") ? ((Float) env.get("screen_width")) : ((float) meta.widthPixels / meta.density));
            float height = env.containsKey("screen_height") ? ((Float) env.get("screen_height")) : Float.NaN;
            mistItem.buildDisplayNode(width, height, 0L);
        } else {
            mistItem.buildDisplayNode();
        }

        // Timing and the item count are recorded only when env supplies a Performance.
        if (performance != null) {
            performance.totalDisplayNode += Performance.timeCost(time);
            performance.mistItemCount++;
        }

        return mistItem;
    }

    @Override
    public void parse(List<IDelegateData> dataList) {
        if(model.templateModel.isCrossplatform()){
            // For a cross-platform list, each element becomes its own row, and all rows share
            // bizData and uniqueKey.
            if(blockNodeInfo instanceof List){
                List arrayNodeInfo = (List) blockNodeInfo;
                for (Object nodeInfo : arrayNodeInfo){
                    TemplateData data = new TemplateData();
                    data.bizData = bizData;
                    data.nodeInfo = nodeInfo;
                    data.uniqueKey = model.templateModel.blockUniqueKey;
                    dataList.add(data);
                }
            } else {
                Object blockNodeInfo = TemplateBlock.this.blockNodeInfo;
                TemplateData data = new TemplateData();
                data.bizData = bizData;
                data.uniqueKey = model.templateModel.blockUniqueKey;
                data.nodeInfo = blockNodeInfo;
                dataList.add(data);
            }
        } else {
            // Non-cross-platform rows leave nodeInfo null, so the view holder binds bizData
            // instead.
            TemplateData data = new TemplateData();
            data.bizData = bizData;
            data.uniqueKey = model.templateModel.blockUniqueKey;
            dataList.add(data);
        }
    }

    /**
     * Returns node info for the block, or null to keep the current blockNodeInfo.
     */
    public interface BlockInfoAdapter{
        Object adapt(TemplateBlock currentBlock, TemplateModel model, Object bizData);
    }
}
