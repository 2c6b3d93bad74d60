/*
 * Reports update events to AppMonitor as a stat with one count measure and thirteen string
 * dimensions. regist must run first: it declares the measure and dimension names under the page
 * and monitor ids from Constants and sets the registered flag, and sendData does nothing until
 * that flag is set. Each sendData call commits a count of 1.0 with dimensions copied from a
 * PublishUtRequest, an upload time formatted from the device clock, and "-" in place of any null
 * value. The registered flag and the formatter are instance state shared by all calls on one
 * object.
 */
package com.alibaba.emas.publish.channel.ut;

import com.alibaba.emas.publish.Constants;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PublishUtService {
    /**
     * 更新量指标
     */
    private final String updateCountName = "updateCount";
    /**
     * 产品id维度
     */
    public String dimProductIdName = "productId";
    /**
     * 应用id
     */
    public String dimApplicationIdName = "applicationId";
    /**
     * 批次id维度
     */
    public String dimBatchIdName = "batchId";
    /**
     * 业务类型
     */
    private final String bizName = "biz";
    /**
     * 消息类型
     */
    private final String noticeTypeName = "noticeType";
    /**
     * 发布阶段
     */
    private final String stageName = "stage";
    /**
     * 动作类型
     */
    private final String actionName = "action";
    /**
     * 上报时间
     */
    private final String uploadTimeName = "uploadTime";
    /**
     * hash值
     */
    private final String hashCodeName = "hashCode";
    /**
     * 是否命中批次
     */
    private final String hitHashBatchName = "hitHashBatch";
    /**
     * 发布动作是否成功
     */
    private final String isSuccessName = "isSuccess";
    /**
     * 错误码
     */
    private final String errorCodeName = "errorCode";
    /**
     * 错误信息
     */
    private final String errorMsgName = "errorMsg";
    /**
     * 空值占位符
     */
    private final String emptyValuePlaceholder = "-";
    /**
     * 标识是否注册监控
     */
    private Boolean registered = false;
    /**
     * 默认的日期输出格式
     */
    protected static String DATE_TO_STRING_DETAIAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 上报时间格式化
     */
    protected SimpleDateFormat formatter;

    /**
     * 构造函数
     */
    public PublishUtService() {
        // The pattern gives local time to the second; the formatter is built once and reused by
        // every sendData call on this instance.
        formatter = new SimpleDateFormat(DATE_TO_STRING_DETAIAL_PATTERN);
    }

    /**
     * 注册ut
     * @throws Exception
     */
    public void regist() throws Exception {
        // The measure set holds only updateCount; sendData sets it to 1.0 per event, so its
        // aggregate is a count of events.
        Set<String> measureNames = new HashSet<String>();
        measureNames.add(updateCountName);
        MeasureSet measureSet = MeasureSet.create(measureNames);

        // sendData sets a value for every one of these thirteen names, including uploadTime, which
        // comes from the clock rather than from the request.
        Set<String> dimensionNames = new HashSet<String>();
        dimensionNames.add(dimProductIdName);
        dimensionNames.add(dimApplicationIdName);
        dimensionNames.add(dimBatchIdName);
        dimensionNames.add(bizName);
        dimensionNames.add(noticeTypeName);
        dimensionNames.add(stageName);
        dimensionNames.add(actionName);
        dimensionNames.add(uploadTimeName);
        dimensionNames.add(hashCodeName);
        dimensionNames.add(hitHashBatchName);
        dimensionNames.add(isSuccessName);
        dimensionNames.add(errorCodeName);
        dimensionNames.add(errorMsgName);
        DimensionSet dimensionSet = DimensionSet.create(dimensionNames);

        // Registers under the same page and monitor ids that sendData commits to; if this throws,
        // registered stays false and sendData keeps returning early.
        AppMonitor.register(Constants.ut_page_update,
                Constants.ut_monitor_update, measureSet, dimensionSet, true);
        // The flag is set only after register returns without an exception.
        registered = true;
    }

    /**
     * 发送数据
     * @param request 上报发布 update 监控数据
     * @throws Exception
     */
    public void sendData(PublishUtRequest request) throws Exception {
        // Events reported before regist succeeds are dropped, not queued, so they are never sent
        // later.
        if (!registered) return;
        MeasureValueSet measureValue = MeasureValueSet.create();
        // Each call adds exactly one to updateCount.
        measureValue.setValue(updateCountName, 1.0);

        // request must not be null, since its fields are read directly below.
        DimensionValueSet dimensionValue = DimensionValueSet.create();
        //设置产品id维度
        if (request.dimProductIdValue != null) {
            // Non-null values, empty strings included, are passed through unchanged; only null
            // becomes "-".
            dimensionValue.setValue(dimProductIdName, request.dimProductIdValue);
        } else {
            dimensionValue.setValue(dimProductIdName, emptyValuePlaceholder);
        }
        //设置应用id维度
        if (request.dimApplicationIdValue != null) {
            dimensionValue.setValue(dimApplicationIdName, request.dimApplicationIdValue);
        } else {
            dimensionValue.setValue(dimApplicationIdName, emptyValuePlaceholder);
        }
        //设置批次id维度
        if (request.dimBatchIdValue != null) {
            dimensionValue.setValue(dimBatchIdName, request.dimBatchIdValue);
        } else {
            dimensionValue.setValue(dimBatchIdName, emptyValuePlaceholder);
        }
        //设置业务类型
        if (request.dimBizValue != null) {
            dimensionValue.setValue(bizName, request.dimBizValue);
        } else {
            dimensionValue.setValue(bizName, emptyValuePlaceholder);
        }
        //设置消息类型
        if (request.dimNoticeTypeValue != null) {
            dimensionValue.setValue(noticeTypeName, request.dimNoticeTypeValue);
        } else {
            dimensionValue.setValue(noticeTypeName, emptyValuePlaceholder);
        }
        //设置发布阶段
        if (request.dimStageValue != null) {
            dimensionValue.setValue(stageName, request.dimStageValue);
        } else {
            dimensionValue.setValue(stageName, emptyValuePlaceholder);
        }
        //设置动作类型
        if (request.dimActionValue != null) {
            dimensionValue.setValue(actionName, request.dimActionValue);
        } else {
            dimensionValue.setValue(actionName, emptyValuePlaceholder);
        }
        //设置上报时间
        String formatString = null;
        // A formatting failure is caught here so it never stops the commit; the upload time then
        // falls back to "-".
        try {
            Date date = new Date();
            formatString = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty formatted string is treated the same as a failure and also becomes "-".
        if (formatString != null && formatString.length() > 0) {
            dimensionValue.setValue(uploadTimeName, formatString);
        } else {
            dimensionValue.setValue(uploadTimeName, emptyValuePlaceholder);
        }
        //设置hash值
        if (request.dimHashCodeValue != null) {
            dimensionValue.setValue(hashCodeName, request.dimHashCodeValue);
        } else {
            dimensionValue.setValue(hashCodeName, emptyValuePlaceholder);
        }
        //设置是否命中批次
        if (request.dimHitHashBatchValue != null) {
            dimensionValue.setValue(hitHashBatchName, request.dimHitHashBatchValue);
        } else {
            dimensionValue.setValue(hitHashBatchName, emptyValuePlaceholder);
        }
        //设置是否成功
        if (request.dimSuccessValue != null) {
            dimensionValue.setValue(isSuccessName, request.dimSuccessValue);
        } else {
            dimensionValue.setValue(isSuccessName, emptyValuePlaceholder);
        }
        //设置错误码
        if (request.dimErrorCodeValue != null) {
            dimensionValue.setValue(errorCodeName, request.dimErrorCodeValue);
        } else {
            dimensionValue.setValue(errorCodeName, emptyValuePlaceholder);
        }
        //设置错误信息
        if (request.dimErrorMsgValue != null) {
            dimensionValue.setValue(errorMsgName, request.dimErrorMsgValue);
        } else {
            dimensionValue.setValue(errorMsgName, emptyValuePlaceholder);
        }
        // Commits one record per call under the ids used in regist; an exception from commit
        // propagates to the caller, as sendData declares.
        AppMonitor.Stat.commit(Constants.ut_page_update,
                Constants.ut_monitor_update, dimensionValue, measureValue);
    }
}
