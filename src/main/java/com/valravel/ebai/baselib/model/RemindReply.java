/*
 * A plain record of one order reminder and its reply; every field is a public String, so codes and
 * times are text.
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;

public class RemindReply implements Serializable {

    /**
     * A fixed id keeps older serialized forms loadable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public String order_id;

    public String remind_platform;
    public String reply_platform;
    public String remind_order_status;

    public String remind_reply_order_status;
    public String reply_time;
    public String reply;
    public String reply_msg;
    public String reply_type;
    public String status; //商家回复状态 0待被动回复/1待主动回复/9待回复中/2成功回复/3回复失败/4不用回复/5范文超时回复成功/99系统异常
    public String create_time;
    public String ext;

}
