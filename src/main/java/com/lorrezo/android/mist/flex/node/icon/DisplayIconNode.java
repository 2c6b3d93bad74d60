/*
 * Renders a named glyph from the bundled "tinyicon.ttf" font asset. It is shown either as a
 * TextView or, when RasterizeSupport allows it for this node, as a pooled IconDrawable. Three
 * attribute parsers, keyed "_type", "size" and "color", fill the node's state. The type picks the
 * glyph text and a default color, size sets the icon size and the flex node's width and height,
 * and color sets an override color. getView, getContent and onMeasure all read that state, so the
 * attributes must be parsed before views or content are produced.
 */
package com.lorrezo.android.mist.flex.node.icon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.RasterizeSupport;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.node.pool.ComponentPools;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.Map;

public class DisplayIconNode extends DisplayNode implements DisplayFlexNode.IMeasure {
    /**
     * Drives the font size in both render paths and the square measure in onMeasure; starts at
     * zero until SizeParser replaces or edits it.
     */
    private FlexDimension iconSize = FlexDimension.ZERO();
    private int iconColor = 0;
    /**
     * When false, defaultIconColor from TypeParser is used instead of iconColor, so an icon with
     * no string "color" still gets its type's color.
     */
    private boolean hasIconColor = false;

    private String iconText;

    /**
     * Static, so the font asset is read at most once for all icon nodes; if loading throws, it
     * stays null and the next getView tries again.
     */
    private static Typeface iconTypeface;
    private int defaultIconColor = 0;
    private IconDrawable._Param iconParam;

    public DisplayIconNode(MistContext mistContext) {
        super(mistContext,true);
        // Makes this node its own measurer, so layout asks onMeasure for the icon's size.
        this.mFlexNode.setMeasureImpl(this);
    }

    @Override
    protected View createView(Context context) {
        return new TextView(context);
    }

