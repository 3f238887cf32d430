package com.evrirel.mcd.joblibrary2.util.logging.impl;

import asam.d.MCDError;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.util.DateTime;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * This logger allows to log messages to a logging file. So user can find useful information in this file on a
 * PC afterwards (e.g. in case of job errors.). If you want, you can disable written logging messages depending
 * on the severity.<br>
 *
 */
public class LoggerImpl implements Logger {

   //--------------------------------------------------------------------------------------------------------
   // constants
   //--------------------------------------------------------------------------------------------------------
   
   /**
    * Size for the internal buffer of the {@link java.io.BufferedWriter} writing to file.
    */
   public static final int LOGGING_BUFFER_SIZE = 32*1024; // 32K

   /**
    * Formatter for the time stamp in each log entry.
    */
   public static final SimpleDateFormat LOG_TIME_STAMP_FORMAT = new SimpleDateFormat("yyMMdd HHmmss.SSS ");
   
   //--------------------------------------------------------------------------------------------------------
   // static members
   //--------------------------------------------------------------------------------------------------------

   /**
    * Reused time stamp for the log entries.
    */
   private static Date currentTime = new Date();

   //--------------------------------------------------------------------------------------------------------
   // members
   //--------------------------------------------------------------------------------------------------------

   /**
    * Logged job class.
    */
   private Class<?> loggedClass = null;
   
   /**
    * Saved simple name of the logged {@link #loggedClass}.<br>
    * - Filled in the constructor.
    */
   private String loggedClassName = null;

   /**
    * Saved revision of the logged job.<br>
    * - Filled in the constructor.
    */
   private String loggedJobRevision = null;

   /**
    * Current used log level.
    */
   private LogLevel logLevel = LogLevel.OFF;

   /**
    * Log level was determined by a loaded property file 
    */
   private boolean configuredByPropertiesFile = false;

   /**
    * Saved name of the log file.
    */
   private String logFileName = null;

   /**
    * Saved name of the trace file.
    */
   private String traceFileName = null;

   /**
    * {@link PrintWriter} writing to the log file.
    */
   private PrintWriter logWriter = null;

   /**
    * {@link PrintWriter} writing to the trace file.
    */
   private PrintWriter traceWriter = null;
   
   /**
    * Forcing bus trace independent of {@link #logLevel}.<br>
    * - Default: <tt>false</tt><br>
    * - In any case trace is written if {@link #logLevel} is set to TRACE.
    */
   public boolean writeBusTrace = false;
   
   /**
    * Flush the writer after each written entry if {@link #logLevel} is TRACE.<br>
    * - Default: <tt>true</tt>
    */
   public boolean forcedFlush = true;
   
   //--------------------------------------------------------------------------------------------------------
   // constructor
   //--------------------------------------------------------------------------------------------------------

   /**
    * Initialize the logger with a reference to one concrete MCD job. This is necessary to be able to determine
    * the name and the revision of the concrete job.
    * 
    * @param pAbstractJob
    *  (mandatory) 
    *  <br>A reference to one concrete MCD job.
    */
   public LoggerImpl(AbstractJob pAbstractJob) {
      super();
      // --------------------------------------------------------------------------------------------
      // save class, class name and revision for later use
      loggedClass = pAbstractJob.getClass();
      // Strips the package: "com.example.MyFirstRawJob" gives "MyFirstRawJob". Without a package,
      // lastIndexOf is -1 and the full name is kept; nested classes keep their "Outer$Inner" form.
      // This name is both the key in the property file and the prefix of the log file name.
      loggedClassName    = loggedClass.getName().substring(loggedClass.getName().lastIndexOf(".")+1); // e.g. "MyFirstRawJob"
      // Read once here, so later changes to the job's revision do not reach the log header.
      loggedJobRevision  = pAbstractJob.getRevision(); // e.g. "1.2.3.4"
   }

   //--------------------------------------------------------------------------------------------------------
   // methods (helper)
   //--------------------------------------------------------------------------------------------------------

   private static final String getCurrentTimeAsString() {
      // One static Date and one static formatter are shared by all instances and reset on each
      // call. The result is 18 characters: six date digits, a space, six time digits, a dot, three
      // millisecond digits and a trailing space.
      currentTime.setTime(System.currentTimeMillis());
      return LOG_TIME_STAMP_FORMAT.format(currentTime);
   }
   
