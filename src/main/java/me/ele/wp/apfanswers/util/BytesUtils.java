package me.ele.wp.apfanswers.util;

/**
 * 日志文件头里的 int 按 4 字节大端读写；日志数据去掉尾部填充的 0 后转成字符
 */
public final class BytesUtils {

    private BytesUtils() {
    }

    public static byte[] int2Bytes(int value) {
        // Big-endian: 258 becomes {0, 0, 1, 2}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytes2Int(byte[] bytes) {
        // "& 0xff" stops sign extension of each byte; {0, 0, 1, 2} reads back as 258. Needs at
        // least 4 bytes.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public static char[] getCharsbyTrim(byte[] bytes) {
        int end = bytes.length;
        // Only trailing zero bytes are dropped; zeros inside the data are kept.
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, java.nio.charset.StandardCharsets.UTF_8).toCharArray();
    }
}
