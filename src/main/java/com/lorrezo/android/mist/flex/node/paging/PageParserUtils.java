/*
 * Maps style attribute names for paging nodes onto fields of a DisplayPagingNode. The shared
 * provider registers one PagingParser and one PageControlParser under each of their keys, and a
 * lookup returns the parser for a key or null for any other name. Each parse method checks the key
 * against its own names and converts the raw value, mostly through its string form, into the
 * matching field. AppxSwiperParser handles a separate set of swiper-style names whose times arrive
 * in milliseconds.
 */
package com.lorrezo.android.mist.flex.node.paging;

import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.NodeStyleParser;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.ValueUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件相关的样式属性应用器
 */
public final class PageParserUtils {
    /**
     * Built once when the class loads, with one parser instance stored under every key it handles.
     */
    public static AttributeParserProvider sPageNodeStyleParserProvider = new AttributeParserProvider() {
        Map<String, AttributeParser<? extends DisplayNode>> parserMap;
        {
            parserMap = new HashMap<String, AttributeParser<? extends DisplayNode>>() {{
                PagingParser pagingParser = new PagingParser();
                for (String key : PagingParser.keys) {
                    put(key, pagingParser);
                }

                PageControlParser pageControlParser = new PageControlParser();
                for (String key : PageControlParser.keys) {
                    put(key, pageControlParser);
                }
            }};
        }
        @Override
        public AttributeParser getAttributeParser(String key) {
            // Unknown keys return null, so names outside both key lists are left to the caller.
            return parserMap.get(key);
        }
    };

    static class PagingParser extends NodeStyleParser<DisplayPagingNode> {
        /**
         * Names this parser is registered under in the provider; each is matched by exact string
         * in parse.
         */
        static String[] keys = new String[]{
                "direction", "scroll-enabled", "paging", "auto-scroll", "infinite-loop", "page-control", "animation-duration", "selected-index", "force-refresh", "force-reuse",
                "auto-scroll-in-accessibility", // 在无障碍下，是否自动轮播
        };
        @Override
        public void parse(String key, Object value, DisplayPagingNode displayNode) {
            // Values are read through String.valueOf, so numbers, booleans and strings share one
            // parsing path and a null value arrives as the text null.
            if ("direction".equals(key)) {
                // direction
                displayNode.scrollDirection = FlexParseUtil.parseFlexDirection(String.valueOf(value), 0);
            } else if ("scroll-enabled".equals(key)) {
                // scrollEnabled
                displayNode.scrollEnabled = ValueUtils.parseBoolean(String.valueOf(value), true);
            } else if ("paging".equals(key)) {
                // pagingEnabled
            } else if ("auto-scroll".equals(key)) {
                // autoPlay
                displayNode.interval = ValueUtils.parseFloat(String.valueOf(value), 0);
                // The auto-scroll value doubles as the interval, so autoPlay is on only when it is
                // positive: "3" gives interval 3 and autoPlay true, while "0" gives autoPlay
                // false.
                displayNode.autoPlay = displayNode.interval > 0;
            } else if ("auto-scroll-in-accessibility".equals(key)) {
                // auto-scroll-in-accessibility
                displayNode.autoPlayInAccessibility = ExpressionUtils.booleanResult(value);
            } else if ("infinite-loop".equals(key)) {
                // infiniteLoop
                displayNode.infiniteLoop = ValueUtils.parseBoolean(String.valueOf(value), false);
            } else if ("page-control".equals(key)) {
                // pageControl
                displayNode.pageControl = ValueUtils.parseBoolean(String.valueOf(value), false);
            } else if ("animation-duration".equals(key)) {
                // animationDuration 单位：秒
                displayNode.animationDuration = ValueUtils.parseFloat(String.valueOf(value), .3f);
            } else if ("selected-index".equals(key)) {
                // currentPage
                if (value instanceof Number) {
                    // Numeric values are rounded to the nearest page, so 2.6 selects page 3; other
                    // values go through the string parser.
                    displayNode.currentPage = (int)Math.round(((Number)value).doubleValue());
                } else {
                    displayNode.currentPage = ValueUtils.parseIntValue(String.valueOf(value), 0);
                }
            } else if ("force-refresh".equals(key)) {
                // A Boolean true is accepted directly; otherwise the string form goes through the
                // boolean parser.
                displayNode.forceRefresh = Boolean.TRUE.equals(value) || ValueUtils.parseBoolean(String.valueOf(value), false);
            } else if ("force-reuse".equals(key)) {
                // Follows the same rule as force-refresh.
                displayNode.forceReuse = Boolean.TRUE.equals(value) || ValueUtils.parseBoolean(String.valueOf(value), false);
            }
        }
    }

