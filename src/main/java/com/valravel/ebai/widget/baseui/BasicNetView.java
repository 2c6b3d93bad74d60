/*
 * A RelativeLayout that shows an icon, a tip, a sub tip and a button for network error or empty
 * states. Its mode picks one of two inflated layouts, fixed or percent-based. Content comes from
 * XML attributes, from the setters, or from the nested Builder and factory presets. Each setter
 * stores its value and makes its child visible only for non-empty input; none of them ever hides a
 * child.
 */
package com.valravel.ebai.widget.baseui;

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

public class BasicNetView extends RelativeLayout {

    protected Context context;
    /**
     * Read only when init inflates; changing it afterwards does not swap the layout.
     */
    public MODE mode = MODE.FIXED;//当前模式
    protected ImageView imageView;//网络icon
    protected TextView textView;//网络说明
    protected TextView subTextview;//网络说明2
    protected Button button;//底部操作提示
    protected Drawable drawable_2;//网络icon
    protected String tip;//网络说明
    protected String subTip;//网络说明2
    protected String btnText;//底部操作提示


    /**
     * Used only by Builder. With no attributes, mode stays FIXED and the fixed layout is inflated
     * first.
     */
    private BasicNetView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public BasicNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public BasicNetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasicNetView, defStyleAttr, 0);

            // fixMode defaults to true, so a view declared without it uses FIXED.
            this.mode = typedArray.getBoolean(R.styleable.BasicNetView_fixMode, true) ? MODE.FIXED : MODE.UNFIXED;
            this.tip = typedArray.getString(R.styleable.BasicNetView_tipText);
            this.subTip = typedArray.getString(R.styleable.BasicNetView_subText);
            this.btnText = typedArray.getString(R.styleable.BasicNetView_btnText);
            this.drawable_2 = typedArray.getDrawable(R.styleable.BasicNetView_drawable_icon);
            // The TypedArray must be recycled once all attributes have been read.
            typedArray.recycle();
        }

        View view;
        if (mode == MODE.FIXED) {
            // Inflating with this view as root attaches the layout to it, so the lookups below
            // search the newly added children.
            view = View.inflate(context, R.layout.basic_no_percent_net_view, this);
        } else {
            view = View.inflate(context, R.layout.basic_percent_net_view, this);
        }

        imageView = (ImageView) view.findViewById(R.id.basic_net_iv);
        textView = (TextView) view.findViewById(R.id.basic_net_tv);
        subTextview = (TextView) view.findViewById(R.id.basic_net_sub_tv);
        button = (Button) view.findViewById(R.id.basic_net_btn);

        // Pushes the stored values to the children. With no attributes all of them are null and
        // nothing is made visible here.
        this.refresh();
    }



    /**
     * Because the setters only ever show children, a refresh after clearing a value leaves the
     * previously shown child visible with its old content.
     */
    public void refresh(){
        setTip(tip);
        setSubTip(subTip);
        setButtonText(btnText);
        setDrawable(drawable_2);
    }

    /**
     * 设置重试按钮点击事件
     *
     * @param onClickListener
     */
    public void setRetryOnclickListener(View.OnClickListener onClickListener) {
        this.button.setOnClickListener(onClickListener);
    }

    /**
     * A null drawable clears the stored field but leaves the image view's current image and
     * visibility unchanged.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable_2 = drawable;

        if (drawable != null) {
            this.imageView.setVisibility(VISIBLE);
            this.imageView.setImageDrawable(drawable);
        }
    }

    /**
     * An empty or null tip is stored, but the text view keeps its previous text and visibility.
     */
    public void setTip(String tip) {
        this.tip = tip;

        if (!TextUtils.isEmpty(tip)) {
            this.textView.setVisibility(VISIBLE);
            this.textView.setText(tip);
        }
    }

    public void setSubTip(String subTip) {
        this.subTip = subTip;

        if (!TextUtils.isEmpty(subTip)) {
            this.subTextview.setVisibility(VISIBLE);
            this.subTextview.setText(subTip);
        }
    }

    public void setButtonText(String btnText) {
        this.btnText = btnText;

        if (!TextUtils.isEmpty(btnText)) {
            this.button.setVisibility(VISIBLE);
            this.button.setText(btnText);
        }
    }

    public Drawable getDrawable() {
        return drawable_2;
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
     * Replaces only the reference used by the setters; the view is not added to this layout.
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
     * Collects the mode and content first; nothing is inflated until build.
     */
    public static class Builder {
        private MODE mode;
        private Drawable drawable;
        private String tip;
        private String subTip;
        private String btnText;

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

        public Builder setTipText(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setSubTip(String subTip) {
            this.subTip = subTip;
            return this;
        }

        public Builder setButtonText(String btnText) {
            this.btnText = btnText;

            return this;
        }

        public BasicNetView build(Context context) {
            BasicNetView basicNetView = new BasicNetView(context);
            // Must be set before the re-init below, because init with null attributes keeps the
            // existing mode instead of reading one.
            basicNetView.mode = mode;
            // The private constructor already inflated the fixed layout. For UNFIXED it is removed
            // and init runs again to inflate the percent layout, refetching the child references.
            if (mode == MODE.UNFIXED) {
                basicNetView.removeAllViews();
                basicNetView.init(context, null, 0);
            }
            // Applied after any re-inflation so the content lands on the children that are
            // actually attached.
            basicNetView.setDrawable(drawable);
            basicNetView.setTip(tip);
            basicNetView.setSubTip(subTip);
            basicNetView.setButtonText(btnText);
            return basicNetView;
        }
    }


    public static class BasicNetViewFactory {

        /**
         * 获取适用性最广的布局
         *
         * @param context
         * @return
         */
        public static BasicNetView getCommonErrorNetView(Context context) {
            // Preset error view: retry button, data-error tip and error icon, all loaded from the
            // given context's resources.
            return new Builder()
                    .setButtonText(context.getResources().getString(R.string.retry))
                    .setTipText(context.getResources().getString(R.string.get_data_error))
                    .setDrawable(ContextCompat.getDrawable(context, R.drawable.icon_net_error))
                    .build(context);
        }

        /**
         * 获取无数据布局
         *
         * @param context
         * @return
         */
        public static BasicNetView getCommonEmptyNetView(Context context) {
            // Only the icon is set, so the tip, sub tip and button keep whatever visibility the
            // layout gives them.
            return new Builder()
                    .setDrawable(ContextCompat.getDrawable(context, R.drawable.icon_net_empty))
                    .build(context);
        }


        /**
         * 获取历史订单网络无内容布局
         *
         * @param context
         * @return
         */
        public static BasicNetView getFragementorderRecordEmptyView(Context context) {
            return new Builder()
                    .setDrawable(ContextCompat.getDrawable(context, R.drawable.icon_net_no_order))
                    .build(context);
        }
    }


    public enum MODE {
        FIXED,
        UNFIXED
    }
}
