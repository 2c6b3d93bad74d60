/*
 * Paints a layout node's background color and background drawable inside float bounds, optionally
 * clips the canvas to its rounded bounds and border shape, and draws the border last. mount sets
 * the bounds, color and background drawable, then invalidates. draw saves and clips the canvas,
 * paints the background and the subclass's onDraw, restores, then draws the border. When clipChild
 * is set the restore is deferred: RestoreClipDrawable later restores to the shared
 * canvasSaveIndex, so anything drawn in between stays clipped, and then paints its own border.
 */
package com.lorrezo.android.mist.flex.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;

public class NodeDrawable extends Drawable {
	private static final boolean DEBUG = false;
	/**
	 * Float bounds passed to setBounds(RectF); the same object is kept, not copied, and drives the
	 * color fill, the rounded clip rect and the border drawing.
	 */
	protected RectF boundsF;
	/**
	 * Replaced by a new Rect on every getRoundBounds call.
	 */
	protected Rect roundBounds;
	protected BorderManager mBorderManager;
    protected Drawable backgroundDrawable;
    /**
     * Null means no color fill; when set, mPaint already carries the color through
     * setBackgroundColor.
     */
    protected Integer backgroundColor;
    //clip setting
    protected boolean clip =false;
  
    /**
     * Save count from onPrepareCanvas, or null when no save has happened since construction or the
     * last setClip; RestoreClipDrawable reads it to restore to the same level.
     */
    private Integer canvasSaveIndex = null;
    /**
     * When true, draw leaves the clip save on the canvas, so whatever is drawn after this drawable
     * stays clipped.
     */
    private boolean clipChild = false;
    protected Paint mPaint;


    public NodeDrawable() {
        mPaint = new Paint();
        // Stroke width 0 makes drawLine draw a hairline, so the same paint both fills rects and
        // draws the 1-unit lines in drawBackground.
        mPaint.setFlags(mPaint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(0);
    }

	/**
	 * 设置是否裁剪子节点
	 * @param isClip
	 */
	public void setClip(boolean isClip) {
		this.clip = isClip;
		// Dropping the saved count means no restore happens from it until onPrepareCanvas saves
		// again.
		canvasSaveIndex = null;
	}

	/**
	 * 为true时draw结束后不恢复画布，由RestoreClipDrawable负责恢复
	 * @param clipChild
	 */
    public void setClipChild(boolean clipChild) {
	    this.clipChild = clipChild;
    }

    public Integer getCanvasSaveIndex() {
        return canvasSaveIndex;
    }

    protected void onPrepareCanvas(Canvas canvas) {
		// A save is made only when there is something to clip; otherwise canvasSaveIndex keeps its
		// previous value.
		if(clip || mBorderManager!=null) {
			canvasSaveIndex = canvas.save();
			// Clips to the bounds rounded to whole pixels, then narrows further to the border's
			// shape.
			canvas.clipRect(getRoundBounds());

			//设置border的裁剪
			if(mBorderManager != null) {
				mBorderManager.applyClip(canvas, getBounds());
			}
		}
	}
    protected void onRestoreCanvas(Canvas canvas) {
		// With clipChild set the save stays on the stack for RestoreClipDrawable; restoreToCount
		// also pops any saves made above it.
		if(!clipChild) {
            if (canvasSaveIndex != null) {
                canvas.restoreToCount(canvasSaveIndex);
            }
        }

    }

    
    @Override
    public void draw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
        onPrepareCanvas(canvas);

        //如果宽或者高为0，则不渲染
        if(getBounds().width()>0&&getBounds().height()>0) {

            drawBackground(canvas);
            onDraw(canvas);
        }
        // The restore runs even when nothing was painted, so the save is balanced here unless
        // clipChild defers it.
        onRestoreCanvas(canvas);

	    // Drawn after the restore, so with clipChild off the border is outside this drawable's own
	    // clip; empty bounds still get a border.
	    if(mBorderManager!=null) {
			mBorderManager.applyDraw(canvas, boundsF);
		}
    }



    /**
     * 绘制背景，背景可以为图片和颜色
     * @param canvas
     */
    protected void drawBackground(Canvas canvas) {

        Rect bounds = getBounds();
        if (backgroundColor != null) {
            //宽或高为1时，按密度对齐位置后画线
            if(Float.compare(boundsF.width(),1)==0){

                // The midpoint uses integer division, so left 10 and right 11 give 10; scaling by
                // the density, rounding and dividing back puts the line on a multiple of
                // 1/density.
                float newLoc =(float) Math.round((bounds.left+bounds.right)/2*MistContext.density)/MistContext.density;
                canvas.drawLine(newLoc, boundsF.top, newLoc, boundsF.bottom, mPaint);
            }else if(Float.compare(boundsF.height(),1)==0){
                float newLoc =(float) Math.round((bounds.top+bounds.bottom)/2*MistContext.density)/MistContext.density;
                canvas.drawLine(boundsF.left, newLoc, boundsF.right, newLoc, mPaint);
            }else {
                // Any other size fills the float rect, keeping fractional edges.
                canvas.drawRect(boundsF, mPaint);
            }
        }

        if (backgroundDrawable != null ) {
            // Gets the integer bounds and is drawn after the color, so it paints over the fill.
            backgroundDrawable.setBounds(bounds);
            backgroundDrawable.draw(canvas);

        }
    }

    /**
     * 像素对齐
     * @param value
     * @return
     */
    protected float alignPixel(double value) {
        // Math.round rounds halves up: 10.5 becomes 11 and -10.5 becomes -10.
        return (float)Math.round(value);
    }



