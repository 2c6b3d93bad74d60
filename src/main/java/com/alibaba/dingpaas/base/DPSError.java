package com.alibaba.dingpaas.base;

/**
 * 错误
 */
public final class DPSError implements java.io.Serializable {
    private static final long serialVersionUID = 8142854664493547748L;

    /**
     * With the no-argument constructor, domain and code stay 0 and the four strings stay null.
     */
    public int domain = 0;
    public int code = 0;
    public String developerMessage;
    public String reason;
    public String extraInfo;
    public String scope;

    public DPSError(
            int domain,
            int code,
            String developerMessage,
            String reason,
            String extraInfo,
            String scope) {
        this.domain = domain;
        this.code = code;
        this.developerMessage = developerMessage;
        this.reason = reason;
        this.extraInfo = extraInfo;
        this.scope = scope;
    }

    public DPSError() {
    }

    public int getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public String getReason() {
        return reason;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getScope() {
        return scope;
    }

    @Override
    public String toString() {
        // Prints all six fields, with "null" for any string that was never set.
        return "DPSError{" +
                "domain=" + domain +
                ",code=" + code +
                ",developerMessage=" + developerMessage +
                ",reason=" + reason +
                ",extraInfo=" + extraInfo +
                ",scope=" + scope +
                "}";
    }
}
