/*
 * A title bar that inflates layout_title_bar into itself and keeps its title text and its left and
 * right icons. Callers reach these through the getters to set text, images and click behaviour.
 */
package me.ele.saas.retail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravel.ebai.baselib.R;

public class TitleLayout extends FrameLayout {


    private TextView titleView;
    private ImageView ivLeft;
    private ImageView ivRight;

    public TitleLayout(Context context) {
        // Passes null attributes, so both constructors run init exactly once.
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflated children are added to this frame and the
        // returned view is this layout. The lookups below therefore search its own children.
        View view = inflater.inflate(R.layout.layout_title_bar, this, true);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);

        // Setting a listener also makes the icon clickable. A caller that sets its own listener
        // through getIvLeft or getIvRight replaces this one.
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * resId must be a string resource, since setText(int) resolves it as text.
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
