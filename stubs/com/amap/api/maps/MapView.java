// Stand-in for the map vendor's map view (com.amap.api.maps.MapView), a renderer: an empty
// FrameLayout that hands out its AMap and reports "loaded" once it resumes.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() { return map; }

    /**
     * Does nothing here, unlike the vendor MapView, which needs onCreate to set up its map.
     */
    public void onCreate(Bundle savedInstanceState) { }

    public void onResume() {
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    public void onPause() { }

    public void onDestroy() { }

    public void onSaveInstanceState(Bundle outState) { }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        map.touched(ev);
        return super.dispatchTouchEvent(ev);
    }
}
