/*
 * Shared constants for limits, timings, name-validation patterns and build labels, kept in an
 * abstract class so it is not instantiated.
 */
package com.evrirel.mcd.joblibrary2.constants;

public abstract class Others {
    /**
     * Read from the running platform, so the separator differs between systems.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final int EDIC_BUFFER_LIMIT = 1012;
    /**
     * 255 is the largest value one unsigned byte can hold.
     */
    public static final int MAX_BLOCK_SEQUENCE_COUNTER = 255;
    public static final byte POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET = 0x40;
    public static final int RC78_RESPONSE_TIMEOUT_MAX_EIDBSS = 65500;
    public static final int ECU_SOFTWARE_RESET_DURATION = 2000;
    /**
     * Matches one or two uppercase hex byte pairs, so "0A" and "0A1B" fit but "A" and "0a" do not.
     */
    public static final String DATABLOCK_NUMBER_REGEX = "([0-9A-F]{2}){1,2}";
    public static final String BOOTLOADER_DATA_SET_SESSION_NAME_REGEX = "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?";
    // one second, in nanoseconds
    public static final long SA2_MAXIMUM_CALCULATION_TIME = 1000000000L;
    public static final int ECU_POLLING_DELAY = 500;

    public static final String BUILD_DATE = "20210201";
    public static final String BUILD_SUFFIX = "";
}
