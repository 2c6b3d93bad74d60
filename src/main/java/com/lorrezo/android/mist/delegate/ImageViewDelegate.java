/*
 * Forwards image calls to a target that is either an ImageView or an object reached by reflection
 * on getImageClass(). It also tags the target with the key of the image being loaded, so a
 * drawable arriving late for an older request is discarded.
 */
package com.lorrezo.android.mist.delegate;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewDelegate extends ViewDelegate
{

    public ImageViewDelegate(Object object)
    {
        super(object);
    }

    /**
     * Unlike setImageDrawable, this does no thread check before touching the target.
     */
    public void setImageResource(int resid)
    {
        if (isInstanceOfView())
        {
            ((ImageView) mTarget).setImageResource(resid);
        } else
        {
            invokeMethod(getMethod(getImageClass(), "setImageResource", new Class[]
                    {
                        java.lang.Integer.TYPE
                    }), null, new Object[]
                    {
                        Integer.valueOf(resid)
                    });
        }
    }

    public void setImageDrawable(Drawable drawable)
    {
        if (threadCheck())
        {
            if (isInstanceOfView())
            {
                ((ImageView) mTarget).setImageDrawable(drawable);
            } else
            {
                invokeMethod(getMethod(getImageClass(), "setImageDrawable", new Class[]
                        {
                            android.graphics.drawable.Drawable.class
                        }), null, new Object[]
                        {
                            drawable
                        });
            }
        } else
        {
            // Off the thread accepted by threadCheck, the update is posted, and the posted path
            // always goes through reflection rather than the direct ImageView cast.
            post(new Runnable()
            {
                public void run()
                {
                    invokeMethod(getMethod(getImageClass(), "setImageDrawable", new Class[]
                            {
                                android.graphics.drawable.Drawable.class
                            }), null, new Object[]
                            {
                                drawable
                            });
                }
            });
        }
    }

    /**
     * Records s under tag 0x55000002, which onImageDrawableLoaded compares against before applying
     * a drawable.
     */
    public void onStartLoadImageDrawable(String s)
    {
        setTag(0x55000002, s);
    }

    public void onImageDrawableLoaded(String s, Drawable drawable)
    {
        onImageDrawableLoaded(s, drawable, false);
    }

    /**
     * With flag true the tag check is skipped; otherwise s must be non-null. Example: loads start
     * for "a" and then "b", then "a" finishes. The tag holds "b", so the drawable for "a" is
     * dropped.
     */
    public void onImageDrawableLoaded(String s, Drawable drawable, boolean flag)
    {
        if (threadCheck())
        {
            if (flag || s.equals(getTag(0x55000002)))
            {
                setImageDrawable(drawable);
            }
        } else
        {
            // The tag is read when the posted Runnable runs, so a load started between posting and
            // running still wins.
            post(new Runnable()
            {
                public void run()
                {
                    if (flag || s.equals(getTag(0x55000002)))
                    {
                        setImageDrawable(drawable);
                    }
                }

            });
        }
    }
}
