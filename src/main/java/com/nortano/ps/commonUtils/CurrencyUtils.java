/*
 * Parses currency strings of the form code|amount, such as "EUR|12.50", into a code, an amount
 * string or a double.
 */
package com.nortano.ps.commonUtils;

import com.nortano.tools.StringUtils;

import org.apache.log4j.Logger;

public class CurrencyUtils {

    private static Logger logger = Logger.getLogger(CurrencyUtils.class);

    public static final Double doubleFromUSDStr(String USDString) {
        Double retVal = Double.valueOf(0.0);

        if (!StringUtils.isEmpty(USDString)) {
            // Every "USD|" occurrence is removed before parsing; any other code, such as "EUR|5",
            // makes new Double throw NumberFormatException.
            retVal = new Double(USDString.replace("USD|", ""));
        }
        return retVal;
    }

    public static String getCurrencyCodeFromCurrencyString(String currencyString) {
        int pipeIndex = currencyString.indexOf("|");

        String retval = "";
        // A pipe at index 0 or no pipe at all returns "", so "|5" and "5" both give no code.
        if (pipeIndex > 0) {
            retval = currencyString.substring(0, pipeIndex);
        }

        return retval;
    }

    public static String getValueFromCurrencyString(String currencyString) {
        int pipeIndex = currencyString.indexOf("|");

        String retval = "";
        // Uses the same rule: "EUR|12.50" gives "12.50", while "|12" gives "".
        if (pipeIndex > 0) {
            retval = currencyString.substring(pipeIndex + 1, currencyString.length());
        }

        return retval;
    }


    public static final double doubleFromCurrencyStr(String currencyString) {
    	double retval = 0.0;
        int pipeIndex = 0;
        if (!StringUtils.isEmpty(currencyString)) {
            pipeIndex = currencyString.indexOf("|");

            // With no pipe, indexOf gives -1 and substring(0) keeps the whole string, so "12.5"
            // parses as 12.5; unparsable text is logged and gives 0.0.
            String amtStr = currencyString.substring(pipeIndex + 1);

            try {
                retval = Double.parseDouble(amtStr);
            } catch (Exception e) {
                logger.warn("Could not format into a Double: " + currencyString);
                retval = 0.0;
            } 
        }
        return retval;
    }
}
