/*
 * Builds timestamp-based file names, date strings and time strings from the current local time.
 * Each builder first stores a fresh Calendar in the shared static calendar field and then reads
 * all fields from it, so every part of one string comes from the same instant. Fields are
 * zero-padded by prefixing a substring of "0" or "00" whose length depends on the field's digit
 * count.
 */
package com.evrirel.mcd.joblibrary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class DateTime {

    /**
     * Produces path + prefix + yyyyMMdd_HHmmss_SSS + "." + extension; path and prefix are joined
     * with no separator added.
     */
    public final static    String      buildTimestampFileName  (String pPath, String pPrefix, String pExtension)
    {
        StringBuffer retval = null;

        //---fetch current time
        calendar           = Calendar.getInstance();

        //---build file name
        retval = new StringBuffer();

        //add path
        retval.append(pPath);

        //add filename prefix
        retval.append(pPrefix);

        //add date
        retval.append(calendar.get(Calendar.YEAR));
        // The padding takes "0".substring(0, 2 - digits): month 3 gives "0" and so "03", month 11
        // gives "" and so "11". Calendar.MONTH is zero-based, hence the 1 added.
        retval.append(("0").substring(0, (2 - Integer.toString(  1 + calendar.get(Calendar.MONTH)).length())));
        retval.append(  1 + calendar.get(Calendar.MONTH));
        retval.append(("0").substring(0, (2 - Integer.toString(       calendar.get(Calendar.DAY_OF_MONTH)).length())));
        retval.append(    calendar.get(Calendar.DAY_OF_MONTH));

        //add separator
        retval.append("_");

        //add time
        retval.append(("0").substring(0, (2 - Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)).length())));
        retval.append( calendar.get(Calendar.HOUR_OF_DAY));
        retval.append(("0").substring(0, (2 - Integer.toString(calendar.get(Calendar.MINUTE)     ).length())));
        retval.append( calendar.get(Calendar.MINUTE));
        retval.append(("0").substring(0, (2 - Integer.toString(calendar.get(Calendar.SECOND)     ).length())));
        retval.append( calendar.get(Calendar.SECOND));

        //add separator
        retval.append("_");

        //add milliseconds
        retval.append(("00").substring(0, (3 - Integer.toString(calendar.get(Calendar.MILLISECOND) ).length())));
        // The milliseconds padding uses "00" with width 3: 7 gets "00" giving "007", 45 gets "0"
        // giving "045", 123 gets "".
        retval.append( calendar.get(Calendar.MILLISECOND));

        //add extension
        retval.append("." + pExtension);

        //---return result
        return retval.toString();
    }
    /**
     * Produces dd/MM/yyyy, for example 05/03 followed by the year.
     */
    public final static    String      buildDateString         ()
    {
        StringBuffer    retval  = null;

        //---fetch current date
        calendar           = Calendar.getInstance();

        //---construct date string
        retval  = new StringBuffer();

        retval.append(("0").substring(0, (2 - Integer.toString(       calendar.get(Calendar.DAY_OF_MONTH)).length())));
        retval.append(    calendar.get(Calendar.DAY_OF_MONTH));
        retval.append("/");
        retval.append(("0").substring(0, (2 - Integer.toString(  1 + calendar.get(Calendar.MONTH)).length())));
        retval.append(  1 + calendar.get(Calendar.MONTH));
        retval.append("/");
        retval.append(calendar.get(Calendar.YEAR));

        //---return result
        return retval.toString();
    }
    /**
     * Produces HH:mm:ss.SSS on a 24-hour clock, with milliseconds padded to three digits as in
     * buildTimestampFileName.
     */
    public final static    String      buildTimeString         ()
    {
        StringBuffer    retval  = null;

        //---fetch current time
        calendar           = Calendar.getInstance();

        //---construct time string
        retval  = new StringBuffer();

        retval.append(("0").substring(0, (2 - Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)).length())));
        retval.append( calendar.get(Calendar.HOUR_OF_DAY));
        retval.append(":");
        retval.append(("0").substring(0, (2 - Integer.toString(calendar.get(Calendar.MINUTE)     ).length())));
        retval.append( calendar.get(Calendar.MINUTE));
        retval.append(":");
        retval.append(("0").substring(0, (2 - Integer.toString(calendar.get(Calendar.SECOND)     ).length())));
        retval.append( calendar.get(Calendar.SECOND));
        retval.append(".");
        retval.append(("00").substring(0, (3 - Integer.toString(calendar.get(Calendar.MILLISECOND) ).length())));
        retval.append( calendar.get(Calendar.MILLISECOND));

        //---return result
        return retval.toString();
    }

    //---Members
    public  static  Calendar            calendar                = null;
    /**
     * Set once at class load with a pattern whose hour is unpadded and a time zone fixed to GMT,
     * unlike the builders above which use the local Calendar.
     */
    public  static  SimpleDateFormat    traceTimeStampFormat    = null;

    static{
        //---initialize all members on class load
        calendar                = Calendar.getInstance();
        traceTimeStampFormat    = new SimpleDateFormat("H:mm:ss.SSS");
        traceTimeStampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
}
