/*
 * Holds one order's data as a tree of plain holder objects: OrderInfo is the root, and each of its
 * fields points to a section object such as basic data, goods, fee lines, settlement, refunds,
 * reminders and compensation. There is no logic beyond field storage and accessors. A few
 * PrintCancel getters replace null with a default, and the other getters return whatever was
 * stored. Every nested type except OrderTicket is a non-static inner class, so each section
 * instance carries a hidden reference to the object that encloses it. It can only be created from
 * an existing outer instance, for example orderInfo.new OrderBasic().
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * There is no explicit serialVersionUID here, so the JVM derives one from the class structure.
 * Adding, removing or retyping any field changes that value, and bytes written before the change
 * then fail to deserialize with InvalidClassException. The runtime type of every field, including
 * list implementations and the Product, ShopDiscount and RefundOrderInfo elements, must itself be
 * serializable, or writing an OrderInfo throws NotSerializableException.
 */
public class OrderInfo implements Serializable {
    /**
     * Most per-order state sits under this one object. Its inner types nest up to three levels
     * deep, so a single refund or feed entry keeps the whole enclosing order reachable.
     */
    public OrderBasic order_basic;
    public OrderGoods order_goods;
    public OrderSubTotal order_sub_total;
    public OrderMealFee order_meal_fee;
    public OrderTotal order_total;
    public OtherTotal other_total_cost;
    public TakeoutCost takeout_cost;
    public ColdChainCost cold_chain_cost;
    public ZhongBaoServiceCost zhongbao_service_cost;
    public ShopDiscount goods_discount;
    /**
     * mai_gifts and man_gifts share the ReturnGifts shape but are filled independently. Nothing
     * here copies or merges one into the other.
     */
    public ReturnGifts mai_gifts;
    public ReturnGifts man_gifts;
    public ExpensiveProductInfo expensiveProductInfo;
    public ShopCardInfo shop_card_info;//商家会员卡
    /**
     * As a primitive it reads false until it is set, so a missing value and an explicit false look
     * the same.
     */
    public boolean hasPickupCode;//是否显示取货码
    public ExtractCommission extract_commission;//佣金
    public OrderSettleDTO orderSettle;//结算明细
    public SimpleOrderInfoDTO simpleOrderInfo;
    public boolean isSelect;
    public boolean isShowed;
    public OrderDiscount orderDiscount; //推广优惠
    /**
     * This is one of several order ids, alongside order_basic.order_id, simpleOrderInfo's orderId,
     * printCancel's orderId and partRefundIvrInfo.orderId. No code here keeps them equal, so
     * whoever fills one must fill the others consistently.
     */
    public String orderId;
    public OrderTicket orderTicket;
    public ShopInfoDTO shopInfo;
    /**
     * List fields stay null until assigned, so check them for null before iterating. The List
     * instance stored must be a serializable implementation such as ArrayList.
     */
    public List<RefundOrderInfo> refundOrderInfoList; //退款记录单
    public PrescriptionDrugsInfo prescriptionDrugsInfo;//【处方单】标记处方药品相关信息
    public MedicineOrderInfoDTO medicineOrderInfoDTO;
    public OrderRemind orderRemind; //订单催单信息
    public OrderOutStockOption orderOutStockOption;//售后缺货--缺货处理选项
    public OrderCompensationSummary orderCompensationSummary; // 售后补偿概要信息
    public List<CompensationRecordInfo> compensationRecordInfoList; //售后补偿相关信息
    public OrderCompensateCoupon orderCompensateCoupon;
    public PartRefundIvrInfo partRefundIvrInfo;//订单部分退是否可以开话
    public GrayInfo grayInfo;//订单灰度信息
    public PrintCancel printCancel;//是否显示打印取消

