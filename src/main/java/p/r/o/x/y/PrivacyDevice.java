/*
 * Wraps reads of device identifiers so that each real read is reported to the shared
 * PrivacyManager as a PrivacyEvent carrying the wrapped method's signature and the value it
 * returned. These identifiers are the serial, device id, IMEI, subscriber id, MEID, SIM serial,
 * hardware and Wi-Fi MAC addresses, Android ID and OAID. Most public getters first check the
 * config's isDeviceEnable flag and, when it is set, return an empty or placeholder value without
 * reading. Otherwise string identifiers go through the Cache, whose creator calls a private load
 * method. The hardware address and Android ID keep their own static fields instead of the Cache.
 */
package p.r.o.x.y;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.openid.OpenDeviceId;

import java.net.NetworkInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ele.privacycheck.PrivacyEvent;
import me.ele.privacycheck.PrivacyManager;
import me.ele.privacycheck.PrivacyUtils;

public class PrivacyDevice {
  /**
   * Compared by reference, not content: only this exact instance means the address was never read,
   * so any other array, even an empty one, counts as a stored result.
   */
  private static final byte[] emptyBytes = new byte[0];
  private static final PrivacyManager privacyManager = PrivacyManager.getInstance();
  /**
   * Holds the string identifiers for the life of the process; keys are fixed names, with the slot
   * index appended for the per-slot getters, and nothing in this class removes entries.
   */
  private static final Cache cache = new Cache();
  /**
   * Written by both getSecureString and getSystemString; it stays null until one of them first
   * reads the ID.
   */
  private static String androidId = null;
  // emptyBytes marks an address that has not been read yet
  private static byte[] hardwareAddress = emptyBytes;

  /**
   * Returns "" while the device flag is on, without touching the cache; otherwise the first
   * non-null result of loadSerial is kept under "serial" and later calls return it with no new
   * event.
   */
  public static String getSerial() {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    return cache.get("serial", () -> loadSerial());
  }

  /**
   * Reads and reports only below Android Q; from Q on it returns "" with no event, and Cache.get
   * stores that "" like any other non-null value. The event is sent in finally, so a read that
   * throws is still reported, with no return value, before the exception reaches Cache.get.
   */
  private static String loadSerial() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("serialno")
          .method("java.lang.String android.os.Build.getSerial()")
          .upload(true);
      try {
        String serial = Build.getSerial();
        builder.returns(serial);
        return serial;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getDeviceId(TelephonyManager manager) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    // A null result from loadDeviceId, or an exception it throws, is not cached, so the next call
    // reads and reports again.
    return cache.get("deviceId", () -> loadDeviceId(manager));
  }

