package com.evrirel.mcd.joblibrary2.util.logging;

import asam.d.MCDError;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * This logger allows to log messages to a logging file. So user can find useful information in this file on a
 * PC afterwards (e.g. in case of job errors.). If you want, you can disable written logging messages depending
 * on the severity.<br>
 *
 */
public interface Logger {

   /**
    * Name of the log directory to write the log files in.
    */
   String LOG_DIRECTORY_NAME = System.getProperty("user.home")+ File.separator+ "MCD3.log";

   /**
    * Fallback log directory, read from the PRODIS_MCD_JOB_LOG_DIR system property when this
    * interface is initialized. It is null if the property is unset. LoggerImpl uses it only when
    * the directory under user.home is missing or its parent is not writable.
    */
   String LOG_DIRECTORY_NAME_DSA = System.getProperty("PRODIS_MCD_JOB_LOG_DIR");

   /**
    * Name of the log property file to configure the log levels of job classes.
    */
   String LOGLEVEL_PROPERTY_FILE = "loglevel.properties";
      
   /**
    * Size for the internal buffer of the {@link java.io.BufferedWriter} writing to file.
    */
   int LOGGING_BUFFER_SIZE = 32*1024; // 32K

   /**
    * Maximum length of logged PDUs.
    */
   int MAX_LOGGED_PDU_LENGTH = 59;

   /**
    * Log level constant.
    */
   public static class LogLevel implements Comparable<LogLevel> {
      /** */
      public static final LogLevel OFF   = new LogLevel(0, "OFF  ", "  ");
      /** */
      public static final LogLevel FATAL = new LogLevel(1, "FATAL", "F ");
      /** */
      public static final LogLevel ERROR = new LogLevel(2, "ERROR", "E ");
      /** */
      public static final LogLevel WARN  = new LogLevel(3, "WARN ", "W ");
      /** */
      public static final LogLevel INFO  = new LogLevel(4, "INFO ", "I ");
      /** */
      public static final LogLevel DEBUG = new LogLevel(5, "DEBUG", "D ");
      /** */
      public static final LogLevel TRACE = new LogLevel(6, "TRACE", "T ");
      /** All enumeration elements of {@link LogLevel} as array. */
      private static final LogLevel[] values = { OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE };
      /** All enumeration elements of {@link LogLevel} as unmodifiable list. */
      public static java.util.List<LogLevel> VALUES = Collections.unmodifiableList( Arrays.asList(values) );
         
      // member
      private final int    ordinal;
      /**
       * Padded to five characters ("OFF  ", "WARN ", "INFO ") and returned by toString.
       * valueOf(String) therefore matches only the padded form, so "WARN" without the trailing
       * space is rejected.
       */
      private final String name;
      /**
       * Two characters, written in front of every log line so that entries of all severities stay
       * aligned.
       */
      private final String mnemonic;
      
      /**
       * Private constructor of an enumeration of possible log levels!<br>
       * 
       * @param pOrdinal
       *  (mandatory) 
       *  <br>Assign an ordinal number to the log level to compare them. 
       * @param pName
       *  (mandatory) 
       *  <br>Assign a name to the log level.<br>
       *  Length should be equal for all names to format for easy reading in a log file written by a
       *  {@link java.io.PrintWriter}.
       * @param pMnemonic
       *  (mandatory) 
       *  <br>Assign a mnemonic to the log level. This is needed to write log entries to a log file with minimum
       *  size.<br>
       *  - Length should be equal for all mnemonics to format for easy reading in a log file written by a
       *  {@link java.io.PrintWriter}.
       */
      private LogLevel(final int pOrdinal, final String pName, final String pMnemonic) throws IllegalArgumentException {
         // Ordinals must stay 0..6 and rise with verbosity. compareTo, valueOf(int) and the level
         // filter in the logger all rely on a higher ordinal meaning more output.
         ordinal  = pOrdinal;
         name     = pName;
         mnemonic = pMnemonic;
      }
      
