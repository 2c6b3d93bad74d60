/*
 * Host-supplied app state: background and consent flags, page name, web URL, launch and background
 * times, and a hook for extra data per event.
 */
package me.ele.privacycheck;

import java.util.HashMap;

public interface PrivacyDataCallback {

    boolean isAppBackground();

    boolean isAgreePrivacy();

    String getCurrentPageName();

    long getLaunchTimestamp();

    long getBackgroundTimestamp();

    String getCurrentWebUrl();

    void addCustomData(PrivacyEvent privacyEvent, HashMap<String, Object> data);
}
