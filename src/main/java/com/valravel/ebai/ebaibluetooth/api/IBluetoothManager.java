/*
 * Exposes Bluetooth printing to the host app through a lazily created singleton and a nested
 * Builder that holds a shared adapter and a single broadcast receiver. The three callbacks are
 * kept in static fields, so the Builder setters, the receiver, the connection listener and the
 * static notify methods all read whichever callback was set last. Connecting, disconnecting,
 * status checks and byte writes are handed to IBlueToothManager, while this class decides when to
 * bond, when to connect and when to report. Writes go through a single-thread executor. It also
 * builds a sample label with TsplScript and starts or stops the IMyBluetoothService background
 * service.
 */
package com.valravel.ebai.ebaibluetooth.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valravel.ebai.ebaibluetooth.manager.IBlueToothManager;
import com.valravel.ebai.ebaibluetooth.manager.IBluetoothDeviceInfo;
import com.valravel.ebai.ebaibluetooth.manager.IBluetoothService;
import com.valravel.ebai.ebaibluetooth.manager.ThreadPoolUtil;
import com.valravel.ebai.ebaibluetooth.page.IBluetoothConnectActivity;
import com.valravel.ebai.ebaibluetooth.service.IMyBluetoothService;
import com.valravel.ebai.ebaibluetooth.tspl.OrderPickingListMo;
import com.valravel.ebai.ebaibluetooth.tspl.OrderStallDataBuildUtils;
import com.valravel.ebai.ebaibluetooth.tspl.TsplScript;
import com.valravel.ebai.ebaibluetooth.utils.CommonUtils;
import com.valravel.ebai.ebaibluetooth.utils.SettingsManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import p.r.o.x.y.PrivacyApi;

public class IBluetoothManager {
    /**
     * volatile makes the double-checked locking in getInstance work: other threads never see a
     * half-built instance.
     */
    private volatile static IBluetoothManager instance;
    private IBluetoothManager() {
    }

    private static ISettingPageCallback settingPageCallback;
    private static IBluetoothCallback bluetoothCallback;

