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
 * Default implementation of interface {@link Logger} so that it is possible to log in a standardized format.
 * Use this in your Job as a {@link Logger Logger instance} as follows:
 * <p><code><pre>
 *    Logger myLogger = new LoggerImpl(this);
 * </pre></code>
 * 
 */
public class LoggerImpl implements Logger
{
  /**
   * Size of the internal buffer of the underlying writer. 
   */
  public static final int LOGGING_BUFFER_SIZE = 32768;
    

  /**
   * Time stamp format for formatting the time in the standard logging format: <br>
   * <em>"yyMMdd HHmmss.SSS "</em> <br>
   * yy : year<br>
   * MM : month in year<br>
   * dd : day in month<br>
   * HH : hour in day (00-23)<br>
   * mm : minute in hour<br>
   * ss : second in minute<br>
   * SSS: millisecond<br>
   */
  public static final SimpleDateFormat LOG_TIME_STAMP_FORMAT = new SimpleDateFormat("yyMMdd HHmmss.SSS ");

  /**
   * a date object which is updated whenever the time is logged
   */
  private static Date currentTime = new Date();

  /**
   * the Class to be logged
   */
  private Class loggedClass = null;

  /**
   * the name of the Class to be logged
   */
  private String loggedClassName = null;

  /**
   * the revision of the Job to be logged
   */
  private String loggedJobRevision = null;

  /**
   * the loglevel to be used
   */
  private LogLevel logLevel = LogLevel.OFF;

  /**
   * configured by properties file
   */
  private boolean configuredByPropertiesFile = false;

  /**
   * file to receive the log output
   */
  private String logFileName = null;

  /**
   * file to receive the trace output
   */
  private String traceFileName = null;

  /**
   * Writer to write log information to log file.
   */
  private PrintWriter logWriter = null;
  
  /**
   * Writer to write trace information to trace file.
   */
  private PrintWriter traceWriter = null;


//---------------------
// C'tor
//---------------------


  /**
   * Constructs a default {@link Logger} for the given job, remembering its class name and revision.
   * @param pAbstractJob the job to be logged
   */
  public LoggerImpl(AbstractJob pAbstractJob)
  {
    super();

    loggedClass = pAbstractJob.getClass();
    // Strips the package, e.g. "com.x.MyJob" becomes "MyJob". With no dot, lastIndexOf gives -1,
    // so the full name is kept. This short name is the key looked up in loglevel.properties.
    loggedClassName = loggedClass.getName().substring(loggedClass.getName().lastIndexOf(".") + 1);
    loggedJobRevision = pAbstractJob.getRevision();
  }


//------------------
// private methods
//------------------


  /**
   * Determines the current time.
   *
   * @return current time represented as string
   */
  private static final String getCurrentTimeAsString()
  {
    // currentTime and LOG_TIME_STAMP_FORMAT are static, so every LoggerImpl instance reuses the
    // same two objects.
    currentTime.setTime(System.currentTimeMillis());
    return LOG_TIME_STAMP_FORMAT.format(currentTime);
  }


//-------------------
// public methods
//-------------------



