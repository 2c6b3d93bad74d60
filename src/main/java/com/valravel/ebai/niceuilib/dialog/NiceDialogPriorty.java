package com.valravel.ebai.niceuilib.dialog;

/**
 * desc:弹窗显示的优先级
 */
public interface NiceDialogPriorty {

    //预警界面的优先级1000 最高
    int WARNNINGPRIORTY = 1000;

    //常规系统内弹窗优先级100 较高
    int NORMALPRIORTY = 100;

    //没有任何优先级
    int LOWPRIORTY = 10;

    //高优先级用来上层遮罩
    int HIGHPRIORTY = 1000;
}