      /**
       * Parse an integer into an object of log level.<br>
       * One of:
       * <table border="1" cellpadding="5" cellspacing="0">
       * <tr><th>Integer value</th><th>String  Value</th></tr>
       * <tr><td>0</td><td>OFF (no logging)</td></tr>
       * <tr><td>1</td><td>FATAL (only fatal errors leading to job termination)</td></tr>
       * <tr><td>2</td><td>ERROR (error messages)</td></tr>
       * <tr><td>3</td><td>WARN (messages indicating potential problems)</td></tr>
       * <tr><td>4</td><td>INFO (important informations)</td></tr>
       * <tr><td>5</td><td>DEBUG (additional detailed messages)</td></tr>
       * <tr><td>6</td><td>TRACE (log all messages, write bus trace)</td></tr>
       * </table>
       * 
       * @param pIntValue
       *  (mandatory) 
       *  <br>Integer to parse.
       * @return
       *  element of {@link LogLevel}
       * @throws IllegalArgumentException in case of a parse error
       */
      public static final LogLevel valueOf(final int pIntValue) throws IllegalArgumentException {
         // Linear scan over the seven levels; with unique ordinals the first match is the only
         // one. Values outside 0..6, such as a number with offset bits set, throw here instead of
         // being clamped.
         LogLevel logLevel = null;
         java.util.Iterator<LogLevel> logLevelIterator = VALUES.iterator();
         while (logLevelIterator.hasNext()) {
            logLevel = logLevelIterator.next();
            if (pIntValue == logLevel.ordinal) {
               return logLevel;
            }
         }
         throw new IllegalArgumentException("Cannot parse " + pIntValue + " into an element of LogLevel!");
      }
      
      /**
       * Parse a string into an object of log level.
       * 
       * @param pName
       *  (mandatory) 
       *  <br>String to parse.
       * @return
       *  element of {@link LogLevel}
       * @throws IllegalArgumentException in case of a parse error
       */
      public static final LogLevel valueOf(final String pName) throws IllegalArgumentException {
         LogLevel logLevel = null;
         java.util.Iterator<LogLevel> logLevelIterator = VALUES.iterator();
         while (logLevelIterator.hasNext()) {
            logLevel = logLevelIterator.next();
            // Compares against the padded, case-sensitive name. A null argument throws
            // NullPointerException at this call.
            if (pName.equals(logLevel.toString())) {
               return logLevel;
            }
         }
         throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of LogLevel!");
      }

      /**
       * Compares enumeration elements of this type by their internal ordinal number. 
       * 
       * @param pLogLevel
       *  (mandatory) 
       *  <br>Logging level to compare.
       * @return
       *  - negative value : if log level is lower than specified log level.<br>
       *  - 0              : if log level is equal to specified log level.<br>
       *  - positive value : if log level is higher than specified log level.
       */
      public final int compareTo(final LogLevel pLogLevel) {
         // Subtraction cannot overflow because ordinals lie in 0..6. Example:
         // DEBUG.compareTo(WARN) is 5 - 3 = 2, so DEBUG is the more verbose level.
         return (ordinal - pLogLevel.ordinal);
      }
      
      /**
       * Get the assigned mnemonic.
       * 
       * @return
       *  Mnemonic.
       */
      public final String getMnemonic() {
         return mnemonic;
      }
      
      /**
       * Assigned ordinal number of the enumeration element of this type.<br>
       * <br>
       * See {@link LogLevel#valueOf(int)} for mapping integer to enumeration elements of type {@link LogLevel}.
       * 
       * @return
       *  Ordinal number of a log level.
       */
      public final int intValue() {
         // Same number that valueOf(int) accepts and that the log level property file holds for
         // each class.
         return ordinal;
      }
      
      /**
       * Get the name of the enumeration element of this type.
       * 
       * @return
       *  Name of the enumeration element of this type (element of {@link LogLevel}).
       */
      public final String toString() {
         return name;
      }
      
      /**
       * Offsets which can be added to a log level value to compose a complete mask. The generic severities of
       * {@link LogLevel} use the lower bits only.
       */
      public abstract static class Offset {

         /**
          * Maximum possible severity level without any offsets.
          */
         public static final int LOG_LEVEL_WITHOUT_OFFSETS = 0x07;

         /**
          * Offsets for a flashing job based on UDS.
          */
         public abstract static class FlashJobUDS {

            /**
             * Offset to disable functional addressing.
             */
            public static final int LOG_LEVEL_OFFSET_DISABLE_FUNCTIONAL_ADRESSING =
                                     0x80; // "binary coded value 10000000"

            /**
             * Offset to keep normal communication disabled.
             */
            public static final int LOG_LEVEL_OFFSET_KEEP_NORMAL_COMMUNICATION_DISABLED =
                                     0x40; // "binary coded value 01000000"