    static class PageControlParser extends NodeStyleParser<DisplayPagingNode> {
        /**
         * Names this parser is registered under; all of them configure the page indicator.
         */
        static String[] keys = new String[]{
                "page-control-scale", "page-control-color", "page-control-selected-color",
                "page-control-margin-left", "page-control-margin-right", "page-control-margin-top", "page-control-margin-bottom",
                "page-control-backing-view", "page-control-size"
        };
        @Override
        public void parse(String key, Object value, DisplayPagingNode displayNode) {
            // The margin slots are left 0, top 1, right 2 and bottom 3, which is not the order in
            // which the branches test the keys.
            if ("page-control-scale".equals(key)) {
                // pageControlScale：缩放页面指示器
                displayNode.pageControlScale = ValueUtils.parseFloat(String.valueOf(value), 1);
            } else if ("page-control-color".equals(key)) {
                // pageControlColor
                displayNode.pageControlColor = FlexParseUtil.getHtmlColor(String.valueOf(value), displayNode.getMistContext().isAppX());
            } else if ("page-control-selected-color".equals(key)) {
                // pageControlSelectedColor
                displayNode.pageControlSelectedColor = FlexParseUtil.getHtmlColor(String.valueOf(value), displayNode.getMistContext().isAppX());
            } else if ("page-control-margin-left".equals(key)) {
                // PG_CTRL_LEFT
                displayNode.margin[0] = FlexParseUtil.parseDimension(String.valueOf(value), FlexDimension.ZERO(), displayNode.getMistContext().isAppX());
            } else if ("page-control-margin-right".equals(key)) {
                // PG_CTRL_RIGHT
                displayNode.margin[2] = FlexParseUtil.parseDimension(String.valueOf(value), FlexDimension.ZERO(), displayNode.getMistContext().isAppX());
            } else if ("page-control-margin-top".equals(key)) {
                // PG_CTRL_TOP
                displayNode.margin[1] = FlexParseUtil.parseDimension(String.valueOf(value), FlexDimension.ZERO(), displayNode.getMistContext().isAppX());
            } else if ("page-control-margin-bottom".equals(key)) {
                // PG_CTRL_BOTTOM
                displayNode.margin[3] = FlexParseUtil.parseDimension(String.valueOf(value), FlexDimension.ZERO(), displayNode.getMistContext().isAppX());
            } else if ("page-control-backing-view".equals(key)) {
                // pageControlViewClazz
                displayNode.pageControlViewClazz = String.valueOf(value);
            } else if ("page-control-size".equals(key)) {
                // pageControlSize
                if (value instanceof List) {
                    // Only a list with at least two entries sets pageControlSize; shorter lists
                    // and non-list values leave it unchanged.
                    List list = (List)value;
                    if (list.size() > 1) {
                        displayNode.pageControlSize = new FlexDimension[2]; // 固定数组长度为2（width, height）

                        // Entries past the second are ignored; slot 0 is width and slot 1 is
                        // height, as the array comment states.
                        for (int i = 0; i < 2; i++) {
                            Object obj = list.get(i);
                            FlexDimension dim;
                            if (obj instanceof Number) {
                                // Numeric entries build a FlexDimension directly, while other
                                // entries are parsed from their text.
                                dim = new FlexDimension(((Number)obj).floatValue(), 1);
                            } else {
                                dim = FlexParseUtil.parseDimension(String.valueOf(obj), FlexDimension.ZERO(), displayNode.getMistContext().isAppX());
                            }
                            displayNode.pageControlSize[i] = dim;
                        }
                    }
                }
            }
        }
    }

