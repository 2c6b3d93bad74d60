/*
 * Task error that adds a retryable flag to the inherited code, subcode and info fields, all of
 * which the constructor assigns directly.
 */
package com.brinoro.implement.error;

import com.brinoro.export.TaskError;

public class RetryableTaskError extends TaskError {
    public boolean retryable;

    public RetryableTaskError(String code, String subcode, String info, boolean retryable) {
        super();
        this.code = code;
        this.subcode = subcode;
        this.info = info;
        this.retryable = retryable;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Renders as [retryable:<flag> code:<code> subcode:<subcode> info:<info>]; a null field
        // appears as the text null.
        sb.append("[retryable:").append(retryable).append(" code:").append(code).append(" subcode:")
          .append(subcode).append(" info:").append(info).append("]");
        return sb.toString();
    }
}
