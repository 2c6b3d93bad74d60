// Stand-in for Orange's com.taobao.orange.OConfigListener (the remote configuration SDK, not
// served).
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