    /**
     * This is the only static nested type in the file. It holds no outer reference, can be built
     * with new OrderInfo.OrderTicket() without an order, and serializes only its own six fields.
     * Its int flags and phone strings overlap OrderBasic's evoip_order, is_privacy_hide,
     * user_phone and user_phone_star, but nothing links the two copies.
     */
    public static class OrderTicket implements Serializable {
        public int evoipOrder;
        public int isPrivacyHide;
        public String privacyPhone;
        public String userAddress;
        public String userPhone;
        public String userPhoneStar;
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing OrderInfo, created as
     * info.new OrderBasic(). Java serialization writes that enclosing order as well. Its own inner
     * classes, such as RefundReqInfo, therefore chain refund entry to OrderBasic to OrderInfo.
     */
    public class OrderBasic implements Serializable {
        public String order_id;//订单id，具有唯一性
        public String order_index;
        public String status;//订单状态，"valid"（未完成），invalid"(取消或退款)
        public String statusDesc;//订单状态文案
        public String real_status;//订单实际状态，对外不展示，用于防错处理，undeal(待确认)，refuseUndeal(已取消)，deliverying(配送中)，confirmed(待收货)，finished(已完成)
        public String deliveryStateDesc;//配送状态文案
        /**
         * This is an int counter or flag, 0 by default. The code gives no range.
         */
        public int remind_undeal;//记录催单
        public String create_time;//下单时间
        public String send_time;//期望送达时间
        public String send_time_print;//期望送达时间
        public String finished_time;//订单完成时间，有则显示，没有则不显示
        public String user_real_name;//用户姓名
        public String sex;
        /**
         * user_phone, user_phone_star, orderUserPhone and orderUserPrivacyPhone are separate
         * fields. None is derived from another, so a masked form must be supplied, not computed
         * here.
         */
        public String user_phone;//用户电话
        public String user_phone_star;
        public String takeout_phone;
        public String orderUserPhone;
        public String orderUserPrivacyPhone;
        public String user_address;//用户地址
        public String waimai_release_id;
        /**
         * This is an int flag with default 0. The same information appears as isPrivacyHide in
         * OrderTicket, and the two are not synchronized.
         */
        public int is_privacy_hide;
        public String shop_user_distance;
        public String taxer_id;

        public int apply_cancel_status;
        public String invoice_title;//发票抬头
        public String invoiceAdress;//发票地址
        public String invoice_price;//发票的面额
        public String delivery_tip_amount;
        public String distance;//订单送达距离
        public String cancel_reason;
        /**
         * deliveryState and delivery_state are two distinct fields, not aliases. Setting one
         * leaves the other null, so reader and writer must agree on which one is used.
         */
        public String deliveryState;
        public String delivery_state;
        public String delivery_state_desc;
        /**
         * 配送方式
         */
        public String delivery_party;
        /**
         * 配送名称
         */
        public String delivery_name;
        /**
         * 配送员电话
         */
        public String delivery_staff_phone;
        /**
         * 配送异常状态
         */
        public String delivery_exception_state;
        /**
         * 配送异常码
         */
        public String delivery_exception_code;
        /**
         * This is an int with default 0. SimpleOrderInfoDTO has its own business_type, which is
         * stored independently.
         */
        public int business_type;
        public int order_from;//订单来源
        public String shop_name;//店铺名
        public List<RefundReqInfo> refund_logs;//退款记录
        public List<RefundReqInfo> refund_req_info;//退款申请
        public String need_invoice;//是否需要发票
        /**
         * Only the codes listed in the comment have a meaning. An unset field reads 0, and any
         * other value, such as 5, falls outside the listed cases.
         */
        public int is_alipay_order;// 1:支付宝  2:微信支付／红包 3:未支付 4:百度钱包支付 6:在线支付
        public String reserve_order_remind_desc;
        public String zone_tips_required;
        public String takeout_average_time;//平均送达时间
        public String user_note;//订单备注提示
        public boolean hasUserNote;
        /**
         * This flag is text, not a boolean, so test it with "true".equals(is_compensation_show).
         * That expression yields false both for "false" and for a null field.
         */
        public String is_compensation_show;//是否展示线上打款和订单备注红色提示，true展示false不展示
        public PickInfo pick_info;
        /**
         * This is an int flag where 1 means yes and 0, also the default, means no.
         */
        public int eleme_finish_refund; // 是否是饿了么强制完成导致的退款 1: yes 0: no
        public String gift_phone;//送礼电话
        public boolean hasGiftPhone;
        public String gift_greeting;//送礼祝福语
        public String batch;//批次号
        public List<OrderTimeLine> order_time_line; //订单时间轴
        /**
         * Only the value 1 is described. The default 0 and any other number fall outside that
         * case.
         */
        public int check_out_button; //是否显示签退按钮 1表示显示
        public String order_status_apply;
        public boolean addressUpdated;
        public String responsible_party;
        public String special_deliverer_party;
        public String feed_to_show;
        public String ivr_tip; //电话虚拟号ivr真实号前toast提示
        public List<String> user_tags_desc;
        public List<Integer> userTags;
        public String show_order_or_reserve_liaison;
        public String show_shop_pack;//显示打包
        public String show_know_button;
        /**
         * Unlike the String-typed show_shop_pack and show_know_button beside it, this flag is a
         * real boolean and defaults to false.
         */
        public boolean show_cancel_button;//显示取消按钮
        public String eleme_order_id;//外卖平台订单编号
        /**
         * This is a text flag, so compare it as a string. It is null when unset.
         */
        public String is_cold_order;//是否是冷链商品
        public String fengNiaoUnionDeliveryFailureDesc;//百度配送调蜂鸟配送错误显示
        public String service_phone;
        public String brandDesc;//品牌品类信息
        public boolean is_from_tp_new_retail;//是否为tp供应链订单
        public boolean is_flower_category;
        public EleFengniaoInfo ele_fengniao_info;//蜂鸟智能配送
        public EleZhongbaoInfo ele_zhongbao_info;//配送托管
        public OrderDeliveryInfo orderDeliveryInfo;
        /**
         * HBirdRunErrandsInfo declares no fields, so the only thing this reference can express is
         * whether it is null or present.
         */
        public HBirdRunErrandsInfo hbirdRunErrandsInfo;
        public String shopPicked;
        public OrderThirdPLInfoDTO orderThirdPLInfo;
        public OrderArbitrateInfo orderArbitrateInfo;
        public OrderCountDown orderCountDown;
        public OrderOperationBtn orderOperationBtn;
        /**
         * OrderListType is declared on OrderInfo, not inside OrderBasic, so creating one requires
         * an OrderInfo instance.
         */
        public OrderListType order_list_type;
        /**
         * confirmButton and refuseButton are int flags that default to 0. The code gives no
         * further values.
         */
        public int confirmButton;
        public int refuseButton;


