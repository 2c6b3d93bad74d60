/*
 * Builds background drawables and color lists for nodes from parsed style values. State names map
 * to Android state sets, which createStateListDrawable and createColorStateList pair with colors
 * or drawables in list order. createRoundedDrawable fills a color or clips a drawable to the given
 * corner radii. parseOrientation and parseAngle turn CSS-like gradient directions ("to right
 * bottom", "45deg") into a fixed Orientation or a normalized angle. createLinearGradientDrawable
 * uses whichever of the two is given to build a shader each time the drawable is resized.
 */
package com.lorrezo.android.mist.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lorrezo.android.mist.flex.node.FlexDimension;

import java.util.HashMap;
import java.util.List;

public final class BackgroundUtil {

    /**
     * Direction bits combine with OR, so two keywords form one key: right|bottom gives 8|4 = 12.
     */
    private static int RIGHT = 8; // 1000
    private static int BOTTOM = 4; // 0100
    private static int LEFT = 2; // 0010
    private static int TOP = 1; // 0001

    private static HashMap<String, Integer> directionFlagsMap =
            new HashMap<String, Integer>() {{
                put("right", RIGHT);
                put("bottom", BOTTOM);
                put("left", LEFT);
                put("top", TOP);
            }};

    // 方向组合到线性渐变Orientation的映射，共8个方向
    private static SparseArray<GradientDrawable.Orientation> orientationMap =
            new SparseArray<GradientDrawable.Orientation>(8) {{
                // Only single sides and adjacent corner pairs have entries; opposite pairs such as
                // left|right (10) or top|bottom (5) are absent, so a lookup for them returns null.
                put(RIGHT, GradientDrawable.Orientation.LEFT_RIGHT);
                put(BOTTOM, GradientDrawable.Orientation.TOP_BOTTOM);
                put(LEFT, GradientDrawable.Orientation.RIGHT_LEFT);
                put(TOP, GradientDrawable.Orientation.BOTTOM_TOP);
                put(RIGHT | BOTTOM, GradientDrawable.Orientation.TL_BR);
                put(BOTTOM | LEFT, GradientDrawable.Orientation.TR_BL);
                put(LEFT | TOP, GradientDrawable.Orientation.BR_TL);
                put(TOP | RIGHT, GradientDrawable.Orientation.BL_TR);
            }};


    public final static class StateInfo {
        /**
         * Android state attributes; a negative id means that state must be absent for the entry to
         * match.
         */
        int[] stateSet;
        /**
         * An Integer color or a Drawable; createColorStateList accepts only Integer values.
         */
        Object value;

        public StateInfo(int[] stateSet, Object value){
            this.stateSet = stateSet;
            this.value = value;
        }
    }

    // 状态名到state集合的映射：normal, active, disable, highlighted
    static String[] STATES =
            {"normal", "active", "disable", "highlighted"};
    /**
     * Row i is the state set for STATES[i]; "highlighted" uses the same set as "active", so the
     * two cannot be told apart.
     */
    static int[][] STATE_SETS = new int[][]{
            {android.R.attr.state_enabled, -android.R.attr.state_pressed},
            {android.R.attr.state_enabled, android.R.attr.state_pressed},
            {-android.R.attr.state_enabled},
            {android.R.attr.state_enabled, android.R.attr.state_pressed}};
    public static final HashMap<String, int[]> STATE_IDS_MAP =
            new HashMap<String, int[]>() {{
                // Reads STATES and STATE_SETS, which must already be set; static initializers run
                // in textual order, and both arrays are declared above this map.
                for (int i = 0, length = STATES.length; i < length; i++) {
                    put(STATES[i], STATE_SETS[i]);
                }
            }};

