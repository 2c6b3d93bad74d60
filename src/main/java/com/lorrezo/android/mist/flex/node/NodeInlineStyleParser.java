/*
 * Parses an inline style string such as "key: value; key2: value2" into node properties through
 * per-key attribute parsers. parse splits on semicolons and on the first colon of each piece. It
 * applies flex and display: none at once and collects the rest into a map. The map is then applied
 * in two passes: keys listed in sMultiAttrs first, in that list's order, then all other keys. Each
 * key goes to the node's own inline-style provider if it has a parser for it, else to the shared
 * static map. Unknown keys are logged in debug mode.
 */
package com.lorrezo.android.mist.flex.node;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorrezo.android.mist.flex.node.addon.DisplayAddonNode;
import com.lorrezo.android.mist.util.InlineFlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NodeInlineStyleParser<T extends DisplayNode> implements AttributeParser<T> {

    /**
     * Each key from a KEYS group gets its own parser instance.
     */
    static final Map<String, AttributeParser> sAttributeParserMap  = new HashMap<String, AttributeParser>(64) {
        {

            put("position", new NodeStyleParser.PositionParser());
            // flex and display with a value are handled directly in parse; a bare "flex" or
            // "display" without a colon reaches these entries instead.
            put("flex",AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("display",AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("align-self",new LayoutFlexAlignParser());
            put("flex-basis",new NodeStyleParser.LayoutFlexBasisParser());
            put("flex-grow",new NodeStyleParser.LayoutFlexGrowParser());
            put("flex-shrink",new NodeStyleParser.LayoutFlexShrinkParser());

            for (String key : NodeStyleParser.BorderWidthParser.KEYS) {
                put(key, new NodeStyleParser.BorderWidthParser());
            }
            for (String key : NodeStyleParser.CornerRadiusParser.KEYS) {
                put(key, new NodeStyleParser.CornerRadiusParser());
            }
            for (String key : NodeStyleParser.BorderColorParser.KEYS) {
                put(key, new NodeStyleParser.BorderColorParser());
            }

            put("border-style", new NodeStyleParser.BorderStyleParser());
            put("box-shadow", new NodeStyleParser.BoxShadowParser());
            for (String key : NodeStyleParser.PositionDimensionParser.KEYS) {
                put(key, new NodeStyleParser.PositionDimensionParser());
            }
            for (String key : NodeStyleParser.CornerRadiusParser.KEYS_APPX) {
                put(key, new NodeStyleParser.CornerRadiusParser());
            }

            for (String key : NodeStyleParser.LayoutMarginParser.KEYS) {
                put(key, new NodeStyleParser.LayoutMarginParser());
            }
            for (String key : NodeStyleParser.LayoutPaddingParser.KEYS) {
                put(key, new NodeStyleParser.LayoutPaddingParser());
            }
            put("background-color", new NodeStyleParser.BackgroundColorParser());
            put("background", new NodeStyleParser.BackgroundParser());
            put("background-image", new NodeStyleParser.BackgroundParser());
            put("opacity", new NodeStyleParser.AlphaParser());

            for (String key : NodeStyleParser.LayoutSizeParser.KEYS) {
                put(key, new NodeStyleParser.LayoutSizeParser());
            }
            for (String key : NodeStyleParser.LayoutMaxSizeParser.KEYS) {
                put(key, new NodeStyleParser.LayoutMaxSizeParser());
            }
            for (String key : NodeStyleParser.LayoutMinSizeParser.KEYS) {
                put(key, new NodeStyleParser.LayoutMinSizeParser());
            }
            put("visibility", new NodeStyleParser.VisibilityParser());
        }
    };

    @Override
    public void parse(String name, Object value, T node) {
        // Null or the empty string does nothing; any other object is parsed in its String.valueOf
        // form.
        if (value == null || "".equals(value)) {
            return;
        }
        String originStyle = String.valueOf(value);
        // split drops trailing empty pieces, so a final ';' adds nothing, but "a:1;;b:2" yields a
        // middle piece that becomes key "" with value "".
        String[] styleInfos = originStyle.split(";");

        //按分号拆分style，再按冒号拆成键值对
        Map<String, Object> tempStyleInfoMap = new ArrayMap<>();
        for (String styleInfo : styleInfos) {
            // Only the text before the first colon is the key, and all the text after the first
            // colon is the value.
            String[] styleSubStr = styleInfo.split(":", 2);
            // E.g. " color : a:b " gives key "color" and value "a:b".
            styleSubStr[0] = styleSubStr[0].trim();
            if (styleSubStr.length > 1) {
                styleSubStr[1] = styleSubStr[1].trim();
            } else {
                // A piece without a colon is kept with value "", so its parser still runs with an
                // empty string.
                tempStyleInfoMap.put(styleSubStr[0], "");
                continue;
            }

            if (TextUtils.equals("flex", styleSubStr[0])) {
                // flex is parsed immediately in text order, never through parseAttribute, so the
                // node's provider cannot override it.
                NodeStyleParser.FLEX_PARSER.parse("flex", styleSubStr[1], node);
            } else if (TextUtils.equals("display", styleSubStr[0])) {
                // Only "none" changes display, setting it to 0; any other value leaves display as
                // it was.
                if ("none".equals(styleSubStr[1])) {
                    node.display = 0;
                }
            } else {
                tempStyleInfoMap.put(styleSubStr[0], styleSubStr[1]);
            }
        }

        //先处理多属性，再处理单属性
        for (String multiAttr : NodeStyleParser.sMultiAttrs) {
            // Single-key attributes are parsed after these, so they can override values a
            // multi-value attribute set.
            if (tempStyleInfoMap.containsKey(multiAttr)) {
                parseAttribute(multiAttr, tempStyleInfoMap.get(multiAttr), node);
            }
        }

        //处理单属性
        Set<Map.Entry<String, Object>> entries = tempStyleInfoMap.entrySet();
        for (Map.Entry<String, Object> styleInfo : entries) {
            // Keys already handled in the first pass are skipped so none is parsed twice.
            if (!NodeStyleParser.sMultiAttrs.contains(styleInfo.getKey())) {
                parseAttribute(styleInfo.getKey(), styleInfo.getValue(), node);
            }
        }
    }

    /**
     * Returns true when some parser handled the key; the node's provider wins over the shared map
     * for every key that reaches here.
     */
    protected boolean parseAttribute(String key, Object value, T node) {
        //优先使用节点提供的inline-style属性解析器
        AttributeParserProvider attributeParserProvider = node.getInlineStyleAttributeParserProvider();
        if (attributeParserProvider != null) {
            AttributeParser attributeParser = attributeParserProvider.getAttributeParser(key);
            if (attributeParser != null) {
                attributeParser.parse(key, value, node);
                return true;
            }
        }


        AttributeParser attributeParser = getAttributeParser(key);
        if (attributeParser != null) {
            attributeParser.parse(key, value, node);
            return true;
        } else if (node.getMistContext().isDebug() && !(node instanceof DisplayAddonNode)) {
            KbdLog.w("the attribute named '" +key+"' in style for '"+node.type+"' is not supported.");
        }
        return false;

    }

    public AttributeParser getAttributeParser(String key) {
        // Returns null for keys with no registered parser.
        if (sAttributeParserMap.containsKey(key)) {
            return sAttributeParserMap.get(key);
        }

        return null;
    }



    static class LayoutFlexAlignParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object value, DisplayNode target) {
            // Values coming from parse are always Strings, so the cast holds for them; another
            // value type throws ClassCastException.
            target.getFlexNode().alignSelf = InlineFlexParseUtil.parseFlexAlign((String) value, 0);
        }
    }

}