        //补偿款
        public CompensationFeed compensation_feed;
        //取消订单状态及文案
        public ApplyCancelFeedStateWrapper apply_cancel_feed;
        public String invoiceType;
        public String invoiceTypeDesc;
        //reverse order
        public String part_refund_support;
        public boolean newPartRefundSupport;
        public ApplyPartRefundFeed apply_partrefund_feed;
        /**
         * This is an int status with default 0. The enumerated values are not defined in this
         * class.
         */
        public int apply_partrefund_status;
        public int pay_display;//是否支持微信支付宝支付页面显示：0为不显示 1为显示
        public int ofcRefundStatus;
        public int evoip_order;
        public int is_city_delivery; // 是否是城配订单 0：否 1：是

        /**
         * The explicit false equals Java's default. For a Serializable class, deserialization does
         * not run this initializer, and the value comes from the stream instead.
         */
        public boolean is_special_deliverer_party = false;
        /**
         * This field is boxed and private, so it starts as null rather than false. Java
         * serialization still writes and restores it like the public fields.
         */
        private Boolean isSchoolDelivery;

        /**
         * weight and number are boxed Integers that may be null, so unboxing them without a check
         * throws NullPointerException. price is text.
         */
        public class GiftInfoResponse implements Serializable {
            public String name;
            public String price;
            public Integer weight;
            public Integer number;
        }

        /**
         * Quantities and prices here are strings, so arithmetic needs parsing first. For example,
         * number "2" and current_price "3.50" must be converted before multiplying.
         */
        public class RefundProductInfo implements Serializable {
            public String skuId;
            public String name;
            public String categoryName;
            public String url;
            public String number;
            public String current_price;
            public String totalPrice; //实际上退单上面的打款金额 元
            public String uniqueId;

            public List<String> gmids;
            public String reason;

            /**
             * isfreegift and hasgift are int flags defaulting to 0, while weightFlag is a nullable
             * Integer. Test weightFlag against null before comparing it.
             */
            public int isfreegift;
            public List<GiftInfoResponse> gift_info;
            public Integer weightFlag;
            public int hasgift;
            public boolean isNoReasonToReturn; //该品是否无忧退
            /**
             * Each element is a map of text pairs. Both the list and every map stored in it must
             * be serializable implementations.
             */
            public List<Map<String, String>> propertyLabel;
        }

        /**
         * This shape serves both refund_logs and refund_req_info. timeOutLeftTime and leftTime are
         * boxed Longs that may be null, and leftTimeShow and timeOutExtra carry their text form
         * separately.
         */
        public class RefundReqInfo implements Serializable {
            public String status;
            public String refundType;
            public List<RefundProductInfo> refundProductInfoList;
            public String reason;
            public String endTime;
            public String refundPrice;
            public String refundDiscountPrice;
            public Long timeOutLeftTime;
            /**
             * refundNum is a boxed Integer, so an unset value stays null instead of 0.
             */
            public Integer refundNum;
            public String originTotalPrice;
            public String discountExplain;
            public Long leftTime;
            public String leftTimeShow;
            public String extra;
            public String title;
            public List<String> userApplyPicsUrl;
            /**
             * This is null unless goods are returned. Its returnGoodsStatus sibling is text held
             * outside the nested object.
             */
            public ReturnGoodsInfo returnGoodsInfo;
            public String returnGoodsStatus;
            public String time;
            public String text;
            public String timeOutExtra;
        }

