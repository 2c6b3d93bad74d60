package me.ele.privacycheck;

/**
 * 隐私事件的字段拼接与调用方定位
 */
public final class PrivacyUtils {

    private PrivacyUtils() {
    }

    /** "a", "b" 拼成 "a,b"；null 或空数组为 null */
    public static String toArrString(Object... values) {
        if (values == null || values.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /** 字节转十六进制，以 separator 分隔，如 MAC 地址 "0a:1b:2c" */
    public static String toHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 调用隐私接口包装方法的那个类：栈上 getCallerClassName、包装方法之后的一帧 */
    public static String getCallerClassName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 2 ? stack[2].getClassName() : null;
    }
}
