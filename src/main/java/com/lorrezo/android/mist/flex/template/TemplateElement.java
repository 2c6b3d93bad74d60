package com.lorrezo.android.mist.flex.template;

/**
 * A parsed template value (object or array) that may hold expressions to compute.
 */
public interface TemplateElement<K> {
    Object getValue();

    Object getValueAt(K index);

    /**
     * Whether any value inside is an expression still to be computed.
     */
    boolean containsExpressions();

    boolean isEmpty();

    java.util.Set entrySet();
}
