/*
 * Describes one product line of a partial refund as public string fields, with an optional ext
 * holder listing name/detail property labels.
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;
import java.util.List;

public class PartRefundProduct implements Serializable {
    public String id;
    public String name;
    public String number;
    public String origin_number;
    public String current_price;
    public String origin_price;
    public String price_after_dish_discount;
    public String total_price;
    public String refund_number;
    public String product_custom_index;
    public String url;
    public String total_price_after_dish_discount;

    public EXT ext;

    /**
     * Non-static inner classes keep a hidden reference to an enclosing PartRefundProduct, so
     * serializing one serializes that outer object too.
     */
    public class EXT implements Serializable {
        public List<PropertyLabel> property_label;
    }

    public class PropertyLabel implements Serializable {
        public String name;
        public String detail;
    }
}
