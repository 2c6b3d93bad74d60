/*
 * Wraps an inflated layout that holds a SideBarView letter index and a tip TextView, and styles
 * both from XML attributes read in the constructor. initAttrs must run before initView, because
 * initView pushes the colors and sizes it read into the child views. As the SideBarView listener,
 * it shows the touched letter in the tip and forwards it to an optional external listener, then
 * hides the tip when the touch ends. updateSideBar works the other way and moves the highlight
 * without calling any listener.
 */
package me.ele.im.limoo.member_activity.sidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.ele.im.uikit.R;

public class SideBarLayout extends FrameLayout implements SideBarView.OnSideBarChangedListener {

    private Context context;
    private SideBarView sideBarView;
    private TextView tipView; //索引提示
    private OnUpdateExternalComponentListener onUpdateExternalComponentListener;
    private int selectTextColor;
    private int unselectTextColor;
    private float selectTextSize;
    private float unselectTextSize;
    private float tipTextSize;
    private int tipTextColor;
    private Drawable tipBackground;

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initView();
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        // With null attrs nothing is read, so colors and sizes stay 0 and tipBackground stays
        // null; SideBarView then draws nothing, because its sizes are still 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SideBarLayout);
            unselectTextColor = ta.getColor(R.styleable.SideBarLayout_sidebarUnSelectTextColor, Color.parseColor("#333333"));
            selectTextColor = ta.getColor(R.styleable.SideBarLayout_sidebarSelectTextColor, Color.parseColor("#333333"));
            // Defaults go through sp2px so they follow the user's font scale, and getDimension
            // also returns pixels, which matches the px setters on SideBarView.
            selectTextSize = ta.getDimension(R.styleable.SideBarLayout_sidebarSelectTextSize, sp2px(context, 10));
            unselectTextSize = ta.getDimension(R.styleable.SideBarLayout_sidebarUnSelectTextSize, sp2px(context, 10));
            tipTextSize = ta.getDimension(R.styleable.SideBarLayout_sidebarTipTextSize, sp2px(context, 35));
            tipTextColor = ta.getColor(R.styleable.SideBarLayout_sidebarTipTextColor, Color.parseColor("#FFFFFF"));
            tipBackground = ta.getDrawable(R.styleable.SideBarLayout_sidebarTipBackground);
            if (tipBackground == null) {
                tipBackground = context.getResources().getDrawable(R.drawable.sidebar_tip_background);
            }
            ta.recycle();
        }
    }

    /**
     * 依赖布局
     */
    public void initView() {
        // Inflated with attachToRoot false so the root gets layout params from this FrameLayout,
        // and then attached explicitly by addView at the end.
        View sidebarView = LayoutInflater.from(context).inflate(R.layout.im_view_sidebar_layout, this, false);
        tipView = (TextView) sidebarView.findViewById(R.id.sidebarTip);
        sideBarView = (SideBarView) sidebarView.findViewById(R.id.sidebarView);
        sideBarView.setOnSideBarChangedListener(this);

        sideBarView.setTextColorNormal(unselectTextColor);
        sideBarView.setTextSizeNormal(unselectTextSize);
        sideBarView.setTextColorChoose(selectTextColor);
        sideBarView.setTextSizeChoose(selectTextSize);
        // Asks for a redraw now that all four styles are set, because paintText draws nothing
        // until they are.
        sideBarView.invalidate();

        tipView.setTextColor(tipTextColor);
        // tipTextSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        tipView.setBackground(tipBackground);
        addView(sidebarView);
    }

    /**
     * Converts sp to whole pixels with rounding: at scaledDensity 2.75, 10 sp gives 27.5 + 0.5 =
     * 28.0, which is cast to 28.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void onSideBarSelected(String leftChar) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(leftChar);
        if (onUpdateExternalComponentListener != null) {
            onUpdateExternalComponentListener.onUpdate(leftChar);
        }
    }

    @Override
    public void onSideBarSelectFinish() {
        tipView.setVisibility(View.GONE);
    }

    public void setOnUpdateExternalComponentListener(OnUpdateExternalComponentListener onUpdateExternalComponentListener) {
        this.onUpdateExternalComponentListener = onUpdateExternalComponentListener;
    }

    /**
     * Does nothing before initView has set sideBarView. The letter is applied silently, so a list
     * that drives this bar gets no onUpdate echoed back.
     */
    public void updateSideBar(String leftChar) {
        if (sideBarView != null) {
            sideBarView.onUpdateSideBar(leftChar);
        }
    }

    public interface OnUpdateExternalComponentListener {
        void onUpdate(String letter);
    }
}
