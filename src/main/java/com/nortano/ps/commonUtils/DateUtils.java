/*
 * Provides independent static date helpers over Calendar objects, epoch milliseconds and
 * yyyy-MM-dd strings. Month differences come either from calendar fields, where a leftover of 15
 * or more days counts as one more month, or from elapsed milliseconds divided by a fixed 30.4-day
 * month; year differences count days, remove each 29 February in range and divide by 365. The
 * day-shifting methods copy fields into a new calendar instead of changing their argument, and the
 * shared basicDateFormat is locked by getPrettyDate.
 */
package com.nortano.ps.commonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class DateUtils {

    public static Logger logger = Logger.getLogger(DateUtils.class);

    /**
     * 365 / 12 is integer division giving 30, so this is 30 days, 2,592,000,000 ms.
     */
    public static final long MILLIS_MONTH = 1000L * 60 * 60 * 24 * (365 / 12);
    /**
     * 2,626,560,000 ms is 30.4 days of 86,400,000 ms, the month length used by
     * getAppxIntDateDiffInMonths.
     */
    public static final double MILLIS_MONTH_DBL = 2626560000.0;
    /**
     * SimpleDateFormat keeps internal state while formatting, so this shared instance must not
     * format on two threads at once; getPrettyDate synchronizes for this.
     */
    public static final SimpleDateFormat basicDateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * @param cal1
     * @param cal2
     * @return months between two specified {@link java.util.Calendar} dates.
     */
    public final static int getDateDiffInMonths(Calendar cal1, Calendar cal2) {
        int month = 0;
        int day_of_month = 0;
        int year = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        GregorianCalendar tmpCal = null;

        // An end before the start returns 0 rather than a negative count.
        if (cal2.getTimeInMillis() < cal1.getTimeInMillis()) {
            return 0;    //if end date is before(starting date) then it doesn't make sense to calculate anything
        }

        Calendar calTmp = null;
        if (cal1.compareTo(cal2) > 0) { // set the calendars to be in ascending chronology order
            calTmp = cal1;
            cal1 = cal2;
            cal2 = calTmp;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("DateUtils.getDateDiffInMonths() after ascending sort.  Calendar1: "
                    + cal1.get(Calendar.MONTH) + "/" + cal1.get(Calendar.DAY_OF_MONTH) + "/" + cal1.get(Calendar.YEAR)
                    + " Calendar2; " + cal2.get(Calendar.MONTH) + "/" + cal2.get(Calendar.DAY_OF_MONTH) + "/"
                    + cal2.get(Calendar.YEAR));
        }


        // Any two instants in the same calendar month, even identical ones, count as 1 month.
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
            return 1;
        }

        // Both differences use raw fields, so the 0-based month numbering cancels out; addMonths
        // carries the year gap as 12 per year.
        int monthDiff = cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
        int addMonths = (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR)) * 12;
        // When the end day of month is later, a day gap of 15 or more rounds up: Jan 5 to Mar 22
        // gives 2 + 1 = 3, while Jan 5 to Mar 10 gives 2.
        if (cal2.get(Calendar.DAY_OF_MONTH) > cal1.get(Calendar.DAY_OF_MONTH)) {
            if (cal2.get(Calendar.DAY_OF_MONTH) - cal1.get(Calendar.DAY_OF_MONTH) >= 15) {
                monthDiff = monthDiff + addMonths + 1;
            } else {
                monthDiff = monthDiff + addMonths;
            }
            return monthDiff;

        } else {
            // Otherwise the start is projected forward by the month-field difference alone,
            // without the year gap, to find how many days remain in that month.
            month = cal1.get(Calendar.MONTH);
            day_of_month = cal1.get(Calendar.DAY_OF_MONTH);
            year = cal1.get(Calendar.YEAR);
            hours = cal1.get(Calendar.HOUR_OF_DAY);
            minutes = cal1.get(Calendar.MINUTE);
            seconds = cal1.get(Calendar.SECOND);
            tmpCal = new GregorianCalendar();
            tmpCal.set(year, month, day_of_month, hours, minutes, seconds); // set the calendar
            // The post-decrement shifts by the original monthDiff and then lowers it by one, so
            // the result is monthDiff + addMonths when the leftover reaches 15 days and one less
            // otherwise.
            tmpCal.add(Calendar.MONTH, monthDiff--);

            int actualDays = tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            int daysLeftInMonth = actualDays - tmpCal.get(Calendar.DAY_OF_MONTH);

            if (logger.isDebugEnabled()) {
                logger.debug(
                        "DateUtils.getDateDiffInMonths() calTmp: " + tmpCal.get(Calendar.MONTH) + "/"
                                + tmpCal.get(Calendar.DAY_OF_MONTH) + "/"
                                + tmpCal.get(Calendar.YEAR));
            }

            // Leftover is the days after the projected date plus the end's day of month: Jan 20 to
            // Mar 10 projects to Mar 20, 11 + 10 = 21 gives 2, while Jan 28 to Mar 2 gives 3 + 2 =
            // 5 and returns 1.
            if (daysLeftInMonth + cal2.get(Calendar.DAY_OF_MONTH) >= 15) {
                monthDiff = monthDiff + addMonths + 1;
            } else {
                monthDiff = monthDiff + addMonths;
            }
            return monthDiff;

        }
    }

    /**
     * A more simple methods of getting appx. months in int number between 2 dates
     *
     * @param start
     * @param end
     */
    public static final int getAppxIntDateDiffInMonths(Calendar start, Calendar end) {
        double monthsDiff, millisMonths;
        long monthLong;
        long endLong, startLong;
        // A later start returns 0; otherwise elapsed milliseconds are divided by a 30.4-day month
        // and rounded half up, so 45 days (1.48) gives 1 and 46 days (1.51) gives 2.
        if (start.getTimeInMillis() > end.getTimeInMillis()) {
            return 0;    //if end date is before(starting date) then it doesn't make sense to calculate anything
        }

        startLong = start.getTimeInMillis();
        endLong = end.getTimeInMillis();
        millisMonths = MILLIS_MONTH_DBL;

        monthsDiff = (endLong - startLong) / MILLIS_MONTH_DBL;
        monthsDiff = Math.abs(monthsDiff);
        monthLong = Math.round(monthsDiff);

        if (logger.isDebugEnabled()) {
            logger.debug(
                    "DateUtils:getAppxIntDateDiffInMonths: startLong= " + startLong + ";endLong=" + endLong
                            + "; millisMonths=" + millisMonths + ";monthsDiff=" + monthsDiff + ";monthLong=" + monthLong
            );
        }

        return (int) monthLong;
    }

    /**
     * Used to determine difference in # years between 2 dates
     *
     * @param startDate in string target format : 2000-01-22
     * @param endDate   in string target format : : 2005-02-22
     * @return date difference as a fraction of # of years
     */
    public static double getDateDifferenceInYears(String startDate, String endDate) {
        SimpleDateFormat startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        GregorianCalendar startDateCal = new GregorianCalendar();
        GregorianCalendar endDateCal = new GregorianCalendar();
        double dateDiffDays = 0.0;
        double dateDiffYears = 0.0;
        long milliDateDiff;
        long milliStartDate;
        long milliEndDate;

        // A null or blank date on either side skips all work and returns 0.0; an unparsable one
        // logs an error and also returns 0.0.
        if ((startDate != null && startDate.trim().length() > 0) && (endDate != null && endDate.trim().length() > 0)) {
            try {
                startDateFormat.parse(startDate);
                // The parsed year is read back from the format's own calendar; a year below 100,
                // such as 0015, is moved forward 2000 years to 2015 before the time is copied out.
                if (startDateFormat.getCalendar().get(Calendar.YEAR) < 100) {// this doesn't happen if the pattern is
                    // "yyyy"
                    startDateFormat.getCalendar().add(Calendar.YEAR, 2000);
                }
                startDateCal.setTime(startDateFormat.getCalendar().getTime());

            } catch (ParseException pe) {
                logger.error("getDateDifference  Error: Invalid first date parameter:" + startDate);
                return dateDiffYears;
            }
            try {
                endDateFormat.parse(endDate);
                if (endDateFormat.getCalendar().get(Calendar.YEAR) < 100) {// this doesn't happen if the pattern is
                    // "yyyy"
                    endDateFormat.getCalendar().add(Calendar.YEAR, 2000);
                }
                endDateCal.setTime(endDateFormat.getCalendar().getTime());
            } catch (ParseException pe) {
                logger.error("getDateDifference  Error: Invalid second date parameter:" + endDate);
                return dateDiffYears;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Start Date calendar object:" + startDateCal.toString());
                logger.debug("End Date calendar object:" + endDateCal.toString());
            }

            milliStartDate = startDateFormat.getCalendar().getTimeInMillis();
            milliEndDate = endDateFormat.getCalendar().getTimeInMillis();
            milliDateDiff = milliEndDate - milliStartDate;

            if (logger.isDebugEnabled()) {
                logger.debug("Start Date in Milliseconds:" + milliStartDate);
                logger.debug("End Date in Milliseconds:" + milliEndDate);
                logger.debug("Date diff in Milliseconds:" + milliDateDiff);
            }

            // Rounding to whole days absorbs 23- or 25-hour days where the default time zone
            // changes its clock offset.
            dateDiffDays = Math.round(milliDateDiff / (1000.0 * 60 * 60 * 24));

            if (logger.isDebugEnabled()) {
                logger.debug("getDateDifference() number of days:" + dateDiffDays);
            }

            // Now go through each year and account for the leap days within the range.
            startDateCal.set(Calendar.DAY_OF_YEAR, 1);
            // Each pass tests 29 February of one year, from the start year through the end year,
            // stopping once the calendar rewound to 1 January passes the end date.
            while (startDateCal.after(endDateCal) == false) {
                GregorianCalendar leapDay = new GregorianCalendar(startDateCal.get(Calendar.YEAR), Calendar.FEBRUARY, 29);
                // The lower bound is the parsed start held by the format, since startDateCal now
                // sits on 1 January; a leap day falling on either boundary date is still removed.
                if (startDateCal.isLeapYear(startDateCal.get(Calendar.YEAR)) && !leapDay.before(startDateFormat.getCalendar()) && !leapDay.after(endDateCal)) {
                    dateDiffDays = dateDiffDays - 1;
                }
                startDateCal.add(Calendar.YEAR, 1);
            }

            // Worked example: 2000-01-22 to 2005-02-22 is 1858 days; removing 29 February of 2000
            // and 2004 leaves 1856, and 1856 / 365 ≈ 5.085.
            dateDiffYears = dateDiffDays / 365;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getDateDifference() result (in years):" + dateDiffYears);
        }
        return dateDiffYears;
    }

    /**
     * @return previous in_cal in time if days is a positive #
     */
    public final static Calendar subtractDaysFromDate(Calendar in_cal, int days) {

        // Fields are copied into a new calendar in the default time zone, so the argument is never
        // changed and its own zone is not carried over; milliseconds come from the moment the new
        // calendar is created.
        int month = in_cal.get(Calendar.MONTH);
        int day_of_month = in_cal.get(Calendar.DAY_OF_MONTH);

        int year = in_cal.get(Calendar.YEAR);
        int hours = in_cal.get(Calendar.HOUR_OF_DAY);
        int minutes = in_cal.get(Calendar.MINUTE);
        int seconds = in_cal.get(Calendar.SECOND);
        GregorianCalendar newDate = new java.util.GregorianCalendar();
        newDate.set(year, month, day_of_month, hours, minutes, seconds); // set the calendar

        // add rolls across month and year ends, so 1 March minus one day gives 28 or 29 February;
        // a negative count moves forward.
        newDate.add(Calendar.DATE, -days);

        if (logger.isDebugEnabled()) {
            logger.debug(
                    "DateUtils.subtractDaysFromDate() calculated date=" + newDate.get(Calendar.MONTH) + "/"
                            + newDate.get(Calendar.DATE) + "/" + newDate.get(Calendar.YEAR));
        }

        return newDate;
    }

    /**
     * @return later in_cal in time if days is a positive #
     */
    public final static Calendar addDaysFromDate(Calendar in_cal, int days) {

        int month = in_cal.get(Calendar.MONTH);
        int day_of_month = in_cal.get(Calendar.DAY_OF_MONTH);

        int year = in_cal.get(Calendar.YEAR);
        int hours = in_cal.get(Calendar.HOUR_OF_DAY);
        int minutes = in_cal.get(Calendar.MINUTE);
        int seconds = in_cal.get(Calendar.SECOND);
        GregorianCalendar newDate = new java.util.GregorianCalendar();
        newDate.set(year, month, day_of_month, hours, minutes, seconds); // set the calendar

        // Same copy-then-add as subtractDaysFromDate with the sign reversed; a negative count
        // moves backward.
        newDate.add(Calendar.DATE, days);

        if (logger.isDebugEnabled()) {
            logger.debug(
                    "DateUtils.addDaysFromDate() calculated date=" + newDate.get(Calendar.MONTH) + "/"
                            + newDate.get(Calendar.DATE) + "/" + newDate.get(Calendar.YEAR));
        }

        return newDate;
    }


    /**
     * Divides elapsed milliseconds by 86,400,000 and rounds half-even to decimalPlaces: 36 hours
     * at 0 places gives 2, 60 hours also gives 2, and time2 before time1 gives a negative result.
     */
    public static double daysBetweenRounded(long time1, long time2, int decimalPlaces) {
        BigDecimal bd = new BigDecimal(
                (((time2 - time1) / (1000.00 * 3600.00 * 24))) * 100 / 100).setScale(decimalPlaces,
                RoundingMode.HALF_EVEN);
        return bd.doubleValue();
    }

    /**
     * Uses fixed 30-day months rounded toward positive infinity: 30 days gives 1, 31 days gives 2,
     * and minus 31 days gives -1.
     */
    public static int monthsBetweenRounded(long time1, long time2) {
        BigDecimal bd = new BigDecimal(
                (((time2 - time1) / (1000.00 * 3600.00 * 24 * 30))) * 100 / 100).setScale(0, RoundingMode.CEILING);
        return bd.intValue();
    }

    /**
     * Hours with half-even rounding: 90 minutes at 0 places is 1.5 and becomes 2, while 150
     * minutes also becomes 2.
     */
    public static double hoursBetweenRounded(long time1, long time2, int decimalPlaces) {

        BigDecimal bd = new BigDecimal(
                (((time2 - time1) / (1000.00 * 3600.00)) * 100 / 100)).setScale(decimalPlaces,
                RoundingMode.HALF_EVEN);
        return bd.doubleValue();
    }

    public static double daysBetween(long time1, long time2) {
        return (((time2 - time1) / (1000.00 * 3600.00 * 24))) * 100 / 100;
    }

    public static double hoursBetween(long time1, long time2) {
        return (((time2 - time1) / (1000.00 * 3600.00))) * 100 / 100;
    }


    /**
     * Output is two-digit month, two-digit day and four-digit year separated by slashes, in the
     * default time zone.
     */
    public static synchronized String getPrettyDate(Calendar cal) {
        return basicDateFormat.format(cal.getTime());
    }

    public static String getPrettyDateTimeStamp() {
        // DateFormat.getInstance uses the SHORT date and time style of the default locale, while
        // getDateTimeInstance below uses the default MEDIUM style.
        return DateFormat.getInstance().format(new Date());
    }

    public static String getLongPrettyDateTimeStamp() {
        return DateFormat.getDateTimeInstance().format(new Date());
    }
}