        /**
         * 订单时间阶段，以及数据
         */
        public class OrderTimeLine implements Serializable {
            /**
             * day and time are kept as separate strings. Nothing here parses or combines them.
             */
            public String code;
            public String day;
            public String time;
            public String title;
            public String desc;
            /**
             * This may be null for entries without an action. The action object is an inner class
             * of OrderBasic, not of OrderTimeLine.
             */
            public TimeLineAction timeLineAction;
        }

        /**
         * 订单行为，由后台控制
         */
        public class TimeLineAction implements Serializable {
            public String actionCode; // update apply cancel
            public String appUrl;// 跳转路由
            public String name;
        }

        /**
         * 蜂鸟即时配送相关信息
         */
        public class HBirdRunErrandsInfo implements Serializable {
        }

        /**
         * Contact, address and pickup window are all plain strings. Start and end times are not
         * validated against each other.
         */
        public class ReturnGoodsInfo implements Serializable {
            public String contactName;
            public String contactPhone;
            public String contactPhoneTail;
            public String expectPickUpEndTime;
            public String expectPickUpStartTime;
            public String expectPickUpTimeDesc;
            public String pickUpAddress;

            //2:快递, 3:上门取件, 4:平台派送, 5:送货上门
            public String returnGoodsType;
            public String returnGoodsTypeDescribe;
        }

        /**
         * 点击支付按钮到订单状态为已完成的过程中出现的订单倒计时
         */
        public class OrderCountDown implements Serializable {
            /**
             * This is a boxed Boolean, so null is possible and an if (showConfirmLeftTime) would
             * throw NullPointerException. Boolean.TRUE.equals(showConfirmLeftTime) treats null as
             * false.
             */
            public Boolean showConfirmLeftTime; // 是否展示订单确认状态的倒计时,也就是点击支付到已完成这个过程
            /**
             * This Long can be null even when the show flag is true. Check it before unboxing, and
             * do the same for deliveryLeftTime.
             */
            public Long confirmLeftTime;
            public Boolean showDeliveryLeftTime; // 是否展示配送的倒计时
            public Long deliveryLeftTime;
        }

        /**
         * 订单配送信息
         */
        public class OrderDeliveryInfo implements Serializable {
            public String expectCollectTime;
            public String lastDeliveryTime;
        }

        /**
         * 三方配送信息
         */
        public class OrderThirdPLInfoDTO implements Serializable {
            /**
             * Both values are strings that stay null until set.
             */
            public String token;
            public String pickUpCode;
        }

        /**
         * 维权信息
         */
        public class OrderArbitrateInfo implements Serializable {
            /**
             * The flag is text rather than boolean. arbitrateUrl is a separate string with no link
             * enforced between the two.
             */
            public String hasArbitrate;
            public String arbitrateUrl;
        }

        /**
         * V3取消中状态数据
         */
        public class ApplyCancelFeedStateWrapper implements Serializable {
            /**
             * The final heading is title followed by title_extra. feed_list holds the individual
             * entries.
             */
            public String title;             //状态标题
            public String title_extra;       //状态标题后面追加的文案
            public List<ApplyCancelFeedState> feed_list;
        }

        public class ApplyCancelFeedState implements Serializable {
            public String cancel_content;       //原因
            public String cancel_time;          //申请取消时间
            public String cancel_extra;         //文案+列表解释
            public String cancel_addition_content; //无忧退和重拍券特殊处理
            public String cancel_extra_addition;
            public String cancel_title;

            /**
             * Unlike PickInfo's long left_time and RefundReqInfo's Long leftTime, this is a
             * primitive int. It defaults to 0 and tops out at 2147483647.
             */
            public int left_time;           //倒计时
            public String left_time_show;

            public String refund_price;     //退款金额
            /**
             * This is an array, not a list. It is null when unset, so check it before reading its
             * length.
             */
            public String[] user_apply_refund_pic; //申请退款图片

            /**
             * This is an int state code defaulting to 0. The enum values it stands for are not
             * defined here.
             */
            public int cancel_status;    //状态枚举

