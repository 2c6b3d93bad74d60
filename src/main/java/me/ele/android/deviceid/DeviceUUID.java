/*
 * Produces a device identifier as a name-based UUID string and caches it in a static field for the
 * process. getDeviceUUID first looks for a stored value. Below API 23, loadStoredId tries
 * SharedPreferences, then the system settings entry under the same key, then a file on external
 * storage; from API 23 only SharedPreferences is read. If no valid value is found, generateUuid
 * hashes a version-specific source string. The result is saved back: only to preferences from API
 * 23, and otherwise also to system settings and external storage through saveId.
 */
package me.ele.android.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.UUID;

import p.r.o.x.y.PrivacyDevice;

public class DeviceUUID {

    /**
     * Modulus applied to each Build string length in buildFingerprint, so every term is a single
     * digit from 0 to 9.
     */
    private final static int maxLength = 10;

    private final static String separator = "-";

    private final static String preferencesName = "me.ele.foundation";
    private final static String deviceIdKey = "me.ele.foundation.device_id";

    /**
     * Directory and file name under the external storage root, shared by readIdFromSdcard and
     * writeIdToSdcard.
     */
    private final static String securityDirName = "/.security";
    private final static String configFileName = ".config";

    /**
     * Process-wide cache. Once it is non-empty, getDeviceUUID returns it without touching storage,
     * so the preferences name and key passed to later calls are ignored.
     */
    private static String uuid = null;

    private DeviceUUID() {

    }

    /**
     * 获取设备uuid
     *
     * @param context Context
     * @return device_id
     */
    public static String get(Context context) {
        return getDeviceUUID(context, preferencesName, deviceIdKey);
    }

    /**
     * 获取设备uuid
     *
     * @param context         Context
     * @param preferencesName 存储的SharedPreferences文件名
     * @param key             存储的SharedPreferences文件名key
     * @return device id
     */
    public static synchronized String getDeviceUUID(Context context, String preferencesName, String key) {
        // The method is synchronized on the class, so concurrent first callers cannot each
        // generate and store a different id.
        if (TextUtils.isEmpty(uuid)) {
            Context applicationContext = context.getApplicationContext();
            // If the application context is null, nothing is loaded and the current cached value,
            // null or empty, is returned.
            if (applicationContext != null) {
                SharedPreferences preferences = applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
                if (!isAboveAndroid6()) {
                    uuid = loadStoredId(applicationContext, preferences, key);
                } else {
                    uuid = preferences.getString(key, "");
                }
                // A stored value that fails UUIDUtils.match is treated like a missing one and
                // replaced by a freshly generated id.
                if (TextUtils.isEmpty(uuid) || !UUIDUtils.match(uuid)) {
                    uuid = generateUuid(applicationContext);
                    // generateUuid returns null only when UTF-8 is unsupported. A null result is
                    // not stored and leaves the cache empty, so the next call tries again.
                    if (!TextUtils.isEmpty(uuid)) {
                        if (isAboveAndroid6()) {
                            preferences.edit().putString(key, uuid).apply();
                        } else {
                            saveId(applicationContext, preferences, key, uuid);
                        }
                    }
                }
            }
        }
        return uuid;
    }