   //--------------------------------------------------------------------------------------------------------
   /**
    * Determine the log level for a specified java class by loading a property file.<br>
    * <br>
    * The log level is read from a property file, if that is available. The key in the property file is the
    * class name, the value is the integer value of the log level.
    * 
    * @param pClassName
    *  (mandatory) <br>The name of the Java class to determine the log level for
    * @return 
    *  individually determined logging level of the specified Java class
    */
   @Override
   public final LogLevel determineLogLevel(final String pClassName) {
      String           logDirectoryName            = null; // e.g. "/home/user/MCD3.log"
      File             logDirectory                = null;
      String           logPropertyFileName         = null; // e.g. "/home/user/MCD3.log/loglevel.properties"
      File             logPropertyFile             = null;
      Properties       logProperties               = null;
      FileInputStream  logPropertyInputStream      = null;
      String           logLevelAsString            = null;
      // Every early return below yields OFF, so any missing or broken configuration silently
      // disables logging.
      int              configuredLogLevelAsInteger = LogLevel.OFF.intValue();
      LogLevel         configuredLogLevel          = LogLevel.OFF;

      // --------------------------------------------------------------------------------------------
      // check log directory
      logDirectoryName = Logger.LOG_DIRECTORY_NAME;
  	
      // check if directory exists
      logDirectory = new File(logDirectoryName);
      // The directory under user.home wins whenever it exists; the system-property directory is
      // consulted only when it is absent. Neither is created here, so the property file must
      // already be in place.
      if (!logDirectory.exists()) {
         if (Logger.LOG_DIRECTORY_NAME_DSA == null) {
         	return LogLevel.OFF;
         } else {
            logDirectoryName = Logger.LOG_DIRECTORY_NAME_DSA;
            
            // check if this directory exists
            logDirectory = new File(logDirectoryName);
            if (!logDirectory.exists()) {
            	return LogLevel.OFF;
            }
         }
      }
  
      // --------------------------------------------------------------------------------------------
      // read out property file
      logPropertyFileName = logDirectoryName;
         
      // assemble log property file name
      if (!logPropertyFileName.endsWith(File.separator)) {
         // The fallback path comes from a system property and may already end with a separator;
         // the check avoids a doubled one.
         logPropertyFileName += File.separator;
      }
      logPropertyFileName += Logger.LOGLEVEL_PROPERTY_FILE;
      
      // check property file
      //   - is existing
      //   - is a regular file (no subdirectory, link, ...) and is readable
      logPropertyFile = new File(logPropertyFileName);
      // A missing file returns OFF without a message, while each other failure below prints to
      // standard error.
      if (!logPropertyFile.exists()) {
         // no properties file --> log level should be considered as intentionally turned off
         return LogLevel.OFF;
      } else {
         if (!logPropertyFile.isFile()) {
            System.err.println("Log property file is not a regular file!");
            return LogLevel.OFF;
         }
         if (!logPropertyFile.canRead()) {
            System.err.println("Log property file is not readable!");
            return LogLevel.OFF;
         }
      }
      
      // read out property file
      try {
         // Can still fail after the checks above, for instance if the file disappears or cannot be
         // opened in between.
         logPropertyInputStream = new FileInputStream(logPropertyFile);
      } catch (FileNotFoundException fnfe) {
         System.err.println("Log property file not found!");
         return LogLevel.OFF;
      }
      logProperties = new Properties();
      // From here on this method owns the stream, and every return path closes it first.
      try {
         logProperties.load(logPropertyInputStream);
      } catch (IOException ioe) {
         System.err.println("Log property file is not a properties file or contains illegal characters!");
         try {
            logPropertyInputStream.close();
         } catch (IOException ioe2) {
            System.err.println("Error closing log property file!");
         }
         return LogLevel.OFF;
      }
      
      // -------------------------------------------------------------------------------------------
      // determine logging level of the specified class from the property file
      logLevelAsString = logProperties.getProperty(pClassName);
      if (logLevelAsString == null) {
         // no entry for this class in the properties file --> log level should be considered as intentionally
         // turned off
         try {
            logPropertyInputStream.close();
         } catch (IOException ioe) {
            System.err.println("Error closing log property file!");
         }
         return LogLevel.OFF;
      } else {
         // there is an entry for this class in the properties file
         logLevelAsString = logLevelAsString.trim();
         if (logLevelAsString.length() == 0) {
            // entry for this class in the properties file is empty
            System.err.println("Log level for '" + pClassName + "' is empty!");
            try {
               logPropertyInputStream.close();
            } catch (IOException ioe) {
               System.err.println("Error closing log property file!");
            }
            return LogLevel.OFF;
         } else {
            // parse and adjust entry for this class in the properties file
            try {
               configuredLogLevelAsInteger = java.lang.Integer.parseInt(logLevelAsString);
            } catch (NumberFormatException nfe) {
               // content of entry for this class in the properties file cannot be treated as a number
               System.err.println("Log level for '" + pClassName + "' is not an integer value (" +
                                  logLevelAsString + ")!");
               try {
                  logPropertyInputStream.close();
               } catch (IOException ioe) {
                  System.err.println("Error closing log property file!");
               }
               return LogLevel.OFF;
            }
            // Clamping: a negative number yields OFF, and anything above 6 yields TRACE. A value
            // with offset bits, such as 0x85 (133), is not masked and therefore also becomes
            // TRACE.
            if (configuredLogLevelAsInteger < LogLevel.OFF.intValue()) {
               configuredLogLevel = LogLevel.OFF;
            }
            if (configuredLogLevelAsInteger > LogLevel.TRACE.intValue()) {
               configuredLogLevel = LogLevel.TRACE;
            } else {
               try {
                  configuredLogLevel = LogLevel.valueOf(configuredLogLevelAsInteger);
               } catch (IllegalArgumentException iae) {
                  configuredLogLevel = LogLevel.OFF;
               }
            }
         }
      }
   
      // Only reached with a parsed number. This class never resets the flag to false, so it stays
      // true for later calls.
      configuredByPropertiesFile = true;
      
      // close property file
      try {
         logPropertyInputStream.close();
      } catch (IOException ioe) {
         System.err.println("Error closing log property file!");
      }
      
      // -------------------------------------------------------------------------------------------
      // return found log level
      return configuredLogLevel;
   }
   
