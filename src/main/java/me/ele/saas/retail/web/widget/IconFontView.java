/*
 * Loads an icon font from the app's assets and sets it as this text view's typeface, from
 * whichever of the three constructors runs. Characters in the view's text then draw as the font's
 * glyphs.
 */
package me.ele.saas.retail.web.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IconFontView extends AppCompatTextView {

    Context context;

    public IconFontView(Context context) {
        super(context);
        this.context = context;
        applyIconFont();
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyIconFont();
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyIconFont();
    }

    private void applyIconFont() {
        // The asset must exist at fonts/iconfont.ttf, or createFromAsset throws. The font is
        // loaded again for every view that is built.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
        this.setTypeface(iconfont);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