            /**
             * This is an int here, but RefundReqInfo stores the same-named value as a nullable
             * Long. Moving data between them needs a null check and a range check.
             */
            public int timeOutLeftTime;
            public String timeOutExtra;
        }

        /**
         * 部分退款 V3数据
         */
        public class ApplyPartRefundFeed implements Serializable {
            /**
             * It mirrors the shape of ApplyCancelFeedStateWrapper, title plus title_extra plus
             * feed_list, but its list holds ApplyPartrefundState entries.
             */
            public String title;             //状态标题
            public String title_extra;       //状态标题后面追加的文案
            public List<ApplyPartrefundState> feed_list;
        }

        public class ApplyPartrefundState implements Serializable {
            /**
             * status is text, and pics is a list of strings that may be null.
             */
            public String status;
            public String title;
            public String content;
            public String time;
            public List<String> pics;
        }

        /**
         * 派送过程中展示的配送员信息
         */
        public class PickInfo implements Serializable {
            /**
             * show is an int flag. left_time is a primitive long, so an unset value reads 0 and
             * cannot be told apart from a real zero.
             */
            public int show;
            public String expect_finish_time;
            public long left_time;
            public String timestamp;
        }

        /**
         * 无忧退补偿款信息
         */
        public class CompensationFeed implements Serializable {
            public List<FeedList> feed_list;
            public String title;

            public class FeedList implements Serializable {
                /**
                 * This is an int flag defaulting to 0, so price display is off unless the field is
                 * set.
                 */
                public int is_show_price;
                public String compensation_content;
                //逆向状态的文案，已补偿，立即提现
                public String compensation_title;
                public String compensation_extra;
                //具体的时间
                public String compensation_time;
                //补偿的金额
                public String compensation_price;
            }
        }

        /**
         * 是否开启蜂鸟智能配送
         * no_delivery：0/1   1-表示不配送, 0-配送中
         * is_fengniao_call_again：0/1   1-可再次呼叫蜂鸟 0不可.
         */
        public class EleFengniaoInfo implements Serializable {
            /**
             * Both fields are int flags, following the 0/1 meanings given above, and both default
             * to 0.
             */
            public int no_delivery;
            public int is_fengniao_call_again;
        }

        public class EleZhongbaoInfo implements Serializable {
            /**
             * is_show defaults to false, and delivery_fee is text.
             */
            public boolean is_show;
            public String delivery_fee;
        }
    }

    /**
     * 订单商品数量描述
     */
    public class OrderGoods implements Serializable {
        /**
         * goods_total and cart_num are stored independently of goods_list. Nothing recomputes them
         * from the list size, so they can disagree.
         */
        public int goods_total;
        public int cart_num;
        public List<Product> goods_list;
        public String merchant_pick_time;
        /**
         * This defaults to false and is kept beside privacyCategoryProduct. No code links the two.
         */
        public boolean hasPrivacyTicket;
        public String privacyCategoryProduct; //隐私开关下只展示第一品类的名称
        public int is_store; // 0: 非到店订单 ｜ 1: 到店订单
    }

    /**
     * 门店信息
     */
    public class StoreInfo implements Serializable {
        /**
         * Latitude and longitude are strings, so parse them before any distance math, for example
         * Double.parseDouble(latitude).
         */
        public String shop_address;
        public ShopLocation location_shop;

        public class ShopLocation implements Serializable {
            public String latitude;
            public String longitude;
        }
    }

    /**
     * 订单金额描述
     */
    public class OrderSubTotal implements Serializable {
        /**
         * price and number are text, and formula_desc carries any formula wording ready-made.
         */
        public String title;
        public String price;
        public String number;
        public String formula_desc;
    }

    public class OrderMealFee implements Serializable {
        /**
         * It holds two title/price pairs, one general and one for the user-paid part, all as
         * strings.
         */
        public String title;
        public String price;
        public String user_payed_title;
        public String user_payed_price;
    }

    public class OtherTotal implements Serializable {
        public String title;
        public String price;
    }

    public class ExpensiveProductInfo implements Serializable {
        /**
         * This defaults to false. The pickup and verification codes are separate strings and may
         * be null when it is false.
         */
        public boolean isExpensiveProduct; //添加是否为贵品
        public String pickupCode; //贵品取货码
        public String recevingCode; //贵品验货码
    }

