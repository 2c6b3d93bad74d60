/*
 * Holds shop discount display data: a title, two account strings and a list of discount groups,
 * each group holding rows of title, price and color. Every getter turns null into an empty string
 * or a new empty ArrayList, so readers who use getters never see null. When the field is null,
 * though, the returned list is a fresh one, and adding to it changes nothing stored.
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopDiscount implements Serializable {

    private String title;

    private List<DiscountList> discount_list;
    private String discount_account;
    private String user_discount_account;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDiscount_account() {
        return discount_account == null ? "" : discount_account;
    }

    public String getUser_discount_account() {
        return user_discount_account == null ? "" : user_discount_account;
    }

    public List<DiscountList> getDiscount_list() {
        return discount_list == null ? new ArrayList<>() : discount_list;
    }

    /**
     * An inner class, not static: each DiscountList keeps a hidden reference to its ShopDiscount
     * and needs one to be created, and serializing it also serializes that outer object;
     * DiscountDetail likewise holds its DiscountList.
     */
    public class DiscountList implements Serializable {
        public List<DiscountDetail> list;

        private String title;
        // 是否分割线
        private String hasLineBelow;
        private String desc;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getHasLineBelow() {
            return hasLineBelow == null ? "" : hasLineBelow;
        }

        public List<DiscountDetail> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        public String getDesc() {
            return desc == null ? "" : desc;
        }

        public class DiscountDetail implements Serializable {
            private String title;

            private String price;

            private String color;

            public String getTitle() {
                return title == null ? "" : title;
            }

            public String getPrice() {
                return price == null ? "" : price;
            }

            public String getColor() {
                return color == null ? "" : color;
            }
        }

    }
}
