/*
 * Chat-bubble image view that turns every image setter into a bitmap and then picks one of two
 * displays. Each setter first resets the size to WRAP_CONTENT and the scale type to FIT_XY. A
 * "long picture" is one whose width exceeds the screen width or whose height exceeds the screen
 * height. It gets a fixed, clamped size and CENTER_CROP, and its corners are masked in onDraw. Any
 * other bitmap is wrapped in a CornerDrawable with an 8dp radius. Both paths read the origin size
 * fields when the image is set, so those must be set first.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.R;
import me.ele.im.uikit.drawable.CornerDrawable;
import me.ele.im.uikit.internal.Utils;

/**
 * 1、显示气泡
 * 2、长图自由变形
 */
public class BubbleImageView extends AppCompatImageView {

    /**
     * One radius shared by the CornerDrawable and the long-picture corner mask.
     */
    private final int mCornerRadius;
    private Path mMaskPath;
    private Paint mMaskPaint;
    /**
     * Declared image size; only when both fields are non-zero do they replace the bitmap's own
     * size.
     */
    private int imageOriginWidth;
    private int imageOriginHeight;

    public void setImageOriginWidth(int imageOriginWidth) {
        this.imageOriginWidth = imageOriginWidth;
    }

    public void setImageOriginHeight(int imageOriginHeight) {
        this.imageOriginHeight = imageOriginHeight;
    }