    /**
     * 实际支付金额等描述，也包含捆绑商品顾客金额相关
     */
    public class OrderTotal implements Serializable {
        /**
         * All amounts here are strings, shop_price and customer_price among them, so none are
         * summed or checked against each other.
         */
        public String title;
        public String customer_title;
        public String customer_title_after;
        public String number;
        public String total_desc;
        public String shop_price;
        public String shop_price_final;
        public String customer_price;
        public String title_after;
        /**
         * This is an int defaulting to 0. The code defines no named values for it.
         */
        public int pay_type;
        public String logistics_id;
    }

    public class ReturnGifts implements Serializable {
        public String title;
        /**
         * total is stored separately from list, so it is not the list size unless the producer
         * makes it so.
         */
        public int total;
        public List<Gift> list;
    }

    public class Gift implements Serializable {
        public String name;
        /**
         * amount is an int count, paired with a text unit.
         */
        public int amount;
        public String unit;
    }

    public class TakeoutCost implements Serializable {
        /**
         * It has the same title/price string pair as ColdChainCost and OtherTotal.
         * ZhongBaoServiceCost adds a desc.
         */
        public String title;
        public String price;
    }

    public class ColdChainCost implements Serializable {
        public String title;
        public String price;
    }

    public class ZhongBaoServiceCost implements Serializable {
        public String title;
        public String desc;
        public String price;
    }

    /**
     * 订单结算提现信息
     */
    public class ExtractCommission implements Serializable {
        /**
         * With a fixed serialVersionUID, adding fields to this class keeps old serialized forms
         * readable, where they would otherwise fail as they do in the sibling classes.
         * Serialization accepts the public modifier because it only requires static final long.
         */
        public static final long serialVersionUID = 1L;
        /**
         * 佣金总额
         */
        public String commission_total;
        /**
         * 佣金类型 0、订单佣金 1、跨店订单确认收货提醒
         */
        public int type;
        /**订单账单标题：
         1、如果是订单佣金，这里就是佣金；
         2、如果补偿款，这里就是补偿录入时填写的标题
         */
        public String title;
        /**
         * 简单描述
         */
        public String brief_desc;
        /**
         * 细节列表
         */
        public List<Detail> detail_list;
        /**
         * 细节总数
         */
        public int detail_total;

        public class Detail implements Serializable {
            public String name;
            public String rate_fee;
            public String rate_desc;
        }
    }

    /**
     * 订单店铺信息
     */
    public class ShopInfoDTO implements Serializable {
        /**
         * Both are plain strings. shopName overlaps OrderBasic.shop_name without being linked to
         * it.
         */
        public String shopId;
        public String shopName;
    }

    /**
     * Fields are private behind plain accessors, except business_type, which is public with no
     * accessor. Getters return stored values unchanged, nulls included, unlike PrintCancel.
     */
    public class SimpleOrderInfoDTO implements Serializable {
        private String orderId;
        private String deliveryParty;
        private String createTime;
        private String sendTime;
        private String shopIncome;
        /**
         * OrderUserDTO is an inner class of OrderInfo, so a value for this field must be created
         * from an OrderInfo instance.
         */
        private OrderUserDTO orderUser;
        /**
         * orderType and orderIndex are boxed Integers. An unset value returns null, and assigning
         * it to an int throws NullPointerException.
         */
        private Integer orderType;
        private Integer orderIndex;
        public int business_type;

        public Integer getOrderType() {
            return orderType;
        }

        public void setOrderType(Integer orderType) {
            this.orderType = orderType;
        }

        public String getDeliveryParty() {
            return deliveryParty;
        }

