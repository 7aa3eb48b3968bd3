/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.persistence;

import com.nortano.error.BaseException;

public class DBFailureException extends BaseException {
    public DBFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
