/*
 * Carries the details of a failed HTTP call as public fields with getters, a field-by-field
 * toString and Java serialization support; DPSHttpSendRequestCallback.onFailure receives it.
 */
package com.alibaba.dingpaas.base;

import java.io.Serializable;

public final class DPSGaeaHttpErrorResult implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -985108760569480083L;

    public String scope;
    /**
     * status and localError start at 0 and false only through the no-argument constructor. The
     * full constructor sets every field; with the no-argument one, the string fields stay null.
     */
    public int status = 0;
    public String code;
    public String reason;
    public String developerMessage;
    public String moreInfo;
    public boolean localError = false;

    public DPSGaeaHttpErrorResult(
            String scope,
            int status,
            String code,
            String reason,
            String developerMessage,
            String moreInfo,
            boolean localError) {
        this.scope = scope;
        this.status = status;
        this.code = code;
        this.reason = reason;
        this.developerMessage = developerMessage;
        this.moreInfo = moreInfo;
        this.localError = localError;
    }

    public DPSGaeaHttpErrorResult() {}

    public String getScope() {
        return scope;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public boolean getLocalError() {
        return localError;
    }

    @Override
    public String toString() {
        // Null strings print as the text null rather than throwing, because string concatenation
        // converts them.
        return "DPSGaeaHttpErrorResult{" +
            "scope=" + scope +
            "," + "status=" + status +
            "," + "code=" + code +
            "," + "reason=" + reason +
            "," + "developerMessage=" + developerMessage +
            "," + "moreInfo=" + moreInfo +
            "," + "localError=" + localError +
        "}";
    }
}