        public void setDeliveryParty(String deliveryParty) {
            this.deliveryParty = deliveryParty;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * This returns an Integer, while OrderBasic.order_index is a String, so copying between
         * them needs a parse and a null check.
         */
        public Integer getOrderIndex() {
            return orderIndex;
        }

        public void setOrderIndex(Integer orderIndex) {
            this.orderIndex = orderIndex;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public OrderUserDTO getOrderUser() {
            return orderUser;
        }

        public void setOrderUser(OrderUserDTO orderUser) {
            this.orderUser = orderUser;
        }

        public String getShopIncome() {
            return shopIncome;
        }

        public void setShopIncome(String shopIncome) {
            this.shopIncome = shopIncome;
        }
    }

    /**
     * Like its siblings, this type implements Serializable.
     */
    public class OrderUserDTO implements Serializable {
        private String userRealName; //需要显示称呼名为先生/女士
        private String sex;
        private String userPhone;
        private String userAddress;
        /**
         * Longitude and latitude are kept as strings, the same way StoreInfo stores shop
         * coordinates.
         */
        private String userAddressLng;
        private String userAddressLat;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUserRealName() {
            return userRealName;
        }

        public void setUserRealName(String userRealName) {
            this.userRealName = userRealName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(String userAddress) {
            this.userAddress = userAddress;
        }

        public String getUserAddressLng() {
            return userAddressLng;
        }

        public void setUserAddressLng(String userAddressLng) {
            this.userAddressLng = userAddressLng;
        }

        public String getUserAddressLat() {
            return userAddressLat;
        }

        public void setUserAddressLat(String userAddressLat) {
            this.userAddressLat = userAddressLat;
        }
    }

    /**
     * The fixed serialVersionUID means field additions do not break existing serialized data.
     * Amounts are strings with no total computed here.
     */
    public class OrderSettleDTO implements Serializable {
        public static final long serialVersionUID = 1L;
        /**
         * 商家收入
         */
        public String shopInAmount;
        /**
         * 基础品牌调供物流费用
         */
        public String baseLogisticsAmt;
        /**
         * 基础品牌调供物流费用描述
         */
        public String baseLogisticsDesc;
        /**
         * 提成
         */
        public String commissionAmt;
        /**
         * 提成描述
         */
        public String commissionDesc;
        /**
         * 第三方支付费用
         */
        public String payChannelAmt;
        /**
         * 代跑腿配送费
         */
        public String callRiderDeliveryAmt;
        /**
         * tip
         */
        public String callRiderTipAmt;

    }

    //配送方式在该接口里面 配送方式派送方：self（商家自配）  ele-logistics（蜂鸟即时配送的参数是 这个）
    // ele-crowd（蜂鸟众包配送的参数是这个）
    public interface DELIVERY_PARTY {
        //众包
        String ELE_CROWD = "ele-crowd";
        //蜂鸟
        String ELE_FENGBIRD = "ele-logistics";
        //快递
        String EXPRESS = "express";
        //商家自配
        String SELF = "self";
        //百度
        String BAIDU = "baidulogistics";
        //半日物流
        String HALF_DAY_DELIVERY = "half-day-delivery";
    }

    public class OrderRemind implements Serializable {
        /**
         * This flag is stored independently of remindList, so it is not derived from whether the
         * list is empty.
         */
        public boolean hasRemindRecord;//是否有催单记录
        public RemindSummary remindSummary;
        public List<RemindList> remindList;

        public class RemindSummary implements Serializable {
            public String title;
            public boolean reply;
            /**
             * This is a boxed Long, so it is null when there is no reminder. Check it before
             * unboxing, and do the same for RemindList.remindTime.
             */
            public Long remindTime;//最近一次的
        }

        public class RemindList implements Serializable {
            public Long remindTime;
            public String remindChannel;
            public String replyChannel;
            public boolean reply;
            public String replyContent;
            public String title;
        }
    }

    public class OrderListType implements Serializable {
        /**
         * All flags here are ints defaulting to 0, except isPresale, which is text and so is
         * compared as a string.
         */
        public int is_remind;
        public String isPresale;
        public int is_exception;
        public int is_cancel;
        public int is_reserve;
        public int is_new;
        public int is_user_part_refund;  //用户是否申请部分退 1 是 0　否
    }

    public class OrderOperationBtn implements Serializable {
        /**
         * Each button flag is a primitive boolean, so any button left unset reads false.
         */
        public boolean addTipButton;
        public boolean callDeliveryButton;
        public boolean cancelDeliveryButton;
        public boolean secondCallDeliveryButton;
        public boolean sendExpressButton;
        public boolean showPickButton;
        public boolean showSelfCompletedButton;
        public boolean showSelfSendOutButton;
        public boolean switchSelfDeliveryButton;
    }

    public class ShopCardInfo implements Serializable {
        /**
         * All fee values are strings. totalFee is not computed from baseFee and giveFee.
         */
        public String baseFee;
        public String giveFee;
        public String platformGiveFeeShare;
        public String shopCardtitle;
        public String shopGiveFeeShare;
        public String totalFee;
    }

    public class PrescriptionDrugsInfo implements Serializable {
        public boolean prescriptionOrder;//是否为处方订单
        /**
         * This is an int flag, not a boolean, with default 0.
         */
        public int auditButton;//是否显示审核按钮
        public String processMsg;//审核按钮后的提示语

    }

    public class MedicineOrderInfoDTO implements Serializable {
        /**
         * Both are strings that stay null until set.
         */
        public String medicarePrice;
        public String medicarePriceTitle;
    }

    public class GrayInfo implements Serializable {
        /**
         * This is a single text flag that is null when unset.
         */
        public String hummingBirdGray; //蜂鸟配送新老流程过度灰度
    }

    public class PrintCancel implements Serializable {
        /**
         * The getters below never return null. Each returns a fallback when the field is unset,
         * and the setters store values as given, null included.
         */
        private String title;
        private String hint;
        private String orderId;
        private String cancelReason;
        private String printCancelState; //0:未选择打印取消 1:打印出错 2:库存不足 3:其他

        public String getTitle() {
            // If title was never set or was set to null, this returns "" so callers can
            // concatenate or measure it without a check.
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHint() {
            return hint == null ? "" : hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getOrderId() {
            return orderId == null ? "" : orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getCancelReason() {
            return cancelReason == null ? "" : cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getPrintCancelState() {
            // A null state maps to "0", the not-selected code. For example, after
            // setPrintCancelState(null) this still returns "0".
            return printCancelState == null ? "0" : printCancelState;
        }

        public void setPrintCancelState(String printCancelState) {
            this.printCancelState = printCancelState;
        }
    }

    public class OrderOutStockOption implements Serializable {
        public String optionId;
        public String optionText;
        public boolean hasOptionText;
    }

    public class OrderCompensateCoupon implements Serializable {
        /**
         * All coupon fields are private text values, except isSendCoupon, which is a primitive
         * boolean that defaults to false.
         */
        private String activityId;//	String	优惠券id
        private String activityName;//	String	活动名称
        private String couponName;//	String	优惠券名称
        private String amount;//	String	金额
        private String avaliableDays;//	String	过期时间
        private String limitAmount;//	String	订单满减条件
        private boolean isSendCoupon;//是否发送成功

        /**
         * The accessor pair is getIsSendCoupon/setIsSendCoupon rather than isSendCoupon(). Bean
         * introspection therefore exposes the property under the name isSendCoupon.
         */
        public boolean getIsSendCoupon() {
            return isSendCoupon;
        }

        public void setIsSendCoupon(boolean isSendCoupon) {
            this.isSendCoupon = isSendCoupon;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAvaliableDays() {
            return avaliableDays;
        }

        public void setAvaliableDays(String avaliableDays) {
            this.avaliableDays = avaliableDays;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getLimitAmount() {
            return limitAmount;
        }

        public void setLimitAmount(String limitAmount) {
            this.limitAmount = limitAmount;
        }
    }

    public class CompensationRecordInfo implements Serializable {
        /**
         * These are plain private strings. Each getter returns exactly what was stored, so an
         * unset value comes back as null.
         */
        private String alscReverseOrderId;
        private String refundOrderType;
        private String refundOrderTypeDesc;
        private String refundId;
        private String compensationStatus;
        private String compensationStatusDesc;
        private String compensationAmount;

        public String getAlscReverseOrderId() {
            return alscReverseOrderId;
        }

        public void setAlscReverseOrderId(String alscReverseOrderId) {
            this.alscReverseOrderId = alscReverseOrderId;
        }

        public String getCompensationAmount() {
            return compensationAmount;
        }

        public void setCompensationAmount(String compensationAmount) {
            this.compensationAmount = compensationAmount;
        }

        public String getCompensationStatus() {
            return compensationStatus;
        }

        public void setCompensationStatus(String compensationStatus) {
            this.compensationStatus = compensationStatus;
        }

        public String getCompensationStatusDesc() {
            return compensationStatusDesc;
        }

        public void setCompensationStatusDesc(String compensationStatusDesc) {
            this.compensationStatusDesc = compensationStatusDesc;
        }

        public String getRefundId() {
            return refundId;
        }

        public void setRefundId(String refundId) {
            this.refundId = refundId;
        }

        public String getRefundOrderType() {
            return refundOrderType;
        }

        public void setRefundOrderType(String refundOrderType) {
            this.refundOrderType = refundOrderType;
        }

        public String getRefundOrderTypeDesc() {
            return refundOrderTypeDesc;
        }

        public void setRefundOrderTypeDesc(String refundOrderTypeDesc) {
            this.refundOrderTypeDesc = refundOrderTypeDesc;
        }
    }

    public class PartRefundIvrInfo implements Serializable {
        public String orderId;
        public String shopId;
        /**
         * The two booleans default to false, so an unset object allows no call and requests no
         * list refresh.
         */
        public String partRefundIvrTip;//未打话前提示；已打话后显示部分退
        public boolean canPartRefundIvr; //是否可以部分退拨打电话
        public boolean refresh; // 是否刷新列表页
    }
}
