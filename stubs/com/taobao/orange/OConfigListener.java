// Stand-in for the Orange remote-config listener (config service, not fetched here).
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
