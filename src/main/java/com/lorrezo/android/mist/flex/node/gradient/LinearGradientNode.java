/*
 * Builds a linear gradient for a layout node from its style attributes. The parsers registered in
 * the style provider fill in direction, start and end points, colors and factors on the node.
 * createShader later turns these into an Android LinearGradient over the node's bounds. getView
 * mounts a GradientView and hands it that shader; getContent instead builds a standalone
 * LinearGradientDrawable with border and corner data when rasterizing is supported, and falls back
 * to the view otherwise. createShader stores its adjusted factors array back into the field, so
 * later calls start from that array.
 */
package com.lorrezo.android.mist.flex.node.gradient;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.RasterizeSupport;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;
import com.lorrezo.android.mist.util.FlexParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * linear-shader
 */
public class LinearGradientNode extends DisplayNode {

    /**
     * Returned by viewTypeKey, so every instance of this node reports the same view type.
     */
    private static final Class viewClass = GradientView.class;
    /**
     * 固定的8个方向值:
     * <ul>
     *     <li>to-right # 从左往右(默认)</li>
     *     <li>to-left  # 从右往左</li>
     *     <li>to-top   # 从下往上</li>
     *     <li>to-bottom # 从上往下</li>
     *     <li>to-top-left # 从右下到左上</li>
     *     <li>to-bottom-left  # 从右上到左下</li>
     *     <li>to-top-right # 从左下到右上</li>
     *     <li>to-bottom-right # 从左上到右下</li>
     * </ul>
     */
    private int direction = 0; // 默认 to-right

    /**
     * Fractions of the node's width and height, not pixels; both must be set to override
     * direction, so a lone start or end point is ignored.
     */
    private PointF startPoint = null;
    private PointF endPoint = null;
    /**
     * Fewer than two colors makes createShader return null.
     */
    private int[] colorList;
    /**
     * Stop positions for the colors; null spaces them evenly. createShader trims or pads this to
     * the color count and writes the result back here.
     */
    private float[] factors = null;

    public LinearGradientNode(MistContext mistContext) {
        super(mistContext);
    }

    @Override
    public View getView(Context context, ViewGroup skeletonParent, View contentView) {
        // mount shifts this same RectF to the origin in place, so the shader below is built in
        // view-local coordinates; mount has to run before setShader, which passes the stored
        // bounds on to the view's drawable.
        GradientView view = (GradientView) super.getView(context, skeletonParent, contentView);
        RectF bounds = readNodeBoundsF(layoutResult);
        view.mount(backgroundColor, bounds, backgroundDrawable);
        Shader shader = createShader(bounds);
        view.setShader(shader);
        return view;
    }

    /**
     * @param context             used to create view to measure
     * @param rasterizedContainer
     */
    @Override
    public Object getContent(Context context, BaseContainer rasterizedContainer) {
        // Without rasterizing support the real view is returned, so callers receive either a View
        // or a LinearGradientDrawable.
        if (!RasterizeSupport.isSupport(this)) {
            return getView(context, rasterizedContainer, null);
        }

        final RectF bounds = readNodeBoundsF(layoutResult);

        LinearGradientDrawable drawable = new LinearGradientDrawable();
        drawable.mount(backgroundColor, bounds, backgroundDrawable);
        drawable.setClip(clip);
        drawable.setClipChild(false);
        Shader shader = createShader(bounds);
        drawable.setShader(shader);

        // Border state is cleared first, so the drawable only carries border data when this node
        // defines a border width, a corner radius or a border style.
        drawable.clearBorder();
        if (mFlexNode != null && (FlexDimension.anyNotZero(mFlexNode.border)
                || cornerRadius != null
                || borderStyle != null)) {
            drawable.setBorderInfo(createBorderWidth(), borderColor, hasBorderColor, borderStyle,
                    createRadius(cornerRadius, bounds.width(), bounds.height()), getMistContext().isAppX());
        }
        return drawable;
    }

