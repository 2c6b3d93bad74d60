/*
 * Wraps the letter index bar in a frame together with a large letter bubble. The constructor fixes
 * the colors and sizes, inflates the bar and the bubble, and registers itself as the bar's
 * listener. A touch selection in SideBarView shows the bubble with that letter and is passed on to
 * an optional external listener. Lifting the finger hides the bubble, while updateSideBar moves
 * the highlight from outside. Nothing is drawn until setLetters receives a non-empty list.
 */
package me.ele.im.limoo.activity.member.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import me.ele.im.uikit.R;

public class SideBarLayout extends FrameLayout implements SideBarView.OnSideBarChangedListener {

    private SideBarView sideBarView;
    private TextView tipView;
    private Context context;
    private int unselectTextColor;
    private int selectTextColor;
    private float selectTextSize;
    private float unselectTextSize;
    private float tipTextSize;
    private int tipTextColor;
    private Drawable tipBackground;
    private OnUpdateExternalComponentListener onUpdateExternalComponentListener;

    /**
     * initAttrs must run first because initView inflates with the context field and copies the
     * colors and sizes that initAttrs fills.
     */
    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initView();
    }

    public interface OnUpdateExternalComponentListener {
        void onUpdate(String letter);
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        // Values are assigned only when attrs is non-null. Otherwise every size stays 0, and
        // SideBarView.paintText then draws nothing.
        if (attrs != null) {
            unselectTextColor = Color.parseColor("#999999");
            selectTextColor = Color.parseColor("#999999");
            selectTextSize = sp2px(context, 12);
            unselectTextSize = sp2px(context, 12);
            tipTextSize = sp2px(context, 35);
            tipTextColor = Color.parseColor("#FFFFFF");
            tipBackground = context.getResources().getDrawable(R.drawable.sidebar_tip_background);
        }

    }

    public void initView() {
        // The layout is inflated with this as parent only so it gets layout params; the addView
        // call at the end attaches it.
        View sideLayout = LayoutInflater.from(context).inflate(R.layout.at_im_view_sidebar_layout, this, false);
        tipView = (TextView) sideLayout.findViewById(R.id.sidebarTip);
        sideBarView = (SideBarView) sideLayout.findViewById(R.id.sidebarView);
        sideBarView.setOnSideBarChangedListener(this);

        sideBarView.setTextColorNormal(unselectTextColor);
        sideBarView.setTextSizeNormal(unselectTextSize);
        sideBarView.setTextColorChoose(selectTextColor);
        sideBarView.setTextSizeChoose(selectTextSize);
        sideBarView.invalidate();
        tipView.setTextColor(tipTextColor);
        // tipTextSize is already in pixels, so the unit is PX to avoid scaling it a second time.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        tipView.setBackground(tipBackground);
        addView(sideLayout);
    }


    /**
     * Rounds to the nearest pixel: at scaledDensity 3.0, 12sp gives 12*3+0.5 = 36.5, which
     * truncates to 36.
     */
    public static int sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 设置字母表
     */
    public void setLetters(List<String> letters) {
        if (letters == null || letters.size() == 0) {
            return;
        }
        // 按字母数量计算总高度
        float itemHeight = sp2px(getContext(), 14) * letters.size();
        // 重置当前view
        sideBarView.setLetters(letters, itemHeight);
    }

    @Override
    public void onSideBarSelected(String key) {
        tipView.setVisibility(VISIBLE);
        tipView.setText(key);
        if (onUpdateExternalComponentListener != null) {
            onUpdateExternalComponentListener.onUpdate(key);
        }
    }

    @Override
    public void onSideBarSelectFinish() {
        tipView.setVisibility(GONE);
    }

    public void setOnUpdateExternalComponentListener(OnUpdateExternalComponentListener listener) {
        this.onUpdateExternalComponentListener = listener;
    }

    /**
     * onUpdateSideBar changes the highlight without calling onSideBarSelected, so following an
     * external position does not feed back into the listener.
     */
    public void updateSideBar(String key) {
        if (this.sideBarView != null) {
            this.sideBarView.onUpdateSideBar(key);
        }
    }
}
