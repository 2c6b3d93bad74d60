/*
 * Config model mapped from JSON by Gson through the SerializedName keys, holding a nested
 * ConfigDTO plus a version number and an enabled switch. ConfigDTO groups typed sub-objects
 * (priority, log type, network fields, common) with maps and string lists. Every getter returns
 * its field directly and every setter stores the given reference, so lists and maps handed out are
 * the same objects the config holds.
 */
package me.ele.wp.apfanswers.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DemoteConfig implements Serializable {

    /**
     * Null when the JSON has no "config" key, so callers must check before reading nested values.
     */
    @SerializedName("config")
    private ConfigDTO config;
    /**
     * Defaults to 0 when the JSON omits "configVersion".
     */
    @SerializedName("configVersion")
    private int configVersion;
    /**
     * Starts true; Gson uses the default constructor here, so a JSON without "configEnabled"
     * leaves it enabled and only an explicit false turns it off.
     */
    @SerializedName("configEnabled")
    private boolean configEnabled = true;

    /**
     * Plain accessor for the enabled switch, read as true unless the JSON or setConfigEnabled set
     * it otherwise.
     */
    public boolean getConfigEnabled() {
        return configEnabled;
    }

    /**
     * Overwrites whatever value the JSON supplied.
     */
    public void setConfigEnabled(boolean isEnabled) {
        configEnabled = isEnabled;
    }

    public ConfigDTO getConfig() {
        return config;
    }

    public void setConfig(ConfigDTO config) {
        this.config = config;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }


    /**
     * Each field maps one JSON key under "config"; object and collection fields are null when
     * their key is absent, and nothing is validated.
     */
    public static class ConfigDTO {
        @SerializedName("priority")
        private PriorityDTO priority;
        @SerializedName("logType")
        private LogTypeDTO logType;
        /**
         * String-to-Integer map from the "module" object; JSON values must be numbers for Gson to
         * fill it.
         */
        @SerializedName("module")
        private HashMap<String, Integer> module;
        /**
         * Same shape as module, read from the "metric" object.
         */
        @SerializedName("metric")
        private HashMap<String, Integer> metric;
        @SerializedName("networkField")
        private NetworkFieldDTO networkField;
        /**
         * List of strings from the "domain" array; null if the key is missing.
         */
        @SerializedName("domain")
        private ArrayList<String> domain;
        @SerializedName("hostFilter")
        private ArrayList<String> hostFilter;
        @SerializedName("common")
        private CommonDTO common;
        /**
         * String lists from the "request" and "response" arrays, null when absent.
         */
        @SerializedName("request")
        private ArrayList<String> request;
        @SerializedName("response")
        private ArrayList<String> response;

        public PriorityDTO getPriority() {
            return priority;
        }

        public void setPriority(PriorityDTO priority) {
            this.priority = priority;
        }

        public LogTypeDTO getLogType() {
            return logType;
        }

        public void setLogType(LogTypeDTO logType) {
            this.logType = logType;
        }

        /**
         * Returns the held map itself, so changes made by a caller are seen by every other reader
         * of this config.
         */
        public HashMap<String, Integer> getModule() {
            return module;
        }

        public void setModule(HashMap<String, Integer> module) {
            this.module = module;
        }

        public HashMap<String, Integer> getMetric() {
            return metric;
        }

        public void setMetric(HashMap<String, Integer> metric) {
            this.metric = metric;
        }

        public NetworkFieldDTO getNetworkField() {
            return networkField;
        }

        public void setNetworkField(NetworkFieldDTO networkField) {
            this.networkField = networkField;
        }

        public ArrayList<String> getDomain() {
            return domain;
        }

        public void setDomain(ArrayList<String> domain) {
            this.domain = domain;
        }

        public ArrayList<String> getHostFilter() {
            return hostFilter;
        }

        public void setHostFilter(ArrayList<String> hostFilter) {
            this.hostFilter = hostFilter;
        }

        public CommonDTO getCommon() {
            return common;
        }

        public void setCommon(CommonDTO common) {
            this.common = common;
        }

        public ArrayList<String> getRequest() {
            return request;
        }

        public void setRequest(ArrayList<String> request) {
            this.request = request;
        }

        public ArrayList<String> getResponse() {
            return response;
        }

        public void setResponse(ArrayList<String> response) {
            this.response = response;
        }

        /**
         * Three ints read from "error", "warning" and "info"; each is 0 when its key is missing.
         */
        public static class PriorityDTO {
            @SerializedName("error")
            private int error;
            @SerializedName("warning")
            private int warning;
            @SerializedName("info")
            private int info;

            public int getError() {
                return error;
            }

            public void setError(int error) {
                this.error = error;
            }

            public int getWarning() {
                return warning;
            }

            public void setWarning(int warning) {
                this.warning = warning;
            }

            public int getInfo() {
                return info;
            }

            public void setInfo(int info) {
                this.info = info;
            }
        }

        /**
         * Six ints, one per JSON key from "page" to "trace", each 0 when absent.
         */
        public static class LogTypeDTO {
            @SerializedName("page")
            private int page;
            @SerializedName("network")
            private int network;
            @SerializedName("business")
            private int business;
            @SerializedName("count")
            private int count;
            @SerializedName("timing")
            private int timing;
            @SerializedName("trace")
            private int trace;

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getNetwork() {
                return network;
            }

            public void setNetwork(int network) {
                this.network = network;
            }

            public int getBusiness() {
                return business;
            }

            public void setBusiness(int business) {
                this.business = business;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getTiming() {
                return timing;
            }

            public void setTiming(int timing) {
                this.timing = timing;
            }

            public int getTrace() {
                return trace;
            }

            public void setTrace(int trace) {
                this.trace = trace;
            }
        }

        /**
         * Two string lists from "success" and "fail"; either may be null.
         */
        public static class NetworkFieldDTO {
            @SerializedName("success")
            private List<String> success;
            @SerializedName("fail")
            private List<String> fail;

            public List<String> getSuccess() {
                return success;
            }

            public void setSuccess(List<String> success) {
                this.success = success;
            }

            public List<String> getFail() {
                return fail;
            }

            public void setFail(List<String> fail) {
                this.fail = fail;
            }
        }

        /**
         * Five ints read straight from JSON numbers, each 0 when its key is missing; Gson expects
         * numbers here, not true or false.
         */
        public static class CommonDTO {
            @SerializedName("isNetAppend")
            private int isNetAppend;
            @SerializedName("netAppendInterval")
            private int netAppendInterval;
            @SerializedName("isUploadLogId")
            private int isUploadLogId;
            @SerializedName("delQuery")
            private int delQuery;
            @SerializedName("secretNotEncrypt")
            private int secretNotEncrypt;

            public int getIsNetAppend() {
                return isNetAppend;
            }

            public void setIsNetAppend(int isNetAppend) {
                this.isNetAppend = isNetAppend;
            }

            /**
             * Returned as stored, with no range check; a missing key gives 0.
             */
            public int getNetAppendInterval() {
                return netAppendInterval;
            }

            public void setNetAppendInterval(int netAppendInterval) {
                this.netAppendInterval = netAppendInterval;
            }

            public int getIsUploadLogId() {
                return isUploadLogId;
            }

            public void setIsUploadLogId(int isUploadLogId) {
                this.isUploadLogId = isUploadLogId;
            }

            public int getDelQuery() {
                return delQuery;
            }

            public void setDelQuery(int delQuery) {
                this.delQuery = delQuery;
            }

            public int getSecretNotEncrypt() {
                return secretNotEncrypt;
            }

            public void setSecretNotEncrypt(int secretNotEncrypt) {
                this.secretNotEncrypt = secretNotEncrypt;
            }
        }
    }
}
