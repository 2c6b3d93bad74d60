/*
 * Shows a dimmed mask and one tappable BreatheView marker per detected code when a scan yields
 * several codes, then reports the code the user picks. showMultiCodesGuide checks its inputs and
 * logs every result. For each code it maps the centre from preview-frame coordinates into view
 * coordinates with ImageUtils, adds a marker there and keeps it in mBreatheViews. Tapping a marker
 * calls clearBreathViews, which hides the mask, the container and the markers, and then passes the
 * chosen code's text to the select listener. The inflated layout's maskView provides the dimming
 * layer.
 */
package com.valravel.ebai.scan.widget.v2ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.valravel.ebai.scan.R;
import com.valravel.ebai.scan.util.ImageUtils;
import com.valravel.ebai.scan.widget.ma.BaseScanTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * V2自定义
 * 多码自己处理
 */

public class MultiCodesGuideContainer extends RelativeLayout{
    public MultiCodesGuideContainer(Context context) {
        this(context,null);
    }

    public MultiCodesGuideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private View maskView;
    private void init(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.multi_codes_layout,this,true);
        maskView = v.findViewById(R.id.maskView);
    }

    private BaseScanTopView mTopView;
    public void setToolScanTopView(BaseScanTopView view){
        mTopView = view;
    }

    private void showMaskLayer(){
        if(maskView != null){
            maskView.setBackgroundColor(getResources().getColor(android.R.color.black));
            // Alpha 160 of 255 makes the black mask about 63% opaque.
            maskView.getBackground().setAlpha(160);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    private void hideMaskLayer(){
        if(maskView != null){
            maskView.setVisibility(View.GONE);
        }
    }


    private List<BreatheView> mBreatheViews;

    public void showMultiCodesGuide(MaScanResult[] multiScanResults, int previewwidth, int previewheight, int previewRotation, int viewWidth, int viewHeight, BaseScanTopView.OnScanCodeSelectListener scanCodeSelectListener) {
        // Missing results, or a non-positive preview or view size, end the call with nothing
        // shown, since the mapping needs all four sizes.
        if(multiScanResults == null || multiScanResults.length < 1){
            return;
        }

        if(previewwidth <= 0 || previewheight <= 0){
            return;
        }

        if(viewWidth <= 0 || viewHeight <= 0){
            return;
        }

        // A rotation of -1 is treated as 90 degrees before mapping.
        if(previewRotation == -1){
            previewRotation = 90;
        }

        // Only the tracking list is emptied here; markers already added as children stay in the
        // container.
        if(mBreatheViews != null){
            mBreatheViews.clear();
        }

        StringBuilder multiCodesMsg = new StringBuilder();
        for (int i = 0; i < multiScanResults.length; i++) {
            MaScanResult result = multiScanResults[i];
                multiCodesMsg.append("第")
                        .append(i)
                        .append("码")
                        .append("Info: ")
                        .append("text=")
                        .append(result.text)
                        .append(",type=")
                        .append(result.type)
                        .append(",typename=")
                        .append(result.typeName)
                        .append("@")
                        .append("@")
                        .append("@")
                        .append("@");

        }
        AlipayScanSdkLogger.d("所有码值打印",multiCodesMsg.toString());

        setVisibility(VISIBLE);


        View.OnClickListener mBreathViewListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                BreatheView mbreatheView = (BreatheView) v;
                MaScanResult maScanResult = mbreatheView.getMaScanResult();

                // With no select listener a tap does nothing. Otherwise the markers are cleared
                // before the code's text is reported.
                if(scanCodeSelectListener != null){
                    clearBreathViews();
                    scanCodeSelectListener.onScanCodeSelect(maScanResult.text);
                }
            }
        };

        for (MaScanResult multiScanResult : multiScanResults) {
            if(multiScanResult.rect != null){
                int centerX = multiScanResult.rect.centerX();
                int centerY = multiScanResult.rect.centerY();

                // Codes without a rectangle, or whose centre has a zero or negative coordinate,
                // get no marker.
                if(centerX > 0 && centerY >0){
                    // Passes the preview size and the view size with height first in each pair.
                    Point mappedCenter = ImageUtils.transformYuvCoordinates(centerX,centerY,previewheight,previewwidth,previewRotation,viewHeight,viewWidth);

                    BreatheView breatheView = new BreatheView(getContext(),multiScanResult,mBreathViewListener);
                    // Each marker is a square whose side is the ma_pos_width dimension.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ma_pos_width),getResources().getDimensionPixelSize(R.dimen.ma_pos_width));
                    addView(breatheView,lp);

                    breatheView.attachPos(mappedCenter.x,mappedCenter.y);

                    if(mBreatheViews == null){
                        mBreatheViews = new ArrayList<>();
                    }
                    mBreatheViews.add(breatheView);
                }
            }

        }

        // The mask is shown only when at least one code produced a marker.
        if(mBreatheViews != null && mBreatheViews.size() >= 1){
            showMaskLayer();
            setVisibility(VISIBLE);

            // Posted so the new markers are added and laid out first; each showAtPos posts once
            // more before reading its size.
            post(new Runnable() {
                @Override
                public void run() {
                    if(mBreatheViews != null){
                        for (BreatheView breatheView : mBreatheViews) {
                            breatheView.showAtPos();
                        }
                    }
                }
            });


        }
    }

    /**
     * The container is hidden at once, the markers on the next message; those markers leave the
     * list only after every one of them has been told to hide.
     */
    private void clearBreathViews(){
        if(mBreatheViews != null && mBreatheViews.size() >= 1){
            hideMaskLayer();
            setVisibility(GONE);
            // Snapshot of the current markers, so the posted step hides and removes only these
            // even if the list changes before it runs.
            final List<BreatheView> viewsToHide = new ArrayList<>(mBreatheViews);
            post(new Runnable() {
                @Override
                public void run() {
                    for (BreatheView breatheView : viewsToHide) {
                        breatheView.hideAtPos();
                    }
                    if(mBreatheViews != null) {
                        mBreatheViews.removeAll(viewsToHide);
                    }
                }
            });
        }
    }
}