   //--------------------------------------------------------------------------------------------------------

   /**
    * Initializes a log file depending on the log level given by a property file or using OFF
    * if property file is not readable or doesn't exist.<br>
    * 
    * @param pAdditionalInformation
    *  (mandatory) 
    *  <br>Additional information text (e.g. UUT type).
    * @see Logger#init(String, LogLevel)
    */
   @Override
   public final void init(String pAdditionalInformation) {
      // determine requested log level by property file
      logLevel = determineLogLevel(loggedClassName);
      // The two-argument init stores the level again and may drop it to OFF if the log file cannot
      // be created.
      init(pAdditionalInformation, logLevel);
   }
   
   //--------------------------------------------------------------------------------------------------------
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
   @Override
   public void init(String pAdditionalInformation, LogLevel pLogLevel) {
      String  logDirectoryName          = null; // e.g. "/home/user/MCD3.log"
      File    logDirectory              = null;
      File    parentDirectory           = null;
      boolean isLogDirectoryCreated     = false;

      // save log level
      logLevel = pLogLevel;
      // With OFF, nothing is opened and any writer from an earlier init is left as it is. log()
      // still writes nothing because it checks the level first.
      if (logLevel == LogLevel.OFF) {
         return;
      }

      // -------------------------------------------------------------------------------------------
      // prepare log directory
      logDirectoryName = Logger.LOG_DIRECTORY_NAME;
            
      // check if directory exists
      logDirectory = new File(logDirectoryName);
      // Checks write access to the parent (the user.home directory), since MCD3.log itself may not
      // exist yet. The fallback is used only on failure, and its parent is not checked; mkdirs
      // below reports that case.
      parentDirectory = logDirectory.getParentFile();
      if (!parentDirectory.canWrite()) {
         if (Logger.LOG_DIRECTORY_NAME_DSA == null) {
            System.err.println("Unable to create log directory or file due to missing write permissions " +
                               "for directory '" + parentDirectory + "'... logging disabled!");
            // Every failure in this method sets the level back to OFF. log() and busTrace() then
            // do nothing, and initTraceWriter is never reached without a log file name.
            logWriter = null;
            logLevel = LogLevel.OFF;
            return;
         } else {
            logDirectoryName = Logger.LOG_DIRECTORY_NAME_DSA;
            logDirectory = new File(logDirectoryName);
         }
      }
      if (!logDirectory.exists()) {
         try {
            // mkdirs returns false rather than throwing on ordinary failure; a SecurityException
            // comes only from a security manager.
            isLogDirectoryCreated = logDirectory.mkdirs();
         } catch (SecurityException se) {
            System.err.println("Error creating log directory.");
            se.printStackTrace();
            logWriter = null;
            logLevel = LogLevel.OFF;
            return;
         }
         if (!isLogDirectoryCreated) {
            System.err.println("Error creating log directory.");
            logWriter = null;
            logLevel = LogLevel.OFF;
            return;
         }
      }

      // -------------------------------------------------------------------------------------------
      // create log file
      if ((pAdditionalInformation == null) || (pAdditionalInformation.trim().length() == 0)) {
         // Null or blank additional information is left out so the prefix gets no empty segment.
         // Otherwise it is trimmed, e.g. "MyFirstRawJob_UUT_".
         logFileName = DateTime.buildTimestampFileName(
                logDirectoryName + File.separator,
                loggedClassName + "_",
                "log");
      } else {
         logFileName = DateTime.buildTimestampFileName(
                logDirectoryName + File.separator,
                loggedClassName + "_" + pAdditionalInformation.trim() + "_",
                "log");
      }
      try {
         // FileWriter overwrites an existing file of the same name. Entries stay in the 32K buffer
         // until flushed, so finalize or exit must run for the tail of the log to reach disk.
         logWriter = new PrintWriter(
                           new BufferedWriter(
                                     new FileWriter(logFileName),
                                     Logger.LOGGING_BUFFER_SIZE));
      } catch (IOException ioe) {
         System.err.println("Error creating log file.");
         ioe.printStackTrace();
         logWriter = null;
         logLevel = LogLevel.OFF;
         return;
      }
    
      // The header uses fatal so that it is written at every level above OFF. FATAL is the least
      // verbose level and always passes the filter.
      fatal("--------------------------------------------------------------------------------");
      fatal("Logging activated: " + logFileName);
      fatal("Job revision: " + loggedClassName + "-" + loggedJobRevision);
      fatal("--------------------------------------------------------------------------------");
      fatal("Timestamp format: yyMMdd HHmmss.SSS");
      fatal("- yy : year");
      fatal("- MM : month in year");
      fatal("- dd : day in month");
      fatal("- HH : hour in day (00-23)");
      fatal("- mm : minute in hour");
      fatal("- ss : second in minute");
      fatal("- SSS: millisecond");
      fatal("--------------------------------------------------------------------------------");
      fatal("Logging started in init(...) on " + DateTime.buildDateString() +
            " at " + DateTime.buildTimeString() + ".");
      
      // -------------------------------------------------------------------------------------------
      // create trace file if enabled
      if ((logLevel.compareTo(LogLevel.TRACE) >= 0) || (writeBusTrace)) {
         initTraceWriter();
      }
   }