    /**
     * 创建带有state变化的Drawable
     */
    public static Drawable createStateListDrawable(Context context, int[] bounds, List<StateInfo> statesArr, float[] roundRadii){

        // StateListDrawable picks the first entry whose state set matches, so the order of
        // statesArr decides priority wherever sets overlap.
        StateListDrawable stateListDrawable = new StateListDrawable();
        for(int i = 0 ; i < statesArr.size() ; i ++){
            Drawable drawable = null;
            StateInfo info = statesArr.get(i);
            // A color becomes a rounded rectangle directly and a drawable goes through
            // createRoundedDrawable. Any other value still adds its state, but with a null
            // drawable.
            if(info.value instanceof Integer){
                GradientDrawable gradientDrawable = new GradientDrawable();
                drawable = gradientDrawable;
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor((int)info.value);
                gradientDrawable.setCornerRadii(roundRadii);
            }else if(info.value instanceof Drawable){
                drawable = createRoundedDrawable(context, bounds, info.value, roundRadii);
            }

            stateListDrawable.addState(info.stateSet, drawable);
        }

        return stateListDrawable;
    }

    /**
     * 创建带有圆角的Drawable
     */
    public static Drawable createRoundedDrawable(Context context,int[] bounds, Object origin, float[] roundRadii){
        if (origin instanceof Drawable) {

            Drawable drawable = (Drawable) origin;
            // bounds holds width then height. The bitmap below needs both to be at least 1.
            // roundRadii needs eight values: an x/y pair for each corner, clockwise from top-left.
            drawable.setBounds(0, 0, bounds[0], bounds[1]);

            RectF rect = new RectF(0, 0, bounds[0], bounds[1]);

            Path roundedPath = new Path();
            roundedPath.addRoundRect(rect, roundRadii, Path.Direction.CW);

            //!TODO 内存使用比较高,可考虑lazy方式加载
            Bitmap bitMap = Bitmap.createBitmap(bounds[0], bounds[1], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitMap);

            // Drawing through the clip path leaves the pixels outside the rounded corners
            // transparent in the ARGB_8888 bitmap.
            canvas.clipPath(roundedPath);
            drawable.draw(canvas);

            return new BitmapDrawable(context.getResources(), bitMap);

        } else if (origin instanceof Integer) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor((int)origin);
            gradientDrawable.setCornerRadii(roundRadii);

            return gradientDrawable;
        }else {
            // Any other type, including null, is logged and the method returns null.
            KbdLog.w("unknown type of origin object[" + origin + "].");
        }

