// Stand-in for the security SDK's signing component (com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent).
package com.alibaba.wireless.security.open.middletier;

import java.util.HashMap;

public interface IMiddleTierGenericComponent {
    boolean init(HashMap<String, Object> conf);

    HashMap getSign(HashMap<String, Object> conf);

    HashMap getMiniWua(HashMap<String, Object> conf);

    HashMap getWua(HashMap<String, Object> conf);
}
