/*
 * Turns a Throwable into an EBExceptionItem holding a short exception name and a one-line stack
 * trace. The name comes from the cause when there is one, otherwise from the throwable itself,
 * while the detail is always the full trace of the outer throwable. Null input gives null, and an
 * item with both fields null is returned when the chosen throwable has no stack frames.
 */
package com.valravel.ebai.look.crash;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 根据Throwable抓取异常详细信息
 */
public class EBCrashParser {
    /**
     * 解析异常
     */
    public static EBExceptionItem parse(Throwable ex) {
        if (null != ex) {
            EBExceptionItem item = new EBExceptionItem();
            // Only the direct cause is used, not the deepest one in the chain.
            Throwable throwable = ex.getCause();
            if (null == throwable) {
                throwable = ex;
            }
            StackTraceElement[] stackElements = throwable.getStackTrace();
            if (stackElements.length > 0 && null != stackElements[0]) {
                String expName = throwable.toString();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                String crashDetail = null;
                try {
                    // Prints the outer throwable, whose trace also lists its causes.
                    ex.printStackTrace(pw);
                    crashDetail = sw.toString();
                } catch (Exception crashDetailExc) {
                    crashDetail = "";
                } finally {
                    try {
                        pw.close();
                        sw.close();
                    } catch (Exception closeExc) {
                    }
                }

                // Example: "pkg.AException: start ComponentInfo{x/y}: pkg.BException" has "}:" at
                // a positive index, so the name becomes "pkg.BException"; without it,
                // "pkg.CException: bad state" is cut at the first colon to "pkg.CException".
                int etaIndex = expName.indexOf("}:");
                if (etaIndex > 0) {
                    expName = expName.substring(etaIndex + 2);
                    expName = expName.trim();
                } else {
                    int sIndex = expName.indexOf(":");
                    if (sIndex > 0) {
                        expName = expName.substring(0, sIndex);
                    }
                }

                item.setExpName(expName);
                if (!TextUtils.isEmpty(crashDetail)) {
                    // Each newline becomes four spaces so the whole trace fits on one line;
                    // carriage returns stay.
                    crashDetail = crashDetail.replaceAll("\n", "    ");
                }
                item.setCrashDetail(crashDetail);
            }

            return item;
        }
        return null;
    }


    /**
     * 异常信息
     */
    public static class EBExceptionItem {
        /**
         * 异常名称
         */
        private String mExpName = null;
        /**
         * 异常详情
         */
        private String mCrashDetail = null;

        public String getExpName() {
            return mExpName;
        }

        public void setExpName(String expName) {
            this.mExpName = expName;
        }

        public String getCrashDetail() {
            return mCrashDetail;
        }

        public void setCrashDetail(String crashDetail) {
            this.mCrashDetail = crashDetail;
        }
    }
}