    private static String loadStoredId(Context context, SharedPreferences preferences, String key) {
        String storedId = null;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            // Fallback order is preferences, then system settings, then the external file; the
            // first non-empty value wins.
            storedId = preferences.getString(key, "");
            if (TextUtils.isEmpty(storedId)) {
                storedId = PrivacyDevice.getSystemString(
                        applicationContext.getContentResolver(), key);
            }
            if (TextUtils.isEmpty(storedId)) {
                storedId = readIdFromSdcard(applicationContext);
            }
            if (!TextUtils.isEmpty(storedId)) {
                // Copying a value found elsewhere into preferences lets later loads succeed at the
                // first source.
                preferences.edit().putString(key, storedId).apply();
            }
        }
        return storedId;
    }

    private static String readIdFromSdcard(Context context) {
        String id = null;
        // Returns null when reading is not permitted, the file is missing, or the file is empty;
        // only the file's first line is used.
        if (PermissionUtil.canReadFromSdcard(context)) {
            File sdcard = Environment.getExternalStorageDirectory();
            File securityDir = new File(sdcard, securityDirName);
            File configFile = new File(securityDir, configFileName);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
                id = reader.readLine();
            } catch (IOException e) {
                // ignore it
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    // ignore it
                }
            }
        }
        return id;
    }

    private static boolean isAboveAndroid6() {
        return Build.VERSION.SDK_INT >= 23;
    }

    private static String generateUuid(Context context) {
        byte[] secret = null;
        try {
            if (isAboveAndroid6()) {
                secret = getSecretAfterM(context);
            } else {
                secret = buildIdSource(context);
            }
            // nameUUIDFromBytes builds an MD5-based version 3 UUID, so identical source bytes
            // always give the same id. Below API 23 the source includes a random UUID, so each
            // generation differs.
            return UUID.nameUUIDFromBytes(secret).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void saveId(Context context, SharedPreferences preferences, String key, String id) {
        // Preferences are always written. The settings and file copies depend on permissions, and
        // their failures are swallowed so the remaining copies are still attempted.
        preferences.edit().putString(key, id).apply();
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            if (PermissionUtil.canWriteSetting(applicationContext)) {
                try {
                    Settings.System.putString(applicationContext.getContentResolver(), key, id);
                } catch (Exception e) {
                    // ignore it
                }
            }
            writeIdToSdcard(id, applicationContext);
        }
    }

    private static void writeIdToSdcard(String id, Context context) {
        if (PermissionUtil.canWriteToSdcard(context)) {
            File sdcard = Environment.getExternalStorageDirectory();
            File securityDir = new File(sdcard, securityDirName);
            if (!securityDir.exists()) {
                // If the directory cannot be created, the file copy is skipped without any error.
                if (!securityDir.mkdirs()) {
                    return;
                }
            }
            File configFile = new File(securityDir, configFileName);
            try {
                PrintWriter writer = new PrintWriter(configFile);
                writer.print(id);
                writer.close();
            } catch (Exception e) {
                // ignore it
            }
        }
    }

    /**
     * The source is deviceId, fingerprint, androidId and a random UUID joined by the separator. A
     * null device id or Android id is appended as the text "null" by StringBuffer.
     */
    private static byte[] buildIdSource(Context context) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        buffer.append(readDeviceId(context));
        buffer.append(separator);
        buffer.append(buildFingerprint());
        buffer.append(separator);
        buffer.append(readAndroidId(context));
        buffer.append(separator);
        buffer.append(UUID.randomUUID().toString());
        return buffer.toString().getBytes("UTF-8");
    }

    /**
     * Builds the Android ID followed by one name:value line per declared field of Build and
     * Build.VERSION, encoded with the platform default charset.
     */
    static byte[] getSecretAfterM(Context context) {
        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append(readAndroidId(context));

        try {
            appendBuildFields(Build.class, stringBuilder);
            appendBuildFields(Build.VERSION.class, stringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuilder.toString().getBytes();
    }

    private static void appendBuildFields(Class clazz, StringBuilder stringBuilder)
            throws Exception {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            stringBuilder.append(field.getName()).append(":");
            Object obj = field.get(clazz);
            // Strings add their value and arrays add their elements joined by commas; any other
            // type adds only the name and colon.
            if (obj instanceof String) {
                stringBuilder.append(obj);
            } else if (obj instanceof Object[]) {
                stringBuilder.append(TextUtils.join(",", (Object[]) obj));
            }
            stringBuilder.append("\n");
        }
    }

    private static String readDeviceId(Context context) {
        String deviceId = null;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            // Without READ_PHONE_STATE the device id stays null and appears as "null" in the
            // source.
            if (PermissionUtil.checkPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) applicationContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = PrivacyDevice.getDeviceId(telephonyManager);
            }
        }
        return deviceId;
    }

    private static String buildFingerprint() {
        // Build.BOARD (twice), Build.BRAND, Build.CPU_ABI, Build.DEVICE
        // Build.DISPLAY, Build.HOST, Build.ID, Build.MANUFACTURER
        // Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER
        StringBuilder fingerPrint = new StringBuilder();
        fingerPrint.append('3');
        fingerPrint.append('5');
        // Example: a BOARD of length 12 contributes the digit 2.
        fingerPrint.append(Build.BOARD.length() % maxLength);
        fingerPrint.append(Build.BOARD.length() % maxLength);
        fingerPrint.append(Build.BRAND.length() % maxLength);
        fingerPrint.append(Build.CPU_ABI.length() % maxLength);
        fingerPrint.append(Build.DEVICE.length() % maxLength);
        fingerPrint.append(Build.DISPLAY.length() % maxLength);
        fingerPrint.append(Build.HOST.length() % maxLength);
        fingerPrint.append(Build.ID.length() % maxLength);
        fingerPrint.append(Build.MANUFACTURER.length() % maxLength);
        fingerPrint.append(Build.MODEL.length() % maxLength);
        fingerPrint.append(Build.PRODUCT.length() % maxLength);
        fingerPrint.append(Build.TAGS.length() % maxLength);
        fingerPrint.append(Build.TYPE.length() % maxLength);
        fingerPrint.append(Build.USER.length() % maxLength);
        return fingerPrint.toString();
    }

    private static String readAndroidId(Context context) {
        String androidId = null;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            androidId = PrivacyDevice.getSecureString(
                    applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
