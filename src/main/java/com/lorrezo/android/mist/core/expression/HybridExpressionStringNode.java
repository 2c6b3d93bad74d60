/*
 * Builds one string from an ordered list of literal text pieces and expression nodes, added in
 * order through the two append methods. compute evaluates each expression against the context and
 * concatenates the pieces, while reset empties the node so it can be filled again.
 */
package com.lorrezo.android.mist.core.expression;

import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class HybridExpressionStringNode implements ExpressionNode {

    /**
     * Holds String and ExpressionNode entries in output order; created on the first append and
     * dropped by reset.
     */
    List<Object> sections;

    public void appendStringSection(String str) {
        if (this.sections == null) {
            this.sections = new ArrayList<Object>();
        }
        this.sections.add(str);
    }

    public void appendExpresionNode(ExpressionNode node) {
        if (this.sections == null) {
            this.sections = new ArrayList<Object>();
        }
        this.sections.add(node);
    }

    public void reset() {
        this.sections = null;
    }

    @Override
    public Value compute(ExpressionContext context) {
        // With no sections the result is Value.NULL, not an empty string.
        if (this.sections == null || this.sections.isEmpty()) {
            return Value.NULL;
        }
        StringBuilder builder = new StringBuilder();
        for (Object section : this.sections) {
            if (section instanceof String) {
                builder.append(section);
            } else if (section instanceof ExpressionNode) {
                Value sectionValue = ((ExpressionNode) section).compute(context);
                // A null result is logged and contributes nothing, so the surrounding text still
                // appears. Example: the sections "Hi " and a node returning null give "Hi ".
                if (sectionValue == null) {
                    ExpressionContext.getLogger().log(5, "expression result is null! exp:" + section, null);
                } else {
                    // Non-null values are turned into text by
                    // TemplateExpressionUtil.valueToString.
                    builder.append(TemplateExpressionUtil.valueToString(sectionValue));
                }
            } else {
                builder.append(section);
            }
        }

        return new Value(builder.toString());
    }

    @Override
    public String toString() {
        // Debug form that joins the sections with ", "; a text piece and an identifier node print
        // as, for example, "Hi , name".
        if (this.sections == null || this.sections.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object section : this.sections) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(String.valueOf(section));
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the section lists element by element; a node with no sections is equal only to
        // itself.
        if (obj instanceof HybridExpressionStringNode) {
            HybridExpressionStringNode other = (HybridExpressionStringNode) obj;
            if (this.sections != null) {
                return this.sections.equals(other.sections);
            }
        }
        return super.equals(obj);
    }

}
