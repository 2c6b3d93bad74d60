/*
 * Holds one product line for display and printing. It has public fields for names, counts, prices
 * and weights, flags that switch parts of the shown line on or off, and nested holders for combo
 * sub-items, labels and an ext block with shelf and code attributes. There is no behaviour:
 * callers read and write fields directly. Every flag, count and list starts at Java's default of
 * false, 0 or null; isGift and isNMGift are also set to false explicitly.
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable after compatible changes to the class
     * shape.
     */
    private static final long serialVersionUID = 1L;
    public String url;
    public String name;
    public String number;
    public String shop_price;
    public String shop_unit_price;
    public String total_weight;
    public String weight;
    public String fix_weight;
    public int weight_flag;
    public String customer_price;
    public String unique_id;
    public String printerName;
    public Ext ext;//商家条码和规格
    public boolean isGift = false;
    public String orig_price;
    public String orig_unit_price;
    public String showName;
    public String showCount;
    public String showWeight;
    public String NM_Name;
    public String NM_Number;
    public String NM_Price;//非标的价格；
    /**
     * Ints default to 0, so an unset isfreegift reads as non-free and an unset barCodeType as not
     * label-printed.
     */
    public int isfreegift;//1免费，0非免费
    public int hasgift;//赠品数
    public int barCodeType;//1表示贴标打印
    public boolean showCode;
    public boolean showCustomID;
    public boolean showBarCode;
    public boolean showID;
    public boolean showShelfNum;
    public boolean hasType;
    public boolean isNoReasonToReturn;
    public boolean weight_can_update;
    /**
     * The type code is a string, so checks must compare against "1", "2" or "3" as text.
     */
    public String commodityType; //组合商品的类型，1，单品；2，组合商品；3，混合
    public List<CombineGoodsItemDTO> combineGoodsItemList;//仅组合商品携带
    public boolean isShowCombineGoodsItemList;
    public boolean isWeight;//isWeight用来显示组合商品返回的重量的开关
    public int serialNumber;//展示用的序号
    public List<ProductLabel> productLabelList;//展示商品标签
    public boolean isMainItems;
    public List<OrderInfo.OrderBasic.GiftInfoResponse> gift_info;
    public boolean isNMGift = false; //非标商品下的赠品

    public List<String> gmids;

    /**
     * Non-static inner class: creating one needs a Product instance, and serializing one pulls in
     * its outer Product as well. ProductLabel below is static and avoids both costs.
     */
    public class CombineGoodsItemDTO implements Serializable {
        public String sku_id;
        public String url;
        public String name;
        public String ext_code;
        public String bar_code;
        public String quantity;
        public String weight;
    }

    public static class ProductLabel implements Serializable {
        public String lable;
        public int code;
    }

    public class Ext implements Serializable {

        public int is_combo;
        public String ext_code;
        public String discount_desc;
        public String shop_total_discount;
        public String unique_id;
        public String attr;
        public String customer_total_discount;
        public StoreAttr storeAttr;//属性（商品在仓库中的位置）
        /**
         * extCode and ext_code, like storeAttr and store_attr, are separate fields filled
         * independently, so a reader must check which one is set.
         */
        public String extCode;
        public StoreAttr store_attr;
        public String cold_chain;
        public List<LabelItem>property_label;  //商品标签
        public List<SubDish> combo_attr;//组合商品子码
        public int cart_id;


        public class LabelItem implements Serializable{
            public String name;   //商品标签名称
            public String detail; //商品标签实体内容
        }

        public class SubDish implements Serializable {
            public String name;
            public String attr;
        }

        public class StoreAttr implements Serializable {
            public String category_name;
            public String shelf_position;
            public String item_id;
            public String icsku_id;
            public String sku_id;
            public String bar_code;
            public String upcCode;
        }
    }
}
