/*
 * Applies a node's style map to a DisplayNode and its flex node by sending each style key to a
 * small parser object that writes the parsed value into node fields. parse handles "flex" and
 * "display" first. It then runs the shorthand keys in sMultiAttrs, then every other key, so a
 * longhand such as margin-left overrides its shorthand whatever the map's order. parseAttribute
 * asks the node's own AttributeParserProvider before the static table, so a node type can replace
 * any key's parser. The table and parser instances are static and shared by all nodes, so each
 * parser reads and writes only the node it is given. Values arrive as Number, String, Boolean,
 * Length or Map, and most parsers branch on that type, often with a fallback default.
 */
package com.lorrezo.android.mist.flex.node;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.bytecode.Length;
import com.lorrezo.android.mist.flex.node.addon.DisplayAddonNode;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.BackgroundUtil;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.InlineFlexParseUtil;
import com.lorrezo.android.mist.util.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将DisplayNode的样式信息解析更新到对应的属性上去
 */

public class NodeStyleParser<T extends DisplayNode> extends AbsAttributeParser<T>
        implements AttributeParserProvider {
    public static final String STYLE_DISPLAY = "display";
    /**
     * Shorthand keys that parse applies in a first pass; longhand keys in the same map run later
     * and win, e.g. {"padding": 8, "padding-top": 2} leaves the top padding slot at 2.
     */
    public static Set<String> sMultiAttrs =
            new HashSet<>(Arrays.asList("margin", "padding", "border", "border-width", "border-color", "border-radius", "corner-radius"));

    /**
     * Called directly by parse rather than through the table, where "flex" maps to
     * SKIPPED_ATTRIBUTE_PARSER, so the flex value reaches this parser once per parse call.
     */
    final static AttributeParser FLEX_PARSER = new LayoutFlexW3cParser();
    public static final LayoutFlexGrowParser LAYOUT_FLEX_GROW_PARSER = new LayoutFlexGrowParser();
    public static final LayoutFlexShrinkParser LAYOUT_FLEX_SHRINK_PARSER = new LayoutFlexShrinkParser();
    public static final LayoutFlexBasisParser LAYOUT_FLEX_BASIS_PARSER = new LayoutFlexBasisParser();
    public static final LayoutFlexAlignParser LAYOUT_FLEX_ALIGN_PARSER = new LayoutFlexAlignParser();
    public static final LayoutFixedParser LAYOUT_FIXED_PARSER = new LayoutFixedParser();

    public static final LayoutSizeParser LAYOUT_SIZE_PARSER = new LayoutSizeParser();
    public static final LayoutMinSizeParser LAYOUT_MIN_SIZE_PARSER = new LayoutMinSizeParser();
    public static final LayoutMaxSizeParser LAYOUT_MAX_SIZE_PARSER = new LayoutMaxSizeParser();
    public static final LayoutPaddingParser LAYOUT_PADDING_PARSER = new LayoutPaddingParser();
    public static final LayoutMarginParser LAYOUT_MARGIN_PARSER = new LayoutMarginParser();

    public static final BorderWidthParser BORDER_WIDTH_PARSER = new BorderWidthParser();
    public static final BorderColorParser BORDER_COLOR_PARSER = new BorderColorParser();
    public static final CornerRadiusParser CORNER_RADIUS_PARSER = new CornerRadiusParser();
    public static final BackgroundParser BACKGROUND_PARSER = new BackgroundParser();

    public static final BackgroundColorParser BACKGROUND_COLOR_PARSER = new BackgroundColorParser();
    public static final InteractionEnableParser INTERACTION_ENABLE_PARSER = new InteractionEnableParser();
    public static final ClipParser CLIP_PARSER = new ClipParser();
    public static final AlphaParser ALPHA_PARSER = new AlphaParser();
    public static final NodeEnlargeSizeParser ENLARGE_SIZE_PARSER = new NodeEnlargeSizeParser();
    public static final IsAccessibilityElementParser ACCESSIBILITY_ELEMENT_PARSER = new IsAccessibilityElementParser();
    public static final AccessibilityLabelParser ACCESSIBILITY_LABEL_PARSER = new AccessibilityLabelParser();
    public static final ElevationParser ELEVATION_PARSER = new ElevationParser();

    /**
     * Lookup table from style key to parser, filled once by an anonymous-subclass initializer. One
     * parser instance can serve several keys, e.g. all padding keys go to LAYOUT_PADDING_PARSER,
     * which recovers the slot from the key through its own index map.
     */
    final static Map<String, AttributeParser> sAttributeParserMap = new HashMap<String, AttributeParser>(64) {
        {
            put("properties", SKIPPED_ATTRIBUTE_PARSER);
            //flex
            put("flex-grow", LAYOUT_FLEX_GROW_PARSER);
            put("flex-shrink", LAYOUT_FLEX_SHRINK_PARSER);
            put("flex-basis", LAYOUT_FLEX_BASIS_PARSER);
            put("align-self", LAYOUT_FLEX_ALIGN_PARSER);
            put("fixed", LAYOUT_FIXED_PARSER);
            //other parser
            for (String key : LayoutSizeParser.KEYS) {
                put(key, LAYOUT_SIZE_PARSER);
            }
            for (String key : LayoutMinSizeParser.KEYS) {
                put(key, LAYOUT_MIN_SIZE_PARSER);
            }
            for (String key : LayoutMaxSizeParser.KEYS) {
                put(key, LAYOUT_MAX_SIZE_PARSER);
            }
            for (String key : LayoutPaddingParser.KEYS) {
                put(key, LAYOUT_PADDING_PARSER);
            }
            for (String key : LayoutMarginParser.KEYS) {
                put(key, LAYOUT_MARGIN_PARSER);
            }
            for (String key : BorderWidthParser.KEYS) {
                put(key, BORDER_WIDTH_PARSER);
            }
            for (String key : BorderColorParser.KEYS) {
                put(key, BORDER_COLOR_PARSER);
            }
            for (String key : CornerRadiusParser.KEYS) {
                put(key, CORNER_RADIUS_PARSER);
            }
            put("background", BACKGROUND_PARSER);
            put("background-color", BACKGROUND_COLOR_PARSER);
            put("background-image", BACKGROUND_PARSER);
            put("user-interaction-enabled", INTERACTION_ENABLE_PARSER);
            put("clip", CLIP_PARSER);
            put("alpha", ALPHA_PARSER);
            put("enlarge-size", ENLARGE_SIZE_PARSER);
            put("is-accessibility-element", ACCESSIBILITY_ELEMENT_PARSER);
            put("accessibility-label", ACCESSIBILITY_LABEL_PARSER);
            put("disable-accessibility", new DisableAccessibilityParser());
            put("elevation", ELEVATION_PARSER);
            put("position", new PositionParser());
            // "display" and "flex" are applied in parse before the key loops; mapping them here
            // gives the loop a parser to call instead of handing them to another.
            put("display", SKIPPED_ATTRIBUTE_PARSER);
            put("flex", SKIPPED_ATTRIBUTE_PARSER);
            // "opacity" uses a separate AlphaParser instance and writes node.alpha exactly as
            // "alpha" does.
            put("opacity", new AlphaParser());
            put("border-style", new BorderStyleParser());
            // The appx radius keys share indices 0 to 4 with the corner-radius keys in
            // CornerRadiusParser's map, so "border-top-left-radius" and "corner-radius-top-left"
            // write the same slots.
            for (String key : CornerRadiusParser.KEYS_APPX) {
                put(key, new CornerRadiusParser());
            }
            // Each position key gets its own instance; PositionDimensionParser holds only static
            // state, so all of them behave the same.
            for (String key : PositionDimensionParser.KEYS) {
                put(key, new PositionDimensionParser());
            }
            put("box-shadow", new BoxShadowParser());
            put("overflow", new OverFlowParser());
            put("visibility", new VisibilityParser());
        }
    };

    /**
     * Does nothing unless attributes is a Map. Example: {"margin": 10, "margin-left": 4} runs
     * margin first, filling the margin array through fillMultiValue, then margin-left sets slot 0
     * to 4.
     */
    @Override
    public void parse(String key, Object attributes, T node) {
        if (attributes instanceof Map) {
            Map<String, Object> styleMap = (Map<String, Object>) attributes;
            if (styleMap.containsKey("flex")) {
                Object flexVal = styleMap.get("flex");
                FLEX_PARSER.parse("flex", flexVal, node);
            }

            if (styleMap.containsKey(STYLE_DISPLAY)) {
                // Only "none" changes node.display; any other value leaves the field as it was, so
                // this code never switches display back on.
                if ("none".equals(styleMap.get(STYLE_DISPLAY))) {
                    node.display = 0;
                }
            }

            // Iterates the shorthand set, not the map, so only shorthands actually present are
            // parsed; HashSet order decides which shorthand runs first.
            for (String i : sMultiAttrs) {
                if (!styleMap.containsKey(i)) {
                    continue;
                }
                parseAttribute(i, styleMap.get(i), node);
            }
            Set<Map.Entry<String, Object>> entries = styleMap.entrySet();
            for (Map.Entry<String, Object> item : entries) {
                String attrKey = item.getKey();
                // Skips shorthands here because the first pass already applied them; parsing them
                // again would overwrite longhands.
                if (sMultiAttrs.contains(attrKey)) {
                    continue;
                }
                parseAttribute(attrKey, item.getValue(), node);
            }
        }
    }

    /**
     * Returns true when some parser took the key and false when neither the node's provider nor
     * the static table has one; the value is then dropped.
     */
    public boolean parseAttribute(String attributeName, Object attribute, T node) {
        //if has custom provider, use it;
        AttributeParserProvider nodeParserProvider = node.getStyleAttributeParserProvider();
        // A node-specific parser, when present, wins over the static table for that key.
        if (nodeParserProvider != null) {
            AttributeParser nodeParser = nodeParserProvider.getAttributeParser(attributeName);
            if (nodeParser != null) {
                nodeParser.parse(attributeName, attribute, node);
                return true;
            }
        }

        AttributeParser parser = getAttributeParser(attributeName);
        if (parser != null) {
            parser.parse(attributeName, attribute, node);
            return true;
        }
        if (node.getMistContext().isDebug()) {
            boolean isAddonNode = node instanceof DisplayAddonNode;
        }
        return false;
    }

    @Override
    public AttributeParser getAttributeParser(String attributeName) {
        if (sAttributeParserMap.containsKey(attributeName)) {
            return sAttributeParserMap.get(attributeName);
        }
        return null;
    }

    /**
     * Writes arr[index] from the value's type; index must be within arr. A Length caches its
     * converted FlexDimension in length.obj, so every array later given that same Length gets the
     * same instance. Numbers become type-1 dimensions, strings are parsed with AUTO as the
     * fallback, and null, empty strings or other types leave the slot unchanged.
     */
    public static void setDimensionArray(FlexDimension[] arr, int index, Object attribute, boolean isAppX) {
        if (attribute instanceof Length) {
            Length length = (Length) attribute;
            if (length.obj != null) {
                arr[index] = (FlexDimension) length.obj;
            } else {
                length.obj = FlexParseUtil.fromLength(length, isAppX);
                arr[index] = (FlexDimension) length.obj;
            }
        } else if (attribute instanceof Number) {
            arr[index] = new FlexDimension(((Number) attribute).floatValue(), 1);
        } else if (attribute instanceof String) {
            String attrStr = (String) attribute;
            // 置空时不做处理
            if (!TextUtils.isEmpty(attrStr)) {
                arr[index] = FlexParseUtil.parseDimension(attrStr, FlexDimension.AUTO(), isAppX);
            }
        }
    }

    /**
     * Maps numeric align values 501 to 507 onto the flex node's align codes, e.g. 504 gives 1 and
     * 501 gives 2; any other input, including 500 or 508, gives 0.
     */
    public static int convertAlignEnum(int align) {
        switch (align) {
            case 501:
                return 2;
            case 502:
                return 3;
            case 503:
                return 4;
            case 504:
                return 1;
            case 505:
                return 5;
            case 506:
                return 6;
            case 507:
                return 7;
            default:
                return 0;
        }

    }

    /**
     * Pairs of inputs share a result: 509 and 512 give 1, 510 and 513 give 2, 514 gives 3, and
     * anything else, including 511, gives 0.
     */
    public static int convertDirection(int value) {
        switch (value) {
            case 509:
                return 1;
            case 510:
                return 2;
            case 512:
                return 1;
            case 513:
                return 2;
            case 514:
                return 3;
            default:
                return 0;

        }
    }


    /**
     * Writes one of the four node.position slots, indexed by the order of KEYS: left 0, top 1,
     * right 2, bottom 3.
     */
    static class PositionDimensionParser implements AttributeParser<DisplayNode> {
        final static String[] KEYS = new String[]{"left", "top", "right", "bottom"};
        final static Map<String, Integer> INDEX = new HashMap<>();

        static {
            final int size = KEYS.length;
            for (int i = 0; i < size; i++) {
                INDEX.put(KEYS[i], i);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // Numbers become type-1 dimensions; anything else goes through String.valueOf, so null
            // is parsed as the text "null", with UNDEFINED as the fallback.
            FlexDimension dimension = null;
            if (value instanceof Number) {
                dimension = new FlexDimension(((Number) value).floatValue(), 1);
            } else {
                dimension = FlexParseUtil.parseDimension(String.valueOf(value), FlexDimension.UNDEFINED(), node.getMistContext().isAppX());
            }
            Integer index = INDEX.get(key);
            if (index != null) {
                node.position[index] = dimension;
            } else {
                Arrays.fill(node.position, dimension);
            }
        }
    }

    /**
     * Acts only when the context is appx; then "absolute" sets fixed to true and any other value,
     * including null, sets it to false.
     */
    static class PositionParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            //only supported in appx
            if (node.getMistContext().isAppX()) {
                node.getFlexNode().fixed = "absolute".equals(value);
            }
        }
    }

    static class DisableAccessibilityParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // A Boolean is used as is; anything else is parsed as text with false as the fallback,
            // unlike is-accessibility-element, which falls back to true.
            node.disableAccessibility = value instanceof Boolean ? (Boolean) value : ValueUtils.parseBoolean(String.valueOf(value), false);
        }
    }

    static class IsAccessibilityElementParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            node.isAccessibilityElement = value instanceof Boolean ? (Boolean) value : ValueUtils.parseBoolean(String.valueOf(value), true);
        }
    }

    static class AccessibilityLabelParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // String.valueOf turns null into the text "null" rather than clearing the label.
            node.accessibilityLabel = String.valueOf(value);
        }
    }

    /**
     * Derives node.elevation from the third whitespace token of a box-shadow string, taken as the
     * blur radius. When "rgb" or "#" appears after the first character, only the text before it is
     * tokenized, so spaces inside an rgb(...) color cannot shift the tokens. Example: "0 2px 6px
     * #000" gives ["0", "2px", "6px"], and third is "6px".
     */
    static class BoxShadowParser implements AttributeParser<DisplayNode> {
        /**
         * Divisor applied to the blur size in px; a blur that comes to 6.3 px gives an elevation
         * of 10.
         */
        final float sDividerOfMaxPixelAndCssPx = 0.63f;

        @Override
        public void parse(String key, Object attribute, DisplayNode node) {
            if (attribute instanceof String) {
                String attrStr = ((String) attribute);
                String[] shadow = null;
                if (attrStr.indexOf("rgb") > 0) {
                    String[] str = attrStr.split("rgb");
                    if (str.length > 1) {
                        shadow = str[0].split("\\s+");
                    }
                } else if (attrStr.indexOf("#") > 0) {
                    String[] str = attrStr.split("#");
                    if (str.length > 1) {
                        shadow = str[0].split("\\s+");
                    }
                } else {
                    shadow = attrStr.split("\\s+");
                }

                // the third item is the blur radius
                String third = null;
                // With fewer than three tokens, third stays null and is passed with ZERO as the
                // fallback.
                if (shadow != null && shadow.length > 2) {
                    third = shadow[2];
                }
                FlexDimension dimension = FlexParseUtil.parseDimension(third, FlexDimension.ZERO(), node.getMistContext().isAppX());
                // Density comes from FlexParseUtil here, not from the node's display info as in
                // ElevationParser; Math.max keeps the result at zero or above.
                node.elevation = Math.max(dimension.getValuePx(FlexParseUtil.getDensity()) / sDividerOfMaxPixelAndCssPx, 0);
            }
        }
    }

    /**
     * android elevation
     */
    static class ElevationParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object attribute, DisplayNode node) {
            // Numbers are type-1 dimensions converted to px with the context's display density;
            // strings are parsed with ZERO as the fallback before the same conversion.
            float density = node.getMistContext().getDisplayInfo().getDensity();
            if (attribute instanceof Number) {
                node.elevation = new FlexDimension(((Number) attribute).floatValue(), 1).getValuePx(density);
            } else {
                node.elevation = FlexParseUtil.parseDimension((String) attribute, FlexDimension.ZERO(), node.getMistContext().isAppX()).
                        getValuePx(density);
            }
        }
    }

    /**
     * Expands a list of one to four sizes over four slots: one item fills all, [a, b] gives [a, b,
     * a, b], [a, b, c] gives [a, b, c, b], and four items map one to one. Items past the fourth
     * are parsed but not stored; an empty list or a non-list leaves enlargeSize unchanged.
     */
    static class NodeEnlargeSizeParser extends AbsAttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object attribute, DisplayNode node) {
            if (attribute instanceof List) {
                List<Object> enlargeSizes = (List<Object>) attribute;
                if (enlargeSizes.size() > 0) {
                    // A fresh array per call, so sizes from an earlier call are not carried over.
                    node.enlargeSize = new FlexDimension[4];
                    for (int i = 0; i < enlargeSizes.size(); ++i) {
                        FlexDimension size;
                        Object item = enlargeSizes.get(i);
                        if (item instanceof Number) {
                            size = new FlexDimension(((Number) item).floatValue(), 1);
                        } else {
                            size = FlexParseUtil.parseDimension(String.valueOf(item), FlexDimension.ZERO(),
                                    node.getMistContext().isAppX());
                        }
                        if (i == 0) {
                            // Later iterations overwrite some of these slots, which gives the
                            // expansion; e.g. [2, 4] sets all to 2, then i = 1 sets slots 1 and 3
                            // to 4.
                            node.enlargeSize[0] = node.enlargeSize[1] = node.enlargeSize[2] = node.enlargeSize[3] = size;
                        } else if (i == 1) {
                            node.enlargeSize[1] = node.enlargeSize[3] = size;
                        } else if (i == 2) {
                            node.enlargeSize[2] = size;
                        } else if (i == 3) {
                            node.enlargeSize[3] = size;
                        }
                    }
                }
            }
        }
    }

    static class AlphaParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object attribute, DisplayNode node) {
            // No clamping: a number such as 2 is stored as 2; unparsable text falls back to 1.
            node.alpha = attribute instanceof Number ? ((Number) attribute).floatValue() : ValueUtils.parseFloat(String.valueOf(attribute), 1f);
        }
    }

    static class LayoutFixedParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // A Boolean is used directly; other values are parsed as text with false as the
            // fallback.
            node.getFlexNode().fixed = value instanceof Boolean ? (Boolean) value : ValueUtils.parseBoolean(String.valueOf(value), false);
        }
    }

    static class LayoutFlexAlignParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // Numbers go through convertAlignEnum; strings use the appx or the default parser
            // depending on the context, both falling back to 0.
            if (value instanceof Number) {
                node.getFlexNode().alignSelf = convertAlignEnum(((Number) value).intValue());
            } else {
                boolean isAppX = node.getMistContext().isAppX();
                if (isAppX) {
                    node.getFlexNode().alignSelf = InlineFlexParseUtil.parseFlexAlign((String) value, 0);
                } else {
                    node.getFlexNode().alignSelf = FlexParseUtil.parseFlexAlign((String) value, 0);
                }
            }
        }
    }

    /**
     * Applies the flex shorthand to grow, shrink and basis. A number n gives n, 1, ZERO; "none"
     * gives 0, 0, AUTO; "auto" gives 1, 1, AUTO. Any other string reads only its first token as
     * grow, e.g. "2 3 10px" gives 2, 1, ZERO with the later tokens ignored, and an unparsable
     * first token gives grow 0.
     */
    static class LayoutFlexW3cParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object value, DisplayNode node) {
            DisplayFlexNode flexNode = node.getFlexNode();
            if (value instanceof Number) {
                flexNode.flexGrow = ((Number) value).floatValue();
                flexNode.flexShrink = 1.0f;
                flexNode.flexBasis = FlexDimension.ZERO();
            } else {
                String valueStr = String.valueOf(value);
                //split
                String[] flexItems = valueStr.trim().split("\\s+");
                if (flexItems.length > 0) {
                    boolean none = TextUtils.equals("none", flexItems[0]);
                    if (none) {
                        flexNode.flexGrow = 0;
                        flexNode.flexShrink = 0;
                        flexNode.flexBasis = FlexDimension.AUTO();
                    } else {
                        boolean autoItem = TextUtils.equals("auto", flexItems[0]);
                        if (autoItem) {
                            flexNode.flexGrow = 1;
                            flexNode.flexShrink = 1;
                            flexNode.flexBasis = FlexDimension.AUTO();
                        } else {
                            flexNode.flexGrow = ValueUtils.parseFloat(flexItems[0], 0.0f);
                            flexNode.flexShrink = 1;
                            flexNode.flexBasis = FlexDimension.ZERO();
                        }
                    }
                }
            }
        }
    }

    /**
     * For a Number, changes the value and type of the flexBasis object the flex node already holds
     * instead of storing a new one; strings replace it with a parsed dimension that falls back to
     * UNDEFINED.
     */
    static class LayoutFlexParser extends AbsAttributeParser<DisplayNode> {
        public static final String KEY = "flex";

        @Override
        public void parse(String key, Object flexValue, DisplayNode node) {
            if (flexValue instanceof Number) {
                node.getFlexNode().flexBasis.value = ((Number) flexValue).floatValue();
                node.getFlexNode().flexBasis.type = 1;
            } else {
                node.getFlexNode().flexBasis = FlexParseUtil.parseDimension((String) flexValue, FlexDimension.UNDEFINED(),
                        node.getMistContext().isAppX());
            }
        }
    }

    /**
     * A Length is converted by fromLength on every call, without the caching setDimensionArray
     * does; a Number changes the existing flexBasis in place, and strings are parsed with
     * UNDEFINED as the fallback.
     */
    static class LayoutFlexBasisParser extends AbsAttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object flexBasisValue, DisplayNode node) {
            if (flexBasisValue instanceof Length) {
                node.getFlexNode().flexBasis = FlexParseUtil.fromLength((Length) flexBasisValue, node.getMistContext().isAppX());
            } else if (flexBasisValue instanceof Number) {
                node.getFlexNode().flexBasis.value = ((Number) flexBasisValue).floatValue();
                node.getFlexNode().flexBasis.type = 1;
            } else {
                node.getFlexNode().flexBasis = FlexParseUtil.parseDimension((String) flexBasisValue, FlexDimension.UNDEFINED(),
                        node.getMistContext().isAppX());
            }
        }
    }

    static class LayoutFlexShrinkParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // Unparsable shrink text falls back to 1.0; null is parsed as the text "null".
            node.getFlexNode().flexShrink = value instanceof Number ? ((Number) value).floatValue() : ValueUtils.parseFloat(String.valueOf(value), 1.0f);
        }
    }

    static class LayoutFlexGrowParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // Unparsable grow text falls back to 0.0; non-Number values must be Strings because of
            // the cast.
            node.getFlexNode().flexGrow = value instanceof Number ? ((Number) value).floatValue() : ValueUtils.parseFloat((String) value, 0.0f);
        }
    }

    static class LayoutPaddingParser extends AbsAttributeParser<DisplayNode> {
        /**
         * Indices 0 to 5 are padding array slots; index 6, "padding", is the shorthand.
         */
        final static String[] KEYS = new String[]{"padding-left", "padding-top", "padding-right", "padding-bottom", "padding-start", "padding-end", "padding"};
        final static Map<String, Integer> sIndexMap = new HashMap<>();

        {
            // Filled by an instance initializer, so the static map has entries once any
            // LayoutPaddingParser exists, as LAYOUT_PADDING_PARSER does from when the outer class
            // loads.
            int len = KEYS.length;
            for (int i = 0; i < len; i++) {
                sIndexMap.put(KEYS[i], i);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // key must be one of KEYS, since the lookup result is unboxed to int.
            int index = sIndexMap.get(key);
            if (index < 6) {
                setDimensionArray(node.getFlexNode().padding, index, value, node.getMistContext().isAppX());
            } else {
                // The shorthand value is spread over the array by fillMultiValue, e.g.
                // "padding-end" goes to slot 5 but "padding" goes here.
                DisplayFlexNode.fillMultiValue(value, node.getFlexNode().padding, false, node.getMistContext().isAppX());
            }
        }
    }

    static class LayoutMarginParser extends AbsAttributeParser<DisplayNode> {
        /**
         * Indices 0 to 5 are margin slots, 6 is the "margin" shorthand, and 7 and 8 are the
         * horizontal and vertical pairs.
         */
        final static String[] KEYS = new String[]{"margin-left", "margin-top", "margin-right", "margin-bottom",
                "margin-start", "margin-end", "margin", "margin-horizontal", "margin-vertical"};
        final static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            int len = KEYS.length;
            for (int i = 0; i < len; i++) {
                sIndexMap.put(KEYS[i], i);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            int index = sIndexMap.get(key);
            if (index < 6) {
                setDimensionArray(node.getFlexNode().margin, index, value, node.getMistContext().isAppX());
            } else if (index == 6) {
                DisplayFlexNode.fillMultiValue(value, node.getFlexNode().margin, false, node.getMistContext().isAppX());
            } else {
                // "margin-horizontal" (index 7) passes 0 and "margin-vertical" (index 8) passes 1
                // to fillSingleDirectionValue.
                DisplayFlexNode.fillSingleDirectionValue(value, node.getFlexNode().margin, index != 7 ? 1 : 0);
            }
        }
    }

    static class LayoutSizeParser extends AbsAttributeParser<DisplayNode> {
        /**
         * width writes size[0] and height writes size[1].
         */
        final static String[] KEYS = new String[]{"width", "height"};
        final static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            int len = KEYS.length;
            for (int index = 0; index < len; index++) {
                sIndexMap.put(KEYS[index], index);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // Numbers store a new FlexDimension in the slot, so an instance shared with other
            // nodes is never changed. Every other type goes through setDimensionArray.
            int index = sIndexMap.get(key);
            if (value instanceof Number) {
                node.getFlexNode().size[index] = new FlexDimension(((Number) value).floatValue(), 1);
            } else {
                setDimensionArray(node.getFlexNode().size, index, value, node.getMistContext().isAppX());
            }
        }
    }

    static class LayoutMinSizeParser extends AbsAttributeParser<DisplayNode> {
        /**
         * min-width writes minSize[0] and min-height writes minSize[1]; numbers get a fresh
         * FlexDimension, as in LayoutSizeParser.
         */
        final static String[] KEYS = new String[]{"min-width", "min-height"};
        final static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            int len = KEYS.length;
            for (int index = 0; index < len; index++) {
                sIndexMap.put(KEYS[index], index);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            int index = sIndexMap.get(key);
            if (value instanceof Number) {
                node.getFlexNode().minSize[index] = new FlexDimension(((Number) value).floatValue(), 1);
            } else {
                setDimensionArray(node.getFlexNode().minSize, index, value, node.getMistContext().isAppX());
            }
        }
    }

    static class LayoutMaxSizeParser extends AbsAttributeParser<DisplayNode> {
        /**
         * max-width writes maxSize[0] and max-height writes maxSize[1]; numbers get a fresh
         * FlexDimension, as in LayoutSizeParser.
         */
        final static String[] KEYS = new String[]{"max-width", "max-height"};
        final static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            int len = KEYS.length;
            for (int index = 0; index < len; index++) {
                sIndexMap.put(KEYS[index], index);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            int index = sIndexMap.get(key);
            if (value instanceof Number) {
                node.getFlexNode().maxSize[index] = new FlexDimension(((Number) value).floatValue(), 1);
            } else {
                setDimensionArray(node.getFlexNode().maxSize, index, value, node.getMistContext().isAppX());
            }
        }
    }

    static class BorderStyleParser implements AttributeParser<DisplayNode> {

        /**
         * Built from every BorderStyle, keyed by its nativeString.
         */
        final static HashMap<String, BorderStyle> sBorderStyleMap = new HashMap<String, BorderStyle>() {
            {
                for (BorderStyle i : BorderStyle.values()) {
                    put(i.nativeString, i);
                }
            }
        };

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // Any value without a matching nativeString, including null, which becomes "null",
            // gives SOLID.
            node.borderStyle = sBorderStyleMap.containsKey(String.valueOf(value)) ? sBorderStyleMap.get(String.valueOf(value)) : BorderStyle.SOLID;
        }
    }

    /**
     * A Number applies to every slot whatever the key, so "border-left-color": 255 colors all
     * sides. Strings go to the key's slot, with "border-color" (index 4) filling all of them.
     * Unparsable text falls back to black in appx and to 0 otherwise.
     */
    static class BorderColorParser implements AttributeParser<DisplayNode> {
        final static String[] KEYS = new String[]{"border-left-color", "border-top-color", "border-right-color",
                "border-bottom-color", "border-color"};
        final static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            int len = KEYS.length;
            for (int index = 0; index < len; index++) {
                sIndexMap.put(KEYS[index], index);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            if (value instanceof Number) {
                int length = node.borderColor.length;
                for (int i = 0; i < length; i++) {
                    node.borderColor[i] = ((Number) value).intValue();
                }
                node.hasBorderColor = true;
            } else {
                int index = sIndexMap.get(key);
                boolean isAppX = node.getMistContext().isAppX();
                int color = FlexParseUtil.getHtmlColor((String) value, isAppX ? Color.BLACK : 0, isAppX);
                if (index < node.borderColor.length) {
                    node.borderColor[index] = color;
                    node.hasBorderColor = true;
                } else if (index == 4) {
                    Arrays.fill(node.borderColor, color);
                    node.hasBorderColor = true;
                } else {
                    // Reached when the index is past the array and is not 4; hasBorderColor is
                    // then cleared.
                    node.hasBorderColor = false;
                }
            }
        }
    }

    static class BorderWidthParser extends AbsAttributeParser<DisplayNode> {
        /**
         * Indices 0 to 3 are the flex node's border slots; index 4, "border-width", is spread by
         * fillMultiValue, and other indices change nothing.
         */
        final static String[] KEYS = new String[]{"border-left-width", "border-top-width", "border-right-width",
                "border-bottom-width", "border-width"};
        final static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            int len = KEYS.length;
            for (int index = 0; index < len; index++) {
                sIndexMap.put(KEYS[index], index);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            int index = sIndexMap.get(key);
            if (index < 4) {
                setDimensionArray(node.getFlexNode().border, index, value, node.getMistContext().isAppX());
            } else if (index == 4) {
                DisplayFlexNode.fillMultiValue(value, node.getFlexNode().border, false, node.getMistContext().isAppX());
            }
        }
    }

    /**
     * Keeps eight radius entries, two per corner, in KEYS order: top-left, top-right,
     * bottom-right, bottom-left. Key index i writes entries 2i and 2i+1, e.g.
     * corner-radius-bottom-right (2) writes 4 and 5. The shorthand (index 4) puts one shared
     * dimension in all eight.
     */
    static class CornerRadiusParser implements AttributeParser<DisplayNode> {
        final static String[] KEYS = new String[]{"corner-radius-top-left", "corner-radius-top-right", "corner-radius-bottom-right",
                "corner-radius-bottom-left", "corner-radius"};

        final static String[] KEYS_APPX = new String[]{"border-top-left-radius", "border-top-right-radius", "border-bottom-right-radius",
                "border-bottom-left-radius", "border-radius"};

        final static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            int len = KEYS.length;
            for (int index = 0; index < len; index++) {
                sIndexMap.put(KEYS[index], index);
            }
            len = KEYS_APPX.length;
            for (int index = 0; index < len; index++) {
                sIndexMap.put(KEYS_APPX[index], index);
            }

        }

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            FlexDimension defautRadius = FlexDimension.ZERO();
            // The array is created lazily on the first radius key, so nodes without radii keep
            // cornerRadius null.
            if (node.cornerRadius == null) {
                node.cornerRadius = new FlexDimension[]{FlexDimension.ZERO(), FlexDimension.ZERO(),
                        FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(),
                        FlexDimension.ZERO(), FlexDimension.ZERO()};
            }

            Integer index = sIndexMap.get(key);
            FlexDimension dimension;
            if (value instanceof Number) {
                dimension = new FlexDimension(((Number) value).floatValue(), 1);
            } else {
                // Strings are parsed with ZERO as the fallback.
                dimension = FlexParseUtil.parseDimension((String) value, defautRadius, node.getMistContext().isAppX());
            }
            if (index == 4) {
                Arrays.fill(node.cornerRadius, dimension);
            } else {
                node.cornerRadius[index * 2] = dimension;
                node.cornerRadius[index * 2 + 1] = dimension;
            }
        }
    }

    /**
     * Numbers set backgroundColor. A Map, which must be a TemplateObject because of the cast,
     * becomes a per-state color list. A "linear-gradient(...)" string becomes a gradient drawable,
     * any other non-empty string a color, and null clears both color and drawable. An empty string
     * changes nothing.
     */
    static class BackgroundParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            if (value instanceof Number) {
                node.backgroundColor = ((Number) value).intValue();
            } else if (value instanceof Map) {
                Set<Map.Entry<String, Object>> entries = ((TemplateObject) value).entrySet();
                List<BackgroundUtil.StateInfo> stateInfoList = new ArrayList<>();
                for (Map.Entry<String, Object> item : entries) {
                    // Keys missing from STATE_IDS_MAP are dropped; their color is still parsed but
                    // not stored.
                    int[] stateIds = BackgroundUtil.STATE_IDS_MAP.get(item.getKey());
                    String itemValue = String.valueOf(item.getValue());

                    int color = FlexParseUtil.getHtmlColor(itemValue, node.getMistContext().isAppX());
                    if (stateIds != null) {
                        stateInfoList.add(new BackgroundUtil.StateInfo(stateIds, color));
                    }
                }
                // Replaces the whole state list, so states from an earlier call do not survive.
                node.stateInfoList = stateInfoList;
            } else {
                String strValue = (String) value;
                if (!TextUtils.isEmpty(strValue) && strValue.startsWith("linear-gradient")) {
                    // Drops the "linear-gradient(" prefix and the last character, leaving the
                    // comma-separated argument list.
                    strValue = strValue.substring("linear-gradient(".length(), strValue.length() - 1);
                    // The first item is the direction and each later one a "color [position]"
                    // stop. Example: "to right, #fff 0%, rgb(0, 0, 0) 100%" gives three items and
                    // two stops, with the rgb commas kept inside one item.
                    String[] items = splitArguments(strValue, ",\\s*");
                    int len = items.length;
                    if (len > 0) {
                        int[] colors = new int[len - 1];
                        FlexDimension[] colorStopLocations = new FlexDimension[len - 1];
                        for (int index = 1; index < len; index++) {
                            // An empty stop leaves its color at 0 and its location null.
                            if (!TextUtils.isEmpty(items[index])) {
                                String[] values = splitArguments(items[index], "\\s+");
                                if (values.length > 0) {
                                    colors[index - 1] = FlexParseUtil.getHtmlColor(values[0], node.getMistContext().isAppX());
                                }
                                if (values.length > 1 && !TextUtils.isEmpty(values[1])) {
                                    colorStopLocations[index - 1] = FlexParseUtil.parseDimension(values[1], FlexDimension.AUTO(), node.getMistContext().isAppX());
                                }
                            }
                        }
                        // Keyword directions come from parseOrientation; otherwise the first item
                        // is read as an angle, and a NaN angle leaves backgroundDrawable
                        // unchanged.
                        GradientDrawable.Orientation orientation = BackgroundUtil.parseOrientation(items[0]);
                        if (orientation != null) {
                            node.backgroundDrawable = BackgroundUtil.createLinearGradientDrawable(orientation, 0, colors, colorStopLocations);
                        } else {
                            double degree = BackgroundUtil.parseAngle(items[0]);
                            if (!Double.isNaN(degree)) {
                                node.backgroundDrawable = BackgroundUtil.createLinearGradientDrawable(null, degree, colors, colorStopLocations);
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(strValue)) {
                    node.backgroundColor = FlexParseUtil.getHtmlColor(strValue, node.getMistContext().isAppX());
                } else if (value == null) {
                    node.backgroundColor = 0;
                    node.backgroundDrawable = null;
                }
            }
        }

        /**
         * 解析合法嵌套参数如linear-gradient支持
         */
        private String[] splitArguments(String rawValue, String regex) {
            // Captures the text after each "(" up to the next ")", e.g. "0, 0, 0" from "rgb(0, 0,
            // 0)". Such groups are masked as "(...)" before splitting so their separators are not
            // split, then restored in match order.
            Pattern p = Pattern.compile("(?<=\\()[^\\)]+");
            Matcher m = p.matcher(rawValue);
            Queue<String> queue = new LinkedList<>();
            String[] result = null;
            while (m.find()) {
                queue.offer(m.group());
            }
            // With no parenthesised group the value is split as is.
            if (queue.peek() == null) {
                result = rawValue.split(regex);
            } else {
                result = m.replaceAll("...").split(regex);
                if ( result.length > 0) {
                    for(int i = 0,len = result.length;i<len;i++) {
                        // Each element holding a mask takes the next captured group from the
                        // queue, e.g. "rgb(...) 100%" becomes "rgb(0, 0, 0) 100%".
                        if (result[i] != null && result[i].contains("(...)")) {
                            result[i] = result[i].replace("(...)", "(" + queue.poll() + ")");
                        }
                    }
                }
            }
            return result;
        }
    }

    static class BackgroundColorParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // Same as BackgroundParser without gradients: a Map gives per-state colors, a Number
            // the color itself, a non-empty string a parsed color, and null clears both color and
            // drawable.
            if (value instanceof Map) {
                Set<Map.Entry<String, Object>> entries = ((TemplateObject) value).entrySet();
                List<BackgroundUtil.StateInfo> stateInfoList = new ArrayList<>();
                for (Map.Entry<String, Object> item : entries) {
                    int[] stateIds = BackgroundUtil.STATE_IDS_MAP.get(item.getKey());
                    String itemValue = String.valueOf(item.getValue());

                    int color = FlexParseUtil.getHtmlColor(itemValue, node.getMistContext().isAppX());
                    if (stateIds != null) {
                        stateInfoList.add(new BackgroundUtil.StateInfo(stateIds, color));
                    }
                }
                node.stateInfoList = stateInfoList;
            } else if (value instanceof Number) {
                node.backgroundColor = ((Number) value).intValue();
            } else {
                String strValue = (String) value;
                if (!TextUtils.isEmpty(strValue)) {
                    node.backgroundColor = FlexParseUtil.getHtmlColor(strValue, node.getMistContext().isAppX());
                } else if (value == null) {
                    node.backgroundColor = 0;
                    node.backgroundDrawable = null;
                }
            }
        }

    }

    static class InteractionEnableParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // A Boolean is used as is; other values must be Strings and are parsed with false as
            // the fallback.
            node.userInteractionEnabled = value instanceof Boolean ? (Boolean) value :
                    ValueUtils.parseBoolean((String) value, false);
        }

    }

    static class VisibilityParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            //暂不支持visible
            if(TextUtils.equals(String.valueOf(value), "hidden")){
                node.visibilityHidden = true;
            }
        }

    }

    static class OverFlowParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // "hidden" in any letter case sets clip to true; every other value, including null,
            // sets it to false.
            node.clip = "hidden".equalsIgnoreCase(String.valueOf(value));
        }

    }

    static class ClipParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object value, DisplayNode node) {
            // A Boolean is used as is; other values must be Strings and are parsed with false as
            // the fallback.
            node.clip = value instanceof Boolean ? (Boolean) value :
                    ValueUtils.parseBoolean((String) value, false);
        }

    }


}