  /**
   * Uses the {@linkplain Logger.LogLevel log level} for the logged class defined in the log properties file.
   * If no information is found for the given class then {@link Logger.LogLevel#OFF} as default log level is returned.
   * @param pClassName name of the class for which the log level should be retrieved
   * @return the {@linkplain Logger.LogLevel log level} for the given class
   */
  public final LogLevel determineLogLevel(String pClassName)
  {
    String logDirectoryName = null;
    File logDirectory = null;
    String logPropertyFileName = null;
    File logPropertyFile = null;
    Properties logProperties = null;
    FileInputStream logPropertyInputStream = null;
    String logLevelAsString = null;
    int configuredLogLevelAsInteger = LogLevel.OFF.intValue();
    LogLevel configuredLogLevel = LogLevel.OFF;


    // --------------------------------------------------------------------
    // Does the log directory really exist?
    // --------------------------------------------------------------------

    // check for regular development environment machine and all testing machines
    logDirectoryName = LOG_DIRECTORY_NAME;
    logDirectory = new File(logDirectoryName);
    // The alternative directory is tried only when the primary one does not exist. If neither
    // exists the level is OFF.
    if (!logDirectory.exists())
    {
      // check for the alternative log directory
      if (LOG_DIRECTORY_NAME_DSA != null)
      {
        logDirectoryName = LOG_DIRECTORY_NAME_DSA;
        logDirectory = new File(logDirectoryName);
        if (!logDirectory.exists())
        {
          // no log directory found
          // no => log level OFF
          return LogLevel.OFF;
        }
      }
      else
      {
        // no log directory found
        // no => log level OFF
        return LogLevel.OFF;
      }
    }


    // --------------------------------------------------------------------
    // If we are here, the log directory exists.
    // Check for log property file
    // --------------------------------------------------------------------


    logPropertyFileName = logDirectoryName;
    // Avoids a doubled separator: "logs" becomes "logs/loglevel.properties", and "logs/" is not
    // changed.
    if (!logPropertyFileName.endsWith(File.separator))
    {
      // last character isn't a separator => add one
      logPropertyFileName += File.separator;
    }

    // create property file object

    logPropertyFileName += "loglevel.properties";
    logPropertyFile = new File(logPropertyFileName);
    if (!logPropertyFile.exists())
    {
      // no log property file found
      return LogLevel.OFF;
    }

    // do we have a property file?
    if (!logPropertyFile.isFile())
    {
      System.err.println("Log property file is not a regular file!");
      return LogLevel.OFF;
    }

    // can we read the property file?
    if (!logPropertyFile.canRead())
    {
      System.err.println("Log property file is not readable!");
      return LogLevel.OFF;
    }

    // construct input stream from property file object

    try
    {
      logPropertyInputStream = new FileInputStream(logPropertyFile);
    }
    catch (FileNotFoundException fnfe)
    {
      System.err.println("Log property file not found!");
      return LogLevel.OFF;
    }


    // --------------------------------------------------------------------
    // Process property file
    // --------------------------------------------------------------------

    logProperties = new Properties();

    // read logging properties from properties file
    try
    {
      logProperties.load(logPropertyInputStream);
    }
    catch (IOException ioe)
    {
      System.err.println("Log property file is not a properties file or contains illegal characters!");
      return LogLevel.OFF;
    }

    // get log level for given class name
    logLevelAsString = logProperties.getProperty(pClassName);
    if (logLevelAsString == null)
    {
      // log level for given class isn't defined in the log properties file
      // -> log level OFF
      return LogLevel.OFF;
    }
    // A value of only spaces counts as empty after trim.
    logLevelAsString = logLevelAsString.trim();
    if (logLevelAsString.length() == 0)
    {
      System.err.println("Log level for '" + pClassName + "' is empty!");
      return LogLevel.OFF;
    }

    // log level defined for given class: log level is string representation of
    // log level integer -> parse integer
    try
    {
      configuredLogLevelAsInteger = Integer.parseInt(logLevelAsString);
    }
    catch (NumberFormatException nfe)
    {
      System.err.println("Log level for '" + pClassName + "' is not an integer value (" + logLevelAsString + ")!");
      return LogLevel.OFF;
    }

    // integer log level is below the value of OFF
    // => set log level OFF
    if (configuredLogLevelAsInteger < LogLevel.OFF.intValue())
    {
      configuredLogLevel = LogLevel.OFF;
    }

    // integer log level is above the value of TRACE
    // => set log level TRACE
    if (configuredLogLevelAsInteger > LogLevel.TRACE.intValue())
    {
      // Values above TRACE are clamped to TRACE.
      configuredLogLevel = LogLevel.TRACE;
    }
    else
    {
      // get log level based on integer value
      try
      {
        configuredLogLevel = LogLevel.valueOf(configuredLogLevelAsInteger);
      }
      catch (IllegalArgumentException iae)
      {
        configuredLogLevel = LogLevel.OFF;
      }
    }

    // configured by properties file
    configuredByPropertiesFile = true;

    // Reached only when an integer level was parsed. Every early return above, including a missing
    // key, leaves configuredByPropertiesFile unchanged.
    return configuredLogLevel;
  }


