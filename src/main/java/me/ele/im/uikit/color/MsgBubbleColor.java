/*
 * Supplies the fill and stroke colours for chat message bubbles through a lazily created
 * singleton. The Holder class is initialized on the first getInstance call, which runs the
 * constructor exactly once. The constructor reads the current app type and picks the orange
 * resource pair for three app types and the blue pair for every other type. Callers then pass
 * views to updateColor, which paints each view's existing background drawable with those colours
 * and a fixed stroke width.
 */
package me.ele.im.uikit.color;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.utils.Utils;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.R;

public class MsgBubbleColor {
    public static MsgBubbleColor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Colours are resolved only here, so a change of app type or resources after the first
     * getInstance call is not picked up. AppUtils.getContext() must already return a usable
     * context at that moment.
     */
    private MsgBubbleColor() {
        final AppNameType currentType
                = AppNameTypeManager.getInstance().getCurrentType();
        // 不同应用展示不同色值
        switch (currentType) {
            case ELEME:
            case NAPOS:
            case EB:
            case CROWD:
            case TEAM:
                bgColor
                        = AppUtils.getContext().getResources().getColor(
                        R.color.im_color_ui_chatbubble_blue_bg
                );
                borderColor
                        = AppUtils.getContext().getResources().getColor(
                        R.color.im_color_ui_chatbubble_blue_border
                );
                break;
            case LORREZO:case KBZG:case XY_BD:
                bgColor
                        = AppUtils.getContext().getResources().getColor(
                        R.color.im_color_ui_chatbubble_orange_bg
                );
                borderColor
                        = AppUtils.getContext().getResources().getColor(
                        R.color.im_color_ui_chatbubble_orange_border
                );
                break;
            // Uses the same blue pair as the first case group, so any app type not listed above
            // falls back to blue.
            default:
                bgColor
                        = AppUtils.getContext().getResources().getColor(
                        R.color.im_color_ui_chatbubble_blue_bg
                );
                borderColor
                        = AppUtils.getContext().getResources().getColor(
                        R.color.im_color_ui_chatbubble_blue_border
                );
                break;
        }
    }

    private int bgColor;
    private int borderColor;
    /**
     * Field initializers run before the constructor body, so this 0.5 dp width is converted with
     * Utils.dp2px before the switch executes.
     */
    private int borderWidth
            = Utils.dp2px(AppUtils.getContext(), 0.5f);

    /**
     * 更新对应view的背景色和描边颜色
     */
    public void updateColor(View view) {
        // The view's background must be a GradientDrawable or null. A null background casts
        // without error and is skipped, while any other Drawable type throws ClassCastException.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        if (background != null) {
            // 设置背景颜色
            background.setColor(bgColor);
            // 设置描边颜色
            background.setStroke(borderWidth, borderColor);
            // 添加背景
            view.setBackground(background);
        }
    }

    private static class Holder {
        private static final MsgBubbleColor INSTANCE = new MsgBubbleColor();
    }
}
