package com.lorrezo.android.mist.core;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.TemplateModel;

/**
 * A template whose content is a script bundle (text starting with the bundle banner) rather than
 * a JSON layout; the script is kept for the env's script provider.
 */
public class TextTemplateModelImpl extends TemplateModelImpl {

    /**
     * Null until setScript is called.
     */
    private String script;

    public TextTemplateModelImpl(Env env, TemplateModel model) {
        super(env, model);
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    @Override
    public int getEstimateSize() {
        // Counts the script's characters, not its bytes; 0 when there is no script.
        return script != null ? script.length() : 0;
    }
}