    @Override
    public void setAlpha(int alpha) {
        if (backgroundColor !=null && Color.alpha(backgroundColor )!=255) {
            // A translucent background color has its own alpha, so the new alpha scales it:
            // color alpha 128 with alpha 128 gives round(128*0.502) = 64.
            mPaint.setAlpha(Math.round(Color.alpha(backgroundColor) * (alpha / 255f)));
            invalidateSelf();
        } else if (alpha != mPaint.getAlpha()) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }


    /**
     * Creates the manager once through the overridable factory; later calls return the same
     * instance.
     */
    private BorderManager ensureBorderManager() {
    	if(mBorderManager==null) {
    		mBorderManager = createBorderManger();
        }
   		return mBorderManager;
    }

	protected BorderManager createBorderManger() {
		return new BorderManager();
	}

    public void setBorderInfo(int[] borderWidth, int[] borderColors, boolean allSame, BorderStyle borderStyle, float[] roundRadii, boolean clip) {

    	// A manager is created only when some width is positive, some color has any bit set, or a
    	// style is given; widths {0,0,0,0}, colors {0,0,0,0} and a null style change nothing, and
    	// an existing manager keeps its earlier border. Null arrays throw NullPointerException in
    	// the loops below.
    	if(hasPositiveValue(borderWidth) || combineFlags(borderColors) != 0 || borderStyle!=null) {
    		ensureBorderManager();
    		mBorderManager.setBorder(borderWidth, borderColors, allSame, borderStyle, clip);
    	} 

    	// Radii alone are enough to create a manager, which then makes onPrepareCanvas save and
    	// clip.
    	if(roundRadii!=null) {
    		ensureBorderManager();
    		mBorderManager.setRoundedRadius(roundRadii);
    	}
    }

    private boolean hasPositiveValue(int[] array) {
    	for(int v : array) {
    		if(v > 0) return true;
    	}
    	return false;
    }

    /**
     * ORs all values; the result is zero only when every element is zero or the array is empty.
     */
    private int combineFlags(int[] array) {
    	int result = 0;
    	for(int sc : array) {
    		result = result | sc;
    	}
    	return result;
    }
    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    /**
     *      <p>背景颜色</p>
     * @param backgroundColor
     */
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
        // A null color leaves the paint's previous color untouched; drawBackground skips the fill
        // because the field is null.
        if(backgroundColor!=null) mPaint.setColor(backgroundColor);
    }


    public void clearBorder() {
    	if(mBorderManager!=null) {
    		mBorderManager.clearBorder();
    	}
    }
    /**
     * 渲染属性设置
     * @param backgroundColor
     * @param boundsF
     * @param backgroundDrawable
     */
    public void mount(Integer backgroundColor,RectF boundsF,Drawable backgroundDrawable) {
        // Clears any shader on the paint so the fill uses the plain color.
        mPaint.setShader(null);
        setBounds(boundsF);
        setBackgroundColor(backgroundColor);
        setBackgroundDrawable(backgroundDrawable);
        invalidateSelf();
    }


    public void setBounds(RectF boundsF) {
        this.boundsF = boundsF;
        // Keeps the float rect for drawing and rounds each edge for the integer Drawable bounds,
        // e.g. 10.4, 20.6 gives 10, 21.
        setBounds((int) alignPixel(boundsF.left),(int) alignPixel(boundsF.top),(int) alignPixel(boundsF.right),(int) alignPixel(boundsF.bottom));
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    protected void onDraw(Canvas canvas){

    }

	public Rect getRoundBounds(){
		// Rounds each float edge to the nearest int and allocates a new Rect on every call.
		roundBounds = new Rect(Math.round(boundsF.left),Math.round(boundsF.top),Math.round(boundsF.right),Math.round(boundsF.bottom));
		return roundBounds;
	}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }




    /**
     * Between the source's draw and this draw, everything stays inside the source's clip; this
     * draw pops that save and then paints its own border unclipped.
     */
    public static class RestoreClipDrawable extends Drawable implements IBorderProvider {

        NodeDrawable source;
        BorderManager borderManager;
        RectF boundsF;

        public void setClipSource(NodeDrawable source) {
            this.source = source;
            // Switches the source to deferred restore, so it no longer restores its own save.
            source.setClipChild(true);
        }

        public void setBoundsF(RectF boundsF) {
            this.boundsF = boundsF;
        }

        @Override
        public void draw(Canvas canvas) {
            if (canvas == null) {
                return;
            }
            if (source != null && source.getCanvasSaveIndex() != null) {
                // Restores to the count the source saved; if the source made no save, nothing is
                // restored.
                canvas.restoreToCount(source.getCanvasSaveIndex());
            }
            if (borderManager != null) {
                // The source's float bounds take precedence over those given to setBoundsF.
                if (source != null) {
                    borderManager.applyDraw(canvas, source.boundsF);
                } else {
                    borderManager.applyDraw(canvas, boundsF);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setBorder(int[] borderWidth, int[] borderColors, boolean allSame, BorderStyle borderStyle, boolean clip) {
            // The manager is created on first border or radius setting.
            if (borderManager == null) {
                borderManager = new BorderManager();
            }
            borderManager.setBorder(borderWidth, borderColors, allSame, borderStyle, clip);
        }

        @Override
        public void setRoundedRadius(float[] radius) {
            if (borderManager == null) {
                borderManager = new BorderManager();
            }
            borderManager.setRoundedRadius(radius);
        }

        @Override
        public void clearBorder() {

            // Dropping all three fields makes draw a no-op until a source or border is set again.
            boundsF = null;
            borderManager = null;
            source = null;
        }
    }

}
