package com.lorrezo.android.mist.api;

import android.view.View;

/**
 * A template's own code: prepares a holder on the inflated view, then resolves each bound data.
 */
public interface IResolver {

    /**
     * Returns the holder to keep for later resolve calls on this view.
     */
    ResolverHolder prepare(View view, ResolverHolder holder);

    boolean resolve(TemplateContext context, ResolverHolder holder);

    class ResolverHolder {
    }
}
