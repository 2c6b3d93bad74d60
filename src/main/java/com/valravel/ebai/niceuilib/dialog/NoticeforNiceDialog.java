package com.valravel.ebai.niceuilib.dialog;

/**
 * @ClassName: Notice for use
 */
public class NoticeforNiceDialog {
    /*为了更好的用户体验,设置了弹窗队列,高优先级优先显示*/
}
