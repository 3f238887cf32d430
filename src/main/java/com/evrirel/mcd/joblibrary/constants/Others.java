package com.evrirel.mcd.joblibrary.constants;

import java.io.File;

/**
 * Worked example: a request service identifier 0x27 gives a positive response identifier of 0x67.
 */
public abstract class Others {
    /**
     * Byte of positive response service identifier offset. If a response is positive, the service identifier byte will
     * be the request service identifier + 0x40.
     */
    public static final byte POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET = 0x40;
    
    /**
     * Object of line separator.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    
    /**
     * Log directory name.
     */
    public static final String LOG_DIRECTORY_NAME = System.getProperty("user.home") + File.separator + "MCD3.log";
    /**
     * Read once at class load; null when the property is not set, since System.getProperty returns
     * null for a missing key.
     */
    public static final String LOG_DIRECTORY_NAME_DSA = System.getProperty("PRODIS_MCD_JOB_LOG_DIR");
}