    @Override
    public View getView(Context context, ViewGroup parent, View reuseView) {
        TextView icon = (TextView) super.getView(context, parent, reuseView);
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "tinyicon.ttf");
            } catch (Exception exception) {
                KbdLog.e("IconDrawable create typeface fail", exception);
            }
        }
        // Without the font, the glyph characters are drawn in the TextView's default typeface.
        if (iconTypeface != null) {
            icon.setTypeface(iconTypeface);
        }
        icon.setText(iconText);
        icon.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        icon.setGravity(Gravity.CENTER);
        icon.setIncludeFontPadding(false);
        int fontSize = iconSize.getValuePx(FlexParseUtil.getDensity());
        // Text is set 2 px below the icon size, e.g. a 24 px icon gets 22 px text; the rasterized
        // path sets no such offset.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 2);
        icon.setTextColor(hasIconColor ? iconColor : defaultIconColor);
        return icon;
    }

    @Override
    public Object getContent(Context context, BaseContainer container) {
        // When rasterizing isn't supported, this falls back to a real TextView; otherwise it
        // returns a drawable, reused from the pool when one is available.
        if(!RasterizeSupport.isSupport(this)){
            return getView(context,container,null);
        }
        IconComponent component = IconComponent.get();
        IconDrawable icon = (IconDrawable) ComponentPools.acquire(context, component);
        if(icon == null){
            icon = new IconDrawable();
        }
        // One parameter object per node, created on first use and refilled on each call;
        // IconDrawable.mount stores this same reference in the drawable.
        if(iconParam == null){
            iconParam = new IconDrawable._Param();
        }
        iconParam.text = iconText;
        iconParam.sizePx = iconSize.getValuePx(FlexParseUtil.getDensity());
        iconParam.color = hasIconColor ? iconColor : defaultIconColor;
        // IconDrawable sizes its text from the width of these bounds, not from sizePx.
        icon.mount(context,readNodeBoundsF(layoutResult),iconParam);
        return icon;
    }

    @Override
    public float[] onMeasure(float width, float height) {
        // type 1: size given in dip
        if(iconSize != null && iconSize.type == 1){
            float dip = iconSize.getDip(FlexParseUtil.getDensity());
            return new float[]{dip,dip};
        }
        return new float[]{0,0};
    }

    @Override
    public float onBaseline(float width, float height) {
        return 0;
    }

    @Override
    protected AttributeParser getExtendsAttributeParser(String name) {
        // Only the three icon attributes resolve here; any other name gets null from the map.
        return extendsAttributeParsers.get(name);
    }


    /**
     * Static, so one parser instance of each kind, with its lookup maps, serves every icon node.
     */
    private static Map<String,AttributeParser<? extends DisplayNode>> extendsAttributeParsers = new HashMap<String,AttributeParser<? extends DisplayNode>>()
    {
        {
            put("_type",new TypeParser());
            put("size",new SizeParser());
            put("color",new ColorParser());
        }
    };

    static class SizeParser implements AttributeParser<DisplayIconNode>{
        @Override
        public void parse(String name, Object value, DisplayIconNode node) {
            // A number becomes a type-1 size, e.g. 24 gives value 24 and type 1, and the flex node
            // gets two new dimensions equal to it for width and height.
            if (value instanceof Number) {
                node.iconSize.type = 1;
                node.iconSize.value = ((Number) value).floatValue();
                node.getFlexNode().size[0] = new FlexDimension(node.iconSize.value,node.iconSize.type);
                node.getFlexNode().size[1] = new FlexDimension(node.iconSize.value,node.iconSize.type);
            } else {
                // A string is parsed separately for the icon size, width and height, falling back
                // to AUTO; a value that is neither Number nor String throws ClassCastException at
                // this cast.
                node.iconSize = FlexParseUtil.parseDimension((String) value,FlexDimension.AUTO(), node.getMistContext().isAppX());
                node.getFlexNode().size[0] = FlexParseUtil.parseDimension((String) value,FlexDimension.AUTO(), node.getMistContext().isAppX());
                node.getFlexNode().size[1] = FlexParseUtil.parseDimension((String) value,FlexDimension.AUTO(), node.getMistContext().isAppX());
            }
        }
    }

    //type，图标类型，对应字体中的字符和默认颜色
    static class TypeParser implements AttributeParser<DisplayIconNode> {

        /**
         * Type name to a single character of the icon font; "cancel" and "clear" map to the same
         * glyph.
         */
        private Map<String,String> iconGlyphs = new HashMap<String, String>(){
            {
                put("info","\ue637");
                put("warn","\ue634");
                put("waiting","\ue642");
                put("cancel","\ue631");
                put("download","\ue663");
                put("search","\ue68c");
                put("clear","\ue631");
                put("success","\ue62f");
                put("success_no_circle","\ue62e");
            }
        };
        /**
         * Default color per type, using the same keys as iconGlyphs; it applies only while
         * ColorParser hasn't set an override.
         */
        private Map<String,Integer> iconColors = new HashMap<String, Integer>(){
            {
                put("info",Color.rgb(20,120,227));
                put("warn",Color.rgb(225,143,17));
                put("waiting",Color.rgb(22,145,129));
                put("cancel",Color.rgb(239,25,46));
                put("download",Color.rgb(20,120,227));
                put("search",Color.rgb(193,193,193));
                put("clear",Color.rgb(193,193,193));
                put("success",Color.rgb(20,120,227));
                put("success_no_circle",Color.rgb(20,120,227));
            }
        };

        @Override
        public void parse(String name, Object value, DisplayIconNode node) {
            // An unknown name or a non-string value changes nothing, so the earlier text and color
            // stay; the text is null if no type ever matched, which IconDrawable skips drawing.
            if(value instanceof String){
                if(iconGlyphs.get(String.valueOf(value)) != null){
                    node.iconText = iconGlyphs.get(String.valueOf(value));
                }
                if(iconColors.get(String.valueOf(value)) != null){
                    node.defaultIconColor = iconColors.get(String.valueOf(value));
                }
            }
        }
    }
    //color 着色
    static class ColorParser implements AttributeParser<DisplayIconNode>{
        @Override
        public void parse(String name, Object value, DisplayIconNode node) {
            // Any non-string value clears the override, so the type's default applies again; e.g.
            // "_type" "warn" with a numeric color draws in rgb(225,143,17).
            if(value instanceof String) {
                node.hasIconColor = true;
                node.iconColor = FlexParseUtil.getHtmlColor((String) value, node.getMistContext().isAppX());
            }else{
                node.hasIconColor = false;
            }
        }
    }


}
