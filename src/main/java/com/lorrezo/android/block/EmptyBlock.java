package com.lorrezo.android.block;

import java.util.List;

/**
 * Stands where a native block failed to load: it shows nothing.
 */
public class EmptyBlock extends AbstractBlock<EmptyModel> {

    public EmptyBlock(EmptyModel model) {
        super(model);
    }

    @Override
    public String getBlockUniqueKey() {
        return EmptyBlock.class.getName();
    }

    @Override
    public int requireDelegate(List<DynamicDelegate> delegates, int baseIndex) {
        // Needs no delegates, so the next free view type is baseIndex itself.
        return baseIndex;
    }

    @Override
    public void parse(List<IDelegateData> dataList) {
    }
}
