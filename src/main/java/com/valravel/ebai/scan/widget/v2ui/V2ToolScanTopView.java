/*
 * Scan overlay that inflates its own layout, holding a zoomable finder, a scan-ray animation, a
 * reminder text, a torch button, a multi-code guide, an album label and a close button, and that
 * reacts to scan-engine callbacks. The six-argument getScanRect maps this view's window rectangle
 * into camera-preview coordinates by swapping the axes and scaling, and also builds a centred
 * square region that getScanRegion later returns. getScanRect must succeed before onResultMa can
 * draw the multi-code guide, because it caches the preview sizes the guide uses. Brightness, zoom
 * and torch callbacks are forwarded to the activity given to attachActivity, and most of them do
 * nothing once detachActivity has cleared it.
 */
package com.valravel.ebai.scan.widget.v2ui;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.valravel.ebai.scan.R;
import com.valravel.ebai.scan.ToolsCaptureActivity;
import com.valravel.ebai.scan.widget.ScaleFinderView;
import com.valravel.ebai.scan.widget.TorchView;
import com.valravel.ebai.scan.widget.ma.BaseScanTopView;
import com.valravel.ebai.scan.widget.ma.ToolScanTopView;

/**
 * 扫码头部布局
 */
public class V2ToolScanTopView extends BaseScanTopView implements ScaleFinderView.OnZoomOperatedListener, TorchView.OnTorchClickListener {
    private static final String TAG = V2ToolScanTopView.class.getSimpleName();
    private ScaleFinderView v2ScaleFinderView;
    private V2ScanRayView v2ScanRayView;
    private TextView v2ReminderView;
    private TorchView v2TorchView;
    private MultiCodesGuideContainer v2MultiCodesContainer;
    private TextView albumView;
    private ImageView closeView;
    /**
     * Square scan region in camera coordinates, written by getScanRect and read by getScanRegion;
     * it stays null until getScanRect runs with a positive preview size.
     */
    private Rect mFinalRect;
    /**
     * Built lazily on the first brightness callback that needs it and reused on every later one,
     * so repeated frames do not allocate new runnables.
     */
    private Runnable showTorchRunnable;
    private Runnable hideTorchRunnable;
    /**
     * A gray value above this hides the torch and one below smallGrayValue shows it; values from
     * 50 to 90 change nothing, so a reading that hovers near one threshold does not keep toggling
     * the torch.
     */
    private int bigGrayValue = 90;
    private int smallGrayValue = 50;

    /**
     * Cached by getScanRect and passed to the multi-code guide in onResultMa; all are zero until
     * getScanRect succeeds, and cameraRotation holds the screenDegree argument.
     */
    private int cameraPreviewWidth;
    private int cameraPreviewHeight;
    private int previewWidth;
    private int previewHeight;
    private int cameraRotation;


    public V2ToolScanTopView(Context context) {
        this(context, null);
    }

