/*
 * Builds a RelativeLayout for network-state screens from an icon, a tip, a sub-tip and a retry
 * button. The view's mode, taken from the fixMode XML attribute or from a Builder, picks which of
 * two layouts initView inflates into it. The four child views are then looked up by id, and
 * refresh pushes the stored values into them. Each setter stores its value and makes the matching
 * child visible only when the value is non-null and non-empty, so a setter never hides a child.
 * Builder sets the mode, re-inflates when it is not FIXED, then applies its values;
 * BasicNetViewFactory wraps three preset Builder calls.
 */
package com.valravel.ebai.niceuilib.pulltorefresh.netstateview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valravel.ebai.niceuilib.R;

/**
 * 基本的内部尺寸确定的网络状态 view
 */
public class NiceBasicNetView extends RelativeLayout {
    //内部 view
    protected ImageView imageView;
    protected TextView textView;
    protected TextView subTextview;
    protected Button button;
    
    //布局的内部尺寸模式
    public MODE mode = MODE.FIXED;
    //imageview 的图片，字符提示，重新加载按钮
    protected Drawable drawable;
    protected String tip;
    protected String subTip;
    protected String btnText;
    
    //context
    protected Context context;
    
    /**
     * Only reached through Builder; mode is still FIXED during initView, so the builder inflates
     * again when it requests another mode.
     */
    private NiceBasicNetView(Context context){
        super(context);
        initView(context, null, 0);
    }
    public NiceBasicNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }
    public NiceBasicNetView(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, 0);
    }
    
    /**
     * 配置属性
     */
    private void initView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        this.context = context;
        if (attrs != null) {
            // Attributes exist only when the view comes from XML, and fixMode defaults to true, so
            // a missing attribute gives FIXED.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiceBasicNetView,
                    defStyleAttr, 0);
            mode = a.getBoolean(R.styleable.NiceBasicNetView_fixMode, true) ? MODE.FIXED : MODE.UNFIXED;
            tip = a.getString(R.styleable.NiceBasicNetView_tipText);
            subTip = a.getString(R.styleable.NiceBasicNetView_subText);
            btnText = a.getString(R.styleable.NiceBasicNetView_btnText);
            drawable = a.getDrawable(R.styleable.NiceBasicNetView_drawable_icon);
            a.recycle();
        }

        View view = null;
        // FIXED inflates the no_percent layout and UNFIXED the percent layout; the lookups below
        // expect both to contain the four basic_net ids.
        if (mode == MODE.FIXED) {
            view = View.inflate(context, R.layout.pull_to_refresh_no_percent_net_view, this);
        } else {
            view = View.inflate(context, R.layout.pull_to_refresh_percent_net_view, this);
        }
        imageView = view.findViewById(R.id.basic_net_iv);
        textView = view.findViewById(R.id.basic_net_tv);
        subTextview = view.findViewById(R.id.basic_net_sub_tv);
        button = view.findViewById(R.id.basic_net_btn);
        // When the view is built in code, every stored value is still null here, so nothing is
        // changed and the children stay as inflated.
        refresh();
        
    }
    
    /**
     * 刷新
     */
    public void refresh() {
        setTip(tip);
        setSubTip(subTip);
        setButtonText(btnText);
        setDrawable(drawable);
    }
    
    /**
     * 重新加载监听
     */
    public void setRetryOnclickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
    
    /**
     * A null drawable is stored but leaves the ImageView's current image and visibility unchanged.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(drawable);
        }
    }
    
    public void setTip(String tip) {
        this.tip = tip;
        // TextUtils.isEmpty treats null and "" alike, so clearing the tip leaves the old text and
        // visibility on screen; setSubTip and setButtonText behave the same way.
        if (!TextUtils.isEmpty(tip)) {
            textView.setVisibility(VISIBLE);
            textView.setText(tip);
        }
    }
    
    public void setSubTip(String subTip) {
        this.subTip = subTip;
        if (!TextUtils.isEmpty(subTip)) {
            subTextview.setVisibility(VISIBLE);
            subTextview.setText(subTip);
        }
    }
    
    public void setButtonText(String btnText) {
        this.btnText = btnText;
        if (!TextUtils.isEmpty(btnText)) {
            button.setVisibility(VISIBLE);
            button.setText(btnText);
        }
    }
    
    public Drawable getDrawable() {
        return drawable;
    }
    
    public String getTip() {
        return tip;
    }
    
    public String getSubTip() {
        return subTip;
    }
    
    public String getBtnText() {
        return btnText;
    }
    
    public ImageView getImageView() {
        return imageView;
    }
    
    /**
     * Replaces only the reference that the later setters write to; the view hierarchy itself is
     * not changed.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
    
    public TextView getTextView() {
        return textView;
    }
    
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
    
    public TextView getSubTextview() {
        return subTextview;
    }
    
    public void setSubTextview(TextView subTextview) {
        this.subTextview = subTextview;
    }
    
    public Button getButton() {
        return button;
    }
    
    public void setButton(Button button) {
        this.button = button;
    }
    
    /**
     * 可选择两种内部尺寸 percent, not percent 模式
     */
    public static enum MODE {
        /**
         * FIXED is the default for both XML and Builder; any other value makes initView inflate
         * the percent layout.
         */
        FIXED,
        UNFIXED;
    }
    
    /**
     * 建造者 构造 NiceBasicNetView
     */
    public static class Builder {
        private Drawable drawable;
        private String tipText;
        private String subTip;
        private String buttonText;
        /**
         * Applied in build after the view has been constructed, not passed to the constructor.
         */
        private MODE mode;
        
        public Builder() {
            this(MODE.FIXED);
        }
        
        public Builder(MODE mode) {
            this.mode = mode;
        }
        
        public Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }
        
        public Builder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }
        
        public Builder setSubTip(String subTip) {
            this.subTip = subTip;
            return this;
        }
        
        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }
        
        public NiceBasicNetView build(Context context) {
            NiceBasicNetView view = new NiceBasicNetView(context);
            // Set after construction; a mode other than FIXED replaces the already inflated
            // FIXED layout.
            view.mode = this.mode;
            if (view.mode != MODE.FIXED) {
                // The old children must be removed first, because the second inflate attaches to
                // this view and would otherwise add a second set after the FIXED ones.
                view.removeAllViews();
                // With null attrs, initView keeps the mode just assigned, so this inflates the
                // percent layout.
                view.initView(context, null, 0);
            }
            // Values are applied after any re-inflation so they reach the final children; null or
            // empty values leave those children as inflated.
            view.setDrawable(drawable);
            view.setTip(tipText);
            view.setSubTip(subTip);
            view.setButtonText(buttonText);
            return view;
        }
        
    }
    
    /**
     * 基本的工厂
     */
    public static class BasicNetViewFactory {
        public static NiceBasicNetView getCommonEmptyNetView(Context context) {
            // Icon only, so no text view or button is made visible.
            return new Builder().setDrawable(
                    ContextCompat.getDrawable(context, R.drawable.icon_net_empty)).build(context);
        }
        
        public static NiceBasicNetView getCommonErrorNetView(Context context) {
            // Error preset with an icon, a tip and a sub-tip, but no button text, so the retry
            // button is not made visible.
            return new Builder().setTipText("网络异常")
                                                 .setDrawable(ContextCompat.getDrawable(context,
                                                         R.drawable.bg_network_exception))
                                                 .setSubTip("请检查网络设置")
                                                 .build(context);
        }
        
        public static NiceBasicNetView getFragementorderRecordEmptyView(Context context) {
            return new Builder().setDrawable(
                    ContextCompat.getDrawable(context, R.drawable.icon_net_no_order))
                                                 .build(context);
        }
    }
}
