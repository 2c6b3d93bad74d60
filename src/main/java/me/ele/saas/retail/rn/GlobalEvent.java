/*
 * Defines integer message codes and a small carrier object that is posted on the default EventBus.
 * Each static helper builds one event with a code and an optional payload and posts it.
 * Subscribers tell events apart by msg and cast what according to that code. The order list
 * refresh and order detail refresh helpers can delay posting by sleeping on a new thread first.
 * Payloads include strings, boxed numbers, a boolean, order objects and HashMaps with fixed keys.
 */
package me.ele.saas.retail.rn;

import com.valravel.ebai.baselib.model.OrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GlobalEvent {
    /**
     * Events are matched only by these int values. Every code here is distinct, so a new code must
     * avoid all existing values, including the 19xx and 20xx ranges, which are not in numeric
     * order.
     */
    public static final int MSG_MANUAL_LOGIN_FINISH = 0;
    public static final int MSG_FIND_PWD_FINISH = 2;
    public static final int MSG_MANAGE_ORDER_REFRESH_DATA = 3;
    public static final int MSG_MANAGE_ORDER_REFRESH_VIEW = 4;
    public static final int MSG_MANAGE_ORDER_DELIVERY_VIEW = 5;
    public static final int ABNORMALLIST_REFRESH = 7;
    /**
     * Events with this code carry an order id string, which may be null, as the payload.
     */
    public static final int MSG_DEAL_ORDER_LIST = 14;
    /**
     * Events with this code carry a map holding a single "orderId" key.
     */
    public static final int MSG_DEAL_ORDER_LIST_LOCAL = 16;
    public static final int MSG_ORDER_DETAIL_REFRESH = 15;
    public static final int MSG_REFRESH_QUALIFICATION = 17;
    public static final int MSG_UPDATE_PRINT_STATUS = 18;

    public static final int MSG_INSTALL_APP_VERSION = 20;  //安装更新
    public static final int MSG_SCROLL_ITEM_TO_POSITION = 21;  //调整layout到对应位置

    public static final int MSG_UPDATE_APP_VERSION_HOME = 1901;  // 更新数据(在线取)-Home页
    public static final int MSG_UPDATE_APP_VERSION_ABOUT = 1902;  // 更新数据(在线取)-About页
    public static final int MSG_UPDATE_APP_VERSION_LOGIN = 1903;  // 更新数据(在线取)-Login页

    public static final int MSG_SWITCH_HOME_PAGE = 88;  //切换home的页面



    public static final int MSG_BOTTOM_BAR_REMIND = 66;  //点亮底部tab项
    public static final int MSG_REFRESH_WINDOW_DATA = 67;  //刷新窗口数据
    public static final int MSG_REFRESH_WINDOW_LIST = 68;  //刷新窗口列表
    public static final int MSG_SET_REMINDBAR_POS = 89;  //底部tab项位置


    public static final int MSG_CALL_UP_DIALOG = 150;
    public static final int MSG_CALL_UP_DIALOG_CARD = 151;
    public static final int MSG_CALL_UP_DIALOG_ORDERID = 152;


    public static final int MSG_REQUES_CAMERA_PERMISSION = 34;
    public static final int MSG_REQUES_STORAGE_PERMISSION = 35;

    public static final int MSG_SCAN_CODE_CHECKOUT_ORDER = 33;

    //IM 消息{
    public static final int MSG_IM_REFRESH_UNREAD_COUNT = 2001;//IM未读刷新
    public static final int MSG_IM_REFRESH_SINGLE_UNREAD_COUNT = 2002;//IM单条未读刷新
    public static final int MSG_BIND_HBIRD_ACCOUNT_RESULT = 2003;//绑定蜂鸟账户结果
    public static final int MSG_INVEST_HBIRD_ACCOUNT_RESULT = 2004;//投资蜂鸟账户结果
    public static final int MSG_CLOSE_IM_CHAT_RESULT = 2005;//关闭聊天界面
    public static final int MSG_GROW_TASK_WEB_LOAD_RESULT = 2008;//成长任务页面加载结果
    public static final int MSG_CLOSE_IM_LOADING_RESULT = 2009;//关闭loading使用
    public static final int MSG_IM_REFRESH_UNREAD = 2010;    //IM钉住列表未读数
    public static final int MSG_IM_SINGLE_REFRESH_UNREAD = 2011;//IM钉住列表该条目未读数刷新
    public static final int MSG_IM_YELLOW_BAR_REFRESH = 2012;   //刷新黄条列表
    public static final int MSG_REFRESH_APPLY_ORDER_CLAIM = 2013;  //获取是否有超时申诉
    public static final int MSG_IM_REFRESH_PLATFORM_UNREAD = 2014;  //IM刷新专业平台的未读数

    public static final int MSG_IM_REFRESH_SECONDARY_UNREAD = 2015; //二级菜单单独刷新

    public static final int MSG_RN_SET_STATUS_BAR = 2016; //rn修改状态栏
    public static final int MSG_RN_CLEAR_YELLOW_BAR = 2017; //rn清除黄条
    public static final int MSG_RN_IGNORE_YELLOW_BAR = 2018; //rn忽略黄条

    public static final int MSG_UPDATE_YELLOW_BAR = 2020; //更新黄条

    public static final int MSG_SOUND_SETTING_SET_MAX_VOLUME = 2021; //声音设置页面设置音量为最大

    public static final int MSG_FIRST_OPERATE_REFRESH = 2022;

    public static final int MSG_ORDER_TAB_CORNER = 2019;


    public static final int MSG_ORDER_TOP_SCROLL = 2023;

    public static final int MSG_ORDER_UPDATE_REFUND_RED_POINT_SHOW = 2024; //是否显示顶部订单红点


    //IM }


    public int msg;
    /**
     * Holds the payload, whose type depends on msg. It stays null for events built with the
     * one-argument constructor.
     */
    public Object what;

    /**
     * Creates an event with no payload. Payload events can only be built through the private
     * constructor, so they come from the helpers in this class.
     */
    public GlobalEvent(int msg) {
        this.msg = msg;
    }

    private GlobalEvent(int msg, Object what) {
        this.msg = msg;
        this.what = what;
    }

    public static void sendMsgAbnormalListRefresh() {
        // With EventBus's default posting mode, subscribers run on the thread that calls post.
        EventBus.getDefault().post(new GlobalEvent(ABNORMALLIST_REFRESH));
    }

    public static void sendMsgFindPwdFinish() {
        EventBus.getDefault().post(new GlobalEvent(MSG_FIND_PWD_FINISH));
    }

    public static void sendMsgManageOrderRefreshData() {
        EventBus.getDefault().post(new GlobalEvent(MSG_MANAGE_ORDER_REFRESH_DATA));
    }

    public static void sendMsgRefreshFistTabOrderList() {
        // Defaults to the delayed path with a null order id.
        sendMsgRefreshFistTabOrderList(true, null);
    }

    /**
     * When isDelay is true, a new thread sleeps and then posts, so subscribers using the posting
     * thread mode run off the main thread. The caller returns immediately.
     */
    public static void sendMsgRefreshFistTabOrderList(boolean isDelay, String orderId) {
        if (isDelay) {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        // After 300 ms the event is posted. If the sleep is interrupted, the stack
                        // trace is printed and the event is still posted.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new GlobalEvent(MSG_DEAL_ORDER_LIST, orderId));
                }
            }.start();
        } else {
            EventBus.getDefault().post(new GlobalEvent(MSG_DEAL_ORDER_LIST, orderId));
        }
    }

    public static void sendMsgRefreshOrderListLocal(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // Wrapping the id in a map separates this local refresh from the plain string payload of
        // MSG_DEAL_ORDER_LIST.
        EventBus.getDefault().post(new GlobalEvent(MSG_DEAL_ORDER_LIST_LOCAL, map));
    }

    public static void sendMsgRefreshOrderDetail() {
        // Defaults to the delayed path.
        sendMsgRefreshOrderDetail(true);
    }

    public static void sendMsgRefreshOrderDetail(boolean isDelay) {
        if (isDelay) {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        // Waits two seconds. An interrupt is printed and the event is still
                        // posted.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new GlobalEvent(MSG_ORDER_DETAIL_REFRESH));
                }
            }.start();
        } else {
            EventBus.getDefault().post(new GlobalEvent(MSG_ORDER_DETAIL_REFRESH));
        }
    }

    public static void sendMsgToDeliveryOrderList() {
        EventBus.getDefault().post(new GlobalEvent(MSG_MANAGE_ORDER_DELIVERY_VIEW));
    }

    public static void sendMsgCallUpDialog(String orderId) {
        // The payload is the bare order id string.
        EventBus.getDefault().post(new GlobalEvent(MSG_CALL_UP_DIALOG, orderId));
    }

    public static void sendMsgCallUpDialogCard(OrderInfo.OrderBasic orderBasic) {
        // The payload is an OrderInfo.OrderBasic object, not an id.
        EventBus.getDefault().post(new GlobalEvent(MSG_CALL_UP_DIALOG_CARD, orderBasic));
    }

    public static void sendMsgCallUpDialogByOrderId(OrderInfo.OrderBasic orderBasic) {
        // Despite its name, this helper also sends an OrderBasic object rather than an id string.
        EventBus.getDefault().post(new GlobalEvent(MSG_CALL_UP_DIALOG_ORDERID, orderBasic));
    }

    public static void sendMsgRefreshQualification() {
        EventBus.getDefault().post(new GlobalEvent(MSG_REFRESH_QUALIFICATION));
    }

    public static void sendMsgUpdatePrintStatus() {
        EventBus.getDefault().post(new GlobalEvent(MSG_UPDATE_PRINT_STATUS));
    }

    public static void sendMsgUpdateRefundRedPointShow(boolean show) {
        // The boolean is autoboxed, so subscribers must cast what to Boolean.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_ORDER_UPDATE_REFUND_RED_POINT_SHOW, show));
    }

    //更新/关于/登录  更新
    public static void sendMsgUpdateAppVersionHome(Object value) {
        // Passes the value through unchanged. The About and Login variants differ only in their
        // code.
        EventBus.getDefault().post(new GlobalEvent(MSG_UPDATE_APP_VERSION_HOME, value));
    }

    public static void sendMsgUpdateAppVersionLogin(Object value) {
        EventBus.getDefault().post(new GlobalEvent(MSG_UPDATE_APP_VERSION_LOGIN, value));
    }

    public static void sendMsgUpdateAppVersionAbout(Object value) {
        EventBus.getDefault().post(new GlobalEvent(MSG_UPDATE_APP_VERSION_ABOUT, value));
    }

    public static void sendMsgInstallAppVersion(Object value) {
        EventBus.getDefault().post(new GlobalEvent(MSG_INSTALL_APP_VERSION, value));
    }

    public static void scrollItemToPosition(Object value) {
        EventBus.getDefault().post(new GlobalEvent(MSG_SCROLL_ITEM_TO_POSITION, value));
    }

    /**
     * Subscribers read two Integer entries from the map, "barIndex" and "num".
     */
    public static void sendMsgUpdateBottomBarRemind(int barIndex, int num) {
        Map<String, Integer> map = new HashMap<>();
        map.put("barIndex", barIndex);
        map.put("num", num);
        EventBus.getDefault().post(new GlobalEvent(MSG_BOTTOM_BAR_REMIND, map));
    }

    public static void switchHomePage(int position) {
        // The position arrives as a boxed Integer.
        EventBus.getDefault().post(new GlobalEvent(MSG_SWITCH_HOME_PAGE, position));
    }

    public static void checkoutOrder(int orderPos) {
        // The order position arrives as a boxed Integer.
        EventBus.getDefault().post(new GlobalEvent(MSG_SCAN_CODE_CHECKOUT_ORDER, orderPos));
    }

    public static void requestPCamera(){
        // Has no payload. The receiver decides how to ask for the permission.
        EventBus.getDefault().post(new GlobalEvent(MSG_REQUES_CAMERA_PERMISSION ));
    }
    public static void requestPStorage(){
        EventBus.getDefault().post(new GlobalEvent(MSG_REQUES_STORAGE_PERMISSION));
    }

    public static void refreshWindowData() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_REFRESH_WINDOW_DATA ));
    }

    public static void refreshWindowList() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_REFRESH_WINDOW_LIST ));
    }

    public static void refreshIMUnreadCount(int unreadCount) {
        // The count arrives as a boxed Integer.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_IM_REFRESH_UNREAD_COUNT, unreadCount));
    }

    public static void refreshIMSingleUnreadCount() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_IM_REFRESH_SINGLE_UNREAD_COUNT));
    }

    public static void bindHBirdAcountResult(int mCode){
        // The result code arrives as a boxed Integer. The invest and grow task helpers below
        // follow the same shape.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_BIND_HBIRD_ACCOUNT_RESULT,mCode));
    }

    public static void investHBirdAcountResult(int mCode){
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_INVEST_HBIRD_ACCOUNT_RESULT,mCode));
    }

    public static void growTaskWebLoadResult(int mCode){
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_GROW_TASK_WEB_LOAD_RESULT,mCode));
    }

    public static void closeIMChat(){
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_CLOSE_IM_CHAT_RESULT));
    }

    public static void hindIMLoading(){
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_CLOSE_IM_LOADING_RESULT));
    }

    public static void refreshIMUnreadMsg(Object obj){
        // Passes the object through unchanged.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_IM_REFRESH_UNREAD, obj));
    }

    public static void refreshIMPlatFromUnreadMsg(long data){
        // The long is boxed as a Long, so casting what to Integer would throw.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_IM_REFRESH_PLATFORM_UNREAD, data));
    }

    public static void refreshIMSecondaryUnreadMsg(int unreadNum) {
        // The count arrives as a boxed Integer.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_IM_REFRESH_SECONDARY_UNREAD, unreadNum));
    }

    public static void refreshIMYellowBarList() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_IM_YELLOW_BAR_REFRESH));
    }

    public static void refreshIMSingleUnreadMsg(long curCategoryId, int curCategoryUnreadNum){
        // The map is typed Map<String, Object> because it mixes a Long entry, "curCategoryId",
        // with an Integer entry, "curCategoryUnreadNum".
        Map<String, Object> map = new HashMap<>();
        map.put("curCategoryId", curCategoryId);
        map.put("curCategoryUnreadNum", curCategoryUnreadNum);
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_IM_SINGLE_REFRESH_UNREAD, map));
    }

    public static void refreshOrderClaim(){
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_REFRESH_APPLY_ORDER_CLAIM));
    }

    public static void rnToRefreshStatusBar(String enable) {
        // The flag is sent as the original String, not parsed to a boolean.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_RN_SET_STATUS_BAR, enable));
    }

    public static void rnToClearYellowBar() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_RN_CLEAR_YELLOW_BAR));
    }

    public static void rnToIgnoreYellowBar(int type) {
        // Subscribers read the ignore type from the single "type" key.
        Map<String, Integer> map = new HashMap<>();
        map.put("type", type);
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_RN_IGNORE_YELLOW_BAR, map));
    }

    public static void refreshOrderHelpTabCorner() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_ORDER_TAB_CORNER));
    }

    public static void refreshYellowBar(Object obj) {
        // Passes the object through unchanged.
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_UPDATE_YELLOW_BAR, obj));
    }

    public static void soundSettingSetMaxVolume() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_SOUND_SETTING_SET_MAX_VOLUME));
    }

    public static void setMsgFirstOperateRefresh() {
        EventBus.getDefault().post(new GlobalEvent(GlobalEvent.MSG_FIRST_OPERATE_REFRESH));
    }

    public static void setOrderTopScroll(int position) {
        // The position arrives as a boxed Integer.
        EventBus.getDefault().post(new GlobalEvent(MSG_ORDER_TOP_SCROLL, position));
    }
}
