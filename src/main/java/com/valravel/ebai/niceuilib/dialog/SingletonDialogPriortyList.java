/*
 * Keeps one process-wide list of pending dialogs, sorted by descending priority, and shows
 * whichever dialog is at the head. Adding a bean inserts it and re-sorts the list. The head is
 * then shown only when no listed dialog reports that it is showing. Removing a bean always asks
 * the new head to show. The list is the shared state, and getPriortyList hands it out directly.
 */
package com.valravel.ebai.niceuilib.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式去保持优先级队列
 *
 */
public class SingletonDialogPriortyList {

    /**
     * volatile, together with the double-checked lock in getInstance, makes sure one instance is
     * created and that every thread sees it fully built.
     */
    private static volatile SingletonDialogPriortyList instance;

    //弹窗的队列
    private List<PriorityBean> beanList = new ArrayList<>();

    public static SingletonDialogPriortyList getInstance() {
        if (instance == null) {
            synchronized (SingletonDialogPriortyList.class) {
                if (instance == null) {
                    instance = new SingletonDialogPriortyList();
                }
            }
        }
        return instance;
    }

    private SingletonDialogPriortyList() {
    }

    public void addDialogToPriortyList(PriorityBean pBean) {
        if (beanList == null) {
            beanList = new ArrayList<>();
        }

        // contains relies on PriorityBean's identity equals, so only the same bean object is
        // skipped; a new bean wrapping the same dialog is added again.
        if (beanList.contains(pBean)) {
            //已经加进集合了
            return;
        }

        beanList.add(pBean);

        // Bubble sort into descending priority. The strict less-than test never swaps equal
        // values, so equal priorities keep their insertion order. For example, priorities 100 and
        // 10 plus a new 1000 end up as 1000, 100, 10, and a second 100 would land after the first.
        if (beanList != null && beanList.size() > 1) {

            //对Bean进行排序
            for (int i = 0; i < beanList.size() - 1; i++) {
                for (int j = 0; j < beanList.size() - i - 1; j++) {
                    if (beanList.get(j).getPriorty() < beanList.get(j + 1).getPriorty()) {
                        //后一个优先级更高,交换
                        PriorityBean temp = beanList.get(j);
                        beanList.set(j, beanList.get(j + 1));
                        beanList.set(j + 1, temp);
                    }
                }
            }
        }

        //需要在添加弹窗时确认当前不存在正在弹窗的界面,如果有就不去show
        if (isNoneShowing() && beanList != null && beanList.size() != 0) {
            //当beanlist没有了弹窗之后  集合第一位弹窗在show
            if (beanList.size() > 0 && beanList.get(0) != null) {
                // The head may not be the bean just added; when the new bean sorts lower, an
                // earlier higher-priority dialog is the one shown.
                beanList.get(0).getNiceDialog().getmDialog().show();
            }

        }
    }

    /**
     * Returns true when no bean's dialog reports that it is showing, and this check includes the
     * bean just added; an empty list also yields true.
     */
    private boolean isNoneShowing() {
        for (PriorityBean bean : beanList) {
            if (bean.getNiceDialog().isShowing()) {
                return false;
            }
        }
        return true;
    }

    public List<PriorityBean> getPriortyList() {
        return beanList;
    }

    public void removeDialogFromPriortyList(PriorityBean pBean) {
        //当弹窗关闭 或者销毁的时候 通知manager移除dialog
        if (beanList != null && beanList.size() > 0) {
            // Removal matches by object identity; if the bean is absent, the list stays unchanged
            // but toTryShow still runs.
            beanList.remove(pBean);
        }
        toTryShow();
    }

    public void clearAll() {
        // Empties the queue without dismissing or showing any dialog.
        beanList.clear();
    }

    //尝试show界面
    public void toTryShow() {
        //尝试去show队列第一位弹窗
        if (beanList != null && beanList.size() != 0) {
            if (beanList.size() > 0 && beanList.get(0) != null) {
                // Shows the head without first checking whether it is already showing; an empty
                // list does nothing.
                beanList.get(0).getNiceDialog().show();
            }
        }
    }
}