  private static String loadDeviceId(TelephonyManager manager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("imei")
          .method("java.lang.String android.telephony.TelephonyManager.getDeviceId()")
          .upload(true);
      try {
        @SuppressWarnings("deprecation") String deviceId = manager.getDeviceId();
        builder.returns(deviceId);
        return deviceId;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getDeviceId(TelephonyManager manager, int slotIndex) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    // Each slot gets its own entry: slot 1 uses key "deviceId_1", kept apart from the plain
    // "deviceId" entry and from other slots.
    return cache.get("deviceId_" + slotIndex, () -> loadDeviceIdAt(manager, slotIndex));
  }

  private static String loadDeviceIdAt(TelephonyManager manager, int slotIndex) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("imei")
          .method("java.lang.String android.telephony.TelephonyManager.getDeviceId(int)")
          .upload(true);
      try {
        @SuppressWarnings("deprecation") String deviceId = manager.getDeviceId(slotIndex);
        builder.returns(deviceId);
        return deviceId;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getImei(TelephonyManager manager) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    // The "imei" key is separate from the "deviceId" key even though both events use the "imei"
    // category, so each source is read and reported once.
    return cache.get("imei", () -> loadImei(manager));
  }

  private static String loadImei(TelephonyManager manager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("imei")
          .method("java.lang.String android.telephony.TelephonyManager.getImei()")
          .upload(true);
      try {
        String imei = manager.getImei();
        builder.returns(imei);
        return imei;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getImei(TelephonyManager manager, int slotIndex) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    // Same per-slot keying as getDeviceId(manager, slotIndex): slot 0 maps to "imei_0".
    return cache.get("imei_" + slotIndex, () -> loadImeiAt(manager, slotIndex));
  }

  private static String loadImeiAt(TelephonyManager manager, int slotIndex) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("imei")
          .method("java.lang.String android.telephony.TelephonyManager.getImei(int)")
          .upload(true);
      try {
        String imei = manager.getImei(slotIndex);
        builder.returns(imei);
        return imei;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getSubscriberId(TelephonyManager manager) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    // Cached under "subscriberId"; the event category used by the loader is "imsi".
    return cache.get("subscriberId", () -> loadSubscriberId(manager));
  }

  private static String loadSubscriberId(TelephonyManager manager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("imsi")
          .method("java.lang.String android.telephony.TelephonyManager.getSubscriberId()")
          .upload(true);
      try {
        String subscriberId = manager.getSubscriberId();
        builder.returns(subscriberId);
        return subscriberId;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getMeid(TelephonyManager manager) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    return cache.get("meid", () -> loadMeid(manager));
  }

  private static String loadMeid(TelephonyManager manager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("meid")
          .method("java.lang.String android.telephony.TelephonyManager.getMeid()")
          .upload(true);
      try {
        String meid = manager.getMeid();
        builder.returns(meid);
        return meid;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getMeid(TelephonyManager manager, int slotIndex) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    // Slot 2, for example, is stored under "meid_2", separate from the plain "meid" entry.
    return cache.get("meid_" + slotIndex, () -> loadMeidAt(manager, slotIndex));
  }

  private static String loadMeidAt(TelephonyManager manager, int slotIndex) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("meid")
          .method("java.lang.String android.telephony.TelephonyManager.getMeid(int)")
          .upload(true);
      try {
        String meid = manager.getMeid(slotIndex);
        builder.returns(meid);
        return meid;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  public static String getSimSerialNumber(TelephonyManager manager) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    // The loader reports under the "iccid" category and, like the others, returns "" from Android
    // Q on.
    return cache.get("simSerialNumber", () -> loadSimSerialNumber(manager));
  }

  private static String loadSimSerialNumber(TelephonyManager manager) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("iccid")
          .method("java.lang.String android.telephony.TelephonyManager.getSimSerialNumber()")
          .upload(true);
      try {
        String simSerialNumber = manager.getSimSerialNumber();
        builder.returns(simSerialNumber);
        return simSerialNumber;
      } finally {
        privacyManager.notifyListener(builder.build());
      }
    } else {
      return "";
    }
  }

  /**
   * Returns null when the device flag is on. Otherwise the first call reads the given interface,
   * reports the address as colon-separated hex, and stores the result; each later call returns
   * that stored value, whatever interface is passed, without reading or reporting.
   */
  public static byte[] getHardwareAddress(NetworkInterface ni) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return null;
    }
    // Read once into a local so the check and the return use the same value even if another thread
    // writes the field between them.
    byte[] cached = hardwareAddress;
    if (cached != emptyBytes) {
      return cached;
    }
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("mac")
        .method("byte[] java.net.NetworkInterface.getHardwareAddress()")
        .upload(true);
    try {
      hardwareAddress = ni.getHardwareAddress();
      builder.returns(PrivacyUtils.toHexString(hardwareAddress, ":"));
    } catch (Exception e) {
      e.printStackTrace();
      hardwareAddress = null;
    } finally {
      privacyManager.notifyListener(builder.build());
    }
    return hardwareAddress;
  }

