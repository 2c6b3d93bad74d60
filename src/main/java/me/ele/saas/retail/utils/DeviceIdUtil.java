/*
 * Produces a device id that outlives any single store by looking it up through several stores in
 * turn and writing each hit back to the others. Lookup runs from static fields to the SP_CUID
 * preferences file, system settings, a preferences entry keyed by an MD5 of IMEI and Android id,
 * and an AES-encrypted Base64 file on storage; only when all miss is a new id made from a random
 * UUID. getIMEI supplies the IMEI and shares the lazily created sp and the static imei cache with
 * getDeviceID.
 */
package me.ele.saas.retail.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valravel.ebai.data.SPUtils;
import com.valravel.ebai.data.SharedPrefManager;
import com.valravel.ebai.util.AESUtils;
import com.valravel.ebai.util.AppEnvUtils;
import com.valravel.ebai.util.Base64Utils;
import com.valravel.ebai.util.DeviceUtils;
import com.valravel.ebai.util.MD5Utils;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

import p.r.o.x.y.PrivacyDevice;

public final class DeviceIdUtil {

    /**
     * SPUtils 文件名
     */
    private static final String SP_CUID = "sp_waimai_cuid";
    /**
     * imei
     */
    private static final String IMEI_KEY = "bd_setting_i";
    /**
     * Created lazily by whichever of getDeviceID or getIMEI runs first; both check it before use.
     */
    private static SPUtils sp;

    /**
     * In-memory caches; an empty string means not yet resolved, so lookups are retried until they
     * yield a value.
     */
    private static String imei = "";
    private static String deviceId = "";
    private static String savedDeviceId = "";

    private static final String DEVICE_ID_KEY = "com.baidu.deviceid";

    // 同时用作 AES 的 key 和 iv
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    private static final String CUID_FILE_PATH = "baidu/.cuid";

    private DeviceIdUtil() {
    }

