package com.valravel.ebai.ebaibluetooth.tspl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sample order the settings page's test print puts on a label.
 */
public class OrderStallDataBuildUtils {

    /**
     * Builds a new sample on each call. Only the expected day changes between calls; it comes from
     * the device clock in the default time zone.
     */
    public static OrderPickingListMo.OperationOrderDetailDTOSBean buildOrderInfo() {
        OrderPickingListMo.OperationOrderDetailDTOSBean order = new OrderPickingListMo.OperationOrderDetailDTOSBean();
        order.setFulfillType("NORMAL");
        order.setSerialNo("1");
        order.setJobNo("0001");
        // Locale.US keeps the digits ASCII whatever the device language is.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        order.setExpectTimeRange(day + " 10:00-11:00");
        order.setAuctionTile("测试打印商品");
        order.setAuctionId("0123456789");
        order.setSpecialSolve("");
        order.setBuyAmountSale("1");
        order.setStallCode("A01");
        order.setStallName("测试档口");
        return order;
    }
}