  /**
   * Initializes (starts) the logging of the logged {@linkplain Class class} by creating a log file with the name
   * of the {@linkplain Class class} logged and a time stamp in its name. The log level of the {@linkplain Class class}
   * to be logged is determined via method {@link #determineLogLevel(String)}.
   * @param pAdditionalInformation additional information to be added in the log file name   
   */
  public final void init(String pAdditionalInformation)
  {
    // use default initialization for class based log file name
    logLevel = determineLogLevel(loggedClassName);
    // The overload stores the level again and may lower it to OFF if the directory or file cannot
    // be created.
    init(pAdditionalInformation, logLevel);
  }

  /**
   * Initializes (starts) the logging of the logged {@linkplain Class class} by creating a log file with the name
   * of the {@linkplain Class class} logged and a time stamp in its name. The log level shall be provided by the
   * method parameter.
   * @param pAdditionalInformation additional information to be added in the log file name
   * @param pLogLevel {@linkplain Logger.LogLevel log level}
   */
  public void init(String pAdditionalInformation, LogLevel pLogLevel)
  {
    String logDirectoryName = null;
    File logDirectory = null;
    File parentDirectory = null;
    boolean isLogDirectoryCreated = false;

    logLevel = pLogLevel;
    // With OFF no directory or file is created; logWriter stays null, so every log call is a
    // no-op.
    if (logLevel == LogLevel.OFF)
    {
      return;
    }

    // check for log directory

    logDirectoryName = LOG_DIRECTORY_NAME;
    logDirectory = new File(logDirectoryName);
    parentDirectory = logDirectory.getParentFile();

    // if we can't write to the parent, use the alternative log directory
    if (!parentDirectory.canWrite())
    {
      if (LOG_DIRECTORY_NAME_DSA == null)
      {
        // no destination is available for the log file
        System.err.println("Unable to create log directory or file due to missing write permissions for directory '" +
            parentDirectory + "'... logging disabled!");
        logWriter = null;
        logLevel = LogLevel.OFF;
        return;
      }
      logDirectoryName = LOG_DIRECTORY_NAME_DSA;
      logDirectory = new File(logDirectoryName);
    }

    // create log directory (if necessary)
    if (!logDirectory.exists())
    {
      try
      {
        isLogDirectoryCreated = logDirectory.mkdirs();
      }
      catch (SecurityException se)
      {
        System.err.println("Error creating log directory.");
        se.printStackTrace();
        logWriter = null;
        logLevel = LogLevel.OFF;
        return;
      }
      // mkdirs() returns false on any failure, including when only some of the directories were
      // created. Each failure path sets OFF and a null writer, so getLogLevel() then reports OFF.
      if (!isLogDirectoryCreated)
      {
        System.err.println("Error creating log directory.");
        logWriter = null;
        logLevel = LogLevel.OFF;
        return;
      }
    }

    // create time stamped log file name (including the additional information if provided)
    if ((pAdditionalInformation == null) || (pAdditionalInformation.trim().length() == 0))
    {
      logFileName =
        DateTime.buildTimestampFileName(logDirectoryName + File.separator, loggedClassName + "_", "log");
    }
    else
    {
      logFileName = DateTime.buildTimestampFileName(logDirectoryName + File.separator, loggedClassName + "_"
          + pAdditionalInformation.trim() + "_", "log");
    }

    // Create log file writer...
    try
    {
      logWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFileName), LOGGING_BUFFER_SIZE));
    }
    catch (IOException ioe)
    {
      System.err.println("Error creating log file.");
      ioe.printStackTrace();
      logWriter = null;
      logLevel = LogLevel.OFF;
      return;
    }

    // creating the log file is successful -> write log information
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
    fatal("Logging started in init(...) on " + DateTime.buildDateString() + " at " + DateTime.buildTimeString() + ".");

    // compareTo uses enum declaration order, so TRACE and anything declared after it opens the
    // trace file.
    if (logLevel.compareTo(LogLevel.TRACE) >= 0)
    {
      // Same name as the log file with the extension replaced, e.g. "dir/MyJob_x.log" becomes
      // "dir/MyJob_x.asc".
      traceFileName = logFileName.substring(0, logFileName.lastIndexOf(".") + 1) + "asc";

      // Create trace file writer...
      try
      {
        traceWriter = new PrintWriter(new BufferedWriter(new FileWriter(traceFileName), LOGGING_BUFFER_SIZE));
      }
      catch (IOException ioe)
      {
        System.err.println("Error creating trace file.");
        ioe.printStackTrace();
        traceWriter = null;
        // A trace file failure leaves the log file and logLevel active; busTrace() then does
        // nothing because traceWriter is null.
        return;
      }
      busTrace("--------------------------------------------------------------------------------");
      busTrace("Trace activated: " + traceFileName);
      busTrace("--------------------------------------------------------------------------------");
      busTrace("Tracing started at " + DateTime.buildTimeString() + ".");
      busTrace("");
    }
  }

  /**
   * Check if the {@link Logger} was initialized (configured) by the properties file.
   * @return true if configured by properties file, false otherwise 
   */
  public boolean isConfiguredByPropertiesFile()
  {
    return configuredByPropertiesFile;
  }


  /**
   * Flushes the writer to the stream. <br>
   * Checked exceptions thrown by the PrintWriter classes are ignored.
   */
  public final void flush()
  {
    if (logWriter != null)
    {
      logWriter.flush();
    }
  }

  /**
   * Flush and close log and trace file if they are not <code>null</code>.
   */
  public final void exit()
  {
    if (logWriter != null)
    {
      flush();
      logWriter.close();
    }

    if (traceWriter != null)
    {
      // close() flushes the buffered writer first, and busTrace() already flushes every line.
      traceWriter.close();
    }
  }


