// Stand-in for the security SDK's flow-control component (com.alibaba.wireless.security.open.middletier.fc.IFCComponent).
package com.alibaba.wireless.security.open.middletier.fc;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public interface IFCComponent {
    enum ResponseHeaderType {
        KVL,
        KVO
    }

    void setUp(Context context, HashMap<String, Object> params);

    String getFCPluginVersion();

    boolean needFCProcessOrNot(int statusCode, HashMap<String, List<String>> headers, ResponseHeaderType type);

    void processFCContent(int statusCode, HashMap<String, List<String>> headers, IFCActionCallback callback, ResponseHeaderType type);
}
