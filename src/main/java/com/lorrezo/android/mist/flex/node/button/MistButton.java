package com.lorrezo.android.mist.flex.node.button;

import android.content.Context;

import com.lorrezo.android.mist.flex.node.text.MistTextView;

/**
 * Backing view of a button node: a text view with its own view type for reuse.
 */
public class MistButton extends MistTextView {

    /**
     * Behaves as MistTextView; only the class differs, so reuse by class keeps buttons and texts
     * apart.
     */
    public MistButton(Context context) {
        super(context);
    }
}
