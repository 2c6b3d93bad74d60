/*
 * Base request; its type field decides how PublishController handles it.
 */
package com.alibaba.emas.publish.controller;

public class PublishCtrlRequest {

    public String type;

}
