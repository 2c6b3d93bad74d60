/*
 * Base delegate that accepts an item of its verified class. When the delegate has a template model
 * and the item has a non-empty unique key, the item's key must also equal the model's
 * blockUniqueKey, so one class can serve several templates. Items without a key match on class
 * alone. getTemplateKey returns that key, or "" without a model, and BlockFactory uses it to
 * de-duplicate delegates.
 */
package com.lorrezo.android.block;

import android.text.TextUtils;

import com.lorrezo.android.block.delegate.DynamicAdapterDelegate;
import com.lorrezo.android.mist.api.TemplateModel;

import java.util.List;

public abstract class DynamicDelegate extends DynamicAdapterDelegate<List<IDelegateData>> {
    protected TemplateModel model;

    @Override
    public boolean isForViewType(List<IDelegateData> items, int position) {
        IDelegateData item = items.get(position);
        if (getVerifiedClass().isInstance(item)) {
            if (null != model) {
                if (!TextUtils.isEmpty(item.uniqueKey())) {
                    return TextUtils.equals(model.blockUniqueKey, item.uniqueKey());
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public DynamicDelegate(TemplateModel model, int itemType) {
        super(itemType);
        this.model = model;
    }

    public String getTemplateKey() {
        return null != model ? model.blockUniqueKey : "";
    }

    @Override
    public String toString() {
        String info = super.toString();
        return info + "[" + getTemplateKey() + "]";
    }

    public abstract Class<? extends IDelegateData> getVerifiedClass();
}
