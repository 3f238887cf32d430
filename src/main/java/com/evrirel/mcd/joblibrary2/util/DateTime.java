package com.evrirel.mcd.joblibrary2.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Support functionality for generating specifically formatted strings from date
 * times.
 * 
 */
public abstract class DateTime {

	/**
	 * Every build method reassigns this field with a fresh instance, so it holds the time of the
	 * most recent call.
	 */
	public static Calendar calendar = null;
	public static SimpleDateFormat traceTimeStampFormat = null;

	static {
		calendar = Calendar.getInstance();
		// Hours are not zero-padded. With GMT, a millisecond value below one day is formatted
		// without any zone offset.
		traceTimeStampFormat = new SimpleDateFormat("H:mm:ss.SSS");
		traceTimeStampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * This method will build a unique filename based on a filename prefix and
	 * the current timestamp (including milliseconds). The resulting file name
	 * will therefore be built from the following components: pathPrefix +
	 * pathPostfix + yyyMMdd_hhmmss_xxx + "." + pFileNameExtension.
	 * 
	 * The ISO standard 8601 will be followed...
	 * 
	 * @param pPathPrefix
	 *            first part of the path (up to the last file separator)
	 * @param pPathPostfix
	 *            second part of the path (last part after the last file
	 *            separator), which is prepended to the time stamp
	 * @param pFileNameExtension
	 *            file name extension without leading dot
	 * @return file name as built
	 */
	public static final String buildTimestampFileName(String pPathPrefix, String pPathPostfix, String pFileNameExtension) {
		StringBuffer buffer = null;

		// All fields are read from this single instance, so the parts of the name belong to the
		// same moment. Two calls within the same millisecond produce the same name.
		calendar = Calendar.getInstance();

		buffer = new StringBuffer();
		buffer.append(pPathPrefix);
		buffer.append(pPathPostfix);
		buffer.append(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the + 1. "0".substring(0, 2 - len) pads one-digit
		// values, e.g. month 3 becomes "03".
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.MONTH) + 1).length()));
		buffer.append(calendar.get(Calendar.MONTH) + 1);
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)).length()));
		buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
		buffer.append("_");
		// HOUR_OF_DAY gives a 24-hour clock, so the stamp has the form yyyyMMdd_HHmmss_SSS.
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)).length()));
		buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.MINUTE)).length()));
		buffer.append(calendar.get(Calendar.MINUTE));
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.SECOND)).length()));
		buffer.append(calendar.get(Calendar.SECOND));
		buffer.append("_");
		// Pads to three digits: 7 ms gets "00", 45 gets "0", 123 gets nothing.
		buffer.append("00".substring(0, 3 - Integer.toString(calendar.get(Calendar.MILLISECOND)).length()));
		buffer.append(calendar.get(Calendar.MILLISECOND));
		buffer.append("." + pFileNameExtension);

		return buffer.toString();
	}

	/**
	 * Returns the current date string.
	 * 
	 * @return current date string as DD/MM/YYYY
	 */
	public static final String buildDateString() {
		StringBuffer buffer = null;

		calendar = Calendar.getInstance();

		buffer = new StringBuffer();
		// The output order is day, month, year, e.g. "05/03/" followed by the four-digit year.
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)).length()));
		buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
		buffer.append("/");
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.MONTH) + 1).length()));
		buffer.append(calendar.get(Calendar.MONTH) + 1);
		buffer.append("/");
		buffer.append(calendar.get(Calendar.YEAR));

		return buffer.toString();
	}

	/**
	 * Returns the current time string.
	 * 
	 * @return current time string as hh:mm:ss.SSS
	 */
	public static final String buildTimeString() {
		StringBuffer buffer = null;

		calendar = Calendar.getInstance();

		buffer = new StringBuffer();
		// The hours use a 24-hour clock and are zero-padded, unlike traceTimeStampFormat.
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)).length()));
		buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
		buffer.append(":");
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.MINUTE)).length()));
		buffer.append(calendar.get(Calendar.MINUTE));
		buffer.append(":");
		buffer.append("0".substring(0, 2 - Integer.toString(calendar.get(Calendar.SECOND)).length()));
		buffer.append(calendar.get(Calendar.SECOND));
		buffer.append(".");
		buffer.append("00".substring(0, 3 - Integer.toString(calendar.get(Calendar.MILLISECOND)).length()));
		buffer.append(calendar.get(Calendar.MILLISECOND));

		return buffer.toString();
	}
}
