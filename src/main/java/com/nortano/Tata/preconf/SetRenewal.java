/*
 * Renews contracts flagged for auto-renewal once their end date has been reached. When
 * "autoRenewal" is "yes" and "endDate" is a Calendar falling on or before today, the end date is
 * moved forward by "autoRenewalTerm" months. "renewed" is then set to "Yes" and the component is
 * saved. The method returns false on every path.
 */
package com.nortano.Tata.preconf;

import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class SetRenewal extends AbstractJavaMCPEvaluationExpression {

    public static Logger logger = Logger.getLogger(SetRenewal.class);

    public boolean eval(ComponentEvaluator ec) throws BaseException {
        DateTime endDate = null;
        String name = "-";
        if (logger.isDebugEnabled()) {
            // The contract name is read only for debug logging; otherwise it stays "-".
            name = ec.get("name").toString();
            logger.debug("Process contract " + name);
        }
        if ("yes".equalsIgnoreCase(ec.get("autoRenewal").toString())) {

            Object objDate = ec.get("endDate");

            if (objDate instanceof java.util.Calendar) {
                // Dropping the time of day makes the comparison work on whole days.
                endDate = new DateTime(((java.util.Calendar) objDate).getTime().getTime()).withTimeAtStartOfDay();
                DateTime now = DateTime.now().plusDays(1).withTimeAtStartOfDay();
                // The cutoff is the start of tomorrow, so an end date of today or earlier passes.
                // An end date of tomorrow or later returns here.
                if (now.compareTo(endDate) <= 0) {
                    logger.debug(name + ": auto renewal notification period has not came yet");
                    return false;
                }
            }
            // endDate stays null when the stored value is not a Calendar, and then nothing is
            // changed.
            if (endDate != null) {
                String autoRenewalTerm = ec.get("autoRenewalTerm").toString();

                int term = -1;
                try {
                    term = Integer.parseInt(autoRenewalTerm);
                } catch (NumberFormatException ignore) {
                    return false;
                }
                // A term of 12 moves the end date forward exactly one year.
                DateTime newEndDate = endDate.plusMonths(term);
                Calendar instance = Calendar.getInstance();
                instance.setTime(new Date(newEndDate.getMillis()));
                ec.setDateValue("/endDate", instance, false);
                ec.setValue("/renewed", "Yes", false);
                ec.save();
                logger.debug("... OK");
            }
        } else {
            logger.debug(name + ": auto renewal flag is FALSE");
        }
        return false;
    }
}