        return null;
    }

    public static ColorStateList createColorStateList(List<StateInfo> colorList){
        // Each value is cast to int, so every entry must hold an Integer. The states and colors
        // arrays stay index-aligned, as ColorStateList requires.
        int [][] states = new int[colorList.size()][];
        int [] colors = new int[colorList.size()];

        for(int i = 0 ; i < colorList.size() ; i++){
            StateInfo info = colorList.get(i);
            states[i] = info.stateSet;
            colors[i] = (int)info.value;
        }

        return new ColorStateList(states, colors);
    }

    /**
     * 解析成线性渐变的Orientation
     */
    public static GradientDrawable.Orientation parseOrientation(String angle) {
        // Example: "to right bottom" gives flags 8|4 = 12, which maps to TL_BR. Unknown words are
        // skipped, and a repeated word changes nothing. "top" alone also passes the "to" check but
        // leaves "p", which sets no flag, so the result is null.
        angle = angle.trim();
        if (!TextUtils.isEmpty(angle) && angle.startsWith("to")) {
            String str = angle.substring(2, angle.length()).trim();
            String[] strAry = str.split("\\s+");
            int flag = 0;
            for (String s : strAry) {
                if (directionFlagsMap.get(s) != null) {
                    flag |= directionFlagsMap.get(s);
                }
            }

            if (orientationMap.get(flag) != null) {
                return orientationMap.get(flag);
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * 解析成角度Double，0-360度
     * @return NaN 表示无法解析成角度
     */
    public static double parseAngle(String angle) {
        angle = angle.trim();
        // Accepts only text ending in "deg" (any case) with at least one character before it;
        // anything else, or an unparseable number, gives NaN.
        if (!TextUtils.isEmpty(angle) && angle.length() > 3 &&
                "deg".equalsIgnoreCase(angle.substring(angle.length() - 3, angle.length()))) {
            String angleNum = angle.substring(0, angle.length() - 3);

            int sign;
            double tempAngle;
            try {
                tempAngle = Double.parseDouble(angleNum);
                sign = tempAngle >= 0 ? 1 : -1;
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
            tempAngle = Math.abs(tempAngle);
            // Keeps the fraction, reduces the whole part mod 360, then restores the sign.
            // "-450deg" gives -(0 + 90) = -90, then 270. "370.5deg" gives 10.5. "-0deg" counts as
            // non-negative.
            tempAngle = sign * ((tempAngle - Math.floor(tempAngle)) + Math.floor(tempAngle) % 360);
            //将(-360, 0)映射到(0, 360)
            tempAngle = tempAngle < 0 ? tempAngle + 360 : tempAngle;
            return tempAngle;
        }

        return Double.NaN;
    }

    public static Drawable createLinearGradientDrawable(final GradientDrawable.Orientation orientation,
                                                        final double angle,
                                                        final int[] colors,
                                                        final FlexDimension[] colorStops) {
        // The shader is built lazily. The drawable calls resize with its current size, so the
        // start and end points are recomputed whenever its bounds change.
        ShapeDrawable.ShaderFactory factory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradientUtil.Point startPoint, endPoint;
                // A keyword orientation takes precedence, and angle is used only when orientation
                // is null.
                if (orientation != null) {
                    startPoint = new LinearGradientUtil.Point(0, 0);
                    endPoint = new LinearGradientUtil.Point(0, 0);
                    LinearGradientUtil.setEndPointByOrientation(startPoint, endPoint, orientation, width, height);
                } else {
                    // Rotates the angle before passing it on: 0deg gives 450, reduced to 90. 90deg
                    // gives 360, reduced to 0. 180deg gives 270.
                    double roatateAngle = 450 - angle;
                    while (roatateAngle >= 360) {
                        roatateAngle -= 360;
                    }

                    endPoint = LinearGradientUtil.getEndPoint(width, height, roatateAngle);
                    startPoint = LinearGradientUtil.getStartPoint(width, height, endPoint);

                    // End and start points are computed first, then both go through convertCoord
                    // before they are used.
                    endPoint = LinearGradientUtil.convertCoord(width, height, endPoint);
                    startPoint = LinearGradientUtil.convertCoord(width, height, startPoint);
                }


                double totalLength = LinearGradientUtil.len(startPoint, endPoint);
                //len 总长度
                float[] flexColorStops = null;
                if (colorStops != null && colorStops.length > 0) {
                    // Color stops become positions relative to the gradient length. With no stops,
                    // positions stay null and LinearGradient spaces the colors evenly.
                    flexColorStops = LinearGradientUtil.getColorStopPercents(colorStops, totalLength);
                }

                // If any coordinate is NaN, no shader is returned, so the paint is left without a
                // gradient.
                if (!(Double.isNaN(startPoint.x) || Double.isNaN(startPoint.y)
                        || Double.isNaN(endPoint.x) || Double.isNaN(endPoint.y))) {
                    return new LinearGradient((float) startPoint.x, (float) startPoint.y,
                            (float) endPoint.x, (float) endPoint.y,
                            colors, flexColorStops,
                            Shader.TileMode.CLAMP);
                } else {
                    KbdLog.w("createLinearGradientDrawable startPoint or endPoint is NaN");

                }
                return null;
            }
        };

        // RectShape rounds no corners; the shader from the factory supplies all the color.
        PaintDrawable popupDrawable = new PaintDrawable();
        popupDrawable.setShape(new RectShape());
        popupDrawable.setShaderFactory(factory);

        return popupDrawable;
    }
}
