package com.lorrezo.android.block;

/**
 * A list item of a template block: its biz data and, for a prepared item, its node info.
 */
public class TemplateData implements IDelegateData {
    public Object bizData;
    public Object nodeInfo;
    /**
     * Returned as is by uniqueKey(); null unless the caller sets it.
     */
    public String uniqueKey;

    @Override
    public String uniqueKey() {
        return uniqueKey;
    }
}