   //--------------------------------------------------------------------------------------------------------

   private boolean initTraceWriter() {
      // A second call keeps the existing writer. This relies on logFileName being set: busTrace
      // calls it only while the level is not OFF, and init leaves a non-OFF level only after
      // creating the log file.
      if (traceWriter == null) {
         // Everything after the last dot is replaced by "asc", e.g. "MyFirstRawJob_A.log" becomes
         // "MyFirstRawJob_A.asc" in the same directory.
         traceFileName = logFileName.substring(0, logFileName.lastIndexOf(".") + 1) + "asc";
         try {
            traceWriter = new PrintWriter(
               new BufferedWriter(
                  new FileWriter(traceFileName),
                  Logger.LOGGING_BUFFER_SIZE));
         } catch (IOException ioe) {
            System.err.println("Error creating trace file.");
            ioe.printStackTrace();
            // traceWriter stays null, so each later busTrace call tries to create the file again
            // and prints this error again.
            traceWriter = null;
            return false;
         }
         // traceWriter is already assigned, so these busTrace calls write directly instead of
         // re-entering this method. They pass the filter because callers only get here with bus
         // trace or TRACE active.
         busTrace("--------------------------------------------------------------------------------");
         busTrace("Trace activated: " + traceFileName);
         busTrace("--------------------------------------------------------------------------------");
         busTrace("Tracing started at " + DateTime.buildTimeString() + ".");
         busTrace("");
      }
      return true;
   }
   
