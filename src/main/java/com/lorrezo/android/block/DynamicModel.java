/*
 * Per-item data: business JSON, mist item, template model, shared data, and whether the data came
 * from cache. The template config's nativeId decides between a reflectively built native block and
 * a template block, and templateModel must be non-null for that lookup and for the validity check.
 * Block names for template blocks add the template's unique key to the class name, so each
 * template yields a distinct name, while native blocks of one class share a name.
 */
package com.lorrezo.android.block;

import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.flex.MistItem;

import java.util.HashMap;
import java.util.Map;

public class DynamicModel {
    public static final String Native_Id_key = "nativeId";
    public JSONObject bizData;
    public MistItem mistItem;
    public TemplateModel templateModel;
    public Map<String, Object> mShareData = new HashMap<>();
    protected boolean fromCache = false;

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isTemplateValid(boolean downloadSuccess) {
        return templateModel.isLoaded();
    }

    public String getNativeId() {
        if (templateModel.getTemplateConfig() != null) {
            return templateModel.getTemplateConfig().getString(Native_Id_key);
        }
        return "";
    }

    public String getBlockName(AbstractBlock abstractBlock) {
        if(abstractBlock instanceof TemplateBlock){
            return abstractBlock.getClass().getName() + "@" + templateModel.blockUniqueKey;
        }
        return abstractBlock.getClass().getName();
    }

}
