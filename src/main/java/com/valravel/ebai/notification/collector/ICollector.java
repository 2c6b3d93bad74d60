/*
 * Contract for taking one snapshot of the app's notification settings on demand.
 */
package com.valravel.ebai.notification.collector;

import com.valravel.ebai.notification.model.NotificationSettings;

public interface ICollector {
    /**
     * 收集一次通知设置
     *
     * @return 当前设置
     */
    NotificationSettings collectNotificationSettings();
}