   //--------------------------------------------------------------------------------------------------------

   @Override
   public boolean isConfiguredByPropertiesFile() {
      return configuredByPropertiesFile;
   }
   
   //--------------------------------------------------------------------------------------------------------

   /**
    * Flush content of trace and/or log buffer to file system.
    */
   @Override
   public final void flush() {
      if (logWriter != null) {
         logWriter.flush();
      }
      if (traceWriter != null) {
         traceWriter.flush();
      }
   }
   
   //--------------------------------------------------------------------------------------------------------

   /**
    * Flush content of trace and/or log buffer to file system and close writer instances.
    */
   @Override
   public final void exit() {
      // Flush first so buffered entries are written before the writers close. The writers are
      // closed but not cleared, so later calls still find non-null references.
      flush();
      if (logWriter != null) {
         logWriter.close();
      }
      if (traceWriter != null) {
         traceWriter.close();
      }
   }
   
   //--------------------------------------------------------------------------------------------------------

   /**
    * Stops logging into file system. Has to be called always at the end of each job to close the file correctly.<br>
    * 
    * @param pJobRuntime
    *  (mandatory) 
    *  <br>Pre-calculated runtime information (e.g. "000h 01min 23sec 456ms").
    */
   @Override
   public void finalize(String pJobRuntime) {
      // Takes a String, so this is an overload and not Object.finalize(). The garbage collector
      // never calls it; the job must call it explicitly.
      fatal("Logging stopped in finalizeLogging(...) on " + DateTime.buildDateString() +
            " at " + DateTime.buildTimeString() + ".");
      fatal("Job runtime: " + pJobRuntime);
      fatal("--------------------------------------------------------------------------------");
      fatal("End of log.");
      fatal("--------------------------------------------------------------------------------");
      // The trace trailer goes through busTrace's filter, so it is skipped if bus trace was
      // switched off again while the level is below TRACE.
      if (traceWriter != null) {
         busTrace("");
         busTrace("--------------------------------------------------------------------------------");
         busTrace("End of trace.");
         busTrace("--------------------------------------------------------------------------------");
      }
      exit();
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Get the current {@link LogLevel} of the logger.
    * 
    * @return
    *  Used logging level.
    */
   @Override
   public final LogLevel getLogLevel() {
      return logLevel;
   }

   //--------------------------------------------------------------------------------------------------------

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
   @Override
   public final void log(LogLevel pLogLevel, String pMessage) {
      // Writes when logging is on and the entry is no more verbose than the configured level. For
      // example, at INFO (4) a WARN (3) entry is written and a DEBUG (5) entry is dropped. The
      // explicit OFF check keeps log(OFF, ...) from passing when the level is OFF.
      if ((logLevel.compareTo(LogLevel.OFF) > 0) &&
          (logLevel.compareTo(pLogLevel) >= 0) &&
          (logWriter != null)) {
         // Line layout: two-character mnemonic, 18-character time stamp, then the message.
         logWriter.println(pLogLevel.getMnemonic() + getCurrentTimeAsString() + pMessage);
         // Flushes per entry only at TRACE; at lower levels entries wait in the buffer until flush
         // or exit.
         if ((logLevel.compareTo(LogLevel.TRACE) >= 0) && (forcedFlush)) {
            logWriter.flush();
         }
      }
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry marked as FATAL to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   @Override
   public final void fatal(String pMessage) {
      log(LogLevel.FATAL, pMessage);
   }   
   
   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry marked as ERROR to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   @Override
   public final void error(String pMessage) {
      log(LogLevel.ERROR, pMessage);
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry marked as WARN to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   @Override
   public final void warn(String pMessage) {
      log(LogLevel.WARN, pMessage);
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry marked as INFO to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   @Override
   public final void info(String pMessage) {
      log(LogLevel.INFO, pMessage);
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry marked as DEBUG to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   @Override
   public final void debug(String pMessage) {
      log(LogLevel.DEBUG, pMessage);
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry marked as TRACE to log file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   @Override
   public final void trace(String pMessage) {
      log(LogLevel.TRACE, pMessage);
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Add a throwable including its stack trace marked as DEBUG to log file.
    * 
    * @param pThrowable
    *  (mandatory) 
    *  <br>Throwable to write.
    */
   @Override
   public final void logThrowable(Throwable pThrowable) {
      StackTraceElement[] stackTraceElements = null;
      // Requires only an open writer. The detail lines go through debug and are dropped below
      // DEBUG level, but the flush always happens.
      if (logWriter != null) {
         // MCDError details are written before the throwable itself. Only this throwable's own
         // frames are written; causes are not followed.
         if (pThrowable instanceof MCDException) {
            logMcdError(((MCDException) pThrowable).getError());
         }
         debug(pThrowable.toString());
         stackTraceElements = pThrowable.getStackTrace();
         for (int i = 0; i < stackTraceElements.length; i++) {
            debug("  at " + stackTraceElements[i].toString());
         }
         logWriter.flush();
      }
   }
   
   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry of an {@link MCDError} to log file.
    * 
    * @param pError
    *  (mandatory) 
    *  <br>{@link MCDError} to write.
    */
   @Override
   public void logMcdError(MCDError pError) {
      if (pError != null) {
         debug("Details of MCDError are");
         debug("- Severity             : " + McdEnumDecoder.decodeMcdSeverity(pError.getSeverity()));
         // toHexString prints the unsigned two's-complement form, so a negative code such as -1
         // appears as 0xFFFFFFFF.
         debug("- Code                 : 0x" + Integer.toHexString(pError.getCode()).toUpperCase() +
               " (" + McdEnumDecoder.decodeMcdErrorCodes(pError.getCode()) + ")");
         debug("- CodeDescription      : " + pError.getCodeDescription());
         debug("- VendorCode           : 0x" + Integer.toHexString(pError.getVendorCode()).toUpperCase());
         debug("- VendorCodeDescription: " + pError.getVendorCodeDescription());
      }
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Add an entry regarding the bus interface to trace file.
    * 
    * @param pMessage
    *  (mandatory) 
    *  <br>Message to write.
    */
   @Override
   public void busTrace(String pMessage) {
   	// Bus trace is written when forced by enableBusTrace or when the level is TRACE, independent
   	// of the log file filter.
   	if ((writeBusTrace) || (logLevel.compareTo(LogLevel.TRACE) >= 0)) {
         // Creates the trace file lazily when bus trace is enabled after init. This is skipped at
         // OFF because the trace name is derived from the log file name, which only a successful
         // init provides.
         if ((traceWriter == null) && (logLevel != LogLevel.OFF)) {
            initTraceWriter();
         }
         if (traceWriter != null) {
            // Every trace line carries the TRACE mnemonic, whatever caused tracing to be on.
            traceWriter.println(LogLevel.TRACE.getMnemonic() + getCurrentTimeAsString() + pMessage);
            // Flushes per line only at TRACE level. With bus trace forced at a lower level, lines
            // stay buffered until flush or exit.
            if ((logLevel.compareTo(LogLevel.TRACE) >= 0) && (forcedFlush)) {
               traceWriter.flush();
            }
         }
      }
   }

   //--------------------------------------------------------------------------------------------------------

   /**
    * Enable/Disable writing of the bus trace. This is independent of the configured log level!
    *
    * @param pEnable
    *  - true: enables bus trace<br>
    *  - false: disables bus trace<br>
    *  - default: <tt>false</tt><br>
    */
   @Override
   public void enableBusTrace(boolean pEnable) {
      // Takes effect on the next busTrace call, which creates the trace file if needed.
      writeBusTrace = pEnable;
   }
   
   //--------------------------------------------------------------------------------------------------------

   /**
    * Enable/Disable the flush after each write access.<br>
    *
    * @param pDisable
    *  - true: the flush after each write access is disabled<br>
    *  - false:the flush after each write access is enabled
    */
   @Override
   public void disableForcedFlush(boolean pDisable) {
      // Inverted flag. It only matters at TRACE level, the only level that flushes per entry.
      forcedFlush = !pDisable;
   }
   
   //--------------------------------------------------------------------------------------------------------

}
