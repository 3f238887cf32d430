/*
 * Shared constants for the job library: the platform line separator, protocol values such as the
 * block sequence counter limit and positive-response offset, timing and retry settings, patterns
 * for data block numbers and bootloader session names, and build identification.
 */
package com.evrirel.mcd.joblibrary2.constants;

/**
 * Defines other constants used by the job library
 *
 */
public abstract class Others {

  public static final String LINE_SEPARATOR = System.getProperty("line.separator");
  
  // ISO 14229 defined values
  
  public static final int MAX_BLOCK_SEQUENCE_COUNTER = 0xFF;
  /**
   * Under ISO 14229 a positive response identifier is the request identifier plus this offset, so
   * a 0x27 request is answered with 0x67.
   */
  public static final byte POSITIVE_RESPONSE_SERVICE_IDENTIFIER_OFFSET = 0x40;
  
  public static final int RC78_RESPONSE_TIMEOUT_MAX_EIDBSS = 0xFFDC;

  public static final int ECU_SOFTWARE_RESET_DURATION = 2000;
  
  /**
   * Accepts one or two hexadecimal byte pairs in upper case, such as "0A" or "0A1B".
   */
  public static final String DATABLOCK_NUMBER_REGEX = "([0-9A-F]{2}){1,2}";
  
  public static final String BOOTLOADER_DATA_SET_SESSION_NAME_REGEX = "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?"; 
   
  public static final long SA2_MAXIMUM_CALCULATION_TIME = 1000000000L;
  public static final int ECU_POLLING_DELAY = 500;
  public static final int MAXIMIUM_NUMBER_OF_RETRIES_FOR_PVD_ROUTINES = 3;
  public static final int DELAY_BETWEEN_RETRIES_FOR_PVD_ROUTINES = 3000;

  
  /** The build date and suffix. */
  public static final String BUILD_DATE = "20241017";
  public static final String BUILD_SUFFIX = "";
  public static final int EDIC_BUFFER_LIMIT = 1012;
}
