package me.ele.wp.apfanswers.util;

import java.util.Random;

public class RandomUtil {

    /**
     * The generator is seeded with the time the class loads and is shared by all callers.
     */
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * 默认 100 为基数
     * @param sampling 1 - 100
     */
    public static boolean isLimited(Integer sampling) {
        return isLimited(sampling, 100);
    }

    /**
     * @param sampling 采样率
     * @param restrict 采样基数
     */
    public static boolean isLimited(Integer sampling, int restrict) {
        //不控量
        if (sampling == null) {
            return false;
        }
        //控量 100%
        else if (sampling <= 0) {
            return false;
        }
        //抽样 100%
        else if (sampling >= restrict) {
            return true;
        }
        //控量
        else if (random.nextInt(restrict) < sampling) {
            return true;
        }
        //抽样
        else {
            return false;
        }
    }

    /**
     * 该方法实际意义与 isLimited 方法一致
     * @param percent  1-100
     */
    public static boolean spotCheck(int percent) {
        return isLimited(percent);
    }

}
