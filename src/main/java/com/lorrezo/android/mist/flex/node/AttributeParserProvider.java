package com.lorrezo.android.mist.flex.node;

/**
 * Finds the parser of an attribute by its name.
 */
public interface AttributeParserProvider {
    /**
     * key is the attribute name exactly as the template has it.
     */
    AttributeParser getAttributeParser(String key);
}