    /**
     * deviceId，依次从缓存、SP、系统设置、本地文件中读取，都没有时重新生成
     */
    public static String getDeviceID(Context context) {
        if (sp == null) {
            sp = new SPUtils(context, SP_CUID);
        }
        String android_id;
        // The Android id is fetched once and kept in SharedPrefManager; later calls read the
        // stored value, and an empty stored value triggers a fresh fetch.
        if (!TextUtils.isEmpty(SharedPrefManager.getInstance().getString("android_id", ""))) {
            android_id = SharedPrefManager.getInstance().getString("android_id", "");
        } else {
            android_id = DeviceUtils.getAndroidId();
            SharedPrefManager.getInstance().putString("android_id", android_id);
        }
        try {
            if (TextUtils.isEmpty(imei)) {
                imei = sp.getString(IMEI_KEY);
            }
            if (TextUtils.isEmpty(imei)) {
                imei = getIMEI(context);
            }
        } catch (Exception e) {
            // If reading the IMEI throws, a fallback id derived only from the Android id is
            // returned and nothing is cached or stored.
            return MD5Utils.getMD5String(("com.baidu" + android_id).getBytes(), true);
        }
        // A non-empty static deviceId skips every store below and is returned as is.
        String sdId = deviceId;
        String CUIDpref = null;
        if (TextUtils.isEmpty(sdId)) {
            sdId = sp.getString(DEVICE_ID_KEY);
            try {
                if (TextUtils.isEmpty(sdId)) {
                    sdId = PrivacyDevice.getSystemString(context.getContentResolver(), DEVICE_ID_KEY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A hit from preferences or system settings is copied into preferences and the static
            // cache.
            if (!TextUtils.isEmpty(sdId)) {
                sp.putString(DEVICE_ID_KEY, sdId);
                deviceId = sdId;
            }
            if (TextUtils.isEmpty(sdId)) {
                // CUIDpref is assigned only here, and the later blocks run only when this one did,
                // so it is never null where it serves as a preferences key.
                CUIDpref = MD5Utils.getMD5String(("com.baidu" + imei + android_id).getBytes(), true);
                String sdSavedId = savedDeviceId;
                if (TextUtils.isEmpty(sdSavedId)) {
                    sdId = sp.getString(CUIDpref);
                } else {
                    sdId = sdSavedId;
                }
                if (!TextUtils.isEmpty(sdId)) {
                    sp.putString(DEVICE_ID_KEY, sdId);
                    saveDeviceIdToFile(imei, sdId);
                    deviceId = sdId;
                }
            }
            // The file is consulted last and matches only when its stored key equals the current
            // IMEI.
            if (TextUtils.isEmpty(sdId)) {
                sdId = loadDeviceIdFromFile(imei);
                if (!TextUtils.isEmpty(sdId)) {
                    sp.putString(CUIDpref, sdId);
                    sp.putString(DEVICE_ID_KEY, sdId);
                    deviceId = sdId;
                    savedDeviceId = sdId;
                }
            }

            if (TextUtils.isEmpty(sdId)) {
                // Fresh id: MD5 of IMEI, Android id and a random UUID, written to both preference
                // keys, the file and the caches, so the next call stops at the static field.
                String uuidString = UUID.randomUUID().toString();
                sdId = MD5Utils.getMD5String((imei + android_id + uuidString).getBytes(), true);
                sp.putString(CUIDpref, sdId);
                sp.putString(DEVICE_ID_KEY, sdId);
                saveDeviceIdToFile(imei, sdId);
                deviceId = sdId;
                savedDeviceId = sdId;
            }
        }

        return sdId;
    }

    public static String getIMEI(Context context) {
        // Order is static cache, preferences, telephony device id, then UTDevice's utdid; only a
        // non-empty result is written to preferences, so an empty one is retried on the next call.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if (sp == null) {
            sp = new SPUtils(context, SP_CUID);
        }

        imei = sp.getString(IMEI_KEY);

        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = PrivacyDevice.getDeviceId(telephonyManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = UTDevice.getUtdid(context);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        } else {
            sp.putString(IMEI_KEY, imei);
        }
        return imei;
    }

    private static String loadDeviceIdFromFile(String key) {
        if (TextUtils.isEmpty(key)) {
            // Any failure, whether a missing file or a bad decode or decrypt, returns "" just like
            // a key mismatch.
            return "";
        }
        File cuidFile = new File(AppEnvUtils.getAvailableFilePath(), CUID_FILE_PATH);

        try {
            FileReader fileReader = new FileReader(cuidFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder allText = new StringBuilder();
            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                allText.append(line);
                allText.append("\r\n");
            }
            bufferedReader.close();

            String cuidText = new String(AESUtils.decrypt(AES_KEY, AES_KEY, Base64Utils.decode(allText.toString().getBytes())));

            // 文件内容格式为 key=value
            String[] values = cuidText.split("=");

            // The decrypted text must split into exactly two parts: "K=V" with key K yields V,
            // while "K=V=W" or a different K yields "".
            if (values != null && values.length == 2 && key.equals(values[0])) {
                return values[1];
            }

        } catch (Exception e) {
            return "";
        }
        return "";
    }

    private static void saveDeviceIdToFile(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // One pair per file: the writer truncates (append false), so saving under a new IMEI
        // replaces the previous pair; errors are dropped.
        String cuidInfo = key + "=" + value;
        File cuidFolder = new File(AppEnvUtils.getAvailableFilePath(), CUID_FILE_PATH);
        try {
            new File(cuidFolder.getParent()).mkdirs();

            FileWriter fileWriter = new FileWriter(cuidFolder, false);
            fileWriter.write(Base64Utils.encode(AESUtils.encrypt(AES_KEY, AES_KEY, cuidInfo.getBytes()), "utf-8"));

            fileWriter.flush();
            fileWriter.close();
        } catch (Exception ignored) {
        }
    }
}
