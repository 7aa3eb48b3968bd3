/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.ws.ecm;

import com.nortano.error.BaseException;

public class ECMServiceException extends BaseException {
    public ECMServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