    private final int screenWidth;
    private final int screenHeight;
    private final int minWidth;
    private final int maxWidth;
    private final int minHeight;
    private final int maxHeight;
    private static final String TAG = "BubbleImageView";
    private boolean isLongPicture;
    private int longPicWidth;
    private int longPicHeight;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerRadius = Utils.dp2px(context, 8);
        screenWidth = Util.getScreenWidth(AppUtils.getContext());
        screenHeight = Util.getScreenHeight(AppUtils.getContext());
        // Bounds scale with the screen. On a 1080x2340 screen: minWidth = 1080*90/375 = 259,
        // maxWidth = 576, minHeight = 2340*80/812 = 230, maxHeight = 576.
        minWidth = screenWidth * 90 / 375;
        maxWidth = screenWidth * 200 / 375;
        minHeight = screenHeight * 80 / 812;
        maxHeight = screenHeight * 200 / 812;
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Reset before the id check so clearing with 0 also drops any fixed long-picture size.
        restoreInitState();
        if (resId == 0) {
            super.setImageDrawable(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        restoreInitState();
        if (drawable == null) {
            super.setImageDrawable(null);
        } else if (drawable instanceof CornerDrawable) {
            super.setImageDrawable(drawable);
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            setImageBitmap(bitmap);
        } else {
            // Other drawables are rasterised; one without a positive intrinsic size yields null,
            // which clears the image.
            Bitmap bitmap = generateBitmap(drawable);
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        restoreInitState();
        if (bitmap == null) {
            super.setImageDrawable(null);
        } else if (longPictureDisplay(bitmap)) {
            Log.i(TAG, "Bitmap is a long picture");
        } else {
            isLongPicture = false;
            // Routes through the overridden setImageDrawable, which resets the layout again and
            // hands the CornerDrawable to super.
            setImageDrawable(createBubbleDrawable(bitmap));
        }
    }

    /**
     * 长图处理
     *
     * @return true 为长图 重新设置图，false 按常规加载图
     */
    private boolean longPictureDisplay(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        final int width;
        final int height;
        // The declared size takes precedence, so the long-picture test follows it rather than the
        // decoded bitmap's dimensions.
        if (imageOriginWidth != 0 && imageOriginHeight != 0) {
            width = imageOriginWidth;
            height = imageOriginHeight;
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        // Width is tested first. With the 1080x2340 bounds above, a 2000x500 image gives
        // 576/2000*500 = 144, which is raised to minHeight, so the view is 576x230.
        if (width > screenWidth) {
            setImageBitmap(maxWidth, limitHeight((int) ((float) maxWidth / width * height)), bitmap);
            return true;
        }
        // A 600x4000 image passes the width test and gives 576/4000*600 = 86, which is raised to
        // minWidth, so the view is 259x576.
        if (height > screenHeight) {
            setImageBitmap(limitWidth((int) ((float) maxHeight / height * width)), maxHeight, bitmap);
            return true;
        }
        return false;
    }

    /**
     * Clamps into [minWidth, maxWidth], testing the lower bound first.
     */
    private int limitWidth(int width) {
        if (width < minWidth) {
            return minWidth;
        } else {
            return Math.min(width, maxWidth);
        }
    }

    private int limitHeight(int height) {
        if (height < minHeight) {
            return minHeight;
        } else {
            return Math.min(height, maxHeight);
        }
    }

    /**
     * Records the size for the corner mask and fixes the view to exactly that size. CENTER_CROP
     * fills the box by cropping the longer side.
     */
    private void setImageBitmap(int width, int height, Bitmap bitmap) {
        isLongPicture = true;
        longPicWidth = width;
        longPicHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        setScaleType(ScaleType.CENTER_CROP);
        // Calls super directly, because the overridden setter would reset the size and run the
        // long-picture test again.
        super.setImageDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * Undoes a previous long picture's fixed size and crop scale, so a reused view measures from
     * the new image.
     */
    private void restoreInitState() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
        setScaleType(ScaleType.FIT_XY);
    }

    private CornerDrawable createBubbleDrawable(Bitmap bitmap) {
        return new CornerDrawable(bitmap, mCornerRadius, imageOriginWidth, imageOriginHeight);
    }

    /**
     * Rasterises at intrinsic size into an RGB_565 bitmap, which has no alpha channel, so
     * transparent areas are not preserved.
     */
    private static Bitmap generateBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return newBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn only in long-picture mode, over the already drawn image.
        if (isLongPicture) {
            initRoundCornerPath();
            canvas.drawPath(mMaskPath, mMaskPaint);
        }
    }

    /**
     * Rebuilt on every draw from longPicWidth and longPicHeight. It builds four corner wedges,
     * each bounded by two view edges and a quarter circle of radius mCornerRadius. They are filled
     * with the page background colour so the corners look rounded against the page.
     */
    private void initRoundCornerPath() {
        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(AppUtils.getContext().getResources().getColor(R.color.im_color_ui_page_bg));
        mMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mMaskPath = new Path();
        // 左上角
        mMaskPath.moveTo(0, mCornerRadius);
        mMaskPath.lineTo(0, 0);
        mMaskPath.lineTo(mCornerRadius, 0);
        // The arc starts at the circle's top point and sweeps 90 degrees counter-clockwise to its
        // left point, and close() joins it back to (0, radius).
        mMaskPath.arcTo(new RectF(0, 0, mCornerRadius * 2, mCornerRadius * 2), -90, -90);
        mMaskPath.close();
        // 左下角
        mMaskPath.moveTo(0, longPicHeight - mCornerRadius);
        mMaskPath.lineTo(0, longPicHeight);
        mMaskPath.lineTo(mCornerRadius, longPicHeight);
        mMaskPath.arcTo(new RectF(0, longPicHeight - mCornerRadius * 2, mCornerRadius * 2, longPicHeight), 90, 90);
        mMaskPath.close();
        // 右上角
        mMaskPath.moveTo(longPicWidth, mCornerRadius);
        mMaskPath.lineTo(longPicWidth, 0);
        mMaskPath.lineTo(longPicWidth - mCornerRadius, 0);
        mMaskPath.arcTo(new RectF(longPicWidth - mCornerRadius * 2, 0, longPicWidth, mCornerRadius * 2), -90, 90);
        mMaskPath.close();
        // 右下角
        mMaskPath.moveTo(longPicWidth - mCornerRadius, longPicHeight);
        mMaskPath.lineTo(longPicWidth, longPicHeight);
        mMaskPath.lineTo(longPicWidth, longPicHeight - mCornerRadius);
        mMaskPath.arcTo(new RectF(longPicWidth - mCornerRadius * 2, longPicHeight - mCornerRadius * 2,
            longPicWidth, longPicHeight), 0, 90);
        mMaskPath.close();
    }
}
