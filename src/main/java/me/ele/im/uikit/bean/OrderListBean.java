package me.ele.im.uikit.bean;

import java.util.List;

public class OrderListBean {
    public String title;
    public String scene;
    public List<OrderBean> orderList;
}
