/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Validator {
    public static String createYYYYMMDDHHMMSSStringFromDate(Calendar date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date.getTime());
    }
}
