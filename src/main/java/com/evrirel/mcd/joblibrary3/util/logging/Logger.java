/*
 * Declares the logging contract used by the job library: setting the level via init or
 * determineLogLevel, writing messages filtered by level, throwables, MCD errors and bus traces,
 * and shared constants for log locations and buffering.
 */
package com.evrirel.mcd.joblibrary3.util.logging;

import asam.d.MCDError;

import java.io.File;

/**
 * 
 * Logging adapter interface for logging MCD information and errors.<br>
 * 
 *
 */
public interface Logger
{
    // log directories, property file name and buffer size:
    public static final String LOG_DIRECTORY_NAME =
      System.getProperty("user.home") + File.separator + "MCD3.log";
    /**
     * Read once when the interface is initialized; System.getProperty returns null when the
     * property is unset, so this constant can be null.
     */
    public static final String LOG_DIRECTORY_NAME_DSA =
      System.getProperty("PRODIS_MCD_JOB_LOG_DIR");
    public static final String LOGLEVEL_PROPERTY_FILE = "loglevel.properties";
    public static final int LOGGING_BUFFER_SIZE = 32768;

    
    public int determineLogLevel(String pLanguageCode);
    
    
    public void init(String pLanguageCode);
    public void init(String pLanguageCode, int pLogLevel);
    
    public boolean isConfiguredByPropertiesFile();
    
    public void flush();
    public void exit();
    public void finalize(String libraryIdentifier);
    
    /**
     * Callers compare this with a number, such as the table-struct lookup, which counts rows only
     * at level 5 or higher.
     */
    public int getLogLevel();
    
    public void log(int pLogLevel, String pMessage);
    
    public void fatal(String pMessage);
    public void error(String pMessage);
    public void warn(String pMessage);
    public void info(String pMessage);
    public void debug(String pMessage);
    public void trace(String pMessage);
    
    public void logThrowable(Throwable pThrowable);
    public void logMcdError(MCDError pMcdError);
    
    public void busTrace(String pTelegramData);
}
