package com.lorrezo.android.mist.core.bind.viewbind;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.TemplateContext;
import com.lorrezo.android.mist.core.Actor;
import com.lorrezo.android.mist.delegate.ViewDelegate;

import java.util.Map;

/**
 * Binds a legacy template's computed attributes onto a view.
 */
public interface IAttributesBind {
    /**
     * attributes holds the values already computed for this view in the given tplCtx.
     */
    void onBindData(Env env, TemplateContext tplCtx, ViewDelegate viewDelegate, Map<String, Object> attributes, Actor actor);
}
