package com.evrirel.mcd.joblibrary.helpers.impl;

import asam.d.MCDError;
import asam.d.MCDException;

import com.evrirel.mcd.joblibrary.helpers.Logger;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary.jobs.AbstractJob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Properties;

/**
 * Writes one file per init call into LOG_DIRECTORY_NAME. The level comes from loglevel.properties
 * keyed by the job's simple class name: 0 is off, 1 fatal up to 6 trace.
 */
public class LoggerImpl implements Logger
{
   /**
   * Contains the directory name used for logging and configuration files.
   * It is defined as "user.home"+File.separator+"MCD3.log".
  */
   private static final String LOG_DIRECTORY_NAME = System.getProperty( "user.home" ) + File.separator
      + "MCD3.log";

   /**
   * Contains the name of the property file used for setting the log levels for
   * dedicated job classes. This is defined as LOG_DIRECTORY_NAME+File.separator
   * + "loglevel.properties"
  */
   private static final String LOGLEVEL_PROPERTY_FILE = LOG_DIRECTORY_NAME + File.separator
      + "loglevel.properties";

   /**
    * Shared by all instances and replaced by each build method, so each string reflects the moment
    * of the call.
    */
   private static Calendar calendar = Calendar.getInstance();

   private Class loggedClass = null;

   private String loggedJobRevision = null;

   /**
    * Stays 0 (off) until init reads a configured level, and falls back to 0 if the log file cannot
    * be opened.
    */
   protected int logLevel = 0;

   private String logFileName = null;

   /**
    * Null until init opens a file; log then writes nothing.
    */
   private PrintWriter logWriter = null;

   /**
   * Empty constructor.
  */
   protected LoggerImpl (  )
   {
      // nothing to do
   }

   /**
   * Constructor. Takes the AbstractJob as pAbstractJob to keep
   * information about the job.
   *
   * @param pAbstractJob the AbstractJob
  */
   public LoggerImpl ( AbstractJob pAbstractJob )
   {
      // init reads loggedClass, which only this constructor sets.
      this.loggedClass = pAbstractJob.getClass(  );
      this.loggedJobRevision = pAbstractJob.getRevision(  );
   }