    private static IDeviceCallback deviceCallback;
    
    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static IBluetoothManager getInstance(){  // synchronized保证只有一个线程占用临界状态
        if (null == instance) {
            synchronized (IBluetoothManager.class) {
                if (null == instance) {
                    instance = new IBluetoothManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each Builder has its own context, listener and device list, but the adapter and receiver at
     * the bottom are static and shared by every Builder.
     */
    public static class Builder {
        private Context context;
        private IBlueToothManager.IDeviceConnectedListener deviceConnectedListener;
        /**
         * Filled by ACTION_FOUND broadcasts. The receiver is created once and reads the list of
         * the Builder that created it, so only that Builder's list is filled and reported.
         */
        private List<IBluetoothDeviceInfo> deviceList = new ArrayList<>();

        public Builder(Context context){
            this.context = context;
        }

        // 设置设置界面的回调
        public Builder setISettingPageCallback(ISettingPageCallback settingPageCallback) {
            // Stored statically so the static onError and permission methods can reach it without
            // a Builder.
            IBluetoothManager.settingPageCallback = settingPageCallback;
            return this;
        }

        // 打开蓝牙设置页面
        public IBluetoothManager openBluetoothSettingPage() {
            try {
                Intent intent = new Intent(context, IBluetoothConnectActivity.class);
                // Needed because the context may not be an Activity, such as the application
                // context. Without a new task, startActivity from such a context throws, and the
                // catch below reports that through onError.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                onError(e.toString());
            }
            return new IBluetoothManager();
        }

        // 设置蓝牙回调
        public Builder setIBluetoothCallback(IBluetoothCallback callback) {
            IBluetoothManager.bluetoothCallback = callback;
            // The receiver is set up only when the device has an adapter and a non-null callback
            // was given. Passing null only clears the callback.
            if (adapter != null && IBluetoothManager.bluetoothCallback != null) {
                // Once created, the receiver is reused, but each call that reaches this block
                // registers it again.
                if (receiver == null) {
                    receiver = new BroadcastReceiver() {
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            // Get the BluetoothDevice object from the Intent
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                                //开关状态发生了变化
                                if (adapter != null && IBluetoothManager.bluetoothCallback != null) {
                                    // The current adapter state is read instead of the intent
                                    // extras. Intermediate states such as turning on or off match
                                    // no case, so no callback fires for them.
                                    int opreState = adapter.getState();
                                    switch (opreState) {
                                        case BluetoothAdapter.STATE_OFF:  //手动关闭
                                            IBluetoothManager.bluetoothCallback.bluetoothState(false);
                                            break;
                                        case BluetoothAdapter.STATE_ON:  //手动开启
                                            IBluetoothManager.bluetoothCallback.bluetoothState(true);
                                            break;
                                    }
                                }
                            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                                // When discovery finds a device
                                BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
                                // Devices that arrive without a class extra are ignored.
                                if (bluetoothClass != null) {
                                    int deviceClass = bluetoothClass.getMajorDeviceClass();
                                    // Devices whose major class is 256 or 512 are dropped before
                                    // they reach the list.
                                    if (deviceClass == 256 || deviceClass == 512) {
                                        return;
                                    }
                                    String name = device.getName();
                                    String address = device.getAddress();
                                    // Devices with no name or address are skipped. Nothing here
                                    // checks for duplicates, so a device found twice is added
                                    // twice.
                                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
                                        return;
                                    }
                                    IBluetoothDeviceInfo info = new IBluetoothDeviceInfo();
                                    info.setDeviceName(name);
                                    info.setDevicesAddress(address);
                                    deviceList.add(info);
                                }
                            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {//设备绑定状态变化

                            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                                // When discovery is finished, return the found devices
                                if (IBluetoothManager.bluetoothCallback != null) {
                                    // Passes the whole list gathered so far. The returned value is
                                    // not used.
                                    IBluetoothManager.bluetoothCallback.bluetoothDeviceList(deviceList);
                                }
                            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {//设备连接
                            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {//设备断开
                                // Only the connected printer's own disconnect tears down the
                                // printer connection.
                                if (device.equals(IBlueToothManager.getInstance().getBlueToothService().getDevice())) {
                                    IBlueToothManager.getInstance().stopConnect();
                                }
                            }
                        }
                    };
                }
                // Register for bluetooth broadcasts
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);  //自动搜索回调
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);  //绑定状态变化
                // Scan-mode, bond and ACL-connected broadcasts are received, but onReceive takes
                // no action for them.
                filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);  //设备已连接
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);  //设备断开连接
                // Registered on the application context, so delivery does not depend on any one
                // Activity being alive.
                CommonUtils.getApplicationContext().registerReceiver(receiver, filter);
            }
            return this;
        }

        // 打开或者关闭蓝牙
        public void setBluetoothState(boolean isOpen) {
            // Without an adapter, both opening and closing do nothing.
            if (adapter == null) {
                return;
            }
            if (isOpen) {
                try {
                    // Exceptions from enable are swallowed. The only sign of success is a later
                    // STATE_ON broadcast reaching bluetoothState(true).
                    adapter.enable();
                } catch (Exception e) {
                }
            } else {
                // disable runs on a new thread each time, so this method returns before the
                // adapter changes. The result arrives later as bluetoothState(false).
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.disable();
                    }
                }).start();
            }
        }

        // 开始获取周边蓝牙
        public void getBluetoothDeviceList() {
            if (adapter == null) {
                return;
            }
            // Discovery is asynchronous. Results reach the callback only if setIBluetoothCallback
            // has registered the receiver, and they come as one list when
            // ACTION_DISCOVERY_FINISHED arrives.
            adapter.startDiscovery();
        }

        // 设置连接设备的回调
        public Builder setIDeviceCallback(IDeviceCallback deviceCallback) {
            IBluetoothManager.deviceCallback = deviceCallback;
            // Maps connection statuses to deviceCallback, and other statuses are ignored. The
            // static field is read at callback time, so a later setIDeviceCallback on any Builder
            // redirects events.
            deviceConnectedListener = new IBlueToothManager.IDeviceConnectedListener() {
                @Override
                public void onConnectedCallback(int connectStatus, String deviceName, String deviceUUID) {
                    switch (connectStatus) {
                        case IBlueToothManager.STATE_CONNECTED: // 连接成功
                            IBluetoothManager.deviceCallback.connectSuccess();
                            break;
                        case IBlueToothManager.STATE_DISCONNECTED: // 断开连接
                            IBluetoothManager.deviceCallback.breakSuccess();
                            break;
                    }
                }
            };

            return this;
        }

        public void startBluetoothDeviceListener() {
            // Call this only after setIDeviceCallback; before that, deviceConnectedListener is
            // still null.
            IBlueToothManager.getInstance().addListener(deviceConnectedListener);
        }

        public void stopBluetoothDeviceListener() {
            // Removes the listener object this Builder holds now. Calling setIDeviceCallback again
            // first would replace it and leave the older listener registered.
            IBlueToothManager.getInstance().removeListener(deviceConnectedListener);
        }

        // 连接设备
        public void connectWithtBluetoothDevice(IBluetoothDeviceInfo mIBluetoothDeviceInfo) {
            // If we're already discovering, stop it
            if (adapter != null && adapter.isDiscovering()) {
                // Any running discovery is cancelled before bonding or connecting.
                adapter.cancelDiscovery();
            }
            BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(mIBluetoothDeviceInfo.getDevicesAddress());
            // For an unbonded device, this starts bonding through the reflected createBond and
            // then stops the current connection. No connection is opened on this path, so the
            // caller has to call again once the device is bonded.
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    Method method = BluetoothDevice.class.getMethod("createBond");
                    Boolean returnValue = false;
                    returnValue = (Boolean) PrivacyApi.invoke(method, bluetoothDevice);
                    IBlueToothManager.getInstance().stopConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                // A bonded device is connected by name and address unless its info is already
                // marked connected. A device still bonding matches neither branch, so nothing
                // happens.
                if (!mIBluetoothDeviceInfo.isConnected()) {//连接未打开
                    IBlueToothManager.getInstance().startConnetBluetooth(mIBluetoothDeviceInfo.getDeviceName(),
                            mIBluetoothDeviceInfo.getDevicesAddress());
                }
            }
        }

        // 断开设备
        public void breakWithtBluetoothDevice() {
            IBlueToothManager.getInstance().stopConnect();
        }

        /**
         * Looked up once when the class loads. It is null on hardware without Bluetooth, which is
         * why the methods above check it.
         */
        private static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        private static BroadcastReceiver receiver = null;
    }

    public static void onPrintTestButtonClick(){
        // Each static forwarder below does nothing until setISettingPageCallback has stored a
        // callback.
        if (settingPageCallback != null) {
            settingPageCallback.onButtonClicked();
        }
    }

    public static void showBluePermissionExplain(){
        if (settingPageCallback != null) {
            settingPageCallback.showBluePermissionExplain();
        }
    }

    public static void showLocationPermissionExplain() {
        if (settingPageCallback != null) {
            settingPageCallback.showLocationPermissionExplain();
        }
    }

    public static void onError(String error){
        if (settingPageCallback != null) {
            settingPageCallback.onError(error);
        }
    }

    // 判断当前是否连接蓝牙设备，返回连接状态和设备名
    public Object[] isConnectedBluetoothDevice() {
        boolean isConnected = IBlueToothManager.getInstance().getBlueConnecteStatus();
        String deviceName = "";
        if (isConnected) {
            deviceName = IBlueToothManager.getInstance().getsDeviceName();
        }

        // Index 0 holds the Boolean connection state and index 1 the device name. For example, a
        // printer named P1 gives {true, "P1"}, and no connection gives {false, ""}.
        return new Object[] {isConnected, deviceName};
    }

    // 自动连接上次保存的蓝牙设备
    public void tryAutoConnect() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(CommonUtils.getApplicationContext(), "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean isConnected = IBlueToothManager.getInstance().getBlueConnecteStatus();
            // Reconnects only when nothing is connected and both the saved name and the saved
            // address are non-empty.
            if (!isConnected) {
                String printerMAC = SettingsManager.getInstance().getString("printer_addr");
                String printerName = SettingsManager.getInstance().getString("printer_name");
                if (!TextUtils.isEmpty(printerName) && !TextUtils.isEmpty(printerMAC)) {
                    IBlueToothManager.getInstance().startConnetBluetooth(printerName, printerMAC);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 测试TSPL打印
    public void writeTest() {
        // Prints a fixed sample label built from generated order data.
        OrderPickingListMo.OperationOrderDetailDTOSBean object = OrderStallDataBuildUtils.buildOrderInfo();

        TsplScript script = new TsplScript();
        // The coordinates below are in display units, 220 wide by 150 high. Right-aligned text at
        // x=214 therefore ends near the right edge.
        script.setDisplaySize(220, 150)
              .setPhysicalSize(56, 40, 2, 8)
              .drawBox(0, 5, 220, 150, 1);

        float auctionTileX = 6.0f;
        float barCodeY = 65.0f;

        // 左上角序号
        boolean isPre = "SUBSCRIBE".equals(object.getFulfillType());
        // SUBSCRIBE orders use font size 11 instead of 14 and get the 预订单 suffix.
        float textFontSize = isPre ? 11.0f : 14.0f;
        String leftUpText = String.format("序号: #%s %s %s", object.getSerialNo(),
                object.getJobNo(), isPre ? "预订单" : "");
        script.drawText(auctionTileX, 12, textFontSize, leftUpText, TsplScript.Align.Left);

        // 右上角 约定时间
        String timeRange = object.getExpectTimeRange().substring(5);
        // timeRange keeps the characters from index 5 onward, so a range shorter than five
        // characters makes substring throw.
        script.drawText(214, 12, 11, timeRange, TsplScript.Align.Right);

        //商品前台名称
        script.drawTextBlock(auctionTileX, 33, 200, 32, 11.0f, object.getAuctionTile(), TsplScript.Align.Left);

        // 打印商品ID的条形码
        script.drawBarCode(auctionTileX, barCodeY, 22, object.getAuctionId());

        // The bracketed special note is drawn only when one exists.
        if (!TextUtils.isEmpty(object.getSpecialSolve())) {
            script.drawText(214, barCodeY, 14, "["+ object.getSpecialSolve() + "]", TsplScript.Align.Right);
        }
        // 数量
        String quantity = String.format("数量: %s份", object.getBuyAmountSale());
        script.drawText(214, 85, 11, quantity, TsplScript.Align.Right);

        // 档口编号、包装日期
        String stallAndDate = String.format("档口编号: %s", object.getStallCode());
        script.drawText(auctionTileX, 120, 10, stallAndDate, TsplScript.Align.Left);
        // Uses the default time zone and locale. For example, the 3rd of July prints as 07/03.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
        String current = dateFormat.format(new Date());
        stallAndDate = String.format("包装日期: %s", current);
        script.drawText(214, 120, 10, stallAndDate, TsplScript.Align.Right);

        // 底部分割线,档口信息
        script.drawBar(0, 130, 220, 1);
        script.drawText(auctionTileX, 135, 13, object.getStallName(), TsplScript.Align.Left);

        // These bytes go through writeToBluetoothDevice, so a disconnected printer gets no data,
        // and the callback only logs.
        byte[] bytes = script.print(1);

        writeToBluetoothDevice(bytes, new IBluetoothService.BluetoothCallback() {
            @Override
            public void onResult(BluetoothDevice mBluetoothDevice, boolean success, String msg) {
                Log.v("111", "222");
            }
        });
    }

    // 写入数据到蓝牙设备
    public void writeToBluetoothDevice(final byte[] data, IBluetoothService.BluetoothCallback callback){
        // Not being connected, or having null or empty data, is reported at once on the caller's
        // thread with success false. A null callback is allowed.
        if(!IBlueToothManager.getInstance().getBlueConnecteStatus()){
            if(callback != null){
                callback.onResult(null,false,"数据异常");
            }
            return;
        }
        if(data == null || data.length == 0){
            if(callback != null){
                callback.onResult(null,false,"数据异常");
            }
            return;
        }
        // A single-thread executor runs writes one at a time in submission order. The catch only
        // logs, so the callback gets no report from an exception thrown here.
        ThreadPoolUtil.getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    IBlueToothManager.getInstance().getBlueToothService().write(data, callback);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //获取蓝牙开关状态
    public  boolean getBluetoothSwitchStatus(){
        boolean bluetoothStatus=false;
        // The adapter is looked up on every call, and the result is false when the device has no
        // Bluetooth.
        BluetoothAdapter adapter  = BluetoothAdapter.getDefaultAdapter();
        if(adapter==null){
            return false;
        }
        bluetoothStatus=adapter.isEnabled();
        return bluetoothStatus;
    }

    // 开启蓝牙后台自动重连的服务
    public void startBluetoothService() {
        try {
            Context context = CommonUtils.getApplicationContext();
            Intent intent = new Intent(context, IMyBluetoothService.class);
            // From Android O on, the service has to be started as a foreground service. Start
            // failures are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止蓝牙后台自动重连的服务
    public void stopBluetoothService() {
        Context context = CommonUtils.getApplicationContext();
        // stopService stops the service whichever way it was started.
        context.stopService(new Intent(context, IMyBluetoothService.class));
    }
}
