package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The messages and host APIs that the plugin's Dart side calls. Each host API method listens on
 * the channel "dev.flutter.pigeon.API.method"; its arguments come as a list (a message as the list
 * of its fields) and the reply is [result] or [error code, message, details].
 */
public class Pigeon {

    /** Answer of an asynchronous host API method. */
    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }

    public static MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }

    static List<Object> wrapError(Throwable exception) {
        List<Object> errorList = new ArrayList<>();
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add(android.util.Log.getStackTraceString(exception));
        return errorList;
    }

    static Object toWire(Object value) {
        if (value instanceof Message) {
            return ((Message) value).toList();
        }
        return value;
    }

    static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }

    interface Message {
        List<Object> toList();
    }

    public static final class MTOPRequest implements Message {
        private String apiName;
        private String version;
        private Boolean needEcode;
        private Boolean needSession;
        private Map<String, Object> data;

        public String getApiName() {
            return apiName;
        }

        public void setApiName(String setterArg) {
            this.apiName = setterArg;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String setterArg) {
            this.version = setterArg;
        }

        public Boolean getNeedEcode() {
            return needEcode;
        }

        public void setNeedEcode(Boolean setterArg) {
            this.needEcode = setterArg;
        }

        public Boolean getNeedSession() {
            return needSession;
        }

        public void setNeedSession(Boolean setterArg) {
            this.needSession = setterArg;
        }

        public Map<String, Object> getData() {
            return data;
        }

        public void setData(Map<String, Object> setterArg) {
            this.data = setterArg;
        }

        public static final class Builder {
            private String apiName;
            private String version;
            private Boolean needEcode;
            private Boolean needSession;
            private Map<String, Object> data;

            public Builder setApiName(String setterArg) {
                this.apiName = setterArg;
                return this;
            }

            public Builder setVersion(String setterArg) {
                this.version = setterArg;
                return this;
            }

            public Builder setNeedEcode(Boolean setterArg) {
                this.needEcode = setterArg;
                return this;
            }

            public Builder setNeedSession(Boolean setterArg) {
                this.needSession = setterArg;
                return this;
            }

            public Builder setData(Map<String, Object> setterArg) {
                this.data = setterArg;
                return this;
            }

            public MTOPRequest build() {
                MTOPRequest pigeonReturn = new MTOPRequest();
                pigeonReturn.setApiName(apiName);
                pigeonReturn.setVersion(version);
                pigeonReturn.setNeedEcode(needEcode);
                pigeonReturn.setNeedSession(needSession);
                pigeonReturn.setData(data);
                return pigeonReturn;
            }
        }

        @Override
        public List<Object> toList() {
            List<Object> toListResult = new ArrayList<>();
            toListResult.add(apiName);
            toListResult.add(version);
            toListResult.add(needEcode);
            toListResult.add(needSession);
            toListResult.add(data);
            return toListResult;
        }

        @SuppressWarnings("unchecked")
        public static MTOPRequest fromList(List<Object> list) {
            MTOPRequest pigeonResult = new MTOPRequest();
            pigeonResult.setApiName((String) list.get(0));
            pigeonResult.setVersion((String) list.get(1));
            pigeonResult.setNeedEcode((Boolean) list.get(2));
            pigeonResult.setNeedSession((Boolean) list.get(3));
            pigeonResult.setData((Map<String, Object>) list.get(4));
            return pigeonResult;
        }
    }

    public static final class MTOPResponse implements Message {
        private String retCode;
        private String retMsg;
        private String api;
        private String v;
        private String traceId;
        private String dataString;
        private Boolean success;
        private Boolean isSystemError;

        public String getRetCode() {
            return retCode;
        }

        public void setRetCode(String setterArg) {
            this.retCode = setterArg;
        }

        public String getRetMsg() {
            return retMsg;
        }

        public void setRetMsg(String setterArg) {
            this.retMsg = setterArg;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String setterArg) {
            this.api = setterArg;
        }

        public String getV() {
            return v;
        }

        public void setV(String setterArg) {
            this.v = setterArg;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String setterArg) {
            this.traceId = setterArg;
        }

        public String getDataString() {
            return dataString;
        }

        public void setDataString(String setterArg) {
            this.dataString = setterArg;
        }

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean setterArg) {
            this.success = setterArg;
        }

        public Boolean getIsSystemError() {
            return isSystemError;
        }

        public void setIsSystemError(Boolean setterArg) {
            this.isSystemError = setterArg;
        }

        public static final class Builder {
            private String retCode;
            private String retMsg;
            private String api;
            private String v;
            private String traceId;
            private String dataString;
            private Boolean success;
            private Boolean isSystemError;

            public Builder setRetCode(String setterArg) {
                this.retCode = setterArg;
                return this;
            }

            public Builder setRetMsg(String setterArg) {
                this.retMsg = setterArg;
                return this;
            }

            public Builder setApi(String setterArg) {
                this.api = setterArg;
                return this;
            }

            public Builder setV(String setterArg) {
                this.v = setterArg;
                return this;
            }

            public Builder setTraceId(String setterArg) {
                this.traceId = setterArg;
                return this;
            }

            public Builder setDataString(String setterArg) {
                this.dataString = setterArg;
                return this;
            }

            public Builder setSuccess(Boolean setterArg) {
                this.success = setterArg;
                return this;
            }

            public Builder setIsSystemError(Boolean setterArg) {
                this.isSystemError = setterArg;
                return this;
            }

            public MTOPResponse build() {
                MTOPResponse pigeonReturn = new MTOPResponse();
                pigeonReturn.setRetCode(retCode);
                pigeonReturn.setRetMsg(retMsg);
                pigeonReturn.setApi(api);
                pigeonReturn.setV(v);
                pigeonReturn.setTraceId(traceId);
                pigeonReturn.setDataString(dataString);
                pigeonReturn.setSuccess(success);
                pigeonReturn.setIsSystemError(isSystemError);
                return pigeonReturn;
            }
        }

        @Override
        public List<Object> toList() {
            List<Object> toListResult = new ArrayList<>();
            toListResult.add(retCode);
            toListResult.add(retMsg);
            toListResult.add(api);
            toListResult.add(v);
            toListResult.add(traceId);
            toListResult.add(dataString);
            toListResult.add(success);
            toListResult.add(isSystemError);
            return toListResult;
        }

        @SuppressWarnings("unchecked")
        public static MTOPResponse fromList(List<Object> list) {
            MTOPResponse pigeonResult = new MTOPResponse();
            pigeonResult.setRetCode((String) list.get(0));
            pigeonResult.setRetMsg((String) list.get(1));
            pigeonResult.setApi((String) list.get(2));
            pigeonResult.setV((String) list.get(3));
            pigeonResult.setTraceId((String) list.get(4));
            pigeonResult.setDataString((String) list.get(5));
            pigeonResult.setSuccess((Boolean) list.get(6));
            pigeonResult.setIsSystemError((Boolean) list.get(7));
            return pigeonResult;
        }
    }

    public static final class OpenNativePageRequest implements Message {
        private String url;
        private String paramJsonString;
        private String resultIntentKey;

        public String getUrl() {
            return url;
        }

        public void setUrl(String setterArg) {
            this.url = setterArg;
        }

        public String getParamJsonString() {
            return paramJsonString;
        }

        public void setParamJsonString(String setterArg) {
            this.paramJsonString = setterArg;
        }

        public String getResultIntentKey() {
            return resultIntentKey;
        }

        public void setResultIntentKey(String setterArg) {
            this.resultIntentKey = setterArg;
        }

        public static final class Builder {
            private String url;
            private String paramJsonString;
            private String resultIntentKey;

            public Builder setUrl(String setterArg) {
                this.url = setterArg;
                return this;
            }

            public Builder setParamJsonString(String setterArg) {
                this.paramJsonString = setterArg;
                return this;
            }

            public Builder setResultIntentKey(String setterArg) {
                this.resultIntentKey = setterArg;
                return this;
            }

            public OpenNativePageRequest build() {
                OpenNativePageRequest pigeonReturn = new OpenNativePageRequest();
                pigeonReturn.setUrl(url);
                pigeonReturn.setParamJsonString(paramJsonString);
                pigeonReturn.setResultIntentKey(resultIntentKey);
                return pigeonReturn;
            }
        }

        @Override
        public List<Object> toList() {
            List<Object> toListResult = new ArrayList<>();
            toListResult.add(url);
            toListResult.add(paramJsonString);
            toListResult.add(resultIntentKey);
            return toListResult;
        }

        @SuppressWarnings("unchecked")
        public static OpenNativePageRequest fromList(List<Object> list) {
            OpenNativePageRequest pigeonResult = new OpenNativePageRequest();
            pigeonResult.setUrl((String) list.get(0));
            pigeonResult.setParamJsonString((String) list.get(1));
            pigeonResult.setResultIntentKey((String) list.get(2));
            return pigeonResult;
        }
    }

    public static final class OpenNativePageResponse implements Message {
        private Boolean success;
        private String resultJsonString;

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean setterArg) {
            this.success = setterArg;
        }

        public String getResultJsonString() {
            return resultJsonString;
        }

        public void setResultJsonString(String setterArg) {
            this.resultJsonString = setterArg;
        }

        public static final class Builder {
            private Boolean success;
            private String resultJsonString;

            public Builder setSuccess(Boolean setterArg) {
                this.success = setterArg;
                return this;
            }

            public Builder setResultJsonString(String setterArg) {
                this.resultJsonString = setterArg;
                return this;
            }

            public OpenNativePageResponse build() {
                OpenNativePageResponse pigeonReturn = new OpenNativePageResponse();
                pigeonReturn.setSuccess(success);
                pigeonReturn.setResultJsonString(resultJsonString);
                return pigeonReturn;
            }
        }

        @Override
        public List<Object> toList() {
            List<Object> toListResult = new ArrayList<>();
            toListResult.add(success);
            toListResult.add(resultJsonString);
            return toListResult;
        }

        @SuppressWarnings("unchecked")
        public static OpenNativePageResponse fromList(List<Object> list) {
            OpenNativePageResponse pigeonResult = new OpenNativePageResponse();
            pigeonResult.setSuccess((Boolean) list.get(0));
            pigeonResult.setResultJsonString((String) list.get(1));
            return pigeonResult;
        }
    }

    public static final class ConnectBack implements Message {
        private Boolean connected;
        private String deviceName;

        public Boolean getConnected() {
            return connected;
        }

        public void setConnected(Boolean setterArg) {
            this.connected = setterArg;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String setterArg) {
            this.deviceName = setterArg;
        }

        public static final class Builder {
            private Boolean connected;
            private String deviceName;

            public Builder setConnected(Boolean setterArg) {
                this.connected = setterArg;
                return this;
            }

            public Builder setDeviceName(String setterArg) {
                this.deviceName = setterArg;
                return this;
            }

            public ConnectBack build() {
                ConnectBack pigeonReturn = new ConnectBack();
                pigeonReturn.setConnected(connected);
                pigeonReturn.setDeviceName(deviceName);
                return pigeonReturn;
            }
        }

        @Override
        public List<Object> toList() {
            List<Object> toListResult = new ArrayList<>();
            toListResult.add(connected);
            toListResult.add(deviceName);
            return toListResult;
        }

        @SuppressWarnings("unchecked")
        public static ConnectBack fromList(List<Object> list) {
            ConnectBack pigeonResult = new ConnectBack();
            pigeonResult.setConnected((Boolean) list.get(0));
            pigeonResult.setDeviceName((String) list.get(1));
            return pigeonResult;
        }
    }

    public static final class PrintBack implements Message {
        private Boolean success;
        private String errorMsg;

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean setterArg) {
            this.success = setterArg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String setterArg) {
            this.errorMsg = setterArg;
        }

        public static final class Builder {
            private Boolean success;
            private String errorMsg;

            public Builder setSuccess(Boolean setterArg) {
                this.success = setterArg;
                return this;
            }

            public Builder setErrorMsg(String setterArg) {
                this.errorMsg = setterArg;
                return this;
            }

            public PrintBack build() {
                PrintBack pigeonReturn = new PrintBack();
                pigeonReturn.setSuccess(success);
                pigeonReturn.setErrorMsg(errorMsg);
                return pigeonReturn;
            }
        }

        @Override
        public List<Object> toList() {
            List<Object> toListResult = new ArrayList<>();
            toListResult.add(success);
            toListResult.add(errorMsg);
            return toListResult;
        }

        @SuppressWarnings("unchecked")
        public static PrintBack fromList(List<Object> list) {
            PrintBack pigeonResult = new PrintBack();
            pigeonResult.setSuccess((Boolean) list.get(0));
            pigeonResult.setErrorMsg((String) list.get(1));
            return pigeonResult;
        }
    }

    public interface MTOPHostApi {
        void startMTOPRequest(MTOPRequest request, Result<MTOPResponse> result);

        /** Registers (or, with null, removes) the handlers of MTOPHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, MTOPHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.MTOPHostApi.startMTOPRequest", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<MTOPResponse> resultCallback = new Result<MTOPResponse>() {
                            public void success(MTOPResponse result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.startMTOPRequest(MTOPRequest.fromList((List<Object>) args.get(0)), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface OpenNativePageHostApi {
        void openNativePage(OpenNativePageRequest request, Result<OpenNativePageResponse> result);

        void openNativePageForResult(OpenNativePageRequest request, Result<OpenNativePageResponse> result);

        /** Registers (or, with null, removes) the handlers of OpenNativePageHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, OpenNativePageHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.OpenNativePageHostApi.openNativePage", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<OpenNativePageResponse> resultCallback = new Result<OpenNativePageResponse>() {
                            public void success(OpenNativePageResponse result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.openNativePage(OpenNativePageRequest.fromList((List<Object>) args.get(0)), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.OpenNativePageHostApi.openNativePageForResult", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<OpenNativePageResponse> resultCallback = new Result<OpenNativePageResponse>() {
                            public void success(OpenNativePageResponse result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.openNativePageForResult(OpenNativePageRequest.fromList((List<Object>) args.get(0)), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface TCLogHostApi {
        void debug(String tagName, String message, Result<Void> result);

        void info(String tagName, String message, Result<Void> result);

        void warn(String tagName, String message, Result<Void> result);

        void error(String tagName, String message, Result<Void> result);

        /** Registers (or, with null, removes) the handlers of TCLogHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, TCLogHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TCLogHostApi.debug", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.debug((String) args.get(0), (String) args.get(1), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TCLogHostApi.info", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.info((String) args.get(0), (String) args.get(1), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TCLogHostApi.warn", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.warn((String) args.get(0), (String) args.get(1), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TCLogHostApi.error", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.error((String) args.get(0), (String) args.get(1), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface KVHostApi {
        String getStringKeyValue(String key, String defaultValue);

        Boolean getBoolKeyValue(String key, Boolean defaultValue);

        /** Registers (or, with null, removes) the handlers of KVHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, KVHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.KVHostApi.getStringKeyValue", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        try {
                            String output = api.getStringKeyValue((String) args.get(0), (String) args.get(1));
                            wrapped.add(0, toWire(output));
                        } catch (Throwable exception) {
                            wrapped = wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.KVHostApi.getBoolKeyValue", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        try {
                            Boolean output = api.getBoolKeyValue((String) args.get(0), (Boolean) args.get(1));
                            wrapped.add(0, toWire(output));
                        } catch (Throwable exception) {
                            wrapped = wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface NativeBaseInfoHostApi {
        String getBaseInfoWithUdid();

        /** Registers (or, with null, removes) the handlers of NativeBaseInfoHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, NativeBaseInfoHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativeBaseInfoHostApi.getBaseInfoWithUdid", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        try {
                            String output = api.getBaseInfoWithUdid();
                            wrapped.add(0, toWire(output));
                        } catch (Throwable exception) {
                            wrapped = wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface PrintHostApi {
        void isPrinterConnected(Result<Boolean> result);

        void print(String printerAddress, String content, Result<Void> result);

        /** Registers (or, with null, removes) the handlers of PrintHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, PrintHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PrintHostApi.isPrinterConnected", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        Result<Boolean> resultCallback = new Result<Boolean>() {
                            public void success(Boolean result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.isPrinterConnected(resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PrintHostApi.print", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.print((String) args.get(0), (String) args.get(1), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface PrintSaasHostApi {
        void isConnected(Result<ConnectBack> result);

        void print(String model, String json, Long copies, Result<PrintBack> result);

        void autoConnectBluetooth(Result<Void> result);

        void openPrintSettingPage(Result<Void> result);

        /** Registers (or, with null, removes) the handlers of PrintSaasHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, PrintSaasHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PrintSaasHostApi.isConnected", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        Result<ConnectBack> resultCallback = new Result<ConnectBack>() {
                            public void success(ConnectBack result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.isConnected(resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PrintSaasHostApi.print", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<PrintBack> resultCallback = new Result<PrintBack>() {
                            public void success(PrintBack result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.print((String) args.get(0), (String) args.get(1), toLong(args.get(2)), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PrintSaasHostApi.autoConnectBluetooth", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.autoConnectBluetooth(resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PrintSaasHostApi.openPrintSettingPage", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.openPrintSettingPage(resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface UTHostApi {
        void pageAppear(String pageName, String pageUrl, Map<String, String> params, Result<Void> result);

        void pageDisAppear(String pageName, String pageUrl, Map<String, String> params, Result<Void> result);

        void controlEvent(String pageName, String controlName, String eventId, Map<String, String> params, Result<Void> result);

        /** Registers (or, with null, removes) the handlers of UTHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, UTHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UTHostApi.pageAppear", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.pageAppear((String) args.get(0), (String) args.get(1), (Map<String, String>) args.get(2), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UTHostApi.pageDisAppear", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.pageDisAppear((String) args.get(0), (String) args.get(1), (Map<String, String>) args.get(2), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UTHostApi.controlEvent", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.controlEvent((String) args.get(0), (String) args.get(1), (String) args.get(2), (Map<String, String>) args.get(3), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    public interface LogRouterHostApi {
        void logRouterEvent(String eventId, String pageName, Map<String, String> params, Result<Void> result);

        /** Registers (or, with null, removes) the handlers of LogRouterHostApi on the messenger. */
        @SuppressWarnings("unchecked")
        static void setup(BinaryMessenger binaryMessenger, LogRouterHostApi api) {
            {
                BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.LogRouterHostApi.logRouterEvent", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        List<Object> wrapped = new ArrayList<>();
                        List<Object> args = (List<Object>) message;
                        Result<Void> resultCallback = new Result<Void>() {
                            public void success(Void result) {
                                wrapped.add(0, toWire(result));
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                reply.reply(wrapError(error));
                            }
                        };
                        try {
                            api.logRouterEvent((String) args.get(0), (String) args.get(1), (Map<String, String>) args.get(2), resultCallback);
                        } catch (Throwable exception) {
                            reply.reply(wrapError(exception));
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

}
