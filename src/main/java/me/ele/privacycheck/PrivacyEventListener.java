/*
 * Callback interface whose one method receives a PrivacyEvent.
 */
package me.ele.privacycheck;

public interface PrivacyEventListener {
    void listen(PrivacyEvent event);
}
