/*
 * Forwards TextView operations to a target that may be a TextView or an object driven by
 * reflection. Each method uses the same branch. When isInstanceOfView() holds, mTarget is cast to
 * TextView and called directly. Otherwise the same-named method is looked up on getTextClass() by
 * exact parameter types and invoked with boxed arguments. None of these methods checks the calling
 * thread.
 */
package com.lorrezo.android.mist.delegate;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewDelegate extends ViewDelegate
{

    public TextViewDelegate(Object obj)
    {
        super(obj);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        if (isInstanceOfView())
        {
            ((TextView) mTarget).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else
        {
            // The four Drawable classes must match the declared signature exactly. Each drawable
            // argument is passed through as given, in left, top, right, bottom order.
            invokeMethod(getMethod(getTextClass(), "setCompoundDrawablesWithIntrinsicBounds", new Class[]
                    {
                        android.graphics.drawable.Drawable.class, android.graphics.drawable.Drawable.class, android.graphics.drawable.Drawable.class, android.graphics.drawable.Drawable.class
                    }), null, new Object[]
                    {
                        left, top, right, bottom
                    });
        }
    }

    public void setSingleLine(boolean flag)
    {
        if (isInstanceOfView())
        {
            ((TextView) mTarget).setSingleLine(flag);
        } else
        {
            // Boolean.TYPE is boolean.class, so the lookup targets setSingleLine(boolean) and not
            // a Boolean-taking overload.
            invokeMethod(getMethod(getTextClass(), "setSingleLine", new Class[]
                    {
                        java.lang.Boolean.TYPE
                    }), null, new Object[]
                    {
                        Boolean.valueOf(flag)
                    });
        }
    }

    public void setMaxLines(int i)
    {
        if (isInstanceOfView())
        {
            ((TextView) mTarget).setMaxLines(i);
        } else
        {
            // Integer.TYPE selects the primitive int parameter; the value is boxed only to fit the
            // reflective argument array.
            invokeMethod(getMethod(getTextClass(), "setMaxLines", new Class[]
                    {
                        java.lang.Integer.TYPE
                    }), null, new Object[]
                    {
                        Integer.valueOf(i)
                    });
        }
    }

    /**
     * The reflective lookup uses an empty parameter-type array because getText takes no arguments.
     */
    public CharSequence getText()
    {
        if (isInstanceOfView())
        {
            return ((TextView) mTarget).getText();
        } else
        {
            // invokeMethod casts the reflective result to CharSequence.
            return invokeMethod(getMethod(getTextClass(), "getText", new Class[0]), java.lang.CharSequence.class);
        }
    }

    public void setText(CharSequence charsequence)
    {
        if (isInstanceOfView())
        {
            ((TextView) mTarget).setText(charsequence);
        } else
        {
            // Looking up by CharSequence.class means a String or any other CharSequence reaches
            // the same setText(CharSequence) overload.
            invokeMethod(getMethod(getTextClass(), "setText", new Class[]
                    {
                        java.lang.CharSequence.class
                    }), null, new Object[]
                    {
                        charsequence
                    });
        }
    }

    public void setTextColor(int i)
    {
        if (isInstanceOfView())
        {
            ((TextView) mTarget).setTextColor(i);
        } else
        {
            // This is the int overload, taking a packed colour value; the Integer.TYPE lookup
            // keeps it apart from the ColorStateList overload below.
            invokeMethod(getMethod(getTextClass(), "setTextColor", new Class[]
                    {
                        java.lang.Integer.TYPE
                    }), null, new Object[]
                    {
                        Integer.valueOf(i)
                    });
        }
    }

    public void setTextColor(ColorStateList colorstatelist)
    {
        if (isInstanceOfView())
        {
            ((TextView) mTarget).setTextColor(colorstatelist);
        } else
        {
            // Looking up by ColorStateList.class selects the state-dependent overload rather than
            // the int one.
            invokeMethod(getMethod(getTextClass(), "setTextColor", new Class[]
                    {
                        android.content.res.ColorStateList.class
                    }), null, new Object[]
                    {
                        colorstatelist
                    });
        }
    }
}
