/*
 * Called by MistTemplateMananger after a template load ends, with its id and version.
 */
package me.ele.im.base.mist;

public interface IMistLoadListener {

    void loadEnd(String templateId, String version);

}
