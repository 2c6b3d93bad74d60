/*
 * Runs the system ping binary against a checked domain and parses its text output into a PingMo.
 * getPingResult builds the command, ping runs it and returns its standard output, and four parsers
 * each read one part of that text: the IP from the header, packet counts and loss from the
 * statistics line, round-trip figures from the rtt line and the TTL from the first reply. Each
 * parser swallows its own exceptions, so output missing a part leaves those PingMo fields unset.
 */
package com.valravel.ebai.netdiagnose.utils;

import android.text.TextUtils;

import com.valravel.ebai.netdiagnose.model.net.PingMo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingUtils {

    public static String getPingCommand(int times, int timeout, String host) {
        // A non-positive timeout forces a single packet, e.g. (4, 0, "a.com") gives "-c 1 -w 0";
        // the timeout itself is passed to -w unchanged.
        if (timeout <= 0) {
            times = 1;
        }
        if (times <= 0) {
            times = 1;
        }
        return String.format("/system/bin/ping -c %d -w %d  %s",
                times, timeout, host);
    }

    public static PingMo getPingResult(String domain, int times, long timeout) {
        domain = ValidityCheckUtils.getValidityDomain(domain);
        PingMo mo = new PingMo();
        if (TextUtils.isEmpty(domain)) {
            mo.setResult(0);
            mo.setResultDes("失败，域名解析错误");
        } else {
            mo.setHost(domain);
            // The long timeout is cast to int for -w; if ping cannot start, pingStr is null and mo
            // carries only the host.
            String pingStr = ping(getPingCommand(times, (int) (timeout), domain));
            if (null != pingStr) {
                mo.setIp(parseIPFromPing(pingStr));
                parseLossFromPing(pingStr, mo);
                parseDelayFromPing(pingStr, mo);
                parseTtlFromPing(pingStr, mo);
            }
        }
        return mo;
    }

    /**
     * Reads "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.012 ms": skipping "= " and splitting on
     * "/" gives 10, 20, 30 and 5 after truncation to int, the last part being cut at " ms".
     */
    public static void parseDelayFromPing(String str, PingMo mo) {
        try {
            if (str.contains("rtt")) {
                String rttstr = str.substring(str.indexOf("rtt"));
                rttstr = rttstr.substring(rttstr.indexOf("=") + 2);
                String[] rttValues = rttstr.split("/");
                mo.setRttMin((int) Float.parseFloat(rttValues[0]));
                mo.setRttAvg((int) Float.parseFloat(rttValues[1]));
                mo.setRttMax((int) Float.parseFloat(rttValues[2]));
                mo.setRttMDev((int) Float.parseFloat(rttValues[3].substring(0, rttValues[3].indexOf(" ms"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseTtlFromPing(String str, PingMo mo) {
        try {
            if (str.contains("ttl")) {
                // Takes the first "ttl" up to its line end, e.g. "ttl=55 time=12.3 ms" gives "55"
                // by skipping "ttl=" and stopping at the next space.
                String ttlStr = str.substring(str.indexOf("ttl"), str.indexOf("\n", str.indexOf("ttl")));
                ttlStr = ttlStr.substring(4, ttlStr.indexOf(" "));
                mo.setTtl(Integer.parseInt(ttlStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String parseIPFromPing(String str) {
        String ip = null;
        try {
            if (str.contains("ping")) {
                ip = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ip;
    }

    public static void parseLossFromPing(String str, PingMo mo) {
        try {
            if (str.contains("statistics")) {
                // Takes the line after the statistics header, e.g. "4 packets transmitted, 3
                // received, 25% packet loss, time 3004ms".
                String statisticsStr = str.substring(str.indexOf("\n", str.indexOf("statistics")) + 1);
                statisticsStr = statisticsStr.substring(0, statisticsStr.indexOf("\n"));
                String[] statisticsItems = statisticsStr.split(", ");
                int received = 0;
                int tranmitted = 0;
                int time = 0;
                float loss = 100f;
                for (String item : statisticsItems) {
                    if (item.contains(" packets transmitted")) {
                        tranmitted = Integer.parseInt(item.substring(0, item.indexOf(" packets transmitted")));
                    }
                    if (item.contains(" received")) {
                        received = Integer.parseInt(item.substring(0, item.indexOf(" received")));
                    }
                    if (item.contains(" packet loss")) {
                        loss = Float.parseFloat(item.substring(0, item.indexOf("%")));
                    }
                    if (item.contains("time")) {
                        // "time 3004ms" gives 3004: the last "e" is the one in "time", and +2
                        // skips it and the space.
                        time = Integer.parseInt(item.substring(item.lastIndexOf("e") + 2, item.indexOf("ms")));
                    }
                }
                String resultDes = "失败，无法ping通";
                // For the example, 4 transmitted and 25% loss give result 1; setTime receives the
                // transmitted count and setCost the time figure, and with nothing transmitted the
                // loss is reported as 100%.
                if (tranmitted > 0) {
                    mo.setTime(tranmitted);
                    mo.setCost(time);
                    mo.setLossRate(loss + "%");
                    if (loss < 100) {
                        mo.setResult(1);
                        resultDes = "成功，可以ping通";

                    } else {
                        mo.setResult(0);
                    }
                    mo.setResultDes(resultDes);
                } else {
                    mo.setResult(0);
                    mo.setResultDes(resultDes);
                    mo.setLossRate("100%");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only standard output, ending every line with "\n", which the TTL and statistics
     * parsers search for; the process is destroyed in every case, and an IOException returns null.
     */
    public static String ping(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream is = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            is.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }
}
