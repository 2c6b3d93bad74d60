/*
 * A String-keyed HashMap used as a template object node, which records in a flag whether any value
 * put into it is an expression node or a nested element reporting expressions. Only put updates
 * the flag, and it is read back through containsExpressions.
 */
package com.lorrezo.android.mist.flex.template;

import com.lorrezo.android.mist.core.expression.ExpressionNode;

import java.util.HashMap;

public class TemplateObject extends HashMap<String,Object> implements INodeTemplate, TemplateElement<String> {

    private static final long serialVersionUID = -8547047899644570924L;

    boolean containsExpressions = false;

    public TemplateObject() {
        super();
    }

    public TemplateObject(int capacity) {
        super(capacity);
    }

    @Override
    public Object getValue() {
        // Whole-value access is not defined for a map node, so callers must read entries through
        // getValueAt.
        throw new RuntimeException("method getValue(void) not supported by " + this.getClass().getName());
    }

    @Override
    public Object getValueAt(String index) {
        return this.get(index);
    }

    @Override
    public Object put(String key, Object value) {
        // Once true, the flag is never cleared here. A nested element is checked only when it is
        // put, so expressions added to it afterwards are not seen.
        if( !containsExpressions ) {
            if( value instanceof ExpressionNode ) {
                containsExpressions = true;
            }else if( value instanceof TemplateElement ) {
                containsExpressions = ((TemplateElement)value).containsExpressions();
            }
        }
        return super.put(key, value);
    }

    @Override
    public boolean containsExpressions() {
        return containsExpressions;
    }

}
