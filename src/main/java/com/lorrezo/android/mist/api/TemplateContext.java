package com.lorrezo.android.mist.api;

import android.view.View;

import com.lorrezo.android.mist.delegate.ViewDelegate;

/**
 * What a template's resolver gets for one bind: env, model, the data and the view.
 */
public class TemplateContext {
    public Env env;
    public TemplateModel model;
    public Object data;
    public View rootView;
    public ViewDelegate viewDelegate;

    public TemplateContext(Env env, TemplateModel model, Object data, View rootView) {
        this.env = env;
        this.model = model;
        this.data = data;
        this.rootView = rootView;
    }

    public TemplateContext(Env env, TemplateModel model, Object data, ViewDelegate viewDelegate) {
        // The cast selects the View constructor, so rootView stays null and only viewDelegate is
        // set.
        this(env, model, data, (View) null);
        this.viewDelegate = viewDelegate;
    }
}