//--------------------------------------
// abstract methods of Logger interface
//--------------------------------------


  /**
   * Final logging of log level approved log file. If log level trace approved, then the trace file is closed too.
   * And finally exit() is called.
   * @param pJobRuntime  runtime of the job
   */
  public void finalize(String pJobRuntime)
  {
    // This is an overload taking a String, not Object.finalize(), so the JVM never calls it; the
    // job has to call it explicitly for the closing lines and the file close to happen.
    fatal("Logging stopped in finalizeLogging(...) on " + DateTime.buildDateString() + " at " +
        DateTime.buildTimeString() + ".");
    fatal("Job runtime: " + pJobRuntime);
    fatal("--------------------------------------------------------------------------------");
    fatal("End of log.");
    fatal("--------------------------------------------------------------------------------");

    // only logged if LOG_TRACE is the selected log level
    if (logLevel.compareTo(LogLevel.TRACE) >= 0)
    {
      busTrace("");
      busTrace("--------------------------------------------------------------------------------");
      busTrace("End of trace.");
      busTrace("--------------------------------------------------------------------------------");

      if (traceWriter != null)
      {
        // exit() below closes traceWriter again; closing a PrintWriter that is already closed has
        // no effect.
        traceWriter.close();
      }
    }

    exit();
  }

  /**
   * Returns the {@linkplain Logger.LogLevel log level} of this logger.
   * @return the current log level.
   */
  public final LogLevel getLogLevel()
  {
    return logLevel;
  }

  /**
   * Logs the given  string + log level mnemonic + timestamp.
   *
   * @param pLogLevel {@linkplain Logger.LogLevel log level} to be logged
   * @param pMessage  string to log.
   */
  public final void log(LogLevel pLogLevel, String pMessage)
  {
    // OFF as the configured level blocks every message, whatever level is passed in.
    if (    (logLevel.compareTo(LogLevel.OFF) > 0) // log level greater than LOG_OFF?
         && (logLevel.compareTo(pLogLevel) >= 0) // <= log level to log?
         && (logWriter != null) ) // active log writer?
    {
      // The time stamp format ends in a space, which separates it from the message.
      logWriter.println(pLogLevel.getMnemonic() + getCurrentTimeAsString() + pMessage);

      // only flush logWriter if LOG_TRACE is the selected log level
      if (logLevel.compareTo(LogLevel.TRACE) >= 0)
      {
        // Only at TRACE is every line flushed at once. Below TRACE, up to LOGGING_BUFFER_SIZE
        // characters wait in the buffer until flush() or exit().
        logWriter.flush();
      }
    }
  }

  /**
   * Logs the given string as fatal message via {@link #log(Logger.LogLevel, String)}
   * @param pMessage  string to be logged as fatal message
   * @see #log(Logger.LogLevel, String)
   */
  public final void fatal(String pMessage)
  {
    log(LogLevel.FATAL, pMessage);
  }

  /**
   * Logs the given string as error message via {@link #log(Logger.LogLevel, String)}
   * @param pMessage  string to be logged as error message
   * @see #log(Logger.LogLevel, String)
   */
  public final void error(String pMessage)
  {
    log(LogLevel.ERROR, pMessage);
  }

  /**
   * Logs the given string as warning message via {@link #log(Logger.LogLevel, String)}
   * @param pMessage  string to be logged as warning message
   * @see #log(Logger.LogLevel, String)
   */
  public final void warn(String pMessage)
  {
    log(LogLevel.WARN, pMessage);
  }

  /**
   * Logs the given string as information via {@link #log(Logger.LogLevel, String)}
   * @param pMessage  string to be logged as information
   * @see #log(Logger.LogLevel, String)
   */
  public final void info(String pMessage)
  {
    log(LogLevel.INFO, pMessage);
  }

  /**
   * Logs the given string as debug message via {@link #log(Logger.LogLevel, String)}
   * @param pMessage  string to be logged as debug message
   * @see #log(Logger.LogLevel, String)
   */
  public final void debug(String pMessage)
  {
    log(LogLevel.DEBUG, pMessage);
  }

  /**
   * Logs the given string as trace message via {@link #log(Logger.LogLevel, String)}
   * @param pMessage  string to be logged as trace message
   * @see #log(Logger.LogLevel, String)
   */
  public final void trace(String pMessage)
  {
    log(LogLevel.TRACE, pMessage);
  }

  /**
   * Logs the given {@link Throwable} with status {@link LogLevel#DEBUG}.
   *
   * @param pThrowable {@link Throwable} to log
   */
  public final void logThrowable(Throwable pThrowable)
  {
    StackTraceElement[] stackTraceElements = null;

    // Only the writer is checked here; each debug() call still filters by level, so below DEBUG
    // nothing is written but the flush still runs.
    if (logWriter != null)
    {
      if (pThrowable instanceof MCDException)
      {
        // The MCD error details are written before the throwable's own line and stack.
        logMcdError(((MCDException) pThrowable).getError());
      }

      debug(pThrowable.toString());

      stackTraceElements = pThrowable.getStackTrace();
      for (int i = 0; i < stackTraceElements.length; i++)
      {
        debug("  at " + stackTraceElements[i].toString());
      }

      logWriter.flush();
    }
  }

  /**
   * Logs the details of the given MCDError instance if it is not <i>null</i>.
   *
   * @param pError the MCDError to be logged.
   */
  public void logMcdError(MCDError pError)
  {
    if (pError != null)
    {
      debug("Details of MCDError are");
      debug("- Severity             : " + McdEnumDecoder.decodeMcdSeverity(pError.getSeverity()));
      // Hex is upper case, e.g. code 255 gives "0xFF", and a negative code such as -1 gives
      // "0xFFFFFFFF".
      debug("- Code                 : 0x" + Integer.toHexString(pError.getCode()).toUpperCase() + " (" +
          McdEnumDecoder.decodeMcdErrorCodes(pError.getCode()) + ")");
      debug("- CodeDescription      : " + pError.getCodeDescription());
      debug("- VendorCode           : 0x" + Integer.toHexString(pError.getVendorCode()).toUpperCase());
      debug("- VendorCodeDescription: " + pError.getVendorCodeDescription());
    }
  }

  /**
   * Writes the given line to the bus trace file if the log level is TRACE and a trace file is open. <br>
   *
   * @param pMessage line to write to the trace file.
   */
  public void busTrace(String pMessage)
  {
    // only log if LOG_TRACE is the selected log level
    if ((logLevel.compareTo(LogLevel.TRACE) >= 0) && (traceWriter != null))
    {
      // Trace lines always carry the TRACE mnemonic and are flushed one by one.
      traceWriter.println(LogLevel.TRACE.getMnemonic() + getCurrentTimeAsString() + pMessage);
      traceWriter.flush();
    }
  }

}
