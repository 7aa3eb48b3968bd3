package com.nortano.Tata.salesforceclient.client.exception;

import java.io.IOException;

/**
 * An error answer of Salesforce: the HTTP status and Salesforce's error code and message.
 */
public class SalesForceException extends IOException {
    public SalesForceException(int status, String errorCode, String message) {
        // The message reads "status errorCode: message", for example "404 NOT_FOUND: ...", and
        // tests match on that prefix.
        super(status + " " + errorCode + ": " + message);
    }
}
