package com.nortano.Tata.salesforceclient.client.exception;

import java.io.IOException;

/**
 * An error answer of Salesforce: the HTTP status and Salesforce's error code and message.
 */
public class SalesForceException extends IOException {
    private final int status;
    private final String errorCode;

    public SalesForceException(int status, String errorCode, String message) {
        super(status + " " + errorCode + ": " + message);
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
