/*
 * Records business stage names with the uptime at which each was reached; adding a name again
 * overwrites its time.
 */
package me.ele.apm;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ElemeStage {

    // 业务阶段名 -> uptime 时间戳
    public static final Map<String, Long> BIZ_STAGES = new HashMap<String, Long>();

    public static void addBizStage(String stage) {
        BIZ_STAGES.put(stage, SystemClock.uptimeMillis());
    }

}