  /**
   * Not cached: with the flag off every call reads info and sends an event. The placeholder
   * address is returned when the flag is on and also when getMacAddress throws, in which case the
   * event carries no return value.
   */
  public static String getMacAddress(WifiInfo info) {
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "02:00:00:00:00:00";
    }
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("mac")
        .method("java.lang.String android.net.wifi.getMacAddress()")
        .upload(true);
    String macAddress = "02:00:00:00:00:00";
    try {
      macAddress = info.getMacAddress();
      builder.returns(macAddress);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      privacyManager.notifyListener(builder.build());
    }
    return macAddress;
  }

  /**
   * Only the ANDROID_ID key is intercepted; any other name goes straight to Settings.Secure with
   * no event.
   */
  public static String getSecureString(ContentResolver cr, String name) {
    if (TextUtils.equals(name, Settings.Secure.ANDROID_ID)) {
      // The stored value is reused only when it exists and the device flag is on. With the flag
      // off, or before the first read, every call reads, reports and overwrites androidId.
      if (androidId != null && privacyManager.getConfig().isDeviceEnable()) {
        return androidId;
      }
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("android_id")
          .method("java.lang.String android.provider.Settings$Secure.getString(android.content.ContentResolver, java.lang.String)")
          .params(name)
          .upload(true);
      try {
        androidId = Settings.Secure.getString(cr, name);
        builder.returns(androidId);
      } catch (Exception e) {
        e.printStackTrace();
        // A failed read stores "", which is non-null, so with the flag on later calls return ""
        // without retrying.
        androidId = "";
      } finally {
        privacyManager.notifyListener(builder.build());
      }
      return androidId;
    }
    return Settings.Secure.getString(cr, name);
  }

  /**
   * Same flow as getSecureString but reads through Settings.System and writes the same androidId
   * field, so a value read by either method can be returned by the other.
   */
  public static String getSystemString(ContentResolver cr, String name) {
    if (TextUtils.equals(name, Settings.Secure.ANDROID_ID)) {
      if (androidId != null && privacyManager.getConfig().isDeviceEnable()) {
        return androidId;
      }
      PrivacyEvent.Builder builder = new PrivacyEvent.Builder("android_id")
          .method("java.lang.String android.provider.Settings$System.getString(android.content.ContentResolver, java.lang.String)")
          .params(name)
          .upload(true);
      try {
        androidId = Settings.System.getString(cr, name);
        builder.returns(androidId);
      } catch (Exception e) {
        e.printStackTrace();
        androidId = "";
      } finally {
        privacyManager.notifyListener(builder.build());
      }
      return androidId;
    }
    return Settings.System.getString(cr, name);
  }

  public static String getOAID(Context context) {
    // With the device flag on, this returns "" without reading the OAID or reporting an event,
    // like the identifier getters above. No value is cached here.
    if (privacyManager.getConfig().isDeviceEnable()) {
      return "";
    }
    PrivacyEvent.Builder builder = new PrivacyEvent.Builder("ali_oaid")
        .method("java.lang.String com.alibaba.openid.OpenDeviceId.getOAID(android.content.Context)")
        .upload(true);
    try {
      // Exceptions are not caught here; the event is still sent in finally and the exception then
      // reaches the caller.
      String oaid = OpenDeviceId.getOAID(context);
      builder.returns(oaid);
      return oaid;
    } finally {
      privacyManager.notifyListener(builder.build());
    }
  }

  /**
   * Memoizes string identifiers by key. The lookup and the later put are separate steps, so two
   * threads that miss at once can both run the creator, each sending an event, and the last put
   * wins.
   */
  private static class Cache {
    public Map<String, String> map = new ConcurrentHashMap<>();

    public String get(String name, Creator creator) {
      String value = map.get(name);
      if (value == null) {
        try {
          // An exception from the creator is printed and leaves value null, so nothing is stored
          // and null is returned to the getter.
          value = creator.create();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // ConcurrentHashMap rejects null values
        if (value != null) {
          map.put(name, value);
        }
      }
      return value;
    }

    /**
     * Supplies the value on a cache miss; each getter passes a lambda that calls its load method
     * with the captured manager and slot.
     */
    public interface Creator {
      String create();
    }
  }
}
