package com.evrirel.mcd.joblibrary.util.logging;

import asam.d.MCDError;

import java.io.File;

/**
 * The logging interface
 */
public interface Logger {

   /**
    * Evaluated once, when the interface is initialized. It depends on the user.home property at
    * that moment.
    */
   String LOG_DIRECTORY_NAME = System.getProperty("user.home") + File.separator + "MCD3.log"; //$NON-NLS-1$;
   
   /**
    * Null when the system property is not set. It is read only once, so later changes to the
    * property are not seen.
    */
   String LOG_DIRECTORY_NAME_DSA = System.getProperty("PRODIS_MCD_JOB_LOG_DIR");

   /** Base name of the properties files where log levels are defined. */
   String LOGLEVEL_PROPERTY_FILE = "loglevel.properties";  //$NON-NLS-1$

   /** Buffer size for the logging destination */
   int LOGGING_BUFFER_SIZE = 32 * 1024;


   /**
     * Initialises the logger.
     **/
    void init(String cause);

   /**
     * Initialises the logger with the given select parameter.
     **/
    void init(String cause, int selectParamIdentifier);

   /**
    * Indicates whether this logger instance is configured by a properties file.
    *
    * @return True, if this logger is configured by a properties file.
    */
   boolean isConfiguredByPropertiesFile ();

   /**
    * Flushes all log buffers.
    */
   void flush();

   void exit();

   /**
    * Takes a String, so this is an overload and not an override of Object.finalize().
    */
   void finalize(String cause);


   /**
    * @return the current log level
    */
   int getLogLevel();


    /**
     * Writes at an explicitly given level. The methods below each write at their own fixed level.
     */
    void log(int loglevel, String message);


    void fatal(String message);

    void error(String message);
    
    void warn(String message);

    void info(String message);

    void debug(String message);


   void trace(String message);


   /**
    * Writes information about the specified throwable to the logging file
    *
    * @param t throwable to log
    *
    */
   void logThrowable(Throwable t);

   /**
    * Writes the text of an MCDError to the logging file
    *
    * @param e MCD error to log
    */
   void logMcdError(final MCDError e);

    void busTrace(String message);

/**
 * Determines log level based on given string.
 * 
 * @return integer of log level.
 */
public int determineLogLevel (String pStringLogLevel);
}
