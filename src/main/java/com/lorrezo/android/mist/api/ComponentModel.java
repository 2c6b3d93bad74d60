/*
 * Holds a component's tag, id, path, props and host component id. The other getters return fixed
 * defaults (not loaded, no layout, no styles, no param), so only props carry data through them.
 */
package com.lorrezo.android.mist.api;

import com.lorrezo.android.mist.flex.template.TemplateObject;

public class ComponentModel {

    public String  tag;
    public String  id;
    public String path;
    public TemplateObject props;
    public String hostComponentId;

    public boolean isLoaded() {
        return false;
    }

    public TemplateObject getProps() {
        return props;
    }

    public TemplateObject getLayout() {
        return null;
    }

    public TemplateObject getStyles() {
        return null;
    }

    public Object getParam() {
        return null;
    }

}
