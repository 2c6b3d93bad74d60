/*
 * Draws a line node whose color, dash length and space length come from style parsers, with both
 * lengths multiplied by the node's density. createView builds a MistLineView from these fields,
 * and getView reapplies them to whatever view the superclass returns when it is a MistLineView.
 */
package com.lorrezo.android.mist.flex.node;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.ValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders a line with the style attributes dash-length, space-length and color.
 */
public class DisplayLineNode extends DisplayNode {

    public DisplayLineNode(MistContext mistContext) {
        super(mistContext, false);
    }

    public int color = 0;

    public float dashLength = 0f;
    public float spaceLength = 0f;

    @Override
    protected View createView(Context context) {
        return new MistLineView(context, color, dashLength, spaceLength);
    }

    @Override
    public Object viewTypeKey() {
        return MistLineView.class;
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup, View view) {
        // Attributes are applied here as well as in createView, so a returned MistLineView built
        // with older values gets the current ones.
        View ret = super.getView(context, viewGroup, view);
        if (ret instanceof MistLineView) {
            ((MistLineView)ret).updateAttributes(color, dashLength, spaceLength);
        }

        return ret;
    }

    /**
     * One static provider is shared by all line nodes; a style name not in the map yields null.
     */
    static AttributeParserProvider sLineNodeStyleParserProvider = new AttributeParserProvider() {
        Map<String, AttributeParser<? extends DisplayNode>> parserMap = new HashMap<String, AttributeParser<? extends DisplayNode>>() {{
            put("color", new LineColorParser());
            put("dash-length", new LineDashLengthParser());
            put("space-length", new LineSpaceLengthParser());
        }};

        @Override
        public AttributeParser getAttributeParser(String name) {
            return parserMap.get(name);
        }
    };

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return sLineNodeStyleParserProvider;
    }

    static class LineColorParser implements AttributeParser<DisplayLineNode> {
        @Override
        public void parse(String key, Object value, DisplayLineNode displayNode) {
            // The value is cast to String, and the context's isAppX flag is passed to the color
            // parser.
            displayNode.color = FlexParseUtil.getHtmlColor((String)value, displayNode.getMistContext().isAppX());
        }
    }

    static class LineDashLengthParser implements AttributeParser<DisplayLineNode> {
        @Override
        public void parse(String key, Object value, DisplayLineNode displayNode) {
            // A Number is used as is, and a string is parsed with 0 as the fallback; either way
            // the result is scaled by density, so "4" at density 2.0 gives 8.
            displayNode.dashLength = (value instanceof Number)
                    ? ((Number)value).floatValue()
                    : ValueUtils.parseFloat((String)value, 0f);

            displayNode.dashLength = displayNode.dashLength * displayNode.density;
        }
    }

    static  class LineSpaceLengthParser implements AttributeParser<DisplayLineNode> {
        @Override
        public void parse(String key, Object value, DisplayLineNode displayNode) {
            // Same conversion as dash-length: for example, 3 at density 1.5 gives 4.5.
            displayNode.spaceLength = (value instanceof Number)
                    ? ((Number)value).floatValue()
                    : ValueUtils.parseFloat((String)value, 0f);

            displayNode.spaceLength = displayNode.spaceLength * displayNode.density;
        }
    }
}
