package com.valravel.ebai.baselib.model;

import java.io.Serializable;

/**
 * 订单的推广优惠
 */
public class OrderDiscount implements Serializable {
}
