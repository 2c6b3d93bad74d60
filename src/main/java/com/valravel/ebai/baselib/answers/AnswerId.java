/*
 * String constants naming Bluetooth statistics. They cover counters for classic Bluetooth connect
 * and bond attempts and successes, and for BLE connect attempts and successes. They also cover
 * metric names for success rates, lost-connection totals and reconnect totals of both link types.
 */
package com.valravel.ebai.baselib.answers;

/**
 * Holds only static final String fields, so nothing needs creating. The spelling styles differ
 * between groups, so a key must be used exactly as written.
 */
public class AnswerId {

    //经典蓝牙连接总数
    public static final String CLASSIC_BT_CONNECT_TOTAL = "classic_bt_connect_total";
    //经典蓝牙连接成功总数
    public static final String CLASSIC_BT_CONNECT_SUCCESS = "classic_bt_connect_success";
    //经典蓝牙配对总数
    public static final String CLASSIC_BT_BOND_TOTAL = "classic_bt_bond_total";
    //经典蓝牙配对成功数
    public static final String CLASSIC_BT_BOND_SUCCESS = "classic_bt_bond_success";


    //经典蓝牙连接成功率
    public static final String METRIC_CLASSIC_BT_CONN_SUCC_RATE = "ClassicBTConnectSuccessRate";
    //经典蓝牙配对成功率
    public static final String METRIC_CLASSIC_BT_BOND_SUCC_RATE = "ClassicBTBondSuccessRate";
    //经典蓝牙掉线总数
    public static final String METRIC_CLASSIC_BT_LOSE_CONNECTED_TOTAL = "ClassicBTLoseConnectedTotal";
    //经典蓝牙重连总数
    public static final String METRIC_CLASSIC_BT_RECONNECT_TOTAL = "ClassicBTReconnectTotal";

    //BLE连接总数
    public static final String BLE_BT_CONNECT_TOTAL = "bleConnTotal";
    //BLE连接成功总数
    public static final String BLE_BT_CONNECT_SUCCESS = "bleConnSucc";
    //BLE连接成功率
    public static final String METRIC_BLE_BT_CONN_SUCC_RATE = "BLEConnSuccRate";
    //BLE掉线总数
    public static final String METRIC_BLE_BT_LOSE_CONN_TOTAL = "BLEBTLoseConnTotal";
    //BLE重连总数
    public static final String METRIC_BLE_BT_RECONN_TOTAL = "BLEBTReconnTotal";

}