    public V2ToolScanTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs for every construction path.
     */
    public V2ToolScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Because attachToRoot is true, root is this view, so the later findViewById calls on this
        // search the same tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ma_tool_top_v2, this, true);
        v2ScaleFinderView = (ScaleFinderView) root.findViewById(R.id.scale_finder_view_v2);
        v2ScaleFinderView.setOnZoomOperatedListener(this);
        v2ScaleFinderView.setShowScanRect(false);
        v2ScanRayView = (V2ScanRayView) root.findViewById(R.id.scan_ray_view_v2);
        v2ReminderView = (TextView) root.findViewById(R.id.v2_reminder_txt);
        v2TorchView = (TorchView) root.findViewById(R.id.torch_view_v2);
        v2TorchView.setOnTorchClickListener(this);
        v2MultiCodesContainer = (MultiCodesGuideContainer) root.findViewById(R.id.v2_multi_codes_container);
        // Gives the guide container a reference back to this view.
        v2MultiCodesContainer.setToolScanTopView(this);
        albumView = (TextView) findViewById(R.id.v2_album);
        closeView = (ImageView) findViewById(R.id.v2_close);
        // With no attached activity, tapping close does nothing.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void setTopViewCallback(ToolScanTopView.TopViewCallback topViewCallback) {
        mTopViewCallback = topViewCallback;
    }

    @Override
    public void attachActivity(ToolsCaptureActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Both branches post their work, so view changes run on the UI thread whatever thread delivers
     * the result. When shown is false the array must really be a MaScanResult[] for the cast below
     * to succeed.
     */
    @Override
    public void onResultMa(BQCScanResult[] maScanResult, boolean shown) {
        if (!shown) {

            post(new Runnable() {
                @Override
                public void run() {
                    // Stops the ray animation and hides the reminder, album and torch, clearing
                    // the screen for the code guide.
                    if (v2ScanRayView != null) {
                        v2ScanRayView.stopScaleAnimation();
                    }
                    if (v2ReminderView != null) {
                        v2ReminderView.setVisibility(GONE);
                    }
                    if (albumView != null) {
                        albumView.setVisibility(GONE);
                    }
                    if (v2TorchView != null) {
                        v2TorchView.setVisibility(GONE);
                    }
                    // An empty array leaves those controls hidden and shows no guide. The cached
                    // camera height is passed before the camera width, and the preview height
                    // before the preview width.
                    if (maScanResult.length >= 1) {
                        v2MultiCodesContainer.showMultiCodesGuide((MaScanResult[])maScanResult, cameraPreviewHeight, cameraPreviewWidth, cameraRotation, previewHeight, previewWidth, mScanCodeSelectListener);
                    }

                }
            });
        } else {

            // The alert is posted only while an activity is attached.
            if (mActivity != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showAlertText(maScanResult);
                    }
                });
            }
        }
    }

    /**
     * Ratios of 1.0 or less are ignored. Rapid zoom passes the exact ratio to the activity;
     * otherwise the ratio becomes a fixed step, e.g. v=1.5 gives 10 and v=2.0 or 3.0 gives 20.
     */
    @Override
    public void onGetMaProportionAndSource(final float v, int source, boolean isRapidZoom) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Log.d(TAG, "onGetMaProportionAndSource v=" + v + ",rapidZoom=" + isRapidZoom);
            if (v <= 1.0f) return;
            if (isRapidZoom) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because detachActivity may clear the
                        // field before the runnable runs.
                        if (mActivity != null) {
                            mActivity.setActualZoomRatio(v, true);
                        }
                    }
                });
            } else {
                final int zoom = v >= 2.0f ? 20 : 10;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            Log.d(TAG, "onGetMaProportionAndSource setZoom zoom=" + zoom + ",v=" + v);
                            mActivity.setZoom(zoom);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGetMaProportion(float v) {

    }

    /**
     * The activity is read once into a local, so a detach during this call cannot turn it null
     * between the check and its use. With the default thresholds, 40 shows the torch, 95 hides it
     * and 70 does nothing.
     */
    @Override
    public void onGetAvgGray(int avgGrayValue) {
        final ToolsCaptureActivity activity = mActivity;
        if (activity == null) {
            return;
        }
        int bigGray = bigGrayValue;
        int smallGray = smallGrayValue;
        if (avgGrayValue < smallGray) {
            if (showTorchRunnable == null) {
                showTorchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showTorch();
                    }
                };
            }
            activity.runOnUiThread(showTorchRunnable);
        } else if (avgGrayValue > bigGray) {
            if (hideTorchRunnable == null) {
                hideTorchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideTorch();

                    }
                };
            }
            activity.runOnUiThread(hideTorchRunnable);
        }
    }

    /**
     * Hides the reminder while the torch button is shown, so the two do not appear together.
     */
    public void showTorch() {
        if (v2TorchView != null) {
            v2TorchView.showTorch();
        }
        if (v2ReminderView != null) {
            v2ReminderView.setVisibility(GONE);
        }
    }

    /**
     * Returns early while the torch is lit, so a bright frame never hides the button the user
     * needs to switch it off.
     */
    public void hideTorch() {
        if (mActivity != null && mActivity.isTorchOn()) {
            return;
        }
        if (v2TorchView != null) {
            v2TorchView.resetState();
        }
        if (v2ReminderView != null) {
            v2ReminderView.setVisibility(VISIBLE);
        }
    }

    /**
     * This animation is stopped again in onResultMa when the multi-code guide appears.
     */
    @Override
    public void onStartScan() {
        if (v2ScanRayView != null) {
            v2ScanRayView.startScaleAnimation();
        }
    }

    /**
     * This overload only logs an error and returns null; scan rectangles come from the
     * six-argument overload.
     */
    @Override
    public Rect getScanRect(Camera camera, int previewRotation, int screenRotation) {
        Log.e(TAG, "getScanRect error called");
        return null;
    }

    /**
     * The view's vertical position scales into the camera's x axis and its horizontal position
     * into the camera's y axis. For example, with a 1920x1080 camera, a 540x960 preview and this
     * view at window (0,0) sized 540x960, both ratios are 2, giving a rectangle (0,0,1920,1080)
     * before clamping. Returns null and leaves the cached fields unchanged when either camera
     * dimension is zero or less.
     */
    @Override
    public Rect getScanRect(int cameraPreviewWidth, int cameraPreviewHeight, int previewWidth, int previewHeight, int previewRotation, int screenDegree) {
        /*
         * 实际扫码区域计算逻辑：
         * 1.因为相机返回Preview的画面是相机设备采集上来的原始数据，而非屏幕看到的。所以角度全部相对于Camera系统而言；
         * 2.画面旋转与否视角会导致左边和前端距离变化；所以按照左边和前段归集横竖屏。
         *      显然，默认竖屏情况下，left是纵坐标，而top是横坐标；竖屏：以X/Y轴 翻转90°作为基准。
         * 3.Camera座标系-〉UI系统座标系就是屏幕座标系；而屏幕旋转时相当于翻转了camera座落的projection-plane方位而已。屏幕旋转适配只需考虑
         * 此座标轴相对于camera座标系翻转多少度而补偿一个座标系偏移即可。
         */

        if (cameraPreviewWidth > 0 && cameraPreviewHeight > 0) {
            this.cameraPreviewWidth = cameraPreviewWidth;
            this.cameraPreviewHeight = cameraPreviewHeight;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.cameraRotation = screenDegree;

            int[] toWindowLocation = new int[2];
            int topStatus = 0;
            getLocationInWindow(toWindowLocation);
            // The bottom is getHeight() rather than top plus height, so rect.height() below equals
            // getHeight() minus the window y offset.
            Rect rect = new Rect(toWindowLocation[0], toWindowLocation[1] - topStatus, toWindowLocation[0] + getWidth(), getHeight());
            double previewWidthRatio = (double)cameraPreviewHeight / previewWidth;
            double previewHeightRatio = (double)cameraPreviewWidth / previewHeight;

            int width = rect.width();
            int height = rect.height();

            int tempLeft = (int)(rect.top * previewHeightRatio);
            int tempTop = (int)(rect.left * previewWidthRatio);
            // Right and bottom come from the rectangle's height and width, not its far edges.
            int tempRight = (int)(height * previewHeightRatio);
            int tempBottom = (int)(width * previewWidthRatio);

            Rect tempRect = new Rect(tempLeft, tempTop, tempRight, tempBottom);
            // Clamps the rectangle into the camera frame: negative edges go to 0, and edges past
            // the frame go to its width or height.
            int tempLeft2 = tempRect.left < 0 ? 0 : tempRect.left;
            int tempTop2 = tempRect.top < 0 ? 0 : tempRect.top;
            int tempRight2 = tempRect.right > cameraPreviewWidth ? cameraPreviewWidth : tempRect.right;
            int tempBottom2 = tempRect.bottom > cameraPreviewHeight ? cameraPreviewHeight : tempRect.bottom;
            tempRect = new Rect(tempLeft2, tempTop2, tempRight2, tempBottom2); //安全rect
            // Rounds each edge down to a multiple of 4; for example 1083 becomes 1080 and 1080
            // stays 1080.
            int tempLeftax = (tempRect.left / 4) * 4;
            int tempTopax = (tempRect.top / 4) * 4;
            int tempRightax = (tempRect.right / 4) * 4;
            int tempBottomax = (tempRect.bottom / 4) * 4;
            Rect tempRectax = new Rect(tempLeftax, tempTopax, tempRightax, tempBottomax);

            //计算Final 区域
            Rect finalRegionRect = calculateDefaultFocusAreaForUI(rect);
            if (finalRegionRect != null) {
                // The UI square is mapped with the same axis swap. In the example the UI square
                // (81,291,459,669) becomes (582,162,1338,918), which already lies inside the
                // frame.
                int finalRegionLeft = (int)(finalRegionRect.top * previewHeightRatio);
                int finalRegionTop = (int)(finalRegionRect.left * previewWidthRatio);
                int finalRegionRight = (int)(finalRegionRect.bottom * previewHeightRatio);
                int finalRegionBottom = (int)(finalRegionRect.right * previewWidthRatio);
                Rect tempFinalRegion = new Rect(finalRegionLeft, finalRegionTop, finalRegionRight, finalRegionBottom); //将Preview的区域图反向转换至Camera视角实际图
                int finalRegionLeftSafe = tempFinalRegion.left < 0 ? 0 : tempFinalRegion.left;
                int finalRegionTopSafe = tempFinalRegion.top < 0 ? 0 : tempFinalRegion.top;
                int finalRegionRightSafe = tempFinalRegion.right > cameraPreviewWidth ? cameraPreviewWidth : tempFinalRegion.right;
                int finalRegionBottomSafe = tempFinalRegion.bottom > cameraPreviewHeight ? cameraPreviewHeight : tempFinalRegion.bottom;
                mFinalRect = new Rect(finalRegionLeftSafe, finalRegionTopSafe, finalRegionRightSafe, finalRegionBottomSafe);
                Log.d(TAG, "ScanRectCalculate Final ScanRegion(left:" + mFinalRect.left + ", top:" + mFinalRect.top + ", right:" + mFinalRect.right + ", bottom:" + mFinalRect.bottom);
            }

            // The aligned full-view rectangle is returned, while the centred square is kept only
            // in mFinalRect.
            return tempRectax;
        } else {
            Log.e(TAG, "cameraPreviewSize is invalid");
            return null;
        }
    }

    /**
     * Swaps the sides when needed so that width is the shorter one, then centres a square whose
     * side is 70% of it, in coordinates local to the view. For a 540x960 view the side is 378,
     * giving (81,291,459,669).
     */
    private Rect calculateDefaultFocusAreaForUI(Rect paramlocation) {
        if (paramlocation == null) return null;
        int width = paramlocation.width();
        int height = paramlocation.height();
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        int defaultAreaRectWidth = (int)(width * 0.7); //取较短边做默认宽度
        int left = (width - defaultAreaRectWidth) / 2;
        if (left <= 0) left = 0;
        int top = (height - defaultAreaRectWidth) / 2;
        if (top <= 0) top = 0;
        int right = left + defaultAreaRectWidth;
        int bottom = top + defaultAreaRectWidth;

        Log.d(TAG, "calculateDefaultFocusAreaForUI  Rect(left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom + ",areaWidth=" + defaultAreaRectWidth);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns the stored field itself only when its left and top are strictly positive and it has
     * positive width and height; a region starting at a frame edge, where left or top is 0, yields
     * null.
     */
    @Override
    public Rect getScanRegion() {
        if (mFinalRect == null) return null;
        if (mFinalRect.left > 0 && mFinalRect.top > 0) {
            if (mFinalRect.right > mFinalRect.left && mFinalRect.bottom > mFinalRect.top) {
                return mFinalRect;
            } else return null;
        } else return null;
    }

    /**
     * After this, close, zoom, torch-state and brightness handling skip all activity calls.
     */
    @Override
    public void detachActivity() {
        mActivity = null;
    }

    /**
     * autoZoomState is left at 0 when it is 0 and set to 3 otherwise, before the activity reverts
     * its zoom.
     */
    @Override
    public void onZoomReverted() {
        if (autoZoomState != 0) {
            autoZoomState = 3;
        }
        if (mActivity != null) {
            mActivity.revertZoom();
        }
    }

    /**
     * The float scale is truncated to an int, so 1.9 becomes 1. A nonzero autoZoomState becomes 4.
     */
    @Override
    public void setZoom(float scale) {
        if (autoZoomState != 0) {
            autoZoomState = 4;
        }
        if (mActivity != null) {
            mActivity.setZoom((int)scale);
        }
    }

    /**
     * The target is truncated to an int in the same way as in setZoom.
     */
    @Override
    public void startContinuousZoom(float target) {
        if (mActivity != null) {
            mActivity.startContinueZoom((int)target);
        }
    }

    /**
     * The callback toggles the torch and returns its new state, which the torch view then shows;
     * with no callback set, a tap changes nothing.
     */
    @Override
    public void onTorchStateSwitch() {
        if (mTopViewCallback != null) {
            onTorchState(mTopViewCallback.turnTorch());
        }
    }

    private void onTorchState(boolean isTorchOn) {
        if (v2TorchView != null) {
            v2TorchView.showTorchState(isTorchOn);
        }
    }

    @Override
    public TextView getAlbumView() {
        return albumView;
    }

    /**
     * Always returns false, so this view never claims the back press itself.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
