/*
 * Base response; PublishController sets its type to the peak-shaving constant.
 */
package com.alibaba.emas.publish.controller;

public class PublishCtrlResponse {

    public String type;

}
