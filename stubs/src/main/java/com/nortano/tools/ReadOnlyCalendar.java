/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.tools;

import java.util.GregorianCalendar;

/** A date value as the platform hands it to scripts. */
public class ReadOnlyCalendar extends GregorianCalendar {
}
