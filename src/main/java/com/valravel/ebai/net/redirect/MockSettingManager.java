/*
 * A lazily created, process-wide holder of the latest mock list. It rewrites the front of a URL to
 * a fixed mock HOST when the URL contains a path flagged for mocking.
 */
package com.valravel.ebai.net.redirect;

import com.valravel.ebai.net.model.MockList;

public class MockSettingManager {

    private static final String HOST = "http://10.19.128.100:8997";
    private static MockSettingManager instance;
    private MockList list;

    private MockSettingManager() {

    }

    public static MockSettingManager getInstance() {
        if (instance == null) {
            instance = new MockSettingManager();
        }

        return instance;
    }

    /**
     * The list is replaced whole; passing null turns redirection off.
     */
    public void refreshMockSettingList(MockList list) {
        this.list = list;
    }

    /**
     * 检查当前url，如果在白名单内，则重定向到mock地址
     */

    public StringBuilder checkUrl(StringBuilder builder) {
        if (list != null) {
            for (int i = 0; i < list.mocklist.size(); i++) {
                if (list.mocklist.get(i).ismock.equals("1") && builder.indexOf(list.mocklist.get(i).path) > -1) {
                    // Everything before the path's first occurrence is replaced by HOST, and the
                    // same builder is returned changed. Only the first matching active entry
                    // applies.
                    builder.replace(0, builder.indexOf(list.mocklist.get(i).path), HOST);
                    return builder;
                }
            }


        }
        return builder;
    }
}
