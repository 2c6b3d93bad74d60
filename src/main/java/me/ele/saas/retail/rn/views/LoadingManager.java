/*
 * Registers the native "LoadingView", a RelativeLayout that inflates view_loading_view_for_rn into
 * itself. All three constructors route through init, so the layout content is present however the
 * view is built, whether from React Native or from XML.
 */
package me.ele.saas.retail.rn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import me.ele.saas.retail.R;

public class LoadingManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "LoadingView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new LoadingViewForRN(reactContext);
    }


    static class LoadingViewForRN extends RelativeLayout {

        public LoadingViewForRN(Context context) {
            super(context);
            init(context);
        }

        public LoadingViewForRN(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public LoadingViewForRN(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        /**
         * inflate attaches the layout with this view as its parent, so the loading content becomes
         * this view's children.
         */
        public void init(Context context) {
            inflate(context, R.layout.view_loading_view_for_rn, this);
        }
    }
}