            /**
             * Offset to disable preprogramming for the first bootloader data set.
             */
            public static final int LOG_LEVEL_OFFSET_DISABLE_PREPROGRAMMING_FOR_FIRST_BOOTLOADER_DATA_SET =
                                     0x20; // "binary coded value 00100000"

            /**
             * Offset to disable postprogramming for further bootloader data sets.
             */
            public static final int LOG_LEVEL_OFFSET_DISABLE_POSTPROGRAMMING_FOR_FURTHER_BOOTLOADER_DATA_SET =
                                     0x10; // "binary coded value 00010000"
         }
      
      }
      
   }

   /**
    * Determine the log level for a specified Java class by loading the log property file.
    * 
    * @param pClassName
    *  (mandatory) <br>The name of the Java class to determine the log level for
    * @return 
    *  individually determined logging level of the specified Java class
    */
   LogLevel determineLogLevel(String pClassName);

   /**
    * True once determineLogLevel has parsed a numeric entry for a class. An out-of-range number
    * still counts because it is clamped. A missing file or key, or an empty or non-numeric value,
    * leaves it false.
    */
   boolean isConfiguredByPropertiesFile();
   
   /**
    * Enable/Disable the flush after each write access.<br>
    *
    * @param pDisable
    *  - true: the flush after each write access is disabled<br>
    *  - false:the flush after each write access is enabled
    */
   void disableForcedFlush(boolean pDisable);

   /**
    * Enable/Disable writing of the bus trace. This is independent of the configured log level!
    *
    * @param pEnable
    *  - true: enables bus trace<br>
    *  - false: disables bus trace<br>
    *  - default: <tt>false</tt><br>
    */
   void enableBusTrace(boolean pEnable);

   /**
    * Initializes a log file depending on the specified log level.<br>
    * 
    * @param pAdditionalInformation
    *  (mandatory) 
    *  <br>Additional information text (e.g. UUT type).
    * @param pLogLevel
    *  (mandatory) 
    *  <br>Logging level to initialize logging with.
    */
   void init(String pAdditionalInformation, LogLevel pLogLevel);
   
   /**
    * Initializes a log file depending on the log level given by a property file or using OFF
    * if property file is not readable or doesn't exist.<br>
    * 
    * @param pAdditionalInformation
    *  (mandatory) 
    *  <br>Additional information text (e.g. UUT type).
    * @see Logger#init(String, LogLevel)
    */
   void init(String pAdditionalInformation);

   /**
    * Flush content of trace and/or log buffer to file system.
    */
   void flush();

   /**
    * Flush content of trace and/or log buffer to file system and close writer instances.
    */
   void exit();

   /**
    * Stops logging into file system. Has to be called always at the end of each job to close the file correctly.<br>
    * 
    * @param pJobRuntime
    *  (mandatory) 
    *  <br>Pre-calculated runtime information (e.g. "000h 01min 23sec 456ms").
    */
   void finalize(String pJobRuntime);

   /**
    * Get the current {@link LogLevel} of the logger.
    * 
    * @return
    *  Used logging level.
    */
   LogLevel getLogLevel();

   /**
    * Main method to add an entry to log file.
    * 
    * @param pLogLevel
    *  (mandatory) 
    *  <br>Severity.
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void log(LogLevel pLogLevel, String pMessage);

   /**
    * Add an entry marked as FATAL to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void fatal(String pMessage);

   /**
    * Add an entry marked as ERROR to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void error(String pMessage);

   /**
    * Add an entry marked as WARN to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void warn(String pMessage);

   /**
    * Add an entry marked as INFO to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void info(String pMessage);

   /**
    * Add an entry marked as DEBUG to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void debug(String pMessage);

   /**
    * Add an entry marked as TRACE to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void trace(String pMessage);

   /**
    * Add a throwable including its stack trace marked as DEBUG to log file.
    * 
    * @param pThrowable
    *  (mandatory) 
    *  <br>Throwable to write.
    */
   void logThrowable(Throwable pThrowable);

   /**
    * Add an entry of an {@link MCDError} to log file.
    * 
    * @param pError
    *  (mandatory) 
    *  <br>{@link MCDError} to write.
    */
   void logMcdError(MCDError pError);

   /**
    * Add an entry regarding the bus interface to trace file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   void busTrace(String pMessage);

}
