/*
 * A title bar that inflates the scan title layout and shows either a title with an album button or
 * only a close button. Taps on those two buttons go to one optional listener, and switchMode
 * decides which children are visible.
 */
package com.valravel.ebai.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravel.ebai.scan.R;

public class ScanTitleBar extends RelativeLayout implements View.OnClickListener {

    public static final int MODE_TITLE_AND_PICTURE = 0;
    public static final int MODE_CLOSE_ONLY = 1;


    private View mClose;
    private TextView mTitle;
    private TextView mAlbumBtn;
    private OnScanTitleBarClickListener mOnScanTitleBarClickListener;

    /**
     * Starts as MODE_TITLE_AND_PICTURE without setting any visibility, so until the mode really
     * changes, visibility comes from the inflated layout. A first call of
     * switchMode(MODE_TITLE_AND_PICTURE) therefore returns early and changes nothing.
     */
    private int curMode = MODE_TITLE_AND_PICTURE;

    public interface OnScanTitleBarClickListener {
        void onAlbumClicked();

        void onClose();
    }

    public ScanTitleBar(Context context) {
        this(context, null);
    }

    public ScanTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates with attachToRoot true, so the findViewById calls below find the children
        // inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.scan_title_bar, this, true);
        mClose = findViewById(R.id.iv_close);
        mTitle = findViewById(R.id.title);
        mAlbumBtn = findViewById(R.id.btn_album);
        mClose.setOnClickListener(this);
        mAlbumBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_album) {
            // With no listener registered, taps on either button are dropped.
            if (mOnScanTitleBarClickListener != null) {
                mOnScanTitleBarClickListener.onAlbumClicked();
            }
        } else if (v.getId() == R.id.iv_close) {
            if (mOnScanTitleBarClickListener != null) {
                mOnScanTitleBarClickListener.onClose();
            }
        }
    }

    public void switchMode(int newMode) {
        if (curMode == newMode) {
            return;
        }

        // A value other than the two MODE constants is still stored but leaves every visibility as
        // it was.
        curMode = newMode;
        if (newMode == MODE_TITLE_AND_PICTURE) {
            mClose.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
            mAlbumBtn.setVisibility(View.VISIBLE);
        } else if (newMode == MODE_CLOSE_ONLY) {
            mClose.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            mAlbumBtn.setVisibility(View.GONE);
        }
    }

    public void setOnScanTitleBarClickListener(OnScanTitleBarClickListener mOnScanTitleBarClickListener) {
        this.mOnScanTitleBarClickListener = mOnScanTitleBarClickListener;
    }

}
