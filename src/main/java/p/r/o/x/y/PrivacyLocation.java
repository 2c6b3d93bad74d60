/*
 * Wraps Android calls that the code reports under the "location" category: cell info and
 * phone-state listening, location-manager requests, Wi-Fi scans and connection details, Wi-Fi
 * Aware, Wi-Fi P2P, Wi-Fi RTT ranging and Bluetooth LE scans. Each wrapper sends a PrivacyEvent
 * naming the wrapped method's signature to the shared PrivacyManager, then delegates with the
 * arguments unchanged. The Wi-Fi and Bluetooth wrappers add a second category string. Nothing here
 * is cached, gated by config or marked for upload. Because the event is sent before the real call,
 * it is reported even if that call then throws; only listen and getConnectionInfo can skip it.
 */
package p.r.o.x.y;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.aware.AttachCallback;
import android.net.wifi.aware.IdentityChangedListener;
import android.net.wifi.aware.WifiAwareManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.rtt.RangingRequest;
import android.net.wifi.rtt.RangingResultCallback;
import android.net.wifi.rtt.WifiRttManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.Executor;

import me.ele.privacycheck.PrivacyEvent;
import me.ele.privacycheck.PrivacyManager;
import me.ele.privacycheck.PrivacyUtils;

public class PrivacyLocation {
  /**
   * Fetched once when the class loads; every wrapper reports through this instance.
   */
  private static final PrivacyManager privacyManager = PrivacyManager.getInstance();

