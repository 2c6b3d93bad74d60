/*
 * Contract for one call that reports the current notification settings.
 */
package com.valravel.ebai.notification.uploader;

public interface IUploader {


    void uploadNotificationSetting();
}
