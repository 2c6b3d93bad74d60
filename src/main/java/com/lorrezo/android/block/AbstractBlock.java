package com.lorrezo.android.block;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A block of the list: it asks for the adapter delegates it needs, prepares its data in a worker
 * and turns it into list items.
 */
public abstract class AbstractBlock<T extends DynamicModel> {

    protected T model;
    protected Activity mContext;
    protected IDelegateAppender delegateAppender;
    public Map<String, Object> mShareData = new HashMap<>();

    public AbstractBlock(T model) {
        this.model = model;
    }

    public void setContext(Activity context) {
        this.mContext = context;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setDelegateAppender(IDelegateAppender delegateAppender) {
        this.delegateAppender = delegateAppender;
    }

    public String getBlockName() {
        return model.getBlockName(this);
    }

    public String getBlockUniqueKey() {
        // Falls back to the class name when there is no template model or it has no key, so blocks
        // of the same class then share one key.
        return model.templateModel != null && model.templateModel.getBlockUniqueKey() != null
                ? model.templateModel.getBlockUniqueKey() : getClass().getName();
    }

    /**
     * Adds this block's delegates with view types from baseIndex and returns the next free type.
     */
    public abstract int requireDelegate(List<DynamicDelegate> delegates, int baseIndex);

    /**
     * Does nothing by default; a block overrides it to prepare its data off the main thread.
     */
    public void preProcessInWorker(boolean preProcessEnable) {
    }

    public abstract void parse(List<IDelegateData> dataList);

    /**
     * Hook for a block that reports its page opening with the prepared data.
     */
    protected void openPageMonitor(JSONObject bizData) {
    }
}
