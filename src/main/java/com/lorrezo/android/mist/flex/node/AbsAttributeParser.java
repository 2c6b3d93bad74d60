package com.lorrezo.android.mist.flex.node;

/**
 * Base of the attribute parsers that work on one node type.
 */
public abstract class AbsAttributeParser<T extends DisplayNode> implements AttributeParser<T> {
}
