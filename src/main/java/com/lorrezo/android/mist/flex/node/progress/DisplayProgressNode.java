package com.lorrezo.android.mist.flex.node.progress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.ValueUtils;

/**
 * A progress bar node; "percent" and "active-color" set its fill.
 */
public class DisplayProgressNode extends DisplayNode {

    /**
     * 0 until "percent" is parsed; MistProgressView clamps it to 0-100.
     */
    float percent;
    /**
     * Null leaves the view's current color untouched.
     */
    Integer activeColor;

    public DisplayProgressNode(MistContext context) {
        super(context);
    }

    @Override
    public Object viewTypeKey() {
        // Progress nodes reuse only MistProgressView instances.
        return MistProgressView.class;
    }

    @Override
    protected View createView(Context context) {
        return new MistProgressView(context);
    }

    @Override
    public View getView(Context context, ViewGroup parent, View itemView) {
        // Percent is set on every call, so a reused view shows this node's value.
        View view = super.getView(context, parent, itemView);
        if (view instanceof MistProgressView) {
            MistProgressView progressView = (MistProgressView) view;
            progressView.setPercent(percent);
            if (activeColor != null) {
                progressView.setActiveColor(activeColor);
            }
        }
        return view;
    }

    @Override
    protected AttributeParser getExtendsAttributeParser(String key) {
        if ("percent".equals(key)) {
            return PERCENT_PARSER;
        } else if ("active-color".equals(key)) {
            return ACTIVE_COLOR_PARSER;
        }
        return super.getExtendsAttributeParser(key);
    }

    static final AttributeParser<DisplayProgressNode> PERCENT_PARSER = new AttributeParser<DisplayProgressNode>() {
        @Override
        public void parse(String key, Object value, DisplayProgressNode node) {
            // Numbers are taken as they are; other values are parsed from their text with 0 as the
            // default.
            node.percent = value instanceof Number ? ((Number) value).floatValue()
                    : ValueUtils.parseFloat(String.valueOf(value), 0);
        }
    };

    static final AttributeParser<DisplayProgressNode> ACTIVE_COLOR_PARSER = new AttributeParser<DisplayProgressNode>() {
        @Override
        public void parse(String key, Object value, DisplayProgressNode node) {
            // Any value is turned to text first, so a number is read as its decimal string.
            node.activeColor = FlexParseUtil.getHtmlColor(String.valueOf(value));
        }
    };
}
