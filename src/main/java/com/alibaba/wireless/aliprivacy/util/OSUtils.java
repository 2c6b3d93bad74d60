/*
 * Works out which vendor ROM the device runs and reads Android system properties. The ROM result
 * is computed once while the class loads and kept in a static field. That result names the ROM by
 * the lowercased Build.MANUFACTURER, so its version is null and its base version is -1. A second
 * detector reads /system/build.prop and tests vendor-specific keys in a fixed priority order. When
 * it finds one, it also pulls a version string and its leading integer. getSystemProp runs the
 * getprop command and returns the first line it prints; ROM.getVersion(String) goes through it.
 */
package com.alibaba.wireless.aliprivacy.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OSUtils {

    /**
     * ROM names the build.prop detector can assign. The manufacturer path can return any
     * lowercased manufacturer string, not only these. Note that "letv" is exposed as ROM_EUI and
     * "coolpad" as ROM_YULONG.
     */
    public static final String ROM_MEIZU = "meizu";
    public static final String ROM_XIAOMI = "xiaomi";
    public static final String ROM_EUI = "letv";
    public static final String ROM_ZTE = "zte";
    public static final String ROM_YULONG = "coolpad";
    public static final String ROM_LENOVO = "lenovo";
    public static final String ROM_SMARTISAN = "smartisan";
    public static final String ROM_HUAWEI = "huawei";
    public static final String ROM_VIVO = "vivo";
    public static final String ROM_SAMSUNG = "samsung";
    public static final String ROM_OPPO = "oppo";
    public static final String ROM_LG = "lg";
    public static final String ROM_SONY = "sony";
    public static final String ROM_AMIGO = "amigo";
    public static final String ROM_HTC = "htc";
    public static final String ROM_DEFAULT = "default";

    /**
     * build.prop keys. In most branches the mere presence of one of these keys picks the vendor,
     * and its value is read only for the version.
     */
    private static final String SONY_IREMOTE_PROP = "ro.sony.irremote.protocol_type";
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    private static final String HW_SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";
    private static final String SONY_FOTA_PROP = "ro.sony.fota.encrypteddata";
    private static final String LETV_MODEL_PROP = "ro.product.letv_model";
    private static final String LETV_NAME_PROP = "ro.product.letv_name";
    private static final String LETV_RELEASE_DATE_PROP = "ro.letv.release.version_date";
    private static final String LETV_RELEASE_PROP = "ro.letv.release.version";
    private static final String FLYME_SETUP_PROP = "ro.meizu.setupwizard.flyme";
    private static final String OPPO_VERSION_PROP = "ro.oppo.version";
    private static final String OPPO_THEME_VERSION_PROP = "ro.oppo.theme.version";
    private static final String ROM_DIFFERENT_VERSION_PROP = "ro.rom.different.version";
    private static final String FLYME_PUBLISHED_PROP = "ro.flyme.published";
    private static final String GIONEE_ROM_VERSION_PROP = "ro.gn.gnromvernumber";
    private static final String AMIGO_SYSTEMUI_PROP = "ro.gn.amigo.systemui.support";
    private static final String YULONG_TAG_PROP = "ro.yulong.version.tag";
    private static final String YULONG_RELEASE_PROP = "ro.yulong.version.release";
    private static final String HTC_BUILD_STAGE_PROP = "htc.build.stage";
    private static final String HTC_BLUETOOTH_SAP_PROP = "ro.htc.bluetooth.sap";
    private static final String LG_FACTORY_VERSION_PROP = "ro.lge.factoryversion";
    private static final String LG_SW_VERSION_SHORT_PROP = "ro.lge.swversion_short";
    private static final String LG_SW_VERSION_PROP = "ro.lge.swversion";
    private static final String VIVO_OS_DISPLAY_ID_PROP = "ro.vivo.os.build.display.id";
    private static final String VIVO_OS_VERSION_PROP = "ro.vivo.os.version";
    private static final String VIVO_OS_NAME_PROP = "ro.vivo.os.name";
    private static final String VIVO_ROM_VERSION_PROP = "ro.vivo.rom.version";
    private static final String VIVO_BOARD_VERSION_PROP = "ro.vivo.board.version";
    /**
     * Exact values compared in the switch on ro.com.google.clientidbase. A value that differs even
     * in case falls to ROM_DEFAULT.
     */
    private static final String XIAOMI_CLIENT_ID = "android-xiaomi";
    private static final String HTC_CLIENT_ID = "android-htc-rev";
    private static final String SAMSUNG_CLIENT_ID = "android-samsung";
    private static final String OPPO_CLIENT_ID = "android-oppo";
    private static final String VIVO_CLIENT_ID = "android-vivo";
    private static final String COOLPAD_CLIENT_ID = "android-coolpad";
    private static final String SONY_CLIENT_ID = "android-sonyericsson";
    private static final String GIONEE_CLIENT_ID = "android-gionee";
    private static final String LENOVO_CLIENT_ID = "android-lenovo";
    /**
     * Substrings searched with String.contains, which is case-sensitive. For example, a base_os
     * containing "oppo" in lower case does not match OPPO.
     */
    private static final String OPPO = "OPPO";
    private static final String AMIGO = "amigo";
    private static final String FLYME = "Flyme";
    private static final String SAMSUNG_PROP = "samsung";
    private static final String LENOVO_DEVICE_PROP = "ro.lenovo.device";
    private static final String LENOVO_PLATFORM_PROP = "ro.lenovo.platform";
    private static final String LENOVO_ADB_PROP = "ro.lenovo.adb";
    private static final String BASE_OS_PROP = "ro.build.version.base_os";
    private static final String CLIENT_ID_BASE_PROP = "ro.com.google.clientidbase";
    private static final String BUILD_DISPLAY_ID_PROP = "ro.build.display.id";
    private static final String BUILD_INCREMENTAL_PROP = "ro.build.version.incremental";

    private static final String LOG_TAG = "AndroidOSUtils";

    private OSUtils() {
    }

    /**
     * Set during static initialization, so the first touch of OSUtils pays for the detection and
     * every later call reuses the result.
     */
    private static final ROM romType = detectRom();

    /**
     * Returns the same shared instance on every call. Because ROM.setName is public, a caller that
     * renames it changes the result for all other callers.
     */
    public static ROM getRomType() {
        return romType;
    }

    private static ROM detectRom() {
        // Result comes from the manufacturer only: version stays null and baseVersion stays -1.
        return detectRomByManufacturer();
    }

    private static ROM detectRomByManufacturer() {
        final ROM rom = new ROM();
        // For example, a manufacturer of "Xiaomi" becomes "xiaomi", equal to ROM_XIAOMI. A
        // manufacturer outside the constants is kept as is.
        rom.setName(Build.MANUFACTURER.toLowerCase());
        return rom;
    }

    // Identifies the vendor ROM from the keys found in /system/build.prop.
    private static ROM detectRomByBuildProp() {

        // Branch order sets priority: MIUI, EMUI, Flyme, ColorOS, vivo, EUI and Amigo keys are
        // tested first, then presence-only vendors, then the generic display id, base_os and
        // client id fallbacks. The first matching branch wins, and no later branch is consulted.
        final ROM rom = new ROM();

        FileInputStream is = null;
        try {
            final Properties properties = new Properties();
            is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            // Environment.getRootDirectory() is the system partition, so this parses its
            // build.prop as key=value lines into properties.
            properties.load(is);

            // Either MIUI key marks Xiaomi, but a version is taken only from the version name key.
            if (properties.containsKey(MIUI_VERSION_NAME_PROP) || properties.containsKey(MIUI_VERSION_CODE_PROP)) {
                rom.setName(ROM_XIAOMI);
                if (properties.containsKey(MIUI_VERSION_NAME_PROP)) {
                    final String version = properties.getProperty(MIUI_VERSION_NAME_PROP);
                    rom.setVersion(version);
                    // Only a letter V followed by digits qualifies. For "V12", split on [Vv] gives
                    // ["", "12"], so baseVersion is 12. "V12.5" fails the match, leaving version
                    // "V12.5" with baseVersion -1.
                    if (!TextUtils.isEmpty(version) && version.matches("[Vv]\\d+")) {
                        try {
                            rom.setBaseVersion(Integer.parseInt(version.split("[Vv]")[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (properties.containsKey(EMUI_VERSION_PROP) || properties.containsKey(EMUI_API_LEVEL_PROP)
                    || properties.containsKey(HW_SYSTEM_VERSION_PROP)) {
                rom.setName(ROM_HUAWEI);
                if (properties.containsKey(EMUI_VERSION_PROP)) {
                    final String value = properties.getProperty(EMUI_VERSION_PROP);
                    // The digits must follow "EmotionUI_" directly. For "EmotionUI_9.1.0", group 1
                    // is "9.1.0", so version is "9.1.0" and baseVersion 9.
                    final Pattern pattern = Pattern.compile("EmotionUI_([\\d.]+)");
                    final Matcher matcher = pattern.matcher(value);
                    if (!TextUtils.isEmpty(value) && matcher.find()) {
                        try {
                            final String version = matcher.group(1);
                            rom.setVersion(version);
                            rom.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (properties.containsKey(FLYME_SETUP_PROP) || properties.containsKey(FLYME_PUBLISHED_PROP)) {
                rom.setName(ROM_MEIZU);
                if (properties.containsKey(BUILD_DISPLAY_ID_PROP)) {
                    final String value = properties.getProperty(BUILD_DISPLAY_ID_PROP);
                    final Pattern pattern = Pattern.compile("Flyme[^\\d]*([\\d.]+)[^\\d]*");
                    final Matcher matcher = pattern.matcher(value);
                    if (!TextUtils.isEmpty(value) && matcher.find()) {
                        try {
                            final String version = matcher.group(1);
                            rom.setVersion(version);
                            rom.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (properties.containsKey(OPPO_THEME_VERSION_PROP) || properties.containsKey(OPPO_VERSION_PROP) || properties.containsKey(ROM_DIFFERENT_VERSION_PROP)) {
                rom.setName(ROM_OPPO);
                if (properties.containsKey(ROM_DIFFERENT_VERSION_PROP)) {
                    final String value = properties.getProperty(ROM_DIFFERENT_VERSION_PROP);
                    // Digits must follow "ColorOS" with no space. "ColorOS7.1" gives version "7.1"
                    // and baseVersion 7.
                    final Pattern pattern = Pattern.compile("ColorOS([\\d.]+)");
                    final Matcher matcher = pattern.matcher(value);
                    if (!TextUtils.isEmpty(value) && matcher.find()) {
                        try {
                            final String version = matcher.group(1);
                            rom.setVersion(version);
                            rom.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (properties.containsKey(VIVO_OS_NAME_PROP) || properties.containsKey(VIVO_OS_VERSION_PROP) || properties.containsKey(VIVO_OS_DISPLAY_ID_PROP)) {
                rom.setName(ROM_VIVO);
                if (properties.containsKey(VIVO_OS_VERSION_PROP)) {
                    final String version = properties.getProperty(VIVO_OS_VERSION_PROP);
                    // The whole value must be digits and dots, for example "4.0", giving
                    // baseVersion 4. A value like ".5" passes the match but splits to ["", "5"].
                    // parseInt("") then throws, is caught, and leaves version set with baseVersion
                    // -1.
                    if (!TextUtils.isEmpty(version) && version.matches("[\\d.]+")) {
                        try {
                            rom.setVersion(version);
                            rom.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (properties.containsKey(LETV_RELEASE_PROP) || properties.containsKey(LETV_NAME_PROP) || properties.containsKey(LETV_MODEL_PROP)) {
                rom.setName(ROM_EUI);
                if (properties.containsKey(LETV_RELEASE_PROP)) {
                    final String value = properties.getProperty(LETV_RELEASE_PROP);
                    // Takes the first run of digits and dots anywhere in the value. For "5.9.023S"
                    // the version is "5.9.023" and baseVersion is 5.
                    final Pattern releasePattern = Pattern.compile("([\\d.]+)[^\\d]*");
                    final Matcher matcher = releasePattern.matcher(value);
                    if (!TextUtils.isEmpty(value) && matcher.find()) {
                        try {
                            final String version = matcher.group(1);
                            rom.setVersion(version);
                            rom.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (properties.containsKey(GIONEE_ROM_VERSION_PROP) || properties.containsKey(AMIGO_SYSTEMUI_PROP)) {
                rom.setName(ROM_AMIGO);
                if (properties.containsKey(BUILD_DISPLAY_ID_PROP)) {
                    final String value = properties.getProperty(BUILD_DISPLAY_ID_PROP);
                    // Case-sensitive "amigo" prefix. "amigo3.5.1" gives version "3.5.1" and
                    // baseVersion 3.
                    final Pattern pattern = Pattern.compile("amigo([\\d.]+)[a-zA-Z]*");
                    final Matcher matcher = pattern.matcher(value);
                    if (!TextUtils.isEmpty(value) && matcher.find()) {
                        try {
                            final String version = matcher.group(1);
                            rom.setVersion(version);
                            rom.setBaseVersion(Integer.parseInt(version.split("\\.")[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (properties.containsKey(SONY_IREMOTE_PROP) || properties.containsKey(SONY_FOTA_PROP)) {
                // Sony, Coolpad, HTC, LG and Lenovo are recognized by key presence only, so their
                // version stays null and baseVersion -1.
                rom.setName(ROM_SONY);
            } else if (properties.containsKey(YULONG_RELEASE_PROP) || properties.containsKey(YULONG_TAG_PROP)) {
                rom.setName(ROM_YULONG);
            } else if (properties.containsKey(HTC_BUILD_STAGE_PROP) || properties.containsKey(HTC_BLUETOOTH_SAP_PROP)) {
                rom.setName(ROM_HTC);
            } else if (properties.containsKey(LG_SW_VERSION_PROP) || properties.containsKey(LG_SW_VERSION_SHORT_PROP) || properties.containsKey(LG_FACTORY_VERSION_PROP)) {
                rom.setName(ROM_LG);
            } else if (properties.containsKey(LENOVO_DEVICE_PROP) || properties.containsKey(LENOVO_PLATFORM_PROP) || properties.containsKey(LENOVO_ADB_PROP)) {
                rom.setName(ROM_LENOVO);
            } else if (properties.containsKey(BUILD_DISPLAY_ID_PROP)) {
                // Reached only when no vendor key above matched. If the display id contains
                // neither "Flyme" nor "amigo", or is empty, the name stays null.
                final String displayId = properties.getProperty(BUILD_DISPLAY_ID_PROP);
                if (!TextUtils.isEmpty(displayId)) {
                    if (displayId.contains(FLYME)) {
                        rom.setName(ROM_MEIZU);
                    } else if (displayId.contains(AMIGO)) {
                        rom.setName(ROM_AMIGO);
                    }
                }
            } else if (properties.containsKey(BASE_OS_PROP)) {
                // Checks "OPPO" before "samsung", so a value containing both is reported as OPPO.
                final String baseOs = properties.getProperty(BASE_OS_PROP);
                if (!TextUtils.isEmpty(baseOs)) {
                    if (baseOs.contains(OPPO)) {
                        rom.setName(ROM_OPPO);
                    } else if (baseOs.contains(SAMSUNG_PROP)) {
                        rom.setName(ROM_SAMSUNG);
                    }
                }
            } else if (properties.containsKey(CLIENT_ID_BASE_PROP)) {
                final String clientIdBase = properties.getProperty(CLIENT_ID_BASE_PROP);
                // This is the only branch that can yield ROM_DEFAULT, and only when the client id
                // key exists but matches none of the listed values.
                switch (clientIdBase) {
                    case XIAOMI_CLIENT_ID:
                        rom.setName(ROM_XIAOMI);
                        break;
                    case OPPO_CLIENT_ID:
                        rom.setName(ROM_OPPO);
                        break;
                    case VIVO_CLIENT_ID:
                        rom.setName(ROM_VIVO);
                        break;
                    case SAMSUNG_CLIENT_ID:
                        rom.setName(ROM_SAMSUNG);
                        break;
                    case SONY_CLIENT_ID:
                        rom.setName(ROM_SONY);
                        break;
                    case COOLPAD_CLIENT_ID:
                        rom.setName(ROM_YULONG);
                        break;
                    case LENOVO_CLIENT_ID:
                        rom.setName(ROM_LENOVO);
                        break;
                    case GIONEE_CLIENT_ID:
                        rom.setName(ROM_AMIGO);
                        break;
                    case HTC_CLIENT_ID:
                        rom.setName(ROM_HTC);
                        break;
                    default:
                        rom.setName(ROM_DEFAULT);
                        break;
                }
            }
        } catch (IOException e) {
            // On a read failure only the stack trace is printed. The rom returned from this method
            // keeps whatever fields were set before the failure, which is none if opening the file
            // failed.
            e.printStackTrace();
            detectRomByManufacturer();
        } finally {
            // Runs whether or not loading succeeded. is stays null when the FileInputStream
            // constructor threw, so the null check avoids closing nothing.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If no branch matched, name and version are null and baseVersion is -1.
        return rom;
    }

    /**
     * Holds a detected ROM's name, version string and integer major version. Only setName is
     * public. The version setters are package-private, so only code in this package fills those
     * fields.
     */
    public static class ROM {

        private String version;
        private String name;
        /**
         * -1 means no major version was parsed, either because no pattern matched or because
         * parsing threw.
         */
        private int baseVersion = -1;

        public String getVersion() {
            return version;
        }

        void setVersion(String version) {
            this.version = version;
        }

        public int getBaseVersion() {
            return baseVersion;
        }

        void setBaseVersion(int baseVersion) {
            this.baseVersion = baseVersion;
        }

        /**
         * Ignores the stored fields and runs getprop for the given key on every call. It returns
         * null on an I/O error.
         */
        public String getVersion(String prop) {
            return getSystemProp(prop);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // Reads a system property through the getprop command.
    public static String getSystemProp(String propName) {
        // Returns the first line the command prints, or null when it prints nothing, cannot be
        // started, or reading fails.
        String line;
        BufferedReader input = null;
        try {
            // Runtime.exec(String) splits the command on whitespace. A propName containing spaces
            // therefore becomes several getprop arguments rather than one key.
            final Process process = Runtime.getRuntime().exec("getprop " + propName);
            if (null == process) {
                return null;
            }
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            // Closing here and again in finally is harmless, since closing an already closed
            // BufferedReader has no effect.
            input.close();
        } catch (IOException ex) {
            // Read or launch failures are logged under LOG_TAG with the key name, and null is
            // returned instead of throwing.
            Log.e(LOG_TAG, "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