  /**
   * Reports first, then delegates; the returned CellLocation is not put into the event, unlike the
   * device getters, which record return values.
   */
  public static CellLocation getCellLocation(TelephonyManager manager) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("android.telephony.CellLocation android.telephony.TelephonyManager.getCellLocation()");
    privacyManager.notifyListener(builder.build());
    return manager.getCellLocation();
  }

  /**
   * The cell list is returned as is; its contents and size are not reported.
   */
  public static List<CellInfo> getAllCellInfo(TelephonyManager manager) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("java.util.List android.telephony.TelephonyManager.getAllCellInfo()");
    privacyManager.notifyListener(builder.build());
    return manager.getAllCellInfo();
  }

  /**
   * The event is sent when the update is requested, not when the callback later receives cell info
   * on the executor.
   */
  public static void requestCellInfoUpdate(TelephonyManager manager,Executor executor,TelephonyManager.CellInfoCallback callback) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
            .method("void android.telephony.TelephonyManager.requestCellInfoUpdate(java.util.concurrent.Executor, android.telephony.TelephonyManager$CellInfoCallback)");
    privacyManager.notifyListener(builder.build());
    manager.requestCellInfoUpdate(executor,callback);
  }

  /**
   * Reports only when events shares at least one bit with the mask; the listen call itself is
   * always forwarded with the original events value. For example, events of 0 matches no bit, so
   * nothing is reported, yet the listener is still passed through.
   */
  public static void listen(TelephonyManager telephonyManager,PhoneStateListener listener, int events){
    // listen flags that are reported as location access
    if((0xc0000411 & events) != 0){
      privacyManager.notifyListener(new PrivacyEvent.Builder("location")
              .method("void android.telephony.TelephonyManager.listen(android.telephony.PhoneStateListener, int)")
              .build());
    }
    telephonyManager.listen(listener,events);
  }

  /**
   * Reported on every call, whether the provider has a last location or returns null.
   */
  public static Location getLastKnownLocation(LocationManager locationManager,String provider) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("android.location.Location android.location.LocationManager.getLastKnownLocation(java.lang.String)");
    privacyManager.notifyListener(builder.build());
    return locationManager.getLastKnownLocation(provider);
  }

  /**
   * Each requestLocationUpdates overload reports once per registration; updates later delivered to
   * the PendingIntent or listener are not reported.
   */
  public static void requestLocationUpdates(LocationManager locationManager,long minTime, float minDistance, Criteria criteria, PendingIntent intent) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("void android.location.LocationManager.requestLocationUpdates(long, float, android.location.Criteria, android.app.PendingIntent)");
    privacyManager.notifyListener(builder.build());
    locationManager.requestLocationUpdates(minTime, minDistance, criteria, intent);
  }

  /**
   * The signature string names the Criteria and Looper overload, so the five overloads produce
   * events that can be told apart.
   */
  public static void requestLocationUpdates(LocationManager locationManager,long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("void android.location.LocationManager.requestLocationUpdates(long, float, android.location.Criteria, android.location.LocationListener,android.os.Looper)");
    privacyManager.notifyListener(builder.build());
    locationManager.requestLocationUpdates(minTime, minDistance, criteria, listener, looper);
  }

  /**
   * Provider-based overload delivering to a PendingIntent; one event per request.
   */
  public static void requestLocationUpdates(LocationManager locationManager,String provider, long minTime, float minDistance, PendingIntent intent) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("void android.location.LocationManager.requestLocationUpdates(java.lang.String, long, float, android.app.PendingIntent)");
    privacyManager.notifyListener(builder.build());
    locationManager.requestLocationUpdates(provider,minTime,minDistance,intent);
  }

  /**
   * Provider-based overload with a listener and no Looper argument.
   */
  public static void requestLocationUpdates(LocationManager locationManager,String provider, long minTime, float minDistance, LocationListener listener) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("void android.location.LocationManager.requestLocationUpdates(java.lang.String, long, float, android.location.LocationListener)");
    privacyManager.notifyListener(builder.build());
    locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
  }

  /**
   * Provider-based overload with a listener run on the given Looper.
   */
  public static void requestLocationUpdates(LocationManager locationManager,String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("location")
        .method("void android.location.LocationManager.requestLocationUpdates(java.lang.String, long, float, android.location.LocationListener,android.os.Looper)");
    privacyManager.notifyListener(builder.build());
    locationManager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
  }

  /**
   * Wi-Fi events add a subcategory: "wifi_scan" for starting a scan, "wifi_list" for reading
   * results, and "wifi" for the remaining Wi-Fi calls. The boolean from the manager is returned
   * unchanged.
   */
  public static boolean startScan(WifiManager manager) {
    privacyManager
        .notifyListener(new PrivacyEvent.Builder("location", "wifi_scan")
            .method("java.util.List android.net.wifi.WifiManager.startScan()")
            .build());
    return manager.startScan();
  }

  /**
   * The scan results are returned as is; neither their count nor their contents go into the event.
   */
  public static List<ScanResult> getScanResults(WifiManager manager) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi_list")
        .method("java.util.List android.net.wifi.WifiManager.getScanResults()")
        .build());
    return manager.getScanResults();
  }

  /**
   * When PrivacyUtils reports the caller as one specific class name, this returns null with no
   * event and no read, so that caller receives a null WifiInfo. Every other caller gets a
   * reported, real lookup.
   */
  public static WifiInfo getConnectionInfo(WifiManager manager) {
    if (TextUtils.equals(PrivacyUtils.getCallerClassName(), "com.dingtalk.mars.comm.NetworkSignalUtil")) {
      return null;
    }
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("android.net.wifi.WifiInfo android.net.wifi.WifiManager.getConnectionInfo()")
        .build());
    return manager.getConnectionInfo();
  }

  /**
   * Only compiler deprecation warnings are suppressed; the call is still forwarded unchanged.
   */
  @SuppressWarnings("deprecation")
  public static List<WifiConfiguration> getConfiguredNetworks(WifiManager manager) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("java.util.List android.net.wifi.WifiManager.getConfiguredNetworks()")
        .build());
    return manager.getConfiguredNetworks();
  }

  /**
   * Reported at attach time; identity changes later delivered to the listener on the handler are
   * not reported.
   */
  public static void attach(WifiAwareManager manager, AttachCallback callback, IdentityChangedListener listener, Handler handler) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.aware.WifiAwareManager.attach(android.net.wifi.aware.AttachCallback, android.net.wifi.aware.IdentityChangedListener, android.os.Handler)")
        .build());
    manager.attach(callback, listener, handler);
  }

  /**
   * The Wi-Fi P2P wrappers share the plain "wifi" subcategory and differ only in the signature
   * string, which is how their events are told apart.
   */
  public static void addLocalService(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pServiceInfo servInfo, WifiP2pManager.ActionListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.addLocalService(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.nsd.WifiP2pServiceInfo, android.net.wifi.p2p.WifiP2pManager$ActionListener)")
        .build());
    manager.addLocalService(channel, servInfo, listener);
  }

  /**
   * Reported when the connection is requested, before the ActionListener learns whether it
   * started.
   */
  public static void connect(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.connect(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pConfig, android.net.wifi.p2p.WifiP2pManager$ActionListener)")
        .build());
    manager.connect(channel, config, listener);
  }

  /**
   * The two createGroup overloads send distinct signatures, so events show whether a WifiP2pConfig
   * was given.
   */
  public static void createGroup(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.createGroup(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pManager$ActionListener)")
        .build());
    manager.createGroup(channel, listener);
  }

  /**
   * Overload taking a WifiP2pConfig; forwarded with channel, config and listener in the same
   * order.
   */
  public static void createGroup(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.createGroup(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pConfig, android.net.wifi.p2p.WifiP2pManager$ActionListener)")
        .build());
    manager.createGroup(channel, config, listener);
  }

  /**
   * One event per discovery request; peers found later are not reported here.
   */
  public static void discoverPeers(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.discoverPeers(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pManager$ActionListener)")
        .build());
    manager.discoverPeers(channel, listener);
  }

  /**
   * Service discovery reports only the request, not the services later found.
   */
  public static void discoverServices(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.discoverServices(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pManager$ActionListener)")
        .build());
    manager.discoverServices(channel, listener);
  }

  /**
   * The device details later passed to the DeviceInfoListener are not reported.
   */
  public static void requestDeviceInfo(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.DeviceInfoListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.requestDeviceInfo(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pManager$DeviceInfoListener)")
        .build());
    manager.requestDeviceInfo(channel, listener);
  }

  /**
   * The group details later passed to the GroupInfoListener are not reported.
   */
  public static void requestGroupInfo(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.GroupInfoListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.requestGroupInfo(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pManager$GroupInfoListener)")
        .build());
    manager.requestGroupInfo(channel, listener);
  }

  /**
   * The peer list later passed to the PeerListListener is not reported.
   */
  public static void requestPeers(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.p2p.WifiP2pManager.requestPeers(android.net.wifi.p2p.WifiP2pManager$Channel, android.net.wifi.p2p.WifiP2pManager$PeerListListener)")
        .build());
    manager.requestPeers(channel, listener);
  }

  /**
   * Reported when ranging starts; results later delivered to the callback on the executor are not
   * reported.
   */
  public static void startRanging(WifiRttManager manager, RangingRequest request, Executor executor, RangingResultCallback callback) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "wifi")
        .method("void android.net.wifi.rtt.WifiRttManager.startRanging(android.net.wifi.rtt.RangingRequest, java.util.concurrent.Executor, android.net.wifi.rtt.RangingResultCallback)")
        .build());
    manager.startRanging(request, executor, callback);
  }

  /**
   * Bluetooth LE scans use the "bluetooth" subcategory; this overload returns the scanner's int
   * status unchanged.
   */
  public static int startScan(BluetoothLeScanner scanner, List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "bluetooth")
        .method("int android.bluetooth.le.BluetoothLeScanner.startScan(java.util.List, android.bluetooth.le.ScanSettings, android.app.PendingIntent)")
        .build());
    return scanner.startScan(filters, settings, callbackIntent);
  }

  /**
   * Overload with only a callback; one event per scan start, not per scan result.
   */
  public static void startScan(BluetoothLeScanner scanner, ScanCallback callback) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "bluetooth")
        .method("void android.bluetooth.le.BluetoothLeScanner.startScan(android.bluetooth.le.ScanCallback)")
        .build());
    scanner.startScan(callback);
  }

  /**
   * Filtered scan with a callback; reported once before the scan starts, regardless of how the
   * filters match.
   */
  public static void startScan(BluetoothLeScanner scanner, List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
    privacyManager.notifyListener(new PrivacyEvent.Builder("location", "bluetooth")
        .method("void android.bluetooth.le.BluetoothLeScanner.startScan(java.util.List, android.bluetooth.le.ScanSettings, android.bluetooth.le.ScanCallback)")
        .build());
    scanner.startScan(filters, settings, callback);
  }

}