    /**
     * 根据direction和colorList创建一个LinearGradient
     */
    Shader createShader(RectF bounds) {
        // With null, empty or single-color input there is no gradient to build, and the null
        // shader is passed on as is.
        if (colorList == null || colorList.length < 2) {
            return null;
        }

        // 通过起止点或direction确定起点和终点，并加上x,y的偏移量，得到color的填充区域
        float startX = 0f;
        float startY = 0f;
        float endX = 0f;
        float endY = 0f;
        // Example: bounds 0,0,200,100 with start-point 0.5,0 and end-point 0.5,1 gives a vertical
        // gradient from 100,0 to 100,100.
        if(startPoint != null && endPoint != null) {
            startX = bounds.left + startPoint.x * bounds.width();
            startY = bounds.top + startPoint.y * bounds.height();
            endX = bounds.left + endPoint.x * bounds.width();
            endY = bounds.top + endPoint.y * bounds.height();
        } else {
            // Each case number equals the index of its name in DirectionParser.VALUES. Straight
            // directions run along the top or left edge, and CLAMP extends the end colors across
            // the rest of the area.
            switch (direction) {
                case 1: // to-left
                    startX = bounds.right;
                    startY = bounds.top;
                    endX = bounds.left;
                    endY = bounds.top;
                    break;
                case 2: // to-top
                    startX = bounds.left;
                    startY = bounds.bottom;
                    endX = bounds.left;
                    endY = bounds.top;
                    break;
                case 3: // to-bottom
                    startX = bounds.left;
                    startY = bounds.top;
                    endX = bounds.left;
                    endY = bounds.bottom;
                    break;
                case 4: // to-top-left
                    startX = bounds.right;
                    startY = bounds.bottom;
                    endX = bounds.left;
                    endY = bounds.top;
                    break;
                case 5: // to-bottom-left
                    startX = bounds.right;
                    startY = bounds.top;
                    endX = bounds.left;
                    endY = bounds.bottom;
                    break;
                case 6: // to-top-right
                    startX = bounds.left;
                    startY = bounds.bottom;
                    endX = bounds.right;
                    endY = bounds.top;
                    break;
                case 7: // to-bottom-right
                    startX = bounds.left;
                    startY = bounds.top;
                    endX = bounds.right;
                    endY = bounds.bottom;
                    break;
                case 0: // to-right
                default:
                    startX = bounds.left;
                    startY = bounds.top;
                    endX = bounds.right;
                    endY = bounds.top;
                    break;
            }
        }

        // When positions are given, LinearGradient needs exactly one per color, so the array is
        // made to match the length of colorList.
        if (factors != null) {
            if (factors.length == 0) {
                // An empty array means no positions are given, so colors are spaced evenly.
                factors = null;
            } else if (factors.length < colorList.length) {
                // Because the empty case is handled first, i is at least 1 after the copy, so
                // newFactors[i - 1] is the last given position.
                float[] newFactors = new float[colorList.length];
                int i = 0;
                for (; i < factors.length; i++) {
                    newFactors[i] = factors[i];
                }
                // Missing positions are spread evenly from the last given one up to 1. Example: 4
                // colors with factors {0,0.4} gives step 0.3 and {0,0.4,0.7,1}.
                float step = (1.0f - newFactors[i - 1]) / (colorList.length - factors.length);
                // 剩余的位置从最后一个已知位置开始均匀分布到 1
                for (int j = i; j < colorList.length; j++) {
                    newFactors[j] = newFactors[i - 1] + step * (j - i + 1);
                }
                factors = newFactors;
            } else if (factors.length > colorList.length) {
                // Extra positions beyond the color count are dropped, keeping the first
                // colorList.length entries.
                float[] newFactors = new float[colorList.length];
                for (int i = 0; i < newFactors.length; i++) {
                    newFactors[i] = factors[i];
                }
                factors = newFactors;
            }
        }

        // factors may still be null here, which spreads the colors evenly along the line.
        return new LinearGradient(startX, startY, endX, endY, colorList, factors, Shader.TileMode.CLAMP);
    }

    @Override
    public View create(Context context) {
        return new GradientView(context);
    }

    @Override
    public Object viewTypeKey() {
        return viewClass;
    }