    static class AppxSwiperParser implements AttributeParser<DisplayPagingNode> {
        /**
         * Swiper-style names; unlike the other two parsers, this one implements AttributeParser
         * directly instead of extending NodeStyleParser.
         */
        static String[] keys = new String[]{"autoplay", "current", "duration", "interval", "circular", "vertical", "scroll-enabled", "indicator-dots", "indicator-color", "indicator-active-color", "force-refresh","disable-touch"};

        @Override
        public void parse(String key, Object value, DisplayPagingNode displayNode) {
            // Times in this parser arrive in milliseconds and are stored in seconds, the unit the
            // paging keys use.
            if ("autoplay".equals(key)) {
                // autoPlay
                displayNode.autoPlay = ValueUtils.parseBoolean(String.valueOf(value), false);
            } else if ("interval".equals(key)) {
                // interval 单位：秒
                displayNode.interval = ValueUtils.parseFloat(String.valueOf(value), 5000) / 1000f;
            } else if ("current".equals(key)) {
                // Uses the same conversion as selected-index, except that the string path passes
                // -1 instead of 0.
                if (value instanceof Number) {
                    displayNode.currentPage = (int)Math.round(((Number)value).doubleValue());
                } else {
                    displayNode.currentPage = ValueUtils.parseIntValue(String.valueOf(value), -1);
                }
            } else if ("duration".equals(key)) {
                // Milliseconds to seconds: "500" becomes 0.5, just as interval "3000" becomes 3.0.
                displayNode.animationDuration = ValueUtils.parseFloat(String.valueOf(value), 500) / 1000f;
            } else if ("circular".equals(key)) {
                displayNode.infiniteLoop = ValueUtils.parseBoolean(String.valueOf(value), false);
            } else if ("vertical".equals(key)) {
                // vertical true selects direction 1, and false selects 0.
                displayNode.scrollDirection = ValueUtils.parseBoolean(String.valueOf(value), false) ? 1 : 0;
            } else if ("scroll-enabled".equals(key)) {
                displayNode.scrollEnabled = ValueUtils.parseBoolean(String.valueOf(value), true);
            } else if ("indicator-dots".equals(key)) {
                // indicator-dots drives the same pageControl flag as page-control.
                displayNode.pageControl = ValueUtils.parseBoolean(String.valueOf(value), false);
            } else if ("indicator-color".equals(key)) {
                displayNode.pageControlColor = FlexParseUtil.getHtmlColor(String.valueOf(value), displayNode.getMistContext().isAppX());
            } else if ("indicator-active-color".equals(key)) {
                displayNode.pageControlSelectedColor = FlexParseUtil.getHtmlColor(String.valueOf(value), displayNode.getMistContext().isAppX());
            } else if ("force-refresh".equals(key)) {
                displayNode.forceRefresh = Boolean.TRUE.equals(value) || ValueUtils.parseBoolean(String.valueOf(value), false);
            }
            // Tested after the else-if chain rather than inside it; because the keys are distinct,
            // the result is the same.
            if("disable-touch".equals(key)){
                // Inverted: disable-touch true turns scrolling off, and since scroll-enabled
                // writes the same field, whichever of the two is parsed last wins.
                displayNode.scrollEnabled = !ValueUtils.parseBoolean(String.valueOf(value),false);;//disable-touch转反
            }
        }
    }
}
