package com.evrirel.mcd.joblibrary2.constants;

/**
 * The Class Others.
 */
public abstract class Others {

    /**
     * The Constant EDIC_BUFFER_LIMIT.
     */
    public static final int EDIC_BUFFER_LIMIT = 1012;

    /**
     * Read once, when this class is first loaded, so later changes to the "line.separator" system
     * property do not affect it. The value depends on the platform the JVM runs on, for example
     * "\n" on Unix-like systems and "\r\n" on Windows. Output built with it differs between
     * platforms. Because it is not a compile-time constant, users see the current value without
     * being recompiled.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * The Constant POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET.
     */
    public static final byte POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET = 0x40;

    /**
     * The Constant MAX_BLOCK_SEQUENCE_COUNTER. The maximum block sequence
     * counter.
     */
    public static final int MAX_BLOCK_SEQUENCE_COUNTER = 255;

    /**
     * Maximum 'Response timeout' in ms for EIDBSS communication, kept below
     * the 16 bit maximum of 65535.
     */
    public static final int RC78_RESPONSE_TIMEOUT_MAX_EIDBSS = 65500;
    
    /**
     * The Constant ECU_SOFTWARE_RESET_DURATION.
     */
    public static final int ECU_SOFTWARE_RESET_DURATION = 2000;

    /**
     * The Constant DATABLOCK_NUMBER_REGEX. Pattern to check Datablock number.
     */
    public static final String DATABLOCK_NUMBER_REGEX = "([0-9A-F]{2}){1,2}";
    
    /**
     * The Constant BOOTLOADER_DATA_SET_SESSION_NAME_REGEX. Bootloader Data Set
     * session name random Part Regular Expression
     */
    public static final String BOOTLOADER_DATA_SET_SESSION_NAME_REGEX = "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?";

    /**
     * The Constant SA2_MAXIMUM_CALCULATION_TIME. The maximum calculation time
     * of the FAEB secured access key is set to 1s.
     */
    public static final long SA2_MAXIMUM_CALCULATION_TIME = 1000000000;

    /**
     * The Constant ECU_POLLING_DELAY.
     */
    public static final int ECU_POLLING_DELAY = 500;

    /**
     * The Constant ECU_RESET_POLLING_TIMEOUT in us.
     */
    public static final int ECU_RESET_POLLING_TIMEOUT_US = 50000000;
    
    /**
     * The Constant ECU_RESET_POLLING_TIMEOUT_MS.
     */
    public static final int ECU_RESET_POLLING_TIMEOUT_MS = ECU_RESET_POLLING_TIMEOUT_US / 1000;

    /**
     * The Constant MAXIMIUM_NUMBER_OF_RETRIES_FOR_PVD_ROUTINES.
     */
    public static final int MAXIMIUM_NUMBER_OF_RETRIES_FOR_PVD_ROUTINES = 3;

    /**
     * The Constant DELAY_BETWEEN_RETRIES_FOR_PVD_ROUTINES in ms.
     */
    public static final int DELAY_BETWEEN_RETRIES_FOR_PVD_ROUTINES = 3000;

    /**
     * Build Date of this JobLibrary. Format yyyyMMdd.
     */
    public static final String BUILD_DATE = "20251126";

    /**
     * Build Suffix of this JobLibrary.
     */
    public static final String BUILD_SUFFIX = "";

}
