/*
 * Reports so-patch events to AppMonitor under one module and monitor point. The static block
 * registers a dimension set with no measures once, when the class is initialized. commit then
 * turns each event's fields into string dimension values and submits them.
 */
package com.taobao.android.sopatch.tb.env;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SoPatchMonitor {

    private static final String moduleName = "update_sopatch";
    private static final String monitorPoint = "sopatch";

    static {
        // Every reported field is a dimension rather than a measure, including cost and success.
        // That is why the measure set registered below is empty.
        DimensionSet dimensionSet =
            DimensionSet.create()
                .addDimension("toVersion") //to 版本号
                .addDimension("mode")
                .addDimension("stage")
                .addDimension("cost") //耗时
                .addDimension("success") //是否成功
                .addDimension("error_code") //错误码
                .addDimension("error_msg");

        AppMonitor.register(moduleName,
                monitorPoint,
                MeasureSet.create(),
                dimensionSet);
    }

    public static void commit(boolean success,
                              String mode,
                              String stage,
                              long cost,
                              int errCode,
                              String errorMsg,
                              long toVersion) {
        // Each value becomes a string; for example, success=false, errCode=3 and cost=120 become
        // "false", "3" and "120". The keys must match the names registered in the static block.
        DimensionValueSet dimensionValuesSet =
            DimensionValueSet.create()
                .setValue("toVersion", String.valueOf(toVersion))
                .setValue("stage", stage)
                .setValue("mode", mode)
                .setValue("cost", String.valueOf(cost))
                .setValue("success", success ? "true" : "false")
                .setValue("error_code", String.valueOf(errCode))
                .setValue("error_msg", errorMsg);

        // The static initializer runs before this static method can first execute, so a commit
        // never happens before registration.
        AppMonitor.Stat.commit(moduleName,
                monitorPoint,
                dimensionValuesSet,
                MeasureValueSet.create());
    }

}
