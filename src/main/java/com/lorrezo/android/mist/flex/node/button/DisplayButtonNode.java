/*
 * A text node shown as a MistButton, with its text centred on both axes by default. Its style
 * lookup adds "title" and "title-color" as names for the text and font-color parsers, and passes
 * every other attribute to the text node's style parsers.
 */
package com.lorrezo.android.mist.flex.node.button;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.text.DisplayTextNode;

import java.util.HashMap;
import java.util.Map;

public class DisplayButtonNode extends DisplayTextNode {

    public DisplayButtonNode (MistContext context) {
        super(context);
        this.alignment = Gravity.CENTER_HORIZONTAL;
        this.alignmentVertical = Gravity.CENTER_VERTICAL;
    }

    /**
     * One static provider is shared by every button node. It holds no per-node state, because the
     * parsers it returns are given the node when they run.
     */
    private static AttributeParserProvider styleParserProvider = new AttributeParserProvider() {

        Map<String, AttributeParser<? extends DisplayNode>> parserMap = new HashMap<String, AttributeParser<? extends DisplayNode>>(){
            {
                put("title", new DisplayTextNode.TextAttributeParser());
                put("title-color", new DisplayTextNode.FontColorParser() );
            }
        };

        @Override
        public AttributeParser getAttributeParser(String attribute) {
            AttributeParser parser = parserMap.get(attribute);
            // An attribute not named here falls back to the text node's provider. A name that
            // neither provider knows returns null.
            if(parser == null) {
                 parser = sTextNodeStyleParserProvider.getAttributeParser(attribute);
            }
            return parser;
        }
    };

    @Override
    public Object viewTypeKey() {
        return MistButton.class;
    }

    @Override
    protected View createView(Context context) {
        return new MistButton(context);
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return styleParserProvider;
    }

}
