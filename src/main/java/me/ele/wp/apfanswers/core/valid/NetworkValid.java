/*
 * Validates network request payloads. validData requires a non-empty map with "url" as a String
 * and "status", "time" and "http_code" as Numbers, with status limited to 0 or 1. It then hands a
 * list of optional keys to validUnMustData, which checks each present key against a fixed type.
 * Identifiers, names and addresses must be Strings, timings, coordinates and the error code must
 * be Numbers, "is_reuse" must be a Boolean and "extra" must be a Map. The first failing check logs
 * a debug line and returns false.
 */
package me.ele.wp.apfanswers.core.valid;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.ALog;

public class NetworkValid extends BaseValid {
    /**
     * Constants for the required keys used by validData. The optional keys are string literals,
     * repeated both in the list passed to validUnMustData and in its branches.
     */
    private final static String URL = "url";
    private final static String STATUS = "status";
    private final static String TIME = "time";
    private final static String HTTP_CODE = "http_code";

    public NetworkValid(String type, String sdkId) {
        super(type, sdkId);
    }

    @Override
    public boolean validData(HashMap<String, Object> data) {
        if (null == data || data.size() < 1) {
            return false;
        }

        // Presence is checked first for all four keys; a present key with a null value passes here
        // and fails the instanceof checks below.
        if (!data.containsKey(URL) || !data.containsKey(STATUS) || !data.containsKey(TIME) || !data.containsKey(HTTP_CODE)) {
            ALog.debug(" must have key : url is String,status is Number,time is Number, http_codeis is Number,");
            return false;
        }

        // Each type test is separate, so a status given as the String "1" or an http_code given as
        // "200" fails here even though the key exists.
        if (!(data.get(URL) instanceof String) || !(data.get(STATUS) instanceof Number) || !(data.get(TIME) instanceof Number) || !(data.get(HTTP_CODE) instanceof Number)) {
            ALog.debug(" must have key : url is String,status is Number,time is Number, http_codeis is Number,");
            return false;
        }

        // intValue truncates toward zero, so a status of 1.9 becomes 1 and passes, and 0.5 or -0.5
        // becomes 0 and passes, while 2 or -1 fails.
        int statusNumber = ((Number) data.get(STATUS)).intValue();
        if (statusNumber != 1 && statusNumber != 0) {
            ALog.debug(" must have key : url is String,status is Number,time is Number, http_codeis is Number,");
            return false;
        }

        // Keys missing from this list are never checked by validUnMustData, so a new optional
        // field needs both an entry here and a matching branch there.
        return validUnMustData(data, new String[]{"request_id",
                "page_name",
                "x_shard",
                "http_client",
                "network_type",
                "server_ip",
                "error_domain",
                "protocol",
                "error_code",
                "is_reuse",
                "latitude",
                "longitude",
                "dns_time",
                "tcp_time",
                "ssl_time",
                "request_time",
                "ssl_time",
                "response_time",
                "server_latency_time",
                "extra"});

    }

    @Override
    protected boolean validUnMustData(HashMap<String, Object> data, String... keys) {
        // Each key goes through every branch, but only the branch whose name equals it can fire,
        // and a key with no branch passes untouched. A key absent from data also passes, since
        // each branch first checks containsKey.
        for (String key : keys) {

            // The text fields request_id, page_name, x_shard, http_client, network_type,
            // server_ip, error_domain and protocol must be Strings when present, so a numeric
            // request_id such as 123 fails. A key stored with a null value also fails, because
            // containsKey is true but instanceof is false.
            if (key.equals("request_id")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }
            if (key.equals("page_name")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }
            if (key.equals("x_shard")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }
            if (key.equals("http_client")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }
            if (key.equals("network_type")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }

            if (key.equals("server_ip")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }

            if (key.equals("error_domain")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }

            if (key.equals("protocol")) {
                if (data.containsKey(key) && !(data.get(key) instanceof String)) {
                    ALog.debug(key + " is mustString");
                    return false;
                }
            }


            // error_code must be a Number, so a code sent as the String "500" fails here.
            if (key.equals("error_code")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            // Only a Boolean passes, so "true" as a String or 1 as an Integer is rejected.
            if (key.equals("is_reuse")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Boolean)) {
                    ALog.debug(key + " is mustBoolean");
                    return false;
                }
            }

            if (key.equals("dns_time")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            // Coordinates may be any Number, so both Double and Integer values pass; no range is
            // checked.
            if (key.equals("latitude")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            if (key.equals("longitude")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            if (key.equals("dns_time")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            // The remaining timing fields accept any Number type and any sign; only the type is
            // checked, so -5 or 0 passes.
            if (key.equals("tcp_time")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            if (key.equals("ssl_time")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            if (key.equals("request_time")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            if (key.equals("response_time")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            if (key.equals("server_latency_time")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Number)) {
                    ALog.debug(key + " is mustNumber");
                    return false;
                }
            }
            // Any Map implementation passes, and its contents are not inspected.
            if (key.equals("extra")) {
                if (data.containsKey(key) && !(data.get(key) instanceof Map)) {
                    ALog.debug("extra is must map");
                    return false;
                }
            }
        }
        return true;
    }


}
