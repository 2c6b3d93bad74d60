package com.lorrezo.android.mist.flex.node;

/**
 * Applies one template attribute (style key, event, property) to a display node.
 */
public interface AttributeParser<T extends DisplayNode> {

    /**
     * One stateless instance serves every node type; its parse ignores all arguments.
     */
    AttributeParser SKIPPED_ATTRIBUTE_PARSER = new SkippedAttributeParser();

    void parse(String key, Object value, T node);

    /**
     * Marks an attribute that the node creator handles itself (a:if, repeat, children...).
     */
    class SkippedAttributeParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object value, DisplayNode node) {
        }
    }
}