   /**
   * Builds a string of the current timestamp in the following format to be
   * used as file name:<br>
   * <br><pre>pPath+pPrefix+YYYYMMDD+"_"+HHMMSS+"_"MMM+"."+pExt</pre><br>
   * where
   * <ul>
   * <li>pPath: adds the path to the string</li>
   * <li>pPrefix: adds the prefix to the string</li>
   * <li>YYYY: year</li>
   * <li>MM: month, 01=January</li>
   * <li>DD: day</li>
   * <li>HH: hour</li>
   * <li>MM: minute</li>
   * <li>SS: seconds</li>
   * <li>MMM: milliseconds</li>
   * <li>pExt: adds the name extension to the string</li>
   * </ul>
   *
   * @param pPath the destination directory of the generated file
   * @param pPrefix the file name to be included
   * @param pExtension the extension to be used
   *
   * @return the build string of the representative name
  */
   private static final String buildTimestampFileName ( String pPath, String pPrefix, String pExtension )
   {
      // The millisecond part separates files started within the same second.
      calendar = Calendar.getInstance(  );
      StringBuffer name = new StringBuffer(  );

      name.append( pPath );
      name.append( pPrefix );
      name.append( calendar.get( Calendar.YEAR ) );
      // Calendar months start at 0, hence the +1. The substring adds "0" for one digit and "" for
      // two, so month 3 gives "03".
      name.append( "0".substring( 0, 2 - Integer.toString( 1 + calendar.get( Calendar.MONTH ) ).length(  ) ) );
      name.append( 1 + calendar.get( Calendar.MONTH ) );
      name.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.DAY_OF_MONTH ) ).length(  ) ) );
      name.append( calendar.get( Calendar.DAY_OF_MONTH ) );
      name.append( "_" );
      name.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.HOUR_OF_DAY ) ).length(  ) ) );
      name.append( calendar.get( Calendar.HOUR_OF_DAY ) );
      name.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.MINUTE ) ).length(  ) ) );
      name.append( calendar.get( Calendar.MINUTE ) );
      name.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.SECOND ) ).length(  ) ) );
      name.append( calendar.get( Calendar.SECOND ) );
      name.append( "_" );
      // Pads to three digits: 7 gives "007", 42 gives "042", 123 gives "123".
      name.append( "00".substring( 0, 3 - Integer.toString( calendar.get( Calendar.MILLISECOND ) ).length(  ) ) );
      name.append( calendar.get( Calendar.MILLISECOND ) );
      name.append( "." + pExtension );

      return name.toString(  );
   }

   /**
   * Builds a string of the current timestamp in the following format:<br>
   * <br><pre>DD"/"NM"/"YYYY</pre><br>
   * <ul>
   * <li>YYYY: year</li>
   * <li>NM: number of month, 01=January</li>
   * <li>DD: day</li>
   * </ul>
   *
   * @return the build string of the date string
  */
   private static final String buildDateString (  )
   {
      // Day first, then month and year, separated by "/".
      calendar = Calendar.getInstance(  );
      StringBuffer date = new StringBuffer(  );

      date.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.DAY_OF_MONTH ) ).length(  ) ) );
      date.append( calendar.get( Calendar.DAY_OF_MONTH ) );
      date.append( "/" );
      date.append( "0".substring( 0, 2 - Integer.toString( 1 + calendar.get( Calendar.MONTH ) ).length(  ) ) );
      date.append( 1 + calendar.get( Calendar.MONTH ) );
      date.append( "/" );
      date.append( calendar.get( Calendar.YEAR ) );

      return date.toString(  );
   }

   /**
   * Builds a string of the current timestamp in the following format
   * (e.g. "13:13:45.042"):<br>
   * <br><pre>"HH"":"MM"":"SS"."MMM</pre><br>
   * where<br>
   * <ul>
   * <li>HH: hour</li>
   * <li>MM: minute</li>
   * <li>SS: seconds</li>
   * <li>MMM: milliseconds</li>
   * </ul>
   *
   * @return the build string of the timestamp string
  */
   private static final String buildTimeString (  )
   {
      calendar = Calendar.getInstance(  );
      StringBuffer time = new StringBuffer(  );

      time.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.HOUR_OF_DAY ) ).length(  ) ) );
      time.append( calendar.get( Calendar.HOUR_OF_DAY ) );
      time.append( ":" );
      time.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.MINUTE ) ).length(  ) ) );
      time.append( calendar.get( Calendar.MINUTE ) );
      time.append( ":" );
      time.append( "0".substring( 0, 2 - Integer.toString( calendar.get( Calendar.SECOND ) ).length(  ) ) );
      time.append( calendar.get( Calendar.SECOND ) );
      time.append( "." );
      // Same three-digit padding as in the file name.
      time.append( "00".substring( 0, 3 - Integer.toString( calendar.get( Calendar.MILLISECOND ) ).length(  ) ) );
      time.append( calendar.get( Calendar.MILLISECOND ) );

      return time.toString(  );
   }

   /**
   * Determines the log level to be used. If the log level cannot be
   * determined the method will return log level 0 (logging off).
   *
   * @param pClassName the name of the logged class
   * @return the log level
  */
   public final int determineLogLevel ( String pClassName )
   {
      //// The File instance to the default log directory
      File logDirectory = null;
      //// The File instance to the log-level control file
      File logPropertyFile = null;
      //// The Properties instance to read property values from pLogPropertyInputStream
      Properties logProperties = null;
      //// The FileInputStream to the log-level control file
      FileInputStream logPropertyInputStream = null;
      //// Holds the value of the log level of a property
      String logLevelAsString = null;
      //// The computed result for the log level
      int configuredLogLevel = 0;

      //// Checks if the log directory exists
      logDirectory = new File( LOG_DIRECTORY_NAME );

      // A missing directory or control file means logging stays off; nothing is created here.
      if ( !logDirectory.exists(  ) )
      {
         return 0;
      }

      //// Checks if the log level control file exists
      logPropertyFile = new File( LOGLEVEL_PROPERTY_FILE );

      if ( !logPropertyFile.exists(  ) )
      {
         return 0;
      }

      //// Checks if the log level control file is readable
      if ( !logPropertyFile.canRead(  ) )
      {
         return 0;
      }

      /// Tries to create an InputStream
      try
      {
         logPropertyInputStream = new FileInputStream( logPropertyFile );
      }
      catch ( FileNotFoundException fnfe )
      {
         return 0;
      }

      //// Creates a Properties instance
      logProperties = new Properties(  );

      //// Tries to load the properties from file.
      try
      {
         logProperties.load( logPropertyInputStream );
      }
      catch ( IOException e )
      {
         return 0;
      }
      finally
      {
         try
         {
            logPropertyInputStream.close(  );
         }
         catch ( IOException ioe )
         {
            // nothing to do
         }
      }

      //// Retrieves the log level defined for the class pClassName.
      logLevelAsString = logProperties.getProperty( pClassName );

      // init passes the simple class name, so the property key must be that name without the
      // package.
      if ( logLevelAsString == null )
      {
         return 0;
      }

      //// Maybe, pClassName has been defined but the value is empty.
      logLevelAsString = logLevelAsString.trim(  );

      if ( logLevelAsString.length(  ) == 0 )
      {
         return 0;
      }

      //// The value of defined for pClassName was not empty. Tries to extract
      //// a log level value.
      try
      {
         configuredLogLevel = Integer.parseInt( logLevelAsString );
      }
      catch ( NumberFormatException nfe )
      {
         return 0;
      }

      //// Adjusts the log level in case of value below 0
      if ( configuredLogLevel < 0 )
      {
         // Clamps to 0..6: -2 gives 0 and 9 gives 6.
         configuredLogLevel = 0;
      }

      //// Adjusts the log level in case of value above the most detailed log
      //// level (6, trace).
      if ( configuredLogLevel > 6 )
      {
         configuredLogLevel = 6;
      }

      //// Answers with the configured log level.
      return configuredLogLevel;

   }

   /**
   * Initializes the logging. The log file is created in LOG_DIRECTORY_NAME
   * and named like
   *
   * <pre>
   *     ClassName_[AdditionalInformation_]YYYYMMDD_HHMMSS_MMM.log
   * </pre>
   *
   * where ClassName is the simple name of the job class. Logging stays off
   * if no log level is configured for that class.
   *
   * @param pAdditionalInformation optional information included in the
   *        file name
  */
   public final void init ( String pAdditionalInformation )
   {
      // Takes the text after the last dot, so "a.b.MyJob" gives "MyJob"; a name without a dot is
      // kept whole.
      String jobClassName = null;
      //// The log directory
      File logDirectory = null;

      //// Extracts the simple name of the class defining the job.
      jobClassName = loggedClass.getName(  ).substring( loggedClass.getName(  ).lastIndexOf( "." ) + 1 );

      //// Determines the log level for that class.
      logLevel = determineLogLevel( jobClassName );

      //// Normal operation: logging is turned off.
      if ( logLevel == 0 )
      {
         // With level 0 no directory or file is touched.
         return;
      }

      logDirectory = new File( LOG_DIRECTORY_NAME );

      if ( !logDirectory.exists(  ) )
      {
         logDirectory.mkdirs(  );
      }

      // A null or blank pAdditionalInformation is left out of the name; otherwise it is trimmed,
      // giving MyJob_info_YYYYMMDD_HHMMSS_MMM.log.
      if ( pAdditionalInformation != null && pAdditionalInformation.trim(  ).length(  ) != 0 )
      {
         logFileName = buildTimestampFileName( LOG_DIRECTORY_NAME + File.separator, jobClassName + "_" + pAdditionalInformation.trim(  ) + "_", "log" );
      }
      else
      {
         logFileName = buildTimestampFileName( LOG_DIRECTORY_NAME + File.separator, jobClassName + "_", "log" );
      }

      try
      {
         logWriter = new PrintWriter( new FileOutputStream( logFileName ) );
      }
      catch ( FileNotFoundException fnfe )
      {
         // Level 0 and a null writer turn logging off, so the header lines below write nothing.
         System.err.println( "Error creating log file." );
         fnfe.printStackTrace(  );
         logWriter = null;
         logLevel = 0;
      }

      //// Added header information about job
      debug( true, "--------------------------------------------------------------------------------" );
      // The header uses debug level, so it appears only for configured levels 5 and 6.
      debug( true, "Logging activated: " + logFileName );
      debug( true, "Job revision: " + jobClassName + "-" + loggedJobRevision );
      debug( true, "--------------------------------------------------------------------------------" );

      debug( true, "Logging started in init(...) on " + buildDateString(  ) + " at " + buildTimeString(  ) + "." );
   }

   /**
   * Flushes the output stream.
  */
   public final void flush (  )
   {
      if ( logWriter != null )
      {
         logWriter.flush(  );
      }
   }

   /**
   * Disposes the streams access, clean up.
  */
   public final void exit (  )
   {
      if ( logWriter != null )
      {
         flush(  );
         logWriter.close(  );
      }
   }

   /**
   * Getter for the log level.
   *
   * @return logLevel the class's configured log level
  */
   public final int getLogLevel (  )
   {
      return logLevel;
   }

   /**
   * Performs the actual logging of the given pMessage taking the given
   * pLogLevel, pNewLine information into account.
   *
   * @param pLogLevel the log level defining the type and short name
   * @param pNewLine if true, print '\n' after the message
   * @param pMessage the message to log
  */
   public final void log ( int pLogLevel, boolean pNewLine, String pMessage )
   {
      // A message is written when its level is at or below the configured one: level 3 writes
      // fatal, error and warn. A pLogLevel of 0 or below is written whenever logging is on.
      if ( logLevel > 0 && logLevel >= pLogLevel && logWriter != null )
      {
         if ( pNewLine )
         {
            logWriter.println( pMessage );
         }
         else
         {
            logWriter.print( pMessage );
         }

         /// In case of active logging, if log level is trace (6), the stream
         /// will be flushed so that data might be visible.
         if ( logLevel >= 6 )
         {
            logWriter.flush(  );
         }

      }
   }

   /**
   * Fatal log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   public final void fatal ( boolean pNewLine, String pMessage )
   {
      // Level 1, the most severe, is written at every active level.
      log( 1, pNewLine, pMessage );
   }

   /**
   * Error log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   public final void error ( boolean pNewLine, String pMessage )
   {
      log( 2, pNewLine, pMessage );
   }

   /**
   * Warning log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   public final void warn ( boolean pNewLine, String pMessage )
   {
      log( 3, pNewLine, pMessage );
   }

   /**
   * Info log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   public final void info ( boolean pNewLine, String pMessage )
   {
      log( 4, pNewLine, pMessage );
   }

   /**
   * Debug log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   public final void debug ( boolean pNewLine, String pMessage )
   {
      log( 5, pNewLine, pMessage );
   }

   /**
   * Trace log request.
   *
   * @param pNewLine if true, close the line
   * @param pMessage the log text
  */
   public final void trace ( boolean pNewLine, String pMessage )
   {
      // Trace messages appear only at level 6, which also flushes after every write.
      log( 6, pNewLine, pMessage );
   }

   /**
    * Logs the information of the given pThrowable.
    * 
    * @param pThrowable logs the information contained in pThrowable
   */
   public final void logThrowable( Throwable pThrowable )
   {
      if ( logWriter != null )
      {        
         // Only an open writer is required, not a level. The MCD error details go through debug
         // and show only at levels 5 and 6, while the stack trace is always written.
         if( pThrowable instanceof MCDException )
         {
            //// Tries to cast pThrowable to an MCDException
            logMcdError( ( (MCDException) pThrowable ).getError() );
         }
             
         pThrowable.printStackTrace( logWriter );
         logWriter.flush();
      }
   }
   
   /**
   * Logs the information in the given pError. If some information is
   * missing it will be displayed as well. If pError is null nothing is
   * logged.
   *
   * @param pError the error object
  */
   public void logMcdError( MCDError pError )
   {
      if( pError != null )
      {
         debug( true, "Details of MCDError are" );
         debug( true, "- Severity             : " + McdEnumDecoder.decodeMcdSeverity( pError.getSeverity() ) );
         // Codes are shown as upper-case hex without leading zeros.
         debug( true, "- Code                 : 0x" + Integer.toHexString( pError.getCode() ).toUpperCase() );
         debug( true, "- CodeDescription      : " + pError.getCodeDescription() );
         debug( true, "- VendorCode           : 0x" + Integer.toHexString( pError.getVendorCode() ).toUpperCase() );
         debug( true, "- VendorCodeDescription: " + pError.getVendorCodeDescription() );
      }      
   }
}