    /**
     * @return the style parser provider
     */
    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return sLinearGradientStyleParserProvider;
    }

    public int getDirection() {
        return direction;
    }

    public int[] getColorList() {
        return colorList;
    }

    /**
     * Maps each style attribute name to its parser; a name not in the map yields null from
     * getAttributeParser.
     */
    static final AttributeParserProvider sLinearGradientStyleParserProvider = new AttributeParserProvider() {
        Map<String, AttributeParser> sAttributeParserMap= new HashMap<String, AttributeParser>(){{
            put("direction", new DirectionParser());
            put("start-point", new StartPointParser());
            put("end-point", new EndPointParser());
            put("colors", new ColorsParser());
            put("factors", new FactorsParser());
        }};

        @Override
        public AttributeParser getAttributeParser(String name){
            return sAttributeParserMap.get(name);
        }
    };

    static class DirectionParser implements AttributeParser<LinearGradientNode> {
        final String[] VALUES = {
                "to-right", "to-left", "to-top", "to-bottom", "to-top-left", "to-bottom-left", "to-top-right",
                "to-bottom-right"
        };

        /**
         * Built from VALUES so each name maps to its index, which is the direction code
         * createShader switches on.
         */
        final Map<String, Integer> map = new HashMap<String, Integer>() {{
            for (int i = 0; i < VALUES.length; i++) {
                put(VALUES[i], i);
            }
        }};

        @Override
        public void parse(String name, Object attributeNode, LinearGradientNode displayNode) {
            // Any value not in the map, including a non-string value, falls back to 0, to-right.
            displayNode.direction = map.containsKey(attributeNode) ? map.get(attributeNode) : 0;
        }
    }

    static class StartPointParser implements AttributeParser<LinearGradientNode> {

        @Override
        public void parse(String name, Object attributeNode, LinearGradientNode displayNode) {
            // Non-array values are ignored, keeping any earlier point.
            if(attributeNode instanceof TemplateObjectArray){
                displayNode.startPoint = parsePoint((TemplateObjectArray) attributeNode);
            }
        }
    }

    static class EndPointParser implements AttributeParser<LinearGradientNode> {
        @Override
        public void parse(String name, Object attributeNode, LinearGradientNode displayNode) {
            if(attributeNode instanceof TemplateObjectArray){
                displayNode.endPoint = parsePoint((TemplateObjectArray) attributeNode);
            }
        }
    }

    /**
     * Reads the first two entries as x and y, and a non-numeric entry becomes 0. An array with
     * fewer than two entries yields null, which clears that point, so createShader falls back to
     * direction.
     */
    static PointF parsePoint(TemplateObjectArray attributeNode) {
        if (attributeNode.size() > 1) {
            Object xNode = attributeNode.getValueAt(0);
            float x =  xNode instanceof Number ? ((Number) xNode).floatValue() : 0;
            Object yNode = attributeNode.getValueAt(1);
            float y =  yNode instanceof Number ? ((Number) yNode).floatValue() : 0;
            return new PointF(x, y);
        }
        return null;
    }

    static class ColorsParser implements AttributeParser<LinearGradientNode> {

        @Override
        public void parse(String name, Object attributeNode, LinearGradientNode displayNode) {
            if (attributeNode instanceof TemplateObjectArray) {
                // The array is sized to the input, so an empty input gives an empty array, which
                // createShader treats as no gradient.
                int[] colors = new int[((TemplateObjectArray) attributeNode).size()];
                for (int i = 0; i < ((TemplateObjectArray) attributeNode).size(); i++) {
                    // Each entry, whatever its type, is turned into a string and parsed as a
                    // color.
                    colors[i] = FlexParseUtil.getHtmlColor(String.valueOf(((TemplateObjectArray) attributeNode).getValueAt(i)), false);
                }
                displayNode.colorList = colors;
            }
        }
    }

    static class FactorsParser implements AttributeParser<LinearGradientNode> {

        @Override
        public void parse(String name, Object attributeNode, LinearGradientNode displayNode) {
            if (attributeNode instanceof TemplateObjectArray) {
                // An empty array stored here is set to null in createShader, which means even
                // spacing.
                float[] factors = new float[((TemplateObjectArray) attributeNode).size()];
                for (int i = 0; i < ((TemplateObjectArray) attributeNode).size(); i++) {
                    Object attr = ((TemplateObjectArray) attributeNode).getValueAt(i);
                    // Non-numeric entries become 0; values are not limited to the 0 to 1 range
                    // here.
                    factors[i] = attr instanceof Number ? ((Number) attr).floatValue() : 0;
                }

                displayNode.factors = factors;
            }
        }
    }
}
